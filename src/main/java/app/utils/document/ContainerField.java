/*
 * Gives fields that hold other fields their shared tree walks: flattening the descendants into a
 * list or into a map keyed by dotted parent path, finding descendants of one type, and comparing
 * two subtrees by shape and leaf values. The flat walks use one deque as an explicit stack.
 * Children are pushed onto its front in reverse, so they come out in depth-first pre-order. Object
 * or undefined fields that sit directly inside an array are treated as placeholders and left out
 * of the results, but their own children are still walked.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Abstract class for ObjectFields that contain other Fields.
 */
@SuppressWarnings("rawtypes")
public abstract class ContainerField extends Field{
    public ContainerField(String name, FieldType type) {
        super(name, type);
    }

    public ContainerField(Field parent, String name, FieldType type) {
        super(parent, name, type);
    }

    public abstract void adopt(Field child);

    @Override
    public abstract Field getChild(String name);

    /**
     * Flatten the field hierarchy using this Field as the root of the hierarchy. Object fields
     * are placed on the list for their parent's dotted path.
     *
     * @param leafOnly - if true, will only put actual leaf fields into the map
     * @return a map with keys as dotted parent paths and values are lists of child fields.
     */
    public Map flattenToMap(boolean leafOnly) {

        // The map is keyed by the dotted path of each visited field's parent, so fields sharing a
        // parent land in one list; for example, a.b and a.c both go under "a".
        final Map map = new HashMap();
        final LinkedList atFieldsAfter = new LinkedList();
        for (final Object object : this.getChildren()) {
            atFieldsAfter.addLast(object);
        }
        while (!atFieldsAfter.isEmpty()) {
            final Field field = (Field) atFieldsAfter.pop();
            @SuppressWarnings("unchecked")
            final List list = (List) map.computeIfAbsent(this.dottedPathOf(field.getParent()), k -> new ArrayList());
            if (field instanceof ObjectField) {
                final List<Field> children = field.getChildren();
                if (!children.isEmpty()) {
                    // An object with children counts as an inner node and is kept only when
                    // leafOnly is false. An empty object counts as a leaf and is kept either way.
                    if (!leafOnly && !this.isArrayChildPlaceholder(field)) {
                        list.add(field);
                    }
                } else if (!this.isArrayChildPlaceholder(field)) {
                    list.add(field);
                }
                // Walking backwards while adding to the front puts the first child at the head,
                // which preserves document order.
                for (int i = children.size() - 1; i >= 0; --i) {
                    atFieldsAfter.addFirst(children.get(i));
                }
            }
        }
        return map;
    }

    /**
     * Append this field's children recursively to a flat list.
     *
     * @param leafOnly - {@code true} if you only want leaf nodes or {@code false} if you want all nodes.
     *
     * @return a flat list representing the full hierarchy.
     */
    public List collectFlatFields(boolean leafOnly) {
        @SuppressWarnings("unchecked")
        final List list = new ArrayList();
        final LinkedList fieldsToAppend = new LinkedList();
        for (final Object object : this.getChildren()) {
            fieldsToAppend.addLast(object);
        }
        while (!fieldsToAppend.isEmpty()) {
            final Field field = (Field) fieldsToAppend.pop();
            if (field instanceof ObjectField) {
                final List<Field> children = field.getChildren();
                if (!children.isEmpty()) {
                    if (!leafOnly && !this.isArrayChildPlaceholder(field)) {
                        list.add((Object) field);
                    }
                } else if (!this.isArrayChildPlaceholder(field)) {
                    list.add(field);
                }
                for (int i = children.size() - 1; i >= 0; --i) {
                    fieldsToAppend.addFirst(children.get(i));
                }
            } else if (field instanceof ArrayField) {
                // Array elements are reached through getElements here, where ObjectField uses
                // getChildren.
                final List<Field> children = ((ArrayField) field).getElements();
                if (!children.isEmpty()) {
                    if (!leafOnly && !this.isArrayChildPlaceholder(field)) {
                        list.add((Object) field);
                    }
                } else if (!this.isArrayChildPlaceholder(field)) {
                    list.add(field);
                }
                for (int i = children.size() - 1; i >= 0; --i) {
                    fieldsToAppend.addFirst(children.get(i));
                }
            } else {
                // Fields that are neither objects nor arrays are leaves, so leafOnly does not
                // filter them.
                list.add(field);
            }
        }
        return list;
    }

    public List collectFlatFieldsSkipArrays(boolean leafOnly) {
        @SuppressWarnings("unchecked")
        final List list = new ArrayList();
        final LinkedList fieldsToAppend = new LinkedList();
        for (final Object object : this.getChildren()) {
            fieldsToAppend.addLast(object);
        }
        while (!fieldsToAppend.isEmpty()) {
            final Field field = (Field) fieldsToAppend.pop();
            if (field instanceof ObjectField) {
                final List<Field> children = field.getChildren();
                if (!children.isEmpty()) {
                    if (!leafOnly && !this.isArrayChildPlaceholder(field)) {
                        list.add((Object) field);
                    }
                } else if (!this.isArrayChildPlaceholder(field)) {
                    list.add(field);
                }
                // Descent stops at fields whose type is ARRAY, UNDEFINED or UNKNOWN. Their nested
                // fields are left out, while the field itself may still be listed by the checks
                // above.
                if (!FieldType.ARRAY.equals((Object) field.getFieldType()) &&
                        !FieldType.UNDEFINED.equals((Object) field.getFieldType()) &&
                        !FieldType.UNKNOWN.equals((Object) field.getFieldType())
                ) {
                    for (int i = children.size() - 1; i >= 0; --i) {
                        fieldsToAppend.addFirst(children.get(i));
                    }
                }
            } else if (field instanceof ArrayField) {
                final List<Field> children = ((ArrayField) field).getElements();
                if (!children.isEmpty()) {
                    if (!leafOnly && !this.isArrayChildPlaceholder(field)) {
                        list.add((Object) field);
                    }
                } else if (!this.isArrayChildPlaceholder(field)) {
                    list.add(field);
                }
                if (!FieldType.ARRAY.equals((Object) field.getFieldType()) &&
                        !FieldType.UNDEFINED.equals((Object) field.getFieldType()) &&
                        !FieldType.UNKNOWN.equals((Object) field.getFieldType())
                ) {
                    for (int i = children.size() - 1; i >= 0; --i) {
                        fieldsToAppend.addFirst(children.get(i));
                    }
                }
            } else {
                list.add(field);
            }
        }
        return list;
    }

    private boolean isArrayChildPlaceholder(Field field) {
        final FieldType fieldType = field.getFieldType();
        // True for an OBJECT or UNDEFINED field whose parent has type ARRAY; a field without a
        // parent never counts as a placeholder.
        return (fieldType == FieldType.OBJECT || fieldType == FieldType.UNDEFINED)
                && field.getParent() != null
                && field.getParent().getFieldType() == FieldType.ARRAY;
    }

    private String dottedPathOf(Field field) {
        String buffer = "";
        // Builds the path from the fields getPathFields returns. A field with no parent
        // contributes nothing, and an object whose parent is an array is skipped. For example,
        // root, items, an object element of items, then price gives "items.price".
        for (Field parent : field.getPathFields()) {
            final FieldType fieldType = parent.getFieldType();
            if (parent.getParent() != null) {
                final FieldType fieldType1 = parent.getParent().getFieldType();
                if (fieldType == FieldType.OBJECT && fieldType1 == FieldType.ARRAY) {
                    continue;
                }
                buffer = buffer + parent.getName() + ".";
            }
        }
        if (!buffer.isEmpty()) {
            // Drops the trailing dot the loop leaves behind; an empty buffer stays empty.
            buffer = buffer.substring(0, buffer.length() - 1);
        }
        return buffer;
    }

    @SuppressWarnings("unchecked")
    public List findFieldsOfType(FieldType fieldType) {
        // Direct children that match come before any match found inside a container child, and the
        // search recurses through every ContainerField below.
        List matches = this.getChildren().stream().filter(child -> child.getFieldType() == fieldType).collect(Collectors.toList());
        List<Field> children = this.getChildren().stream().filter(containerFields -> containerFields instanceof ContainerField).collect(Collectors.toList());
        for (Field c : children) {
            matches.addAll(((ContainerField) c).findFieldsOfType(fieldType));
        }
        return matches;
    }

    /**
     * Compare this ObjectField to another ObjectField.
     * @return true if other ObjectField has the same structure and all values of any SimpleFields
     * 		at the same path within the other object match the values of the SimpleFields within this ObjectField.
     */
    public boolean sameStructureAs(ContainerField other) {

        if (other == null) return false;

        Collection<Field> fieldz = this.getChildren();
        Collection<Field> otherFieldz = other.getChildren();

        // Comparing child counts first lets subtrees of different size fail without walking either
        // tree.
        if (fieldz.size() != otherFieldz.size()) {
            return false;
        }

        for (Field field : fieldz) {
            // Children are paired by name, not by position, so the same fields in another order
            // still match.
            final Field otherField = other.getChild(field.getName());
            if (otherField == null) {
                return false;
            }
            // Containers recurse and leaves delegate to valueEquals, so the first mismatch at any
            // depth returns false.
            if (field instanceof ContainerField) {
                if (!(otherField instanceof ContainerField)) {
                    return false;
                }
                if (!((ContainerField) field).sameStructureAs((ContainerField) otherField)) {
                    return false;
                }
            } else {
                /* leaf node */
                if (!field.valueEquals(otherField)) {
                    return false;
                }
            }
        }
        return true;
    }
}
