/*
 * Defines the three access levels for a shared folder. Each is serialized under its own constant
 * name and carries two labels: a display name such as "Edit" and a second label such as "Editor".
 */
package app.sharing;

import com.google.gson.annotations.SerializedName;

/**
 * Right of the user for a shared folder.
 */
public enum ShareRight {
    @SerializedName("ADMIN")
    ADMIN("Manage", "Manager"),
    @SerializedName("READWRITE")
    READWRITE("Edit", "Editor"),
    @SerializedName("READONLY")
    READONLY("View", "Viewer");

    private final String displayName;
    private final String inviteAction;

    ShareRight(String displayName, String inviteAction) {
        this.displayName = displayName;
        this.inviteAction = inviteAction;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getInviteAction() {
        return inviteAction;
    }
}
