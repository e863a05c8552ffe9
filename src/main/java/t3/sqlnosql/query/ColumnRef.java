/*
 * Expression naming a column; the constructor rejects a null name through Validate.notNull.
 */
package t3.sqlnosql.query;

import org.apache.commons.lang3.Validate;

public class ColumnRef implements Expression {
    public final String name;

    public ColumnRef(String name) {
        Validate.notNull(name);
        this.name = name;
    }
}
