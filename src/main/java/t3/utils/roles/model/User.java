/*
 * Holds a user's name, database and granted roles, read from a usersInfo document as bare name and
 * database references. addRoles and removeRoles edit that list by Role equality, which compares
 * name plus database.
 */
package t3.utils.roles.model;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

/**
 * A database user and the roles granted to it.
 */
public class User {

    private final String name;
    private final String databaseName;
    private final List<Role> roles = new ArrayList<>();

    public User(String name, String databaseName) {
        this.name = name;
        this.databaseName = databaseName;
    }

    /** Reads a usersInfo entry. */
    public static User fromDocument(Document document) {
        final User user = new User(document.getString("user"), document.getString("db"));
        for (Document d : document.getList("roles", Document.class, new ArrayList<>())) {
            // Only role and db are read, so these roles carry no privileges or inherited roles.
            user.roles.add(new Role(d.getString("role"), d.getString("db")));
        }
        return user;
    }

    public String getName() {
        return name;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void addRoles(List<Role> added) {
        for (Role role : added) {
            // Skips roles already granted. Each role is checked after the earlier ones in the same
            // call were added, so a duplicate inside added is also kept only once.
            if (!roles.contains(role)) {
                roles.add(role);
            }
        }
    }

    public void removeRoles(List<Role> removed) {
        // Drops every granted entry equal to any role in removed; roles that were not granted are
        // ignored.
        roles.removeAll(removed);
    }

    @Override
    public String toString() {
        return name + "@" + databaseName;
    }
}
