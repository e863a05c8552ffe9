/*
 * Gathers invalid field names from four groups into one message per name, kept in insertion order,
 * and reports them together as a single runtime error.
 */
package app.utils.document;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class InvalidFieldNameException extends RuntimeException {
    protected final Map<String, String> invalidFieldMessages = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public InvalidFieldNameException(Collection dollars,
                                     Collection dots,
                                     Collection badArrays,
                                     Collection collisions) {
        super("invalid field names for MongoDB");
        // Groups are applied as collisions, dollars, dots, then badArrays. A name found in several
        // groups keeps its first position but the last group's message; for example, a name in
        // both dollars and dots ends with the dots message. Each element must be a String, or the
        // cast throws.
        collisions.forEach((s) -> this.invalidFieldMessages.put((String) s, "field name collision : " + s));
        dollars.forEach(s -> this.invalidFieldMessages.put((String) s, "field names cannot contain '$' : " + s));
        dots.forEach(s -> this.invalidFieldMessages.put((String) s, "field names cannot contain '.' : " + s));
        badArrays.forEach((s -> this.invalidFieldMessages.put((String) s, "invalid array index in dot notation : " + s)));
    }

    public Map<String, String> getFieldErrors() {
        return Collections.unmodifiableMap(this.invalidFieldMessages);
    }

    @Override
    public String toString() {
        return String.format("%s\n\n%s", getMessage(), this.invalidFieldMessages.toString());
    }
}
