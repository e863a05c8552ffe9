/*
 * Builds immutable log entries that carry a text, a kind telling which id they name, and that id.
 * The three factories below are the only way to create one.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * A log text, optionally about one field or one document.
 */
public final class LogMessage {

    private final LogKind kind;
    private final String id;
    private final String message;

    private LogMessage(LogKind kind, String id, String message) {
        this.kind = kind;
        this.id = id;
        this.message = message;
    }

    public static LogMessage of(String message) {
        return new LogMessage(LogKind.NONE, null, message);
    }

    /** A message about the field with the given name. */
    public static LogMessage of(String message, String fieldId) {
        return new LogMessage(LogKind.LOG_WITH_FIELD_ID, fieldId, message);
    }

    /**
     * The id is turned into text with String.valueOf, so a null document id is stored as the
     * string "null" rather than as null.
     */
    public static LogMessage ofDocument(String message, Object documentId) {
        return new LogMessage(LogKind.LOG_WITH_DOC_ID, String.valueOf(documentId), message);
    }

    public LogKind getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
