/*
 * Client of the team-sharing web service: the shared folders, their members, the invites and the
 * quick shares are kept by the service at the system property sharing.url (default
 * http://localhost:8788/, the stand-in in stubs/sharing-server). When it cannot be reached the
 * service answers as signed out: no folders, no invites. The account sign-in it would need is the
 * plain AccountSession stand-in, so nobody is signed in.
 */
package t3.sharing.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import app.sharing.ShareRecipient;
import app.sharing.ShareRight;
import app.sharing.SharedFolder;
import t3.common.account.AccountSession;

public enum SharedFolderService {
    INSTANCE;

    static final String URL_PROPERTY = "sharing.url";

    private final List<Runnable> listeners = new ArrayList<>();
    private boolean unreachable;

    public SharedFolder getSharedFolder(UUID folderId) {
        return getFolders().stream().filter(f -> f.getKey().equals(folderId)).findFirst().orElse(null);
    }

    public static boolean isAuthenticated() {
        return AccountSession.INSTANCE.getAccountDetails() != null;
    }

    public List<RemoteFolder> getFolders() {
        return call("folders").stream().map(RemoteFolder::new).toList();
    }

    public List<Invite> getInvites() {
        return call("invites").stream().map(Invite::new).toList();
    }

    public RemoteFolder addFolder(String name, ShareRight right) {
        List<String[]> answer = call("folders/add", "name", name, "right", right.name());
        changed();
        return answer.isEmpty() ? null : new RemoteFolder(answer.get(0));
    }

    public Invite addInvite(String name, String from, boolean folderInvite, ShareRight right) {
        List<String[]> answer = call("invites/add", "name", name, "from", from, "folder", String.valueOf(folderInvite), "right", right.name());
        changed();
        return answer.isEmpty() ? null : new Invite(answer.get(0));
    }

    public RemoteFolder find(String hexId) {
        return getFolders().stream().filter(f -> f.getId().toHexString().equals(hexId)).findFirst().orElse(null);
    }

    /** Leaving fails for the only administrator of a folder. */
    public static boolean leaveFolder(String hexId) {
        return "true".equals(INSTANCE.change("folders/leave", "id", hexId));
    }

    /** Only an administrator may delete a folder. */
    public static Boolean deleteFolder(String hexId) {
        return "true".equals(INSTANCE.change("folders/delete", "id", hexId));
    }

    /** The new name, or null when the folder is unknown or may not be renamed. */
    public static String renameFolder(String hexId, String name) {
        String renamed = INSTANCE.change("folders/rename", "id", hexId, "name", name == null ? "" : name);
        return renamed == null || renamed.isEmpty() ? null : renamed;
    }

    public void invite(RemoteFolder folder, String email, ShareRight right) {
        call("folders/invite", "id", folder.getId().toHexString(), "email", email, "right", right.name());
        folder.getMembers().add(new ShareRecipient(email, right));
        changed();
    }

    /** Sends a resource quick-shared with the e-mail address to the service. */
    public void quickShare(String resourceName, String email, ShareRight right) {
        change("shares/add", "name", resourceName, "email", email, "right", right.name());
    }

    public List<ShareRecipient> getSentShares() {
        return call("shares").stream().map(f -> {
            ShareRecipient recipient = new ShareRecipient(f[1], ShareRight.valueOf(f[2]));
            recipient.setName(f[0]);
            return recipient;
        }).toList();
    }

    public void accept(Invite invite) {
        change("invites/accept", "id", invite.getId().toHexString());
    }

    public void decline(Invite invite) {
        change("invites/decline", "id", invite.getId().toHexString());
    }

    public synchronized void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    private void changed() {
        List<Runnable> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(listeners);
        }
        toRun.forEach(Runnable::run);
    }

    /** Calls the service, tells the listeners and gives the first field of its answer (null when none). */
    private String change(String path, String... params) {
        List<String[]> answer = call(path, params);
        changed();
        return answer.isEmpty() ? null : answer.get(0)[0];
    }

    /** The service's answer, a line per record; none when the service cannot be reached. */
    private List<String[]> call(String path, String... params) {
        StringBuilder url = new StringBuilder(System.getProperty(URL_PROPERTY, "http://localhost:8788/")).append(path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(url.toString()).toURL().openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod(params.length == 0 ? "GET" : "POST");
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            unreachable = false;
            List<String[]> lines = new ArrayList<>();
            for (String line : body.split("\n")) {
                if (!line.isEmpty()) {
                    lines.add(Arrays.stream(line.split("\t", -1)).map(f -> URLDecoder.decode(f, StandardCharsets.UTF_8)).toArray(String[]::new));
                }
            }
            return lines;
        } catch (IOException | IllegalArgumentException e) {
            if (!unreachable) {
                unreachable = true;
                Logger.warn("Team-sharing service at {} cannot be reached: {}", System.getProperty(URL_PROPERTY, "http://localhost:8788/"), e.toString());
            }
            return List.of();
        }
    }

    /** A shared folder as the service reports it: its id, name, the user's right and the members. */
    public static class RemoteFolder implements SharedFolder {
        private final ObjectId id;
        private final UUID key;
        private String name;
        private final ShareRight right;
        private final List<ShareRecipient> members = new ArrayList<>();

        /** From the service's fields: id, key, name, right, then an e-mail and right per member. */
        RemoteFolder(String[] fields) {
            this.id = new ObjectId(fields[0]);
            this.key = UUID.fromString(fields[1]);
            this.name = fields[2];
            this.right = ShareRight.valueOf(fields[3]);
            for (int i = 4; i + 1 < fields.length; i += 2) {
                members.add(new ShareRecipient(fields[i], ShareRight.valueOf(fields[i + 1])));
            }
        }

        public ObjectId getId() { return id; }
        public UUID getKey() { return key; }
        public String getName() { return name; }
        public ShareRight getRight() { return right; }
        public List<ShareRecipient> getMembers() { return members; }

        @Override
        public boolean isRestricted() {
            return right == ShareRight.READONLY;
        }
    }

    /** An invite to a shared folder or to a quick-shared resource. */
    public static class Invite {
        private final ObjectId id;
        private final String name;
        private final String from;
        private final boolean folderInvite;
        private final ShareRight right;

        /** From the service's fields: id, name, from, folder invite, right. */
        Invite(String[] fields) {
            this.id = new ObjectId(fields[0]);
            this.name = fields[1];
            this.from = fields[2];
            this.folderInvite = Boolean.parseBoolean(fields[3]);
            this.right = ShareRight.valueOf(fields[4]);
        }

        public ObjectId getId() { return id; }
        public String getName() { return name; }
        public String getFrom() { return from; }
        public boolean isFolderInvite() { return folderInvite; }
        public ShareRight getRight() { return right; }
    }
}
