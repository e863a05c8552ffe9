/*
 * Describes a team member as mapped by Gson: a user reference, full name, team name and team id.
 * It converts to a ShareRecipient for sharing and formats a readable label.
 */
package app.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class TeamUser {
    @Expose
    @SerializedName("user")
    private UserRef user;
    @Expose
    @SerializedName("fullName")
    private String fullName;
    @Expose
    @SerializedName("teamName")
    private String teamName;
    @Expose
    @SerializedName("teamId")
    private String teamId;

    public UserRef getUser() {
        return user;
    }

    public void setUser(UserRef user) {
        this.user = user;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Both emails are set to the user's email, so getEmail returns it. The right is left null and
     * accepted stays false.
     */
    public ShareRecipient toRecipient() {
        ShareRecipient recipient = new ShareRecipient();
        recipient.setOriginalEmail(user.getEmail());
        recipient.setActualEmail(user.getEmail());
        recipient.setUserId(user.getUserId());
        recipient.setName(fullName);
        return recipient;
    }
    /**
     * Returns the pretty looking name of the team user.
     */
    @Override
    public String toString() {
        // A blank or null full name gives just the email. Otherwise the result reads "Full Name
        // (email)".
        if(StringUtils.isBlank(fullName)) {
            return user.getEmail();
        }
        return fullName+" ("+user.getEmail()+")";
    }
}
