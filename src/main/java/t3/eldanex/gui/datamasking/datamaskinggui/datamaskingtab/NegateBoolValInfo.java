package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Options of NEGATE_BOOLEAN_VALUE: the chance, in percent, that a value is negated.
 */
public class NegateBoolValInfo {

    private int randomnessFactor = 100;

    public int getRandomnessFactor() {
        return randomnessFactor;
    }

    public void setRandomnessFactor(int randomnessFactor) {
        this.randomnessFactor = randomnessFactor;
    }
}
