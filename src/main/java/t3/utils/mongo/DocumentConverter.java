package t3.utils.mongo;

import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bson.BsonBinary;
import org.bson.BsonDbPointer;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import app.utils.document.ArrayField;
import app.utils.document.Document2;
import app.utils.document.Field;
import app.utils.document.FieldType;
import app.utils.document.ObjectField;
import t3.utils.mongo.query.parser.DocumentParser;

/**
 * Converts between the driver's documents and the program's field trees.
 */
public final class DocumentConverter {
    private DocumentConverter() {
    }

    /**
     * The cast holds only when the tree's root is an object field whose type is not ARRAY;
     * otherwise it throws ClassCastException.
     */
    public static Document toDocument(Document2 document) {
        return (Document) toValue(document);
    }

    public static Object toValue(Field field) {
        FieldType type = field.getFieldType();
        // The type is checked before the ObjectField test because array fields are object fields
        // too. Elements carry the empty name, so [1, 2] built as a document would put both under
        // "" and keep only 2.
        if (type == FieldType.ARRAY) {
            List list = new ArrayList();
            for (Field child : field.getChildren()) {
                list.add(toValue(child));
            }
            return list;
        }
        if (field instanceof ObjectField) {
            // Document keeps its keys in insertion order, so the children's order survives the
            // conversion.
            Document document = new Document();
            for (Field child : field.getChildren()) {
                document.put(child.getName(), toValue(child));
            }
            return document;
        }
        return field.getValue();
    }

    public static Document2 toDocument2(Document document) {
        Document2 result = new Document2("", "_id");
        // A null document gives an empty tree instead of failing.
        if (document != null) {
            fill(result, document);
        }
        return result;
    }

    /** A detached field: it and the fields below it get their root when the tree is read again. */
    public static Field toField(String name, Object value) {
        // Document is a Map, so nested documents take this branch as objects.
        if (value instanceof Map || value instanceof List) {
            ObjectField container = value instanceof List ? new ArrayField(name) : new ObjectField(name);
            fill(container, value);
            return container;
        }
        if (value instanceof UUID) {
            // The UUID is encoded with the representation currently set in DocumentParser and
            // stored as Binary, so typeOf reports BINARY instead of UNKNOWN.
            BsonBinary binary = new BsonBinary((UUID) value, DocumentParser.getUuidRepresentation());
            value = new Binary(binary.getType(), binary.getData());
        }
        return new Field(name, typeOf(value), value);
    }

    private static void fill(ObjectField container, Object value) {
        if (value instanceof List) {
            // List elements get the empty name and reach ArrayField.addElement through addTo.
            for (Object element : (List) value) {
                add(container, "", element);
            }
        } else {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into text with String.valueOf, so a null key becomes "null".
                add(container, String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    /** A container is added before it is filled, so every field below it gets the root. */
    private static void add(ObjectField parent, String name, Object value) {
        if (value instanceof Map || value instanceof List) {
            ObjectField child = value instanceof List ? new ArrayField(name) : new ObjectField(name);
            addTo(parent, child);
            fill(child, value);
        } else {
            addTo(parent, toField(name, value));
        }
    }

    private static void addTo(ObjectField parent, Field child) {
        // Arrays take elements through addElement; other containers take named children through
        // addChild.
        if (parent instanceof ArrayField) {
            ((ArrayField) parent).addElement(child);
        } else {
            parent.addChild(child);
        }
    }

    public static FieldType typeOf(Object value) {
        if (value == null) return FieldType.NULL;
        if (value instanceof ObjectId) return FieldType.OBJECT_ID;
        if (value instanceof String) return FieldType.STRING;
        if (value instanceof Integer) return FieldType.NUMBER_INT;
        if (value instanceof Long) return FieldType.NUMBER_LONG;
        if (value instanceof Double) return FieldType.NUMBER;
        if (value instanceof Decimal128) return FieldType.NUMBER_DECIMAL;
        if (value instanceof Boolean) return FieldType.BOOLEAN;
        if (value instanceof Date) return FieldType.DATE;
        if (value instanceof BsonTimestamp) return FieldType.TIMESTAMP;
        // CodeWithScope extends Code, so it must be tested first or it would be reported as CODE.
        if (value instanceof CodeWithScope) return FieldType.CODE_WITH_SCOPE;
        if (value instanceof Code) return FieldType.CODE;
        if (value instanceof BsonRegularExpression || value instanceof Pattern) return FieldType.REGEX;
        // Both the driver's Binary and a raw byte array count as binary.
        if (value instanceof Binary || value instanceof byte[]) return FieldType.BINARY;
        if (value instanceof Symbol) return FieldType.SYMBOL;
        if (value instanceof MinKey) return FieldType.MIN_KEY;
        if (value instanceof MaxKey) return FieldType.MAX_KEY;
        if (value instanceof BsonUndefined) return FieldType.UNDEFINED;
        if (value instanceof DBRef || value instanceof BsonDbPointer) return FieldType.DBREF;
        // Map also covers Document. Anything not matched above, such as a UUID passed here
        // directly without toField, gives UNKNOWN.
        if (value instanceof Map) return FieldType.OBJECT;
        if (value instanceof List) return FieldType.ARRAY;
        return FieldType.UNKNOWN;
    }
}
