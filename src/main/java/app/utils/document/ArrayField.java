package app.utils.document;

import java.util.List;

/**
 * An array: an object field typed ARRAY whose children are named by their index.
 */
public class ArrayField extends ObjectField {

    public ArrayField(String name) {
        super(null, name, FieldType.ARRAY);
    }

    public ArrayField(Field parent, String name) {
        super(parent, name, FieldType.ARRAY);
    }

    public List<Field> getElements() {
        return getChildren();
    }

    public Field getChildByName(String name) {
        return getChild(name);
    }

    public void addElement(Field element) {
        element.setName(String.valueOf(getChildCount()));
        addChild(element);
    }
}
