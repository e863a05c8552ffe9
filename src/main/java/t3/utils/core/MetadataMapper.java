package t3.utils.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bson.Document;

/**
 * Turns command descriptions built from maps and lists into BSON documents.
 */
public final class MetadataMapper {

    private MetadataMapper() {
    }

    /** A map (keys in their order) becomes a Document, nested maps and lists included. */
    public static Document toDocument(Object value) {
        final Object converted = convert(value);
        if (!(converted instanceof Document)) {
            throw new IllegalArgumentException("Not a document: " + value);
        }
        return (Document) converted;
    }

    private static Object convert(Object value) {
        if (value instanceof Map) {
            final Document document = new Document();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                document.append(String.valueOf(e.getKey()), convert(e.getValue()));
            }
            return document;
        }
        if (value instanceof Collection) {
            final List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                list.add(convert(o));
            }
            return list;
        }
        return value;
    }
}
