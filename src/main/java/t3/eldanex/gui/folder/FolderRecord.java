package t3.eldanex.gui.folder;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

import app.sharing.NodeType;
import app.sharing.NodeTypeInfo;
import app.sharing.ResourceNode;
import app.utils.IdFormatter;
import app.utils.TypeInfo;
import app.utils.XmlSupport;

public class FolderRecord extends StorageItem {
	public FolderRecord(String owner, Instant updatedAt) {
		super(owner, updatedAt);
	}

	// Uses key folderType() for the folder name, updatedAtKey for record age, ownerIdKey for the
	// owner's ID, and pendingIdKey for the folder's pending ID.
	public static FolderRecord fromMap(Map m, AtomicBoolean resetOwner) {
		Instant updatedAt = null;
		Object o = m.get(updatedAtKey());
		// Only a Long is read as epoch millis; anything else leaves updatedAt null, which toMap
		// writes back as null.
		if (o instanceof Long) {
			long millis = (Long) o;
			updatedAt = Instant.ofEpochMilli(millis);
		}

		String owner = Objects.toString(m.get(folderType().getSpecificTypeString()), null);
		String pendingIdString = (String) m.get(pendingIdKey());
		// A non-empty malformed ID makes UUID.fromString throw.
		UUID pendingId = (pendingIdString != null && !pendingIdString.isEmpty()) ? UUID.fromString(pendingIdString) : null;
		FolderRecord fsr = new FolderRecord(owner, updatedAt);
		if (StringUtils.isBlank(owner)) {
			// The counter is shared and static, so each blank name takes the next number, e.g. the
			// third gets suffix 3.
			NewFolderCounter.count++;
			owner = "Acme New Folder " + NewFolderCounter.count;
		}
		fsr.setName(owner);
		String id = (String) m.get(ownerIdKey());
		UUID ownerId = (id != null && !id.isEmpty()) ? UUID.fromString(id) : null;
		// A missing or empty owner ID gets a random one, and resetOwner is set so the caller can
		// tell.
		if (ownerId == null) {
			resetOwner.set(true);
			ownerId = UUID.randomUUID();
		}
		fsr.setOwnerId(ownerId);
		fsr.setPendingId(pendingId);
		return fsr;
	}

	public FolderRecord duplicate() {
		// Round-trips through the map so the copy keeps name, age and pending ID, then gives it a
		// new owner ID; the fresh AtomicBoolean drops the reset flag.
		FolderRecord copy = FolderRecord.fromMap(this.toMap(), new AtomicBoolean());
		copy.setOwnerId(UUID.randomUUID());
		return copy;
	}

	public boolean isTopLevel() {
		// A folder with no pending ID counts as top-level.
		return this.getPendingId() == null;
	}
		
	@Override
	public NodeType getType() {
		return folderType();
	}
	
	public static NodeType folderType() {
		return NodeType.FOLDER;
	}
	
	public String getName() {
		return this.name;
	}

	@Override
	public License getContentKind() {
		return License.TE;
	}

	public static TypeInfo folderTypeInfo() {
		return new TypeInfo("folder", "folders");
	}

	@Override
	public TypeInfo getTypeInfo() {
		return folderTypeInfo();
	}
	
	// Use getType().getSpecificTypeString() to access a folder's name, updatedAtKey() to access
	// its age, and pendingIdKey() to access its pending ID.
	public Map toMap() {
		Map map = new HashMap();
		map.put(this.getType().getSpecificTypeString(), this.getName());
		map.put(updatedAtKey(), this.getUpdatedAt() != null ? this.getUpdatedAt().toEpochMilli() : null);
		// An empty owner ID is read back by fromMap as missing.
		map.put(ownerIdKey(), this.getOwnerId() != null ? this.getOwnerId().toString() : "");
		map.put(pendingIdKey(), IdFormatter.format(this.getPendingId()));
		return map;
	}
	
	public Map toStorageMap() {
		Map map = this.toMap();
		String pendingIdString = (String) map.get(pendingIdKey());
		if (!StringUtils.isBlank(pendingIdString) && License.isEmptyId(UUID.fromString(pendingIdString))) {
			// Store an empty pending ID when isEmptyId flags it.
			map.put(pendingIdKey(), "");
		}
		return map;
	}

	@Override
	public int hashCode() {
		// In Java, we implement this using the toString method.
		return Objects.hash(toString());
	}
	
	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public String toXml() {
		return XmlSupport.getInstance().toXML(this.toStorageMap());
	}

	@Override
	public NodeTypeInfo getTypeDescriptor() {
		return this.getType();
	}

	@Override
	public ResourceNode cloneItem() {
		return this.duplicate();
	}
}
