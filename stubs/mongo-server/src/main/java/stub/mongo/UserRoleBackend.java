/*
 * Stand-in for a MongoDB server's user and role commands, which the in-memory server of
 * de.bwaldvogel:mongo-java-server lacks: users and roles are kept in memory, passwords are not
 * checked, and no access control is enforced.
 */
package stub.mongo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;

public class UserRoleBackend extends MemoryBackend {

    private static final Set<String> BUILTIN_ROLES = Set.of("read", "readWrite", "dbAdmin", "dbOwner", "userAdmin",
            "clusterAdmin", "clusterManager", "clusterMonitor", "hostManager", "backup", "restore", "readAnyDatabase",
            "readWriteAnyDatabase", "userAdminAnyDatabase", "dbAdminAnyDatabase", "root");

    private final Map<String, Document> users = new LinkedHashMap<>();
    private final Map<String, Document> roles = new LinkedHashMap<>();

    @Override
    public synchronized Document handleCommand(Channel channel, String database, String command, Document query) {
        switch (command) {
            case "createUser":
                return createUser(database, query);
            case "dropUser":
                return dropUser(database, query);
            case "usersInfo":
                return usersInfo(database, query);
            case "grantRolesToUser":
                return changeUserRoles(database, query, (String) query.get(command), true);
            case "revokeRolesFromUser":
                return changeUserRoles(database, query, (String) query.get(command), false);
            case "createRole":
                return createRole(database, query);
            case "updateRole":
                return updateRole(database, query);
            case "dropRole":
                return dropRole(database, query);
            case "rolesInfo":
                return rolesInfo(database, query);
            default:
                return super.handleCommand(channel, database, command, query);
        }
    }

    private static String key(String name, String db) {
        return name + "@" + db;
    }

    private static Document ok() {
        return new Document("ok", 1.0);
    }

    private Document createUser(String db, Document query) {
        String name = (String) query.get("createUser");
        if (users.containsKey(key(name, db))) {
            throw new MongoServerError(51003, "Location51003", "User \"" + key(name, db) + "\" already exists");
        }
        Document user = new Document("_id", db + "." + name).append("user", name).append("db", db)
                .append("roles", roleRefs(db, query.get("roles")));
        users.put(key(name, db), user);
        return ok();
    }

    private Document user(String name, String db) {
        Document user = users.get(key(name, db));
        if (user == null) {
            throw new MongoServerError(11, "UserNotFound", "User '" + key(name, db) + "' not found");
        }
        return user;
    }

    private Document dropUser(String db, Document query) {
        String name = (String) query.get("dropUser");
        user(name, db);
        users.remove(key(name, db));
        return ok();
    }

    private Document usersInfo(String db, Document query) {
        Object filter = query.get("usersInfo");
        List<Document> result = new ArrayList<>();
        for (Document user : users.values()) {
            if (matches(filter, "user", db, user)) {
                result.add(user.cloneDeeply());
            }
        }
        return new Document("users", result).append("ok", 1.0);
    }

    @SuppressWarnings("unchecked")
    private Document changeUserRoles(String db, Document query, String name, boolean grant) {
        Document user = user(name, db);
        List<Object> current = (List<Object>) user.get("roles");
        for (Document ref : roleRefs(db, query.get("roles"))) {
            if (!grant) {
                current.remove(ref);
            } else if (!current.contains(ref)) {
                current.add(ref);
            }
        }
        return ok();
    }

    private Document createRole(String db, Document query) {
        String name = (String) query.get("createRole");
        if (roles.containsKey(key(name, db)) || BUILTIN_ROLES.contains(name)) {
            throw new MongoServerError(51002, "Location51002", "Role \"" + key(name, db) + "\" already exists");
        }
        Document role = new Document("_id", db + "." + name).append("role", name).append("db", db)
                .append("isBuiltin", false).append("roles", roleRefs(db, query.get("roles")))
                .append("privileges", query.get("privileges") == null ? new ArrayList<>() : query.get("privileges"));
        roles.put(key(name, db), role);
        return ok();
    }

    private Document role(String name, String db) {
        Document role = roles.get(key(name, db));
        if (role == null) {
            throw new MongoServerError(31, "RoleNotFound", "Role '" + key(name, db) + "' not found");
        }
        return role;
    }

    private Document updateRole(String db, Document query) {
        Document role = role((String) query.get("updateRole"), db);
        if (query.containsKey("privileges")) {
            role.put("privileges", query.get("privileges"));
        }
        if (query.containsKey("roles")) {
            role.put("roles", roleRefs(db, query.get("roles")));
        }
        return ok();
    }

    @SuppressWarnings("unchecked")
    private Document dropRole(String db, Document query) {
        String name = (String) query.get("dropRole");
        role(name, db);
        roles.remove(key(name, db));
        Document ref = new Document("role", name).append("db", db);
        // Only users lose the dropped role here, and a user-defined role that inherits it keeps
        // its reference, whereas MongoDB revokes a dropped role from the roles that inherit it as
        // well as from users.
        for (Document user : users.values()) {
            ((List<Object>) user.get("roles")).remove(ref);
        }
        return ok();
    }

    private Document rolesInfo(String db, Document query) {
        Object filter = query.get("rolesInfo");
        boolean showPrivileges = Boolean.TRUE.equals(query.get("showPrivileges"));
        List<Document> result = new ArrayList<>();
        // Only roles created through createRole are listed here, and the built-in role names are
        // never returned, since showBuiltinRoles is ignored, whereas MongoDB adds the built-in
        // roles to a rolesInfo answer when that option is true.
        for (Document role : roles.values()) {
            if (matches(filter, "role", db, role)) {
                Document info = role.cloneDeeply();
                if (showPrivileges) {
                    info.put("inheritedPrivileges", inheritedPrivileges(role, new ArrayList<>()));
                } else {
                    info.remove("privileges");
                }
                result.add(info);
            }
        }
        return new Document("roles", result).append("ok", 1.0);
    }

    /** The role's privileges and those of the user-defined roles it inherits. */
    @SuppressWarnings("unchecked")
    private List<Object> inheritedPrivileges(Document role, List<Object> seen) {
        List<Object> privileges = new ArrayList<>((List<Object>) role.get("privileges"));
        seen.add(role);
        for (Object ref : (List<Object>) role.get("roles")) {
            Document r = (Document) ref;
            Document inherited = roles.get(key((String) r.get("role"), (String) r.get("db")));
            if (inherited != null && !seen.contains(inherited)) {
                privileges.addAll(inheritedPrivileges(inherited, seen));
            }
        }
        return privileges;
    }

    /** 1: everything of the database; a name, or {user|role, db}: that one entry. */
    private static boolean matches(Object filter, String nameKey, String db, Document entry) {
        if (filter instanceof Number) {
            return db.equals(entry.get("db"));
        }
        if (filter instanceof String) {
            return filter.equals(entry.get(nameKey)) && db.equals(entry.get("db"));
        }
        if (filter instanceof Document) {
            Document f = (Document) filter;
            return f.get(nameKey).equals(entry.get(nameKey)) && f.get("db").equals(entry.get("db"));
        }
        // A list filter matches nothing here, whereas MongoDB's usersInfo and rolesInfo accept an
        // array of names or {user|role, db} documents and return each entry listed.
        return false;
    }

    /** Role references as {role, db}; each must name a built-in or an existing role. */
    private List<Document> roleRefs(String db, Object refs) {
        List<Document> result = new ArrayList<>();
        if (!(refs instanceof List)) {
            return result;
        }
        for (Object ref : (List<?>) refs) {
            Document d = ref instanceof Document ? (Document) ref : new Document("role", ref).append("db", db);
            String name = (String) d.get("role");
            String roleDb = (String) d.get("db");
            if (!BUILTIN_ROLES.contains(name)) {
                role(name, roleDb);
            }
            result.add(new Document("role", name).append("db", roleDb));
        }
        return result;
    }
}
