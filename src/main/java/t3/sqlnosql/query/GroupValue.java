/*
 * Expression holding a list of items, kept by reference without copying.
 */
package t3.sqlnosql.query;

import java.util.List;

public class GroupValue implements Expression {
    public final List items;

    public GroupValue(List items) {
        this.items = items;
    }
}
