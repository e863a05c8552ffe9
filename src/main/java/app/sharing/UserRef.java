package app.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user of the team-sharing service: e-mail and user id.
 */
public class UserRef {
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("userId")
    private String userId;

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }
}
