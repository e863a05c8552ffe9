/*
 * A bookmarked query in the query tree: the common StorageItem fields plus the query text. It
 * converts to and from a map where the text sits under the key "queryText".
 */
package t3.utils.bookmarks;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sharing.ConnectionContext;
import app.sharing.NodeType;
import t3.eldanex.gui.folder.License;
import t3.eldanex.gui.folder.StorageItem;

/**
 * A saved query (bookmark) of the query tree.
 */
public class QueryBookmarkRecord extends StorageItem {

	private String query;

	public QueryBookmarkRecord(String name, Instant updatedAt) {
		super(name, updatedAt);
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public static QueryBookmarkRecord fromMap(Map m, AtomicBoolean resetOwner) {
		// Built with null name and time, then handed to readCommon with the map and the resetOwner
		// flag. The query text is set afterwards.
		QueryBookmarkRecord item = readCommon(new QueryBookmarkRecord(null, null), m, resetOwner);
		// A missing key leaves the query null. A value that is not a String throws
		// ClassCastException.
		item.query = (String) m.get("queryText");
		return item;
	}

	@Override
	public Map toMap() {
		Map map = writeCommon();
		// Same key that fromMap reads; changing one without the other loses the query of saved
		// bookmarks.
		map.put("queryText", query);
		return map;
	}

	@Override
	public NodeType getType() {
		return NodeType.QUERY;
	}

	@Override
	public ConnectionContext getContentKind() {
		return License.TE;
	}
}
