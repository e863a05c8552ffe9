package t3.common.account;

/** The signed-in account's details as the account service gives them. */
public class AccountDetails {
    private final String email;
    private final String summary;

    public AccountDetails(String email, String summary) {
        this.email = email;
        this.summary = summary;
    }

    public String getEmail() {
        return email;
    }

    public String getSummary() {
        return summary;
    }
}
