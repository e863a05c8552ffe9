/*
 * Contract for a field that reports a FieldType and a name.
 */
package t3.sqlnosql.options;

import app.utils.document.FieldType;

public interface FieldSpec {
    FieldType getType();

    String getName();
}
