package t3.utils.mongo.query.parser;

import com.mongodb.MongoClientSettings;

import org.bson.UuidRepresentation;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.configuration.CodecRegistries;

import app.utils.document.Document2;
import t3.utils.mongo.DocumentConverter;
import t3.utils.prefs.AppPreferences;

/**
 * Parses JSON text (strict, extended or shell syntax) into a document tree. Invalid text throws
 * org.bson.json.JsonParseException.
 */
public class DocumentParser {
    private static volatile UuidRepresentation uuidRepresentation = UuidRepresentation.JAVA_LEGACY;

    public static void applyPreferences(AppPreferences store) {
        switch (store.getUuidRepresentation()) {
            case CSUUID:
                uuidRepresentation = UuidRepresentation.C_SHARP_LEGACY;
                break;
            case PYUUID:
                uuidRepresentation = UuidRepresentation.PYTHON_LEGACY;
                break;
            default:
                uuidRepresentation = UuidRepresentation.JAVA_LEGACY;
        }
    }

    public static UuidRepresentation getUuidRepresentation() {
        return uuidRepresentation;
    }

    /**
     * @param document true for a collection document (its id field is "_id"), false for an
     *                 options document without id
     */
    public Document2 parse(String json, boolean document) {
        DocumentCodec codec = new DocumentCodec(CodecRegistries.withUuidRepresentation(
                MongoClientSettings.getDefaultCodecRegistry(), uuidRepresentation));
        Document2 result = DocumentConverter.toDocument2(org.bson.Document.parse(json, codec));
        result.setIdFieldName(document ? "_id" : "");
        return result;
    }
}
