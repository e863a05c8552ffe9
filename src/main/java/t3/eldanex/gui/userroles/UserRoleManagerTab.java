/*
 * Lists and changes the users and roles of one database through a RoleManager. The constructor
 * only builds the widgets: a toolbar whose buttons each run one action method, and a sash holding
 * the users table, the roles table and a read-only details pane. open() also registers the tab and
 * fills both tables with refresh(). Each action gathers input from the table selections or from
 * InputDialogs, then hands the work to the manager with callbacks that reload or redraw the tables
 * and route failures to showError.
 */
package t3.eldanex.gui.userroles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.connman.ConnectionHandle;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.roles.RoleManager;
import t3.utils.roles.model.Privilege;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;
import t3.utils.ui.context.ViewContext;
import t3.utils.ui.tabs.TabHost;

/**
 * The users and roles of one database: lists them, creates users and roles, edits a role's
 * privileges and inherited roles, grants and revokes roles, and drops users and roles. Server errors
 * are shown in a dialog.
 */
public class UserRoleManagerTab extends TabHost {

    private final RoleManager manager;
    private final ConnectionHandle connection;
    private final String database;
    private TableViewer users;
    private TableViewer roles;
    private Text details;

    public UserRoleManagerTab(Composite parent, RoleManager manager, ConnectionHandle connection, String database) {
        super(parent, SWT.NONE);
        this.manager = manager;
        this.connection = connection;
        this.database = database;
        // Only widgets are built here; the tables stay empty until refresh(), which open() calls.
        createContents();
    }

    public static UserRoleManagerTab open(ViewContext viewContext, RoleManager manager, ConnectionHandle connection,
            String database) {
        UserRoleManagerTab tab = new UserRoleManagerTab(viewContext.getTabArea(), manager, connection, database);
        viewContext.register(tab, "Users and Roles: " + database);
        tab.refresh();
        return tab;
    }

    private void createContents() {
        setLayout(LayoutBuilder.create().columns(1).build());
        ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.WRAP);
        item(bar, "Refresh", this::refresh);
        item(bar, "Add user", this::addUser);
        item(bar, "Add role", this::addRole);
        item(bar, "Edit role", this::editRole);
        item(bar, "Grant roles", this::grant);
        item(bar, "Revoke roles", this::revoke);
        item(bar, "Drop users", this::dropUsers);
        item(bar, "Drop roles", this::dropRoles);
        SashForm sash = new SashForm(this, SWT.HORIZONTAL);
        sash.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        // Each user row shows the user's text, a colon, then its roles joined by ", ".
        users = list(sash, "Users of " + database + " (user: roles)", o -> {
            User u = (User) o;
            return u + ": " + u.getRoles().stream().map(Role::toString).collect(Collectors.joining(", "));
        });
        roles = list(sash, "Roles of " + database, o -> o.toString());
        details = new Text(sash, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        // Only the first selected role's privileges are fetched, though the table allows several;
        // clearing the selection leaves the details pane as it was.
        roles.addSelectionChangedListener(e -> {
            Role role = (Role) ((IStructuredSelection) e.getSelection()).getFirstElement();
            if (role != null) {
                manager.listPrivileges(connection, role, privileges -> showRole(role, privileges), this::showError);
            }
        });
    }

    /**
     * A push item's selection runs the action without arguments, so each toolbar button maps onto
     * one of the no-argument methods below.
     */
    private static void item(ToolBar bar, String text, Runnable action) {
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> action.run());
    }

    /**
     * ArrayContentProvider lets setInput take the plain lists that refresh() builds, and MULTI
     * selection is what the batch drop, grant and revoke actions read.
     */
    private static TableViewer list(Composite parent, String title, java.util.function.Function<Object, String> text) {
        Composite box = new Composite(parent, SWT.NONE);
        box.setLayout(LayoutBuilder.create().columns(1).build());
        new Label(box, SWT.NONE).setText(title);
        TableViewer viewer = new TableViewer(box, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        viewer.getControl().setLayoutData(GridDataBuilder.create().grab(true, true).build());
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return text.apply(element);
            }
        });
        return viewer;
    }

    private void showRole(Role role, List<Privilege> privileges) {
        // The privileges callback may run after the tab is closed, and setText on a disposed Text
        // throws SWTException.
        if (details.isDisposed()) {
            return;
        }
        // Writes the role, an "Inherits:" line listing its roles, then one indented line per
        // privilege.
        StringBuilder sb = new StringBuilder(role.toString()).append(System.lineSeparator());
        sb.append("Inherits: ").append(role.getRoles().stream().map(Role::toString).collect(Collectors.joining(", ")));
        sb.append(System.lineSeparator()).append("Privileges:");
        for (Privilege p : privileges) {
            sb.append(System.lineSeparator()).append("  ").append(p);
        }
        details.setText(sb.toString());
    }

    @Override
    public void refresh() {
        // The lists are copied so the viewers don't hold the manager's own lists; the second
        // consumer that listUsers takes is ignored here.
        manager.listUsers(connection, database, (list, result) -> {
            if (!users.getControl().isDisposed()) {
                users.setInput(new ArrayList<>(list));
            }
        }, list -> {
        }, this::showError);
        manager.listRoles(connection, database, list -> {
            if (!roles.getControl().isDisposed()) {
                roles.setInput(new ArrayList<>(list));
            }
        }, this::showError);
    }

    /**
     * Shows the message, or toString() when the message is null, and shows nothing once the tab is
     * disposed.
     */
    private void showError(Throwable error) {
        if (!isDisposed()) {
            Dialogs.showError(getShell(), "Users and Roles", error.getMessage() != null ? error.getMessage() : error.toString());
        }
    }

    /**
     * Returns the trimmed text, or null when the dialog is cancelled or left blank, so callers
     * treat both cases alike.
     */
    private String ask(String title, String message, String initial) {
        InputDialog dialog = new InputDialog(getShell(), title, message, initial, null);
        return dialog.open() == Window.OK && !dialog.getValue().isBlank() ? dialog.getValue().trim() : null;
    }

    private List<User> selectedUsers() {
        // The unchecked cast relies on the users table holding User elements.
        return (List<User>) ((IStructuredSelection) users.getSelection()).toList();
    }

    private List<Role> selectedRoles() {
        return (List<Role>) ((IStructuredSelection) roles.getSelection()).toList();
    }

    /** Roles typed as "name" (this database) or "name@db", separated by commas. */
    private List<Role> parseRoles(String text) {
        List<Role> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (String part : text.split(",")) {
            String p = part.trim();
            if (!p.isEmpty()) {
                int at = p.indexOf('@');
                list.add(at < 0 ? new Role(p, database) : new Role(p.substring(0, at), p.substring(at + 1)));
            }
        }
        return list;
    }

    private void addUser() {
        // Cancelling the name skips the password prompt, and a blank or cancelled password ends
        // the action; a cancelled roles prompt still creates the user, with no roles.
        String name = ask("Add User", "User name:", "");
        String password = name == null ? null : ask("Add User", "Password of " + name + ":", "");
        if (password == null) {
            return;
        }
        User user = new User(name, database);
        user.addRoles(parseRoles(ask("Add User", "Roles (comma separated, name or name@db):", "")));
        // The new user appears only when the success callback reloads both tables.
        manager.createUser(connection, user, password, u -> refresh(), this::showError);
    }

    private void addRole() {
        String name = ask("Add Role", "Role name:", "");
        if (name == null) {
            return;
        }
        Role role = new Role(name, database);
        // Only cancelling the privileges prompt stops creation; the second callback of createRole
        // does nothing.
        if (fillRole(role, "", "")) {
            manager.createRole(connection, role, (r, result) -> refresh(), r -> {
            }, this::showError);
        }
    }

    private void editRole() {
        List<Role> selected = selectedRoles();
        if (selected.size() != 1) {
            return;
        }
        Role old = selected.get(0);
        // Starts from an empty copy of the role and adds the privileges the prompt can't show;
        // fillRole then adds the typed ones, so the update sends the kept privileges plus the
        // typed ones.
        Role role = new Role(old.getName(), old.getDatabaseName());
        // privileges the prompt cannot show (on the cluster or another database) stay as they are
        old.getPrivileges().stream().filter(p -> p.isCluster() || !database.equals(p.getDatabase()))
                .forEach(role.getPrivileges()::add);
        // The remaining privileges are written in the prompt's own syntax: one on collection
        // orders with find and insert becomes "orders:find insert", a null collection becomes an
        // empty name, and entries are joined by "; ".
        String privileges = old.getPrivileges().stream().filter(p -> !role.getPrivileges().contains(p))
                .map(p -> (p.getCollection() == null ? "" : p.getCollection()) + ":"
                + String.join(" ", p.getActions())).collect(Collectors.joining("; "));
        String inherited = old.getRoles().stream().map(Role::toString).collect(Collectors.joining(", "));
        if (fillRole(role, privileges, inherited)) {
            manager.updateRole(connection, role, (r, result) -> refresh(), r -> {
            }, this::showError);
        }
    }

    /**
     * Asks for the role's privileges ("collection:action action; ..." on this database, an empty
     * collection for all) and its inherited roles.
     */
    private boolean fillRole(Role role, String privileges, String inherited) {
        InputDialog dialog = new InputDialog(getShell(), "Role " + role.getName(),
                "Privileges (collection:action action; ...):", privileges, null);
        // A cancelled dialog returns false, so nothing is sent to the server.
        if (dialog.open() != Window.OK) {
            return false;
        }
        String p = dialog.getValue();
        // Entries without a colon are skipped; the trimmed text before the first colon is the
        // collection and the rest is split on whitespace, so "orders:find insert;
        // :listCollections" gives orders with two actions and "" with one.
        for (String entry : p.split(";")) {
            int colon = entry.indexOf(':');
            if (colon >= 0) {
                List<String> actions = List.of(entry.substring(colon + 1).trim().split("\\s+"));
                role.getPrivileges().add(new Privilege(database, entry.substring(0, colon).trim(), actions));
            }
        }
        // The method returns true even when this prompt is cancelled or blank; the role then gets
        // no inherited roles from it.
        String r = ask("Role " + role.getName(), "Inherited roles (comma separated, name or name@db):", inherited);
        role.getRoles().addAll(parseRoles(r));
        return true;
    }

    private void grant() {
        List<User> selected = selectedUsers();
        if (selected.isEmpty()) {
            return;
        }
        // Selected roles take precedence; the prompt appears only when no role is selected, and an
        // empty result sends nothing.
        List<Role> granted = selectedRoles().isEmpty() ? parseRoles(ask("Grant Roles", "Roles (name or name@db):", ""))
                : new ArrayList<>(selectedRoles());
        if (!granted.isEmpty()) {
            // Both callbacks redraw the users table from its current input, rather than reloading
            // from the server as refresh() does.
            manager.grantRoles(connection, new ArrayList<>(selected), granted, (done, current, result) -> users.refresh(),
                    done -> users.refresh(), this::showError);
        }
    }

    private void revoke() {
        List<User> selected = selectedUsers();
        if (selected.isEmpty()) {
            return;
        }
        List<Role> revoked = selectedRoles().isEmpty() ? parseRoles(ask("Revoke Roles", "Roles (name or name@db):", ""))
                : new ArrayList<>(selectedRoles());
        if (revoked.isEmpty()) {
            return;
        }
        // Every selected user maps to the same revoked list instance, in selection order.
        Map<User, List<Role>> userRoles = new LinkedHashMap<>();
        for (User user : selected) {
            userRoles.put(user, revoked);
        }
        manager.revokeRoles(connection, userRoles, (done, current, result) -> users.refresh(), done -> users.refresh(),
                this::showError);
    }

    private void dropUsers() {
        List<User> selected = selectedUsers();
        // The confirmation shows the count; after the drop, both callbacks reload both tables with
        // refresh().
        if (!selected.isEmpty() && Dialogs.confirm(getShell(), "Drop Users", "Drop " + selected.size() + " user(s)?")) {
            manager.dropUsers(connection, database, new ArrayList<>(selected), (done, current, result) -> refresh(),
                    done -> refresh(), this::showError);
        }
    }

    private void dropRoles() {
        List<Role> selected = selectedRoles();
        if (!selected.isEmpty() && Dialogs.confirm(getShell(), "Drop Roles", "Drop " + selected.size() + " role(s)?")) {
            // Unlike dropUsers, this call passes no database, since each Role carries its own.
            manager.dropRoles(connection, new ArrayList<>(selected), (done, current, result) -> refresh(),
                    done -> refresh(), this::showError);
        }
    }
}
