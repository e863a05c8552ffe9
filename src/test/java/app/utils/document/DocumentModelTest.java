/*
 * Builds a small document tree by hand and checks the links between fields and how they are
 * ordered and found. Fields added to a document or object field get their parent and root set, and
 * a dotted path leads to them. Array elements are named by their position.
 */
package app.utils.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DocumentModelTest {

    @Test
    void childrenAreLinkedToParentAndRootAndDocumentsSortIdFirst() {
        // The document's second constructor argument is "_id", the field that getSortedChildren
        // and getIdValue treat as the id.
        Document2 doc = new Document2("", "_id");
        doc.addChild(new Field("_id", FieldType.NUMBER_INT, 1));
        doc.addChild(new Field("b", FieldType.STRING, "x"));
        ObjectField a = new ObjectField("a");
        doc.addChild(a);
        Field c = new Field("c", FieldType.BOOLEAN, true);
        a.addChild(c);

        assertSame(doc, c.getRoot());
        assertSame(a, c.getParent());
        assertEquals("a.c", c.getPath());
        // Children were added in the order _id, b, a; sorting puts _id first and the rest by name,
        // giving _id, a, b.
        assertEquals(Arrays.asList("_id", "a", "b"),
                Arrays.stream(doc.getSortedChildren()).map(Field::getName).toList());
        assertEquals(1, doc.getIdValue());
        assertEquals(true, doc.getValueByPath("a.c"));
        // A path whose last step does not exist gives null rather than an exception.
        assertNull(doc.findByPath("a.x"));

        a.removeChild(c);
        // Once its only child is removed, the object field sorts to an empty array, not to null.
        assertArrayEquals(new Field[0], a.getSortedChildren());
    }

    @Test
    void arrayElementsAreNamedByIndex() {
        ArrayField array = new ArrayField("list");
        array.addElement(new Field("", FieldType.STRING, "p"));
        array.addElement(new Field("", FieldType.STRING, "q"));
        // The elements were added with empty names; the index named "1" finds the second one, so
        // the array names elements by position.
        assertEquals("q", array.getChildByName("1").getValue());
        assertEquals(true, array.getChildByName("0").isChildOfArray());
    }
}
