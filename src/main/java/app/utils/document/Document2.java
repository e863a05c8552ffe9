/*
 * Represents one document as the root of a field tree. It records which child holds the id, keeps
 * that child first when sorting, marks itself dirty when children are added, and copies itself
 * child by child. registerConverters adds XStream aliases so that XML using those element names
 * binds to this class and its fields.
 */
package app.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import app.utils.EvalContext;

public class Document2 extends ObjectField {
    // field names are looked up by name in registerConverters
    private String bNK;
    private int bYa;  
    protected volatile boolean bYb = false;
    public boolean bYc = false;

    public Document2() {
        this("", "");
    }

    public Document2(String name, String idFieldName) {
        super(name);
        this.bNK = idFieldName;
        this.bYf = this;
        // The document is its own root: bYf points at itself, its type is DOCUMENT, and its sort
        // index starts at 0.
        this.type = FieldType.DOCUMENT;
        this.bYa = 0;
    }


    public Field getIdField() {
        return this.getChild(this.bNK);
    }

    public Object getIdValue() {
        final Field idField = this.getIdField();
        if (idField == null) return null;
        return idField.getValue();
    }


    public Object getIdValueIn(EvalContext ctx) {
        final Field idField = this.getIdField();
        if (idField == null) return null;
        // Unlike getIdValue, this evaluates the id child through the given context via accept, so
        // the result may differ from the stored value.
        return idField.accept(ctx);
    }

    

	public String getIdFieldName() {
        return bNK;
    }


    @SuppressWarnings("unchecked")
    public List findFieldsOfType(FieldType fieldType, boolean deep) {
        // With deep false, only direct children are checked; with deep true, container children
        // are searched recursively after the direct matches.
        List matches = this.getChildren().stream().filter(child -> child.getFieldType() == fieldType).collect(Collectors.toList());
        if (deep) {
            List<Field> children = this.getChildren().stream().filter(containerFields -> containerFields instanceof ContainerField).collect(Collectors.toList());
            for (Field c : children) {
                ContainerField containerField = (ContainerField) c;
                matches.addAll(containerField.findFieldsOfType(fieldType));
            }
        }
        return matches;
    }

    @Override
    protected void sortChildren() {
        @SuppressWarnings("unchecked")
        ArrayList<Field> children = (ArrayList<Field>) value;
        this.bYx = new Field[0];
        bYx = children.toArray(bYx);
        int start = children.size();
        int offset = 0;
        // When the first child is the id field, it stays at index 0 and only the rest are sorted
        // with bYy. For example, _id, z, a becomes _id, a, z; an id child in any other position is
        // sorted with the rest.
        if (!children.isEmpty() && children.get(0).name.equals(this.bNK)) {
            offset++;
        }
        Arrays.sort(bYx, offset, start, bYy);
    }

    @Override
    public void addChild(Field child) {
        // The flag is volatile, so the write is seen by other threads calling isDirty.
        this.bYb = true;
        super.addChild(child);
    }

    public void setIdFieldName(String idFieldName) {
        this.bNK = idFieldName;
    }

	public int getSortIndex() {
		return bYa;
	}

	public void setSortIndex(int sortIndex) {
		this.bYa = sortIndex;
	}


    public boolean isDirty() {
        return bYb;
    }

    @Override
    public String getPath() {
        return "";
    }

    public Document2 copy() {
        final Document2 copyDoc = new Document2();
        copyDoc.setIdFieldName(this.bNK);
        copyDoc.bYf = copyDoc;
        copyDoc.name = this.name;
        for (Field c : this.getChildren()) {
            // Children are added through addChild, so a copy with any children reports isDirty
            // true; the sort index is not copied and stays 0.
            copyDoc.addChild(c.shallowCopy());
        }
        return copyDoc;
    }


    // Converter methods

    public static void registerConverters(XStream xs) {
        xs.aliasType("t3.utils.document.g", Document2.class);
        try {
            // If a field is renamed, its lookup throws NoSuchFieldException, which skips the
            // remaining aliases and is only logged. Three groups of aliases map different names
            // onto the same four fields.
            xs.aliasField("aWq", Document2.class, Document2.class.getDeclaredField("bNK").getName());
            xs.aliasField("bge", Document2.class, Document2.class.getDeclaredField("bYa").getName());
            xs.aliasField("bgf", Document2.class, Document2.class.getDeclaredField("bYb").getName());
            xs.aliasField("bgg", Document2.class, Document2.class.getDeclaredField("bYc").getName());

            xs.aliasField("aXs", Document2.class, Document2.class.getDeclaredField("bNK").getName());
            xs.aliasField("bhg", Document2.class, Document2.class.getDeclaredField("bYa").getName());
            xs.aliasField("bhh", Document2.class, Document2.class.getDeclaredField("bYb").getName());
            xs.aliasField("bhi", Document2.class, Document2.class.getDeclaredField("bYc").getName());

            xs.aliasField("aXO", Document2.class, Document2.class.getDeclaredField("bNK").getName());
            xs.aliasField("bhI", Document2.class, Document2.class.getDeclaredField("bYa").getName());
            xs.aliasField("bhJ", Document2.class, Document2.class.getDeclaredField("bYb").getName());
            xs.aliasField("bhK", Document2.class, Document2.class.getDeclaredField("bYc").getName());

        } catch (NoSuchFieldException e) {
            Logger.error(e, "Field not found");
        }
    }


    @Override
    public Field shallowCopy() {
        return this.copy();
    }
}
