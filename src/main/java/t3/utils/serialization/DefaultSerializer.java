/*
 * Turns documents into indented relaxed extended JSON and parses such text back with
 * Document.parse.
 */
package t3.utils.serialization;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * Serializes documents as relaxed extended JSON.
 */
public class DefaultSerializer implements Serializer {

    @Override
    public String serialize(Document document) {
        // Relaxed mode writes numbers and dates in plain JSON forms where it can; indent puts each
        // field on its own line.
        return document.toJson(JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).indent(true).build());
    }

    @Override
    public Document deserialize(String text) {
        return Document.parse(text);
    }
}
