/*
 * Describes one recipient of a share: the email as entered, the resolved email, the user id, the
 * right, acceptance and a display name. Fields marked serialize=false (name, actualEmail and
 * accepted) are read from JSON but left out when writing, whenever Gson honours @Expose. getEmail
 * prefers the resolved email over the one entered.
 */
package app.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareRecipient {
    @Expose(serialize = false)
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("originalEmail")
    private String originalEmail;
    @Expose(serialize = false)
    @SerializedName("actualEmail")
    private String actualEmail;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("right")
    private ShareRight right;
    @Expose(serialize = false)
    @SerializedName("accepted")
    private boolean accepted;

    public ShareRecipient() {
    }

    /**
     * This builds a new invitation with an empty name. actualEmail and userId stay null and
     * accepted stays false.
     */
    public ShareRecipient(String originalEmail, ShareRight right) {
        this.originalEmail = originalEmail;
        this.name = "";
        this.right = right;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalEmail() {
        return originalEmail;
    }

    public void setOriginalEmail(String originalEmail) {
        this.originalEmail = originalEmail;
    }

    public String getActualEmail() {
        return actualEmail;
    }

    public void setActualEmail(String actualEmail) {
        this.actualEmail = actualEmail;
    }

    public String getEmail() {
        // For example, if originalEmail is "a@x" and actualEmail is null, the result is "a@x".
        // Once actualEmail is set, it always wins.
        return actualEmail == null ? originalEmail : actualEmail;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ShareRight getRight() {
        return right;
    }

    public void setRight(ShareRight right) {
        this.right = right;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
