/*
 * Expression holding a literal string; construction fails on null through Validate.notNull.
 */
package t3.sqlnosql.query;

import org.apache.commons.lang3.Validate;

public class StringValue implements Expression {
    public final String value;

    public StringValue(String value) {
        Validate.notNull(value);
        this.value = value;
    }
}
