/*
 * Stand-in for the team-sharing web service client: the shared folders, their members and the
 * invites are kept in memory in this process (nothing is sent anywhere), and the account sign-in
 * it would need is the plain AccountSession stand-in, so nobody is signed in.
 */
package t3.sharing.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bson.types.ObjectId;

import app.sharing.ShareRecipient;
import app.sharing.ShareRight;
import app.sharing.SharedFolder;
import t3.common.account.AccountSession;

public enum SharedFolderService {
    INSTANCE;

    private final List<RemoteFolder> folders = new ArrayList<>();
    private final List<Invite> invites = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private final List<ShareRecipient> sentShares = new ArrayList<>();

    public synchronized SharedFolder getSharedFolder(UUID folderId) {
        return folders.stream().filter(f -> f.getKey().equals(folderId)).findFirst().orElse(null);
    }

    public static boolean isAuthenticated() {
        return AccountSession.INSTANCE.getAccountDetails() != null;
    }

    public synchronized List<RemoteFolder> getFolders() {
        return new ArrayList<>(folders);
    }

    public synchronized List<Invite> getInvites() {
        return new ArrayList<>(invites);
    }

    public synchronized RemoteFolder addFolder(String name, ShareRight right) {
        RemoteFolder folder = new RemoteFolder(name, right);
        folders.add(folder);
        changed();
        return folder;
    }

    public synchronized Invite addInvite(String name, String from, boolean folderInvite, ShareRight right) {
        Invite invite = new Invite(name, from, folderInvite, right);
        invites.add(invite);
        changed();
        return invite;
    }

    public synchronized RemoteFolder find(String hexId) {
        return folders.stream().filter(f -> f.getId().toHexString().equals(hexId)).findFirst().orElse(null);
    }

    /** Leaving fails for the only administrator of a folder. */
    public static boolean leaveFolder(String hexId) {
        synchronized (INSTANCE) {
            RemoteFolder f = INSTANCE.find(hexId);
            if (f == null || (f.getRight() == ShareRight.ADMIN
                    && f.getMembers().stream().noneMatch(m -> m.getRight() == ShareRight.ADMIN))) {
                return false;
            }
            INSTANCE.folders.remove(f);
            INSTANCE.changed();
            return true;
        }
    }

    /** Only an administrator may delete a folder. */
    public static Boolean deleteFolder(String hexId) {
        synchronized (INSTANCE) {
            RemoteFolder f = INSTANCE.find(hexId);
            if (f == null || f.getRight() != ShareRight.ADMIN) {
                return false;
            }
            INSTANCE.folders.remove(f);
            INSTANCE.changed();
            return true;
        }
    }

    /** The new name, or null when the folder is unknown or may not be renamed. */
    public static String renameFolder(String hexId, String name) {
        synchronized (INSTANCE) {
            RemoteFolder f = INSTANCE.find(hexId);
            if (f == null || f.getRight() == ShareRight.READONLY || name == null || name.isBlank()) {
                return null;
            }
            f.setName(name);
            INSTANCE.changed();
            return name;
        }
    }

    public synchronized void invite(RemoteFolder folder, String email, ShareRight right) {
        folder.getMembers().add(new ShareRecipient(email, right));
        changed();
    }

    /** Records a resource quick-shared with the e-mail address (the stand-in sends nothing). */
    public synchronized void quickShare(String resourceName, String email, ShareRight right) {
        ShareRecipient recipient = new ShareRecipient(email, right);
        recipient.setName(resourceName);
        sentShares.add(recipient);
        changed();
    }

    public synchronized List<ShareRecipient> getSentShares() {
        return new ArrayList<>(sentShares);
    }

    public synchronized void accept(Invite invite) {
        if (invites.remove(invite) && invite.isFolderInvite()) {
            folders.add(new RemoteFolder(invite.getName(), invite.getRight()));
        }
        changed();
    }

    public synchronized void decline(Invite invite) {
        invites.remove(invite);
        changed();
    }

    public synchronized void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    private void changed() {
        new ArrayList<>(listeners).forEach(Runnable::run);
    }

    /** A shared folder as the service reports it: its id, name, the user's right and the members. */
    public static class RemoteFolder implements SharedFolder {
        private final ObjectId id = new ObjectId();
        private final UUID key = UUID.randomUUID();
        private String name;
        private final ShareRight right;
        private final List<ShareRecipient> members = new ArrayList<>();

        RemoteFolder(String name, ShareRight right) {
            this.name = name;
            this.right = right;
        }

        public ObjectId getId() { return id; }
        public UUID getKey() { return key; }
        public String getName() { return name; }
        void setName(String name) { this.name = name; }
        public ShareRight getRight() { return right; }
        public List<ShareRecipient> getMembers() { return members; }

        @Override
        public boolean isRestricted() {
            return right == ShareRight.READONLY;
        }
    }

    /** An invite to a shared folder or to a quick-shared resource. */
    public static class Invite {
        private final ObjectId id = new ObjectId();
        private final String name;
        private final String from;
        private final boolean folderInvite;
        private final ShareRight right;

        Invite(String name, String from, boolean folderInvite, ShareRight right) {
            this.name = name;
            this.from = from;
            this.folderInvite = folderInvite;
            this.right = right;
        }

        public ObjectId getId() { return id; }
        public String getName() { return name; }
        public String getFrom() { return from; }
        public boolean isFolderInvite() { return folderInvite; }
        public ShareRight getRight() { return right; }
    }
}
