/*
 * Base class for nodes that carry an owner id, a pending id, a random local id and a shareable
 * flag. Subclasses supply the name, kind, folder test and createEmpty. Most other accessors are
 * defaults that return null, empty or zero, or do nothing, until a subclass overrides them. The
 * constructor gives each node its own FolderState. Shared-folder status is looked up on demand
 * through SharedFolderService, and both isShared and isRestricted depend on that lookup.
 */
package app.sharing;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import t3.sharing.service.SharedFolderService;
import t3.utils.gui.icons.IconName;
import t3.utils.prefs.AppPreferences;
import t3.utils.time.TimeFormats;

public abstract class ResourceNode implements t3.sharing.SharedResource {
	private FolderState folder;
	private UUID ownerId = null;
	private UUID pendingId = null;
	/**
	 * Each instance starts with a fresh random local id unless setLocalId replaces it.
	 */
	private UUID localId = UUID.randomUUID();
	/**
	 * The preference is read once at construction, so a later change to the preference leaves
	 * existing nodes untouched.
	 */
	private boolean shareable = AppPreferences.getInstance().isShareByDefault();

	protected ResourceNode() {
		folder = new FolderState(this);
	}

	public abstract String getName();

	public abstract void setName(String name);

	public abstract ConnectionContext getKind();

	public abstract boolean isFolder();

	public IconName getIcon() {
		return isFolder() ? IconName.OpenConnectionsTreeFolder : getTypeInfo().getIcon();
	}

	public FolderState getFolder() {
		return folder;
	}

	public void setFolder(FolderState folder) {
		this.folder = folder;
	}

	public void setOwnerId(UUID ownerId) {
		this.ownerId = ownerId;
		// Setting the owner clears a pending id equal to it, so the two ids never hold the same
		// value.
		if (Objects.equals(pendingId, ownerId)) {
			pendingId = null;
		}

	}

	public UUID getOwnerId() {
		return ownerId;
	}
	public String getOwnerIdString() {
		return ownerId ==null ? null :ownerId.toString();
	}

	public String getPendingIdString() {
		return pendingId ==null ? null :pendingId.toString();
	}

	public UUID getPendingId() {
		return pendingId;
	}

	public void setPendingId(UUID pendingId) {
		// A pending id equal to the owner is ignored and the previous pending id stays. For
		// example, with owner A and pending B, calling setPendingId(A) keeps B.
		this.pendingId = Objects.equals(pendingId, ownerId)?this.pendingId:pendingId;
	}

	public UUID getLocalId() {
		return localId;
	}

	public void setLocalId(UUID localId) {
		this.localId = localId;
	}

	public boolean isShareable() {
		return shareable;
	}

	public void setShareable(boolean shareable) {
		this.shareable = shareable;
	}

	/**
	 * Create a duplicate to the object except the children
	 */
	public ResourceNode duplicate() {
		// Only the owner id and owner email are copied, and the copy is registered in this node's
		// folder registry. The pending id, note and other fields are not copied, and the copy
		// keeps its own random local id.
		ResourceNode f = createEmpty();
		f.setOwnerId(getOwnerId());

		getFolder().getNodeRegistry().register(f);
		f.setOwnerEmail(getOwnerEmail());
		return f;
	}

	public abstract ResourceNode createEmpty();

	public long getSize() {
		return 0;
	}

	public Instant getCreatedAt() {return null;}
	public void setCreatedAt(Instant now) {}

	public String getNote() {
		return null;
	}

	public void setNote(String note) {
	}

	public String getPath() {
		return "";
	}

	public String getQualifiedName() {
		return "";
	}

	public List getChildren() {
		return Collections.emptyList();
	}

	/**
	 * In this base class both setters do nothing, so the stamp only takes effect where a subclass
	 * overrides them.
	 */
	public void initOwnership() {
		setUpdatedAt(Instant.now());
		setOwnerEmail(t3.common.account.AccountSession.INSTANCE.getCurrentUserEmail());
	}

	public Instant getUpdatedAt() {
		return null;
	}

	public String getUpdatedAtText() {
		return TimeFormats.formatInstant(getUpdatedAt());
	}

	public void setUpdatedAt(Instant updatedAt) {}

	public String getOwnerEmail() {
		return null;
	}

	public void setOwnerEmail(String ownerEmail) {
	}

	public abstract String getTypeString();
	public String getSharedBy() {
		return null;
	}

	public NodeTypeInfo getTypeInfo() {
		return getKind();
	}

    public boolean isSameAs(ResourceNode f) {
		// Two nodes match if they are equal, or if they agree on folder status, name after
		// trimming and lower-casing, pending id and type info. For example, " Sales " and "sales"
		// match. Owner and local ids are not compared.
		return Objects.equals(this, f) || f != null &&
				isFolder() == f.isFolder() &&
				Objects.equals(getName().trim().toLowerCase(), f.getName().trim().toLowerCase()) &&
				Objects.equals(getPendingIdString(), f.getPendingIdString())&&
				Objects.equals(getTypeInfo(), f.getTypeInfo());
	}

	/**
	 * The lookup order is as follows. With no folder state, it searches by owner id, and only when
	 * there is no pending id. With a shared folder id on the folder state, it uses that id.
	 * Otherwise it searches by owner id.
	 */
	private SharedFolder findSharedFolder() {
		FolderState dr = getFolder();
        if (dr == null) {
			return getPendingIdString()== null ? SharedFolderService.INSTANCE.getSharedFolder(UUID.fromString(getOwnerIdString())) :null;
		}
		else if (dr.getSharedFolderId() != null) {
			return SharedFolderService.INSTANCE.getSharedFolder(dr.getSharedFolderId());
		}
		SharedFolder sharedFolder;

		if ((sharedFolder = SharedFolderService.INSTANCE.getSharedFolder(getOwnerId())) != null) {
			return sharedFolder;
		}
		return null;
	}
    public boolean isRestricted() {
		// When no shared folder is found, the node is treated as restricted.
		return Optional.ofNullable(findSharedFolder()).map(SharedFolder::isRestricted).orElse(true);
    }

	public boolean isShared() {return findSharedFolder() != null;}


}
