package t3.utils.serialization;

import org.bson.Document;

/**
 * Turns documents into text and back.
 */
public interface Serializer {

    String serialize(Document document);

    Document deserialize(String text);
}
