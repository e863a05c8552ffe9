package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Which id, if any, a log message names.
 */
public enum LogKind {
    LOG_WITH_DOC_ID, LOG_WITH_FIELD_ID, NONE
}
