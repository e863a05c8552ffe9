/*
 * Issues MongoDB user and role administration commands against the primary and reports their
 * results through callbacks. Each public method pairs a background task, which runs the commands
 * and fills shared lists or one-slot arrays, with a completion task that receives those same
 * holders when the run ends. run submits the pair through TaskRunner and afterwards passes the
 * error of a failed run to onError. command turns any reply that is not ok into an
 * IllegalArgumentException carrying the reply's JSON, which fails the task.
 */
package t3.utils.roles;

import com.google.common.base.Function;
import com.mongodb.ReadPreference;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bson.Document;

import app.utils.ResultCallback;
import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.mongo.MaskingConfiguration;
import t3.utils.mongo.task.TaskRunner;
import t3.utils.roles.model.Privilege;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;

/**
 * Runs the user and role commands of a database. Each operation runs off the UI thread and reports
 * back on it; the local model changes only for what the server accepted. A server error is also
 * passed to the operation's error handler.
 */
public class RoleManager {

    public RoleManager() {
    }

    /** Users of a database with their roles (usersInfo). */
    public void listUsers(ConnectionHandle client, String databaseName, BiConsumer<List<User>, Object> onSuccess,
            Consumer<List<User>> onFailure, Consumer<Throwable> onError) {
        // The background task fills this list and RoleListTask holds the same list, so it sees the
        // users once the task has run.
        final List<User> users = new ArrayList<>();
        run(new BaseTask() {
            @Override
            public void perform() {
                // usersInfo set to 1 lists every user of this database.
                final Document reply = command(client.getDatabase(databaseName), new Document("usersInfo", 1));
                // A reply without a "users" field yields an empty list instead of null.
                for (Document d : reply.getList("users", Document.class, new ArrayList<>())) {
                    users.add(User.fromDocument(d));
                }
            }
        }, new RoleListTask(this, onSuccess, users, onFailure), onError);
    }

    /** Roles defined in a database, with their privileges and inherited roles (rolesInfo). */
    public void listRoles(ConnectionHandle client, String databaseName, Consumer<List<Role>> onSuccess,
            Consumer<Throwable> onError) {
        final ArrayList<Role> roles = new ArrayList<>();
        run(new BaseTask() {
            @Override
            public void perform() {
                final Document reply = command(client.getDatabase(databaseName),
                        new Document("rolesInfo", 1).append("showPrivileges", true));
                for (Document d : reply.getList("roles", Document.class, new ArrayList<>())) {
                    roles.add(Role.fromDocument(d));
                }
                setResult(roles);
            }
        }, new ListResultTask(this, onSuccess, (Function<ArrayList<Role>, ArrayList<Role>>) list -> list, roles), onError);
    }

    /** The privileges a role holds, its own and inherited ones. */
    public void listPrivileges(ConnectionHandle client, Role role, Consumer<List<Privilege>> onSuccess,
            Consumer<Throwable> onError) {
        run(new BaseTask() {
            @Override
            public void perform() {
                // A role and db document limits rolesInfo to that single role.
                final Document reply = command(client.getDatabase(role.getDatabaseName()),
                        new Document("rolesInfo", new Document("role", role.getName()).append("db", role.getDatabaseName()))
                                .append("showPrivileges", true));
                final List<Privilege> privileges = new ArrayList<>();
                for (Document r : reply.getList("roles", Document.class, new ArrayList<>())) {
                    // inheritedPrivileges already covers the role's own privileges plus those from
                    // roles it inherits, so it is used instead of "privileges" when present;
                    // otherwise the own privileges are read.
                    final String key = r.containsKey("inheritedPrivileges") ? "inheritedPrivileges" : "privileges";
                    for (Document d : r.getList(key, Document.class, new ArrayList<>())) {
                        privileges.add(Privilege.fromDocument(d));
                    }
                }
                setResult(privileges);
            }
        }, new PrivilegeResultTask(this, onSuccess, (Function<Privilege, Privilege>) p -> p, null), onError);
    }

    /** Creates a user with a password and its roles (createUser); the new user is the result. */
    public void createUser(ConnectionHandle client, User user, String password, Consumer<User> onSuccess,
            Consumer<Throwable> onError) {
        run(new BaseTask() {
            @Override
            public void perform() {
                final List<Document> roles = new ArrayList<>();
                for (Role role : user.getRoles()) {
                    // Each role is sent in the document form of its reference.
                    roles.add(new Document(role.toReference()));
                }
                command(client.getDatabase(user.getDatabaseName()),
                        new Document("createUser", user.getName()).append("pwd", password).append("roles", roles));
                // The result is the same User object passed in, not a copy read back from the
                // server.
                setResult(user);
            }
        }, new UserHandlerTask(this, onSuccess, (Function<User, User>) u -> u, user), onError);
    }

    /** Reads one user again from the server; the fresh user is the result. */
    public void reloadUser(ConnectionHandle client, User user, Consumer<User> onSuccess, Consumer<Throwable> onError) {
        run(new BaseTask() {
            @Override
            public void perform() {
                final Document reply = command(client.getDatabase(user.getDatabaseName()),
                        new Document("usersInfo", new Document("user", user.getName()).append("db", user.getDatabaseName())));
                final List<Document> users = reply.getList("users", Document.class, new ArrayList<>());
                // An empty reply, e.g. for a user dropped meanwhile, fails the task and so reaches
                // onError.
                if (users.isEmpty()) {
                    throw new IllegalArgumentException("User " + user + " not found");
                }
                // The query is filtered by name and database, and only the first returned user is
                // used.
                setResult(User.fromDocument(users.get(0)));
            }
        }, new UserResultTask(this, onSuccess, (Function<User, User>) u -> u, user), onError);
    }

    public void createRole(ConnectionHandle client, Role role, BiConsumer<Role, Object> onSuccess,
            Consumer<Role> onFailure, Consumer<Throwable> onError) {
        // The create task and the completion task share the same Role instance.
        run(new RoleCreateTask(this, client, role), new RoleHandlerTask(this, onSuccess, role, onFailure), onError);
    }

    public void updateRole(ConnectionHandle client, Role role, BiConsumer<Role, Object> onSuccess,
            Consumer<Role> onFailure, Consumer<Throwable> onError) {
        // Same pairing as createRole, with tasks for the update instead.
        run(new RoleUpdateTask(this, client, role), new RoleResultTask(this, onSuccess, role, onFailure), onError);
    }

    /** Grants the roles to each user; only the users the server accepted gain them locally. */
    public void grantRoles(ConnectionHandle client, List<User> users, List<Role> roles, ResultCallback<User> completion,
            Consumer<List<User>> onFailure, Consumer<Throwable> onError) {
        // A one-slot array is a mutable holder both tasks receive; grantedUsers likewise collects
        // the users the server accepted, for the completion to apply the roles to.
        final User[] currentUser = new User[1];
        final ArrayList<User> grantedUsers = new ArrayList<>();
        run(new GrantRolesTask(this, users, client, currentUser, roles, grantedUsers),
                new ApplyRolesTask(this, grantedUsers, roles, completion, currentUser, onFailure), onError);
    }

    /** Revokes each user's listed roles; only the users the server accepted lose them locally. */
    public void revokeRoles(ConnectionHandle client, Map<User, List<Role>> userRoles, ResultCallback<User> completion,
            Consumer<List<User>> onFailure, Consumer<Throwable> onError) {
        // Each user's role list comes from the map, so users can lose different roles in one call;
        // revokedUsers and the one-slot holder are shared as in grantRoles.
        final User[] currentUser = new User[1];
        final List<User> revokedUsers = new ArrayList<>();
        run(new RevokeRolesTask(this, userRoles, client, currentUser, revokedUsers),
                new UserRoleSyncTask(this, revokedUsers, userRoles, completion, currentUser, onFailure), onError);
    }

    public void dropUsers(ConnectionHandle client, String databaseName, List<User> users, ResultCallback<User> completion,
            Consumer<List<User>> onFailure, Consumer<Throwable> onError) {
        // Same holder pattern as grantRoles: droppedUsers collects the users the server dropped
        // for the completion task.
        final User[] currentUser = new User[1];
        final List<User> droppedUsers = new ArrayList<>();
        run(new DropUsersTask(this, client, databaseName, users, currentUser, droppedUsers),
                new UserListTask(this, completion, droppedUsers, currentUser, onFailure), onError);
    }

    public void dropRoles(ConnectionHandle client, List<Role> roles, ResultCallback<Role> completion,
            Consumer<List<Role>> onFailure, Consumer<Throwable> onError) {
        // droppedRoles and the one-slot holder are shared between the drop task and its
        // completion, as for users.
        final Role[] currentRole = new Role[1];
        final List<Role> droppedRoles = new ArrayList<>();
        run(new DropRolesTask(this, roles, client, currentRole, droppedRoles),
                new RoleArrayListTask(this, completion, droppedRoles, currentRole, onFailure), onError);
    }

    void dropUser(MongoDatabase database, String name) {
        // A reply that is not ok throws, so a drop that fails stops the caller's loop there.
        command(database, new Document("dropUser", name));
    }

    Map<String, Object> createRoleCommand(Role role) {
        return roleCommand("createRole", role);
    }

    Map<String, Object> updateRoleCommand(Role role) {
        return roleCommand("updateRole", role);
    }

    /**
     * Both role commands share one shape and differ only in the first key, e.g. {createRole:
     * "reader", privileges: [...], roles: [...]}.
     */
    private static Map<String, Object> roleCommand(String command, Role role) {
        final List<Object> privileges = new ArrayList<>();
        for (Privilege privilege : role.getPrivileges()) {
            privileges.add(privilege.toMap());
        }
        final List<Object> roles = new ArrayList<>();
        for (Role inherited : role.getRoles()) {
            roles.add(inherited.toReference());
        }
        // LinkedHashMap keeps the command name as the first key, where MongoDB expects it in a
        // command document.
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put(command, role.getName());
        map.put("privileges", privileges);
        map.put("roles", roles);
        return map;
    }

    private static Document command(MongoDatabase database, Document command) {
        // User and role commands are sent to the primary.
        final Document result = database.runCommand(command, ReadPreference.primary());
        if (!MaskingConfiguration.isOk(result)) {
            // The message is the reply's full JSON, so the server's error text reaches the logs
            // and onError.
            throw new IllegalArgumentException(result.toJson());
        }
        return result;
    }

    /** Runs the completion as given, then hands a failure's error to onError. */
    private static void run(BaseTask task, CompletionTask completion, Consumer<Throwable> onError) {
        TaskRunner.run(task, null, new CompletionTask() {
            @Override
            public void complete(Object result, Throwable error) {
                super.complete(result, error);
                // The given completion receives the same result and error after the wrapper has
                // handled them.
                completion.complete(result, error);
            }

            @Override
            public void run() {
                // The given completion runs first, so local changes for accepted items are in
                // place before onError reports the failure.
                completion.run();
                if (hasFailed() && onError != null) {
                    onError.accept(getError());
                }
            }
        });
    }
}
