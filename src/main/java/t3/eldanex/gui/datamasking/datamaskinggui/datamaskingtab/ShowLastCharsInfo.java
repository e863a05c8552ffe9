package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Options of SHOW_ONLY_LAST_CHARACTERS: how many trailing characters stay readable.
 */
public class ShowLastCharsInfo {

    private int showLastCharsValue = MaskingDefaults.DEFAULT_SHOW_LAST_CHARS;

    public int getShowLastCharsValue() {
        return showLastCharsValue;
    }

    public void setShowLastCharsValue(int showLastCharsValue) {
        this.showLastCharsValue = showLastCharsValue;
    }
}
