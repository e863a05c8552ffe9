package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;

import app.utils.document.FieldType;

/**
 * A node of the masking tree: a field with its place among its parent's fields.
 */
public class MaskedField extends FieldItem {

    private MaskedField parent;
    private final List<MaskedField> children = new ArrayList<>();

    public MaskedField(String name, FieldType mongoType) {
        super(name, mongoType);
    }

    /** The field written to the target: masking keeps the field's name and place. */
    public FieldItem getTarget() {
        return this;
    }

    public MaskedField getParent() {
        return parent;
    }

    public List<MaskedField> getChildren() {
        return children;
    }

    public void addChild(MaskedField child, int index) {
        child.parent = this;
        children.add(index < 0 ? children.size() : index, child);
    }

    /** The dotted path from the top-level field. */
    public String getPath() {
        return parent == null ? getName() : parent.getPath() + "." + getName();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
