/*
 * Checks the SelectQuery builder and the expression helpers. Chained setters fill the public
 * fields, a limit that is never set reads as -1, the column list is copied and must not be empty,
 * and null table names, column names or list items are refused with NullPointerException.
 */
package t3.sqlnosql.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SelectQueryTest {

    @Test
    void selectQueryHoldsColumnsTableConditionAndLimit() {
        // A group made of a string literal and a column reference; the test later checks that it
        // holds both items.
        Expression condition = Expressions.group(new StringValue("a"), new ColumnRef("b"));
        SelectQuery query = SelectQuery.selectColumns("id", "name").setTableName("people")
                .setCondition(condition).setLimit(10);

        assertEquals(List.of("id", "name"), query.columns);
        assertEquals("people", query.tableName);
        assertEquals(10, query.limit);
        assertEquals(2, ((GroupValue) query.condition).items.size());
        assertEquals(-1, SelectQuery.selectColumns("id").limit);
    }

    @Test
    void columnsAreCopiedAndMustNotBeEmpty() {
        List<String> columns = new ArrayList<>(List.of("id"));
        // The source list is changed after the query is built, and the query still shows only id,
        // so the query holds its own copy.
        SelectQuery query = SelectQuery.selectColumnList(columns);
        columns.add("late");
        assertEquals(List.of("id"), query.columns);
        assertThrows(IllegalArgumentException.class, () -> SelectQuery.selectColumnList(List.of()));
        assertThrows(NullPointerException.class, () -> query.setTableName(null));
    }

    @Test
    void stringColumnsBecomeColumnReferences() {
        // strings turns each name into a ColumnRef, not a StringValue.
        ListValue list = (ListValue) Expressions.strings("a", "b");
        assertEquals(2, list.items.size());
        assertInstanceOf(ColumnRef.class, list.items.get(0));
        assertEquals("b", ((ColumnRef) list.items.get(1)).name);
        assertThrows(NullPointerException.class, () -> new ColumnRef(null));
        // A null among the items fails immediately, not when the list is used later.
        assertThrows(NullPointerException.class, () -> Expressions.listOf(new StringValue("x"), null));
    }
}
