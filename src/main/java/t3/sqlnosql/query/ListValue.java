/*
 * Expression holding a list of items, keeping the caller's list reference.
 */
package t3.sqlnosql.query;

import java.util.List;

public class ListValue implements Expression {
    public final List items;

    public ListValue(List items) {
        this.items = items;
    }
}
