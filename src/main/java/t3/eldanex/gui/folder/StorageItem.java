package t3.eldanex.gui.folder;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sharing.ConnectionContext;
import app.sharing.NodeType;
import app.sharing.NodeTypeInfo;
import app.sharing.ResourceNode;
import app.utils.XmlSupport;

/**
 * A stored item of the query tree (folder, saved query, script ...): a name, the time of its last
 * change, its own id (ownerId) and the id of the folder it sits in (pendingId). The name is stored
 * under the item's type string.
 */
public abstract class StorageItem extends ResourceNode {

	protected String name;
	private Instant updatedAt;

	protected StorageItem(String name, Instant updatedAt) {
		this.name = name;
		this.updatedAt = updatedAt;
	}

	public static String updatedAtKey() {
		return "updatedAt";
	}

	public static String ownerIdKey() {
		return "ownerId";
	}

	public static String pendingIdKey() {
		return "pendingId";
	}

	public abstract NodeType getType();

	/** The repository the item is stored in. */
	public abstract ConnectionContext getContentKind();

	public abstract Map toMap();

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Instant getUpdatedAt() {
		return updatedAt;
	}

	@Override
	public void setUpdatedAt(Instant updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public ConnectionContext getKind() {
		return getContentKind();
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public NodeTypeInfo getTypeInfo() {
		return getType();
	}

	@Override
	public String getTypeString() {
		return getType().getSpecificTypeString();
	}

	/** A new item of the same type, built by the type's factory from an empty map, changed now. */
	@Override
	public ResourceNode createEmpty() {
		ResourceNode item = (ResourceNode) getType().getConstructor().apply(new HashMap(), new AtomicBoolean());
		item.setUpdatedAt(Instant.now());
		return item;
	}

	public String toXml() {
		return XmlSupport.getInstance().toXML(toMap());
	}

	public NodeTypeInfo getTypeDescriptor() {
		return getType();
	}

	public ResourceNode cloneItem() {
		return duplicate();
	}

	/**
	 * Reads the fields every stored item has. A missing own id gets a random one and sets
	 * resetOwner.
	 */
	protected static <T extends StorageItem> T readCommon(T item, Map m, AtomicBoolean resetOwner) {
		Object o = m.get(updatedAtKey());
		item.setUpdatedAt(o instanceof Long ? Instant.ofEpochMilli((Long) o) : null);
		item.setName((String) m.get(item.getType().getSpecificTypeString()));
		String id = (String) m.get(ownerIdKey());
		if (id == null || id.isEmpty()) {
			resetOwner.set(true);
			item.setOwnerId(UUID.randomUUID());
		} else {
			item.setOwnerId(UUID.fromString(id));
		}
		String pendingId = (String) m.get(pendingIdKey());
		item.setPendingId(pendingId == null || pendingId.isEmpty() ? null : UUID.fromString(pendingId));
		return item;
	}

	/** Writes the fields readCommon reads. */
	protected Map writeCommon() {
		Map map = new HashMap();
		map.put(getTypeString(), getName());
		map.put(updatedAtKey(), getUpdatedAt() != null ? getUpdatedAt().toEpochMilli() : null);
		map.put(ownerIdKey(), getOwnerId() != null ? getOwnerId().toString() : "");
		map.put(pendingIdKey(), getPendingId() != null ? getPendingId().toString() : "");
		return map;
	}
}
