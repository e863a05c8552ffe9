/*
 * Stores one aggregation pipeline as a query tree item. fromMap and toMap handle the shared fields
 * through the StorageItem helpers and add the pipeline text under the key "pipeline". Both methods
 * must spell that key the same way, or saved items load without their pipeline.
 */
package t3.eldanex.gui.queries.aggregation;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sharing.ConnectionContext;
import app.sharing.NodeType;
import t3.eldanex.gui.folder.License;
import t3.eldanex.gui.folder.StorageItem;

/**
 * A saved aggregation pipeline of the query tree.
 */
public class AggregationRecord extends StorageItem {

	private String pipeline;

	public AggregationRecord(String name, Instant updatedAt) {
		super(name, updatedAt);
	}

	public static AggregationRecord fromMap(Map m, AtomicBoolean resetOwner) {
		AggregationRecord item = readCommon(new AggregationRecord(null, null), m, resetOwner);
		// A missing key leaves pipeline null; a value of any other type throws ClassCastException.
		item.pipeline = (String) m.get("pipeline");
		return item;
	}

	@Override
	public Map toMap() {
		Map map = writeCommon();
		map.put("pipeline", pipeline);
		return map;
	}

	@Override
	public NodeType getType() {
		return NodeType.AGGREGATION;
	}

	@Override
	public ConnectionContext getContentKind() {
		return License.TE;
	}
}
