/*
 * Lists JSON export formats, each pairing the label shown for it with the JsonMode of the BSON
 * library used to write it. Several labels share one mode: both shell formats use SHELL, and
 * canonical and strict both use EXTENDED.
 */
package t3.utils.export;

import org.bson.json.JsonMode;

/**
 * JSON formats documents are written in.
 */
public enum ExportFormat {
    JSON_MONGO_SHELL("JSON - mongo shell", JsonMode.SHELL),
    JSON_MONGOSH("JSON - mongosh", JsonMode.SHELL),
    JSON_CANONICAL("JSON - Canonical", JsonMode.EXTENDED),
    JSON_RELAXED("JSON - Relaxed", JsonMode.RELAXED),
    JSON_STRICT("JSON - Strict", JsonMode.EXTENDED),
    JSON_MONGOEXPORT("JSON - mongoexport", JsonMode.RELAXED),
    JSON_PURE_MULTILINE("JSON - Pure (multiline)", JsonMode.RELAXED);

    private final String value;
    private final JsonMode mode;

    ExportFormat(String value, JsonMode mode) {
        this.value = value;
        this.mode = mode;
    }

    public String value() {
        return value;
    }

    public JsonMode getJsonMode() {
        return mode;
    }
}
