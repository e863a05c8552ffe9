/*
 * Holds one folder share as read and written through Gson: the share id, the shared folder's id
 * and name, the creator and the right granted. Equality and hashing use only the share id. The two
 * uniqueness checks send this share's id, as a hex string, to a remote lookup and report true only
 * when exactly one result comes back.
 */
package app.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.bson.types.ObjectId;

public class FolderShare {
	@Expose
	@SerializedName("id")
	private ObjectId objectId;
	@Expose
	@SerializedName("folderId")
	private ObjectId folderId;
	@Expose
	@SerializedName("folderName")
	private String folderName;
	@Expose
	@SerializedName("creator")
	private UserRef creator;
	@Expose
	@SerializedName("right")
	private ShareRight right;

	public ObjectId getId() {
		return objectId;
	}

	public void setId(ObjectId objectId) {
		this.objectId = objectId;
	}

	public ObjectId getFolderId() {
		return folderId;
	}

	public void setFolderId(ObjectId folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public UserRef getCreator() {
		return creator;
	}

	public void setCreator(UserRef creator) {
		this.creator = creator;
	}

	public ShareRight getRight() {
		return right;
	}

	public void setRight(ShareRight right) {
		this.right = right;
	}

	public boolean hasUniqueShare() {
		// The id goes as a one-element list. A null result counts as not unique, the same as zero
		// or several results.
		var names = t3.sharing.remote.ShareRequests.fetchShares(List.of(getId().toHexString()));
		return names!=null && names.size() == 1;
	}
	public boolean hasUniqueShareB() {
		// This is the same check as hasUniqueShare, made against the pending-share lookup instead.
		var names = t3.sharing.remote.ShareRequests.fetchPendingShares(List.of(getId().toHexString()));
		return names !=null && names.size() == 1;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FolderShare that = (FolderShare) o;
		// Only objectId is compared, so two shares that both have a null id count as equal.
		return Objects.equals(objectId, that.objectId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(objectId);
	}
}
