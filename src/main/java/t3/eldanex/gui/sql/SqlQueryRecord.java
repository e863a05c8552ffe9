/*
 * Stores the text of one SQL query as a query tree item. fromMap and toMap handle the shared
 * fields through the StorageItem helpers and add the text under the key "query". Its node type,
 * SQL_QUERY, is the one whose type string QueryType.sqlType() returns.
 */
package t3.eldanex.gui.sql;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sharing.ConnectionContext;
import app.sharing.NodeType;
import t3.eldanex.gui.folder.License;
import t3.eldanex.gui.folder.StorageItem;

/**
 * A saved SQL query of the query tree.
 */
public class SqlQueryRecord extends StorageItem {

	private String query;

	public SqlQueryRecord(String name, Instant updatedAt) {
		super(name, updatedAt);
	}

	public static SqlQueryRecord fromMap(Map m, AtomicBoolean resetOwner) {
		SqlQueryRecord item = readCommon(new SqlQueryRecord(null, null), m, resetOwner);
		item.query = (String) m.get("query");
		return item;
	}

	@Override
	public Map toMap() {
		Map map = writeCommon();
		map.put("query", query);
		return map;
	}

	@Override
	public NodeType getType() {
		return NodeType.SQL_QUERY;
	}

	@Override
	public ConnectionContext getContentKind() {
		return License.TE;
	}
}
