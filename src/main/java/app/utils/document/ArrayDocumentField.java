/*
 * Wraps an ArrayField as the single fixed child of a Document2 of type ARRAY_DOCUMENT, and points
 * every field nested in that array at the wrapper through bYf. After construction the child list
 * cannot be changed through this class, because the add, replace and remove overrides ignore the
 * request or return false.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class ArrayDocumentField extends Document2 {

    public ArrayDocumentField(ArrayField arrayField) {
        type = FieldType.ARRAY_DOCUMENT;
        // super.addChild is needed because this class's own addChild does nothing.
        super.addChild(arrayField);
        linkChildren(arrayField);
    }

    @Override
    public void addChild(Field child) {
        // Do nothing
    }

    @Override
    public boolean replaceChild(Field child, Field replacement) {
        return false;
    }

    @Override
    public boolean removeChild(Field field) {
        return false;
    }

    @Override
    public boolean removeChildByName(String string) {
        return false;
    }

    public ArrayField getDocument() {
        // Casts value to a list and returns its element 0 as the wrapped array; an empty list or a
        // first element of another type makes this throw.
        return (ArrayField) ((ArrayList) value).get(0);
    }

    /**
     * Sets this field as the root of all nested fields of the array.
     */
    private void linkChildren(ArrayField arrayField) {
        // Queue the array's elements
        List<Field> fieldQueue = new ArrayList<>();
        for(Field i : (List<Field>) arrayField.getElements()) {
            fieldQueue.add(i);
        }

        // Walk all nested fields
        while(!fieldQueue.isEmpty()) {
            // Taking from index 0 makes this a breadth-first walk: for an array [a, {b}], a and
            // the object are visited before b. Only nested fields are relinked, not the wrapped
            // array itself.
            Field field = fieldQueue.remove(0);
            field.bYf = this;
            if (field instanceof ArrayField) {
                for(Field i : (List<Field>) ((ArrayField) field).getElements()) {
                    fieldQueue.add(i);
                }
            } else if (field instanceof ObjectField) {
                for(Field i : (List<Field>) ((ObjectField) field).getChildren()) {
                    fieldQueue.add(i);
                }
            }
        }
    }
}
