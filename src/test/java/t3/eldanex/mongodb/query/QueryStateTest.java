/*
 * Checks that sort and projection lists keep their members through the map form used for storing
 * them. It also checks the rules the query model keeps. Empty lists count as all included but none
 * included. Orders and operators are read only by exact constant name, an unknown stored order
 * falls back to ascending, and maps missing required keys fail with NullPointerException.
 */
package t3.eldanex.mongodb.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class QueryStateTest {

    @Test
    void sortListSurvivesItsMapForm() {
        SortList list = new SortList();
        SortField name = new SortField();
        name.setFieldName("name");
        SortField age = new SortField();
        age.setFieldName("age");
        age.setSortOrder(SortOrder.DESCENDING);
        age.setIncluded(false);
        list.addMember(name);
        // Inserting at index 0 puts age before name, so the order read back also tests that
        // insertMember keeps its position.
        list.insertMember(0, age);

        SortList back = SortList.fromMap(list.toMap());

        List<SortField> members = back.getMembers();
        assertEquals(2, members.size());
        assertEquals("age", members.get(0).getFieldName());
        assertEquals(SortOrder.DESCENDING, members.get(0).getSortOrder());
        assertFalse(members.get(0).isIncluded());
        // Sort order was never set on name, so the default read back is ascending.
        assertEquals(SortOrder.ASCENDING, members.get(1).getSortOrder());
        // Name is included and age is not, so some members are included but not all of them.
        assertTrue(back.anyIncluded());
        assertFalse(back.allIncluded());
    }

    @Test
    void projectionListSurvivesItsMapForm() {
        ProjectionList list = new ProjectionList();
        ProjectionField tags = new ProjectionField();
        tags.setFieldName("tags");
        tags.setOperator(ProjectionOperator.SLICE);
        // Skipping 2 elements and returning 5 are both stored for the slice and must come back as
        // set.
        tags.setElemToSkip(2);
        tags.setElemToReturn(5);
        ProjectionField custom = new ProjectionField();
        custom.setFieldName("x");
        custom.setOperator(ProjectionOperator.CUSTOM);
        custom.setCustomValue("{ $elemMatch: { a: 1 } }");
        list.addMember(tags);
        list.addMember(custom);

        List<ProjectionField> members = ProjectionList.fromMap(list.toMap()).getMembers();

        assertEquals(ProjectionOperator.SLICE, members.get(0).getOperator());
        assertEquals(2, members.get(0).getElemToSkip());
        assertEquals(5, members.get(0).getElemToReturn());
        // An element skip of 2 means the slice does not skip nothing.
        assertFalse(members.get(0).skipsNothing());
        // The custom value must come back exactly as typed.
        assertEquals("{ $elemMatch: { a: 1 } }", members.get(1).getCustomValue());
    }

    @Test
    void emptyListsCountAsAllIncludedButNoneIncluded() {
        // An empty list has no member that is left out, yet no member is included either.
        assertTrue(new SortList().allIncluded());
        assertFalse(new SortList().anyIncluded());
        assertTrue(new ProjectionList().allIncluded());
        assertFalse(new ProjectionList().anyIncluded());
    }

    @Test
    void ordersAndOperatorsAreReadByConstantNameOnly() {
        assertEquals(SortOrder.DESCENDING, SortOrder.fromString("DESCENDING"));
        // Lookup matches the constant name exactly, so a differently cased name or display text
        // gives null.
        assertEquals(null, SortOrder.fromString("Descending"));
        assertEquals(null, ProjectionOperator.fromString("(custom)"));

        Map<String, Object> stored = new HashMap<>();
        stored.put("fieldName", "a");
        stored.put("isIncluded", true);
        stored.put("sortOrder", "sideways");
        // An unknown stored order does not fail the read. The field falls back to ascending.
        assertEquals(SortOrder.ASCENDING, SortField.fromMap(stored).getSortOrder());
    }

    @Test
    void incompleteMapsAreRefused() {
        // Maps with no member list are refused with NullPointerException rather than read as empty
        // lists.
        assertThrows(NullPointerException.class, () -> SortList.fromMap(new HashMap<>()));
        assertThrows(NullPointerException.class, () -> ProjectionList.fromMap(new HashMap<>()));
        Map<String, Object> noFlag = new HashMap<>();
        noFlag.put("fieldName", "a");
        // Without the "isIncluded" flag the field read fails too.
        assertThrows(NullPointerException.class, () -> SortField.fromMap(noFlag));
    }
}
