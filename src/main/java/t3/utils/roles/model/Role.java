/*
 * Holds a role's name and database, its privileges and the roles it inherits, filled from a
 * rolesInfo-style document by fromDocument. Inherited roles are kept as bare name and database
 * references. Equality and hashing use only name and database, so a bare reference equals the
 * fully read role of the same name.
 */
package t3.utils.roles.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bson.Document;

/**
 * A role of a database: its privileges and the roles it inherits. Equal roles have the same name
 * and database.
 */
public class Role {

    private final String name;
    private final String databaseName;
    private final List<Privilege> privileges = new ArrayList<>();
    /**
     * Each inherited role is built from a {role, db} entry alone, so its privilege list stays
     * empty and builtin stays false.
     */
    private final List<Role> roles = new ArrayList<>();
    private boolean builtin;

    public Role(String name, String databaseName) {
        this.name = name;
        this.databaseName = databaseName;
    }

    /** Reads a rolesInfo entry, or a {role, db} reference. */
    public static Role fromDocument(Document document) {
        // A missing role or db key gives null fields; equals and hashCode go through Objects
        // methods, so such roles still compare without failing.
        final Role role = new Role(document.getString("role"), document.getString("db"));
        // Only a Boolean true sets the flag; anything else leaves it false.
        role.builtin = Boolean.TRUE.equals(document.get("isBuiltin"));
        for (Document d : document.getList("privileges", Document.class, new ArrayList<>())) {
            role.privileges.add(Privilege.fromDocument(d));
        }
        for (Document d : document.getList("roles", Document.class, new ArrayList<>())) {
            role.roles.add(new Role(d.getString("role"), d.getString("db")));
        }
        return role;
    }

    /** The {role, db} reference used in commands. */
    public Map<String, Object> toReference() {
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("role", name);
        map.put("db", databaseName);
        return map;
    }

    public String getName() {
        return name;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public List<Privilege> getPrivileges() {
        return privileges;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public boolean isBuiltin() {
        return builtin;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Role)) {
            return false;
        }
        final Role other = (Role) o;
        // Privileges, inherited roles and builtin are ignored here, so list lookups such as
        // contains and removeAll match bare references against fully read roles.
        return Objects.equals(name, other.name) && Objects.equals(databaseName, other.databaseName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, databaseName);
    }

    @Override
    public String toString() {
        return name + "@" + databaseName;
    }
}
