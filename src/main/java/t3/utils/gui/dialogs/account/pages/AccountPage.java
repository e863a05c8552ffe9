package t3.utils.gui.dialogs.account.pages;

/** The pages of the account dialog. */
public enum AccountPage {
    PROFILE_AND_LICENSE("Profile and License");

    private final String title;

    AccountPage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
