package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Collections;
import java.util.List;

/**
 * Moves of a field among its siblings in the masking tree.
 */
public abstract class BaseCommand {

    /** False when the field is already the first of its siblings. */
    protected boolean moveFieldUp(MaskedField field, MaskingTab tab) {
        List<MaskedField> siblings = tab.siblingsOf(field);
        int index = siblings.indexOf(field);
        if (index <= 0) {
            return false;
        }
        Collections.swap(siblings, index, index - 1);
        return true;
    }

    /** False when the field is already the last of its siblings. */
    protected boolean moveFieldDown(MaskedField field, MaskingTab tab) {
        List<MaskedField> siblings = tab.siblingsOf(field);
        int index = siblings.indexOf(field);
        if (index < 0 || index >= siblings.size() - 1) {
            return false;
        }
        Collections.swap(siblings, index, index + 1);
        return true;
    }
}
