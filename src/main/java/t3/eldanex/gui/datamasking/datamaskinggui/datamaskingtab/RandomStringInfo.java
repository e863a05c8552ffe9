package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Options of MASK_WITH_RANDOM_STRING: the length of the generated string.
 */
public class RandomStringInfo {

    private int numberOfCharacters = MaskingDefaults.DEFAULT_RANDOM_STRING_LENGTH;

    public int getNumberOfCharacters() {
        return numberOfCharacters;
    }

    public void setNumberOfCharacters(int numberOfCharacters) {
        this.numberOfCharacters = numberOfCharacters;
    }
}
