/*
 * Tests the option panels that MaskingOptionPanel.create builds for each masking method: digit
 * filtering on text fields, range limits on the randomness spinner, and save writing the method
 * and its settings into a FieldItem. Each test gets a new shell, and the change callback records
 * the type of each change it reports.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.utils.document.FieldType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldItem;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingMethod;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUpdateType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.NegateBoolValInfo;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.RandomStringInfo;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ShowLastCharsInfo;

class OptionEditorsTest {

    Display display;
    Shell shell;
    /**
     * Collects the update type of each callback in order; JUnit makes a new test instance for each
     * test, so the list starts empty every time.
     */
    final List<Enum> changes = new ArrayList<>();

    @BeforeEach
    void open() {
        display = Display.getDefault();
        shell = new Shell(display);
    }

    @AfterEach
    void close() {
        shell.dispose();
    }

    MaskingOptionPanel panel(MaskingMethod method) {
        // The callback keeps the update type and ignores the data.
        return MaskingOptionPanel.create(method, shell, (type, data) -> changes.add(type));
    }

    @Test
    void lastCharsRefusesNonDigitsAndSavesTheCount() {
        LastCharsMaskingPanel panel = (LastCharsMaskingPanel) panel(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS);
        panel.charsText.setText("6");
        panel.charsText.setText("6a");
        // The change to "6a" is refused as a whole, so the text stays "6".
        assertEquals("6", panel.charsText.getText());
        FieldItem field = new FieldItem("card", FieldType.STRING);
        panel.save(field);
        assertEquals(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS, field.getMaskingMethod());
        assertEquals(6, ((ShowLastCharsInfo) field.getMaskingSettings().getInfo(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS)).getShowLastCharsValue());
        // Saving reports a METHOD_UPDATE as the first change.
        assertEquals(MaskingUpdateType.METHOD_UPDATE, changes.get(0));
    }

    @Test
    void randomStringTakesAtMostTwoDigits() {
        RandomStringMaskingPanel panel = (RandomStringMaskingPanel) panel(MaskingMethod.MASK_WITH_RANDOM_STRING);
        panel.charsText.setText("-5");
        // "-5" is refused, so the field keeps its default "10".
        assertEquals("10", panel.charsText.getText());
        panel.charsText.setText("");
        panel.charsText.insert("123");
        // Inserting "123" into an empty field keeps only two digits, giving 12.
        assertEquals(12, panel.getNumberOfCharacters());
        FieldItem field = new FieldItem("name", FieldType.STRING);
        panel.save(field);
        assertEquals(12, ((RandomStringInfo) field.getMaskingSettings().getInfo(MaskingMethod.MASK_WITH_RANDOM_STRING)).getNumberOfCharacters());
    }

    @Test
    void randomnessStaysWithinZeroToHundredPercent() {
        RandomnessOptionPanel panel = (RandomnessOptionPanel) panel(MaskingMethod.NEGATE_BOOLEAN_VALUE);
        panel.randomnessSpinner.setSelection(150);
        // The factor follows the spinner but stays within 0 to 100, so 150 becomes 100 and -3
        // becomes 0.
        assertEquals(100, panel.randomnessFactor);
        panel.randomnessSpinner.setSelection(-3);
        assertEquals(0, panel.randomnessFactor);
        panel.randomnessSpinner.setSelection(40);
        FieldItem field = new FieldItem("vip", FieldType.BOOLEAN);
        panel.save(field);
        assertEquals(40, ((NegateBoolValInfo) field.getMaskingSettings().getInfo(MaskingMethod.NEGATE_BOOLEAN_VALUE)).getRandomnessFactor());
    }
}
