/*
 * Holds a saved script of the query tree: the common stored-item fields from StorageItem plus the
 * script text. fromMap and toMap read and write the script as a map, keeping the script under
 * "scriptText" next to the fields handled by readCommon and writeCommon.
 */
package t3.eldanex.gui.listeners;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sharing.ConnectionContext;
import app.sharing.NodeType;
import t3.eldanex.gui.folder.License;
import t3.eldanex.gui.folder.StorageItem;

/**
 * A saved shell script (the SCRIPT node type) of the query tree.
 */
public class SessionHolder extends StorageItem {

	private String script;

	public SessionHolder(String name, Instant updatedAt) {
		super(name, updatedAt);
	}

	/** A new, unnamed script. */
	public static SessionHolder getDefault() {
		// An empty map gives a null name, script and change time and a fresh random own id; the
		// resetOwner flag set along the way is discarded.
		return fromMap(new HashMap(), new AtomicBoolean());
	}

	public static SessionHolder fromMap(Map m, AtomicBoolean resetOwner) {
		SessionHolder item = readCommon(new SessionHolder(null, null), m, resetOwner);
		// Read after readCommon, under the same key that toMap writes.
		item.script = (String) m.get("scriptText");
		return item;
	}

	@Override
	public Map toMap() {
		Map map = writeCommon();
		map.put("scriptText", script);
		return map;
	}

	@Override
	public NodeType getType() {
		return NodeType.SCRIPT;
	}

	@Override
	public ConnectionContext getContentKind() {
		return License.TE;
	}
}
