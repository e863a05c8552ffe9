package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/** A view whose edits are logged; getEditor gives the state holding the logs. */
public interface LoggingEditor {
    MaskingTabContext getEditor();
}
