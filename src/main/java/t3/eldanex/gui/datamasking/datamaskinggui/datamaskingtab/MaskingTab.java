/*
 * Builds the masking tree from sample documents and keeps it together with one rule per value type
 * and the selected field. fromSample merges all documents into one tree, so a name met in many
 * documents or array elements becomes one node, and it gathers a NOT_MASKED rule for each non-null
 * type met. applyTypeRule pushes a changed type rule down the tree.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bson.Document;

import app.utils.document.FieldType;
import t3.utils.sqlexport.mapping.SqlTypeMapper;

/**
 * The masking tree of a collection: its fields (read from sample documents) with their rules, the
 * rules per type, and the selected field.
 */
public class MaskingTab {

    private final List<MaskedField> fields = new ArrayList<>();
    private final List<PortForward> typeRules = new ArrayList<>();
    private MaskedField selectedField;

    /** The fields and types found in the documents; a field's first non-null value gives its type. */
    public static MaskingTab fromSample(List<Document> documents) {
        MaskingTab tab = new MaskingTab();
        // Keyed by the type's text, so each type gets one rule and the rules come out sorted by
        // that text.
        Map<String, PortForward> types = new TreeMap<>();
        for (Document document : documents) {
            tab.collect(document, null, types);
        }
        tab.typeRules.addAll(types.values());
        return tab;
    }

    private void collect(Document document, MaskedField parent, Map<String, PortForward> types) {
        for (Map.Entry<String, Object> e : document.entrySet()) {
            // The field is looked up in the same list siblingsOf gives, the top-level fields or
            // the parent's children, so equal names under different parents stay apart.
            List<MaskedField> siblings = parent == null ? fields : parent.getChildren();
            MaskedField field = siblings.stream().filter(f -> f.getName().equals(e.getKey())).findFirst().orElse(null);
            FieldType type = typeOf(e.getValue());
            // A field takes the type of its first non-null value: for values null, "a" and 5
            // across documents it is NULL, then STRING, and it stays STRING.
            if (field == null) {
                field = new MaskedField(e.getKey(), type);
                if (parent == null) {
                    fields.add(field);
                } else {
                    parent.addChild(field, -1);
                }
            } else if (field.getMongoType() == FieldType.NULL) {
                field.setMongoType(type);
            }
            // Null values add no type rule, and a type already seen keeps its first rule, built
            // from the field where that type was first met.
            if (type != FieldType.NULL && !types.containsKey(type.toString())) {
                types.put(type.toString(), PortForward.create(SqlTypeMapper.map(new app.utils.document.Field(e.getKey(), type), false, true),
                        MaskingMethod.NOT_MASKED, true));
            }
            // Arrays get no element level: documents inside an array are merged under the array's
            // own node, and scalar elements add nothing.
            if (e.getValue() instanceof Document) {
                collect((Document) e.getValue(), field, types);
            } else if (e.getValue() instanceof List) {
                for (Object element : (List<?>) e.getValue()) {
                    if (element instanceof Document) {
                        collect((Document) element, field, types);
                    }
                }
            }
        }
    }

    static FieldType typeOf(Object value) {
        if (value == null) {
            return FieldType.NULL;
        }
        // Document is itself a Map, so both checks give OBJECT; integers, longs and doubles map to
        // different types, and any class not listed gives UNKNOWN.
        if (value instanceof Document || value instanceof Map) {
            return FieldType.OBJECT;
        }
        if (value instanceof List) {
            return FieldType.ARRAY;
        }
        if (value instanceof String) {
            return FieldType.STRING;
        }
        if (value instanceof Boolean) {
            return FieldType.BOOLEAN;
        }
        if (value instanceof Integer) {
            return FieldType.NUMBER_INT;
        }
        if (value instanceof Long) {
            return FieldType.NUMBER_LONG;
        }
        if (value instanceof Double) {
            return FieldType.NUMBER;
        }
        if (value instanceof org.bson.types.Decimal128) {
            return FieldType.NUMBER_DECIMAL;
        }
        if (value instanceof java.util.Date) {
            return FieldType.DATE;
        }
        if (value instanceof org.bson.types.ObjectId) {
            return FieldType.OBJECT_ID;
        }
        if (value instanceof org.bson.types.Binary) {
            return FieldType.BINARY;
        }
        return FieldType.UNKNOWN;
    }

    /** The top-level fields; the masker reads the rules from them. */
    public List<MaskedField> getFields() {
        return fields;
    }

    public List<PortForward> getTypeRules() {
        return typeRules;
    }

    /** Sets a type's rule and passes it to the fields that follow their type. */
    public void applyTypeRule(PortForward rule) {
        // The walk reaches every depth; each field takes the rule only if it still follows its
        // type and its type matches the rule's, as FieldItem.applyTypeRule decides.
        for (MaskedField field : fields) {
            apply(field, rule);
        }
    }

    private static void apply(MaskedField field, PortForward rule) {
        field.applyTypeRule(rule);
        for (MaskedField child : field.getChildren()) {
            apply(child, rule);
        }
    }

    /** The list a field stands in: its parent's children or the top-level fields. */
    public List<MaskedField> siblingsOf(MaskedField field) {
        return field.getParent() == null ? fields : field.getParent().getChildren();
    }

    public MaskedField getSelectedField() {
        return selectedField;
    }

    public void setSelectedField(MaskedField selectedField) {
        this.selectedField = selectedField;
    }
}
