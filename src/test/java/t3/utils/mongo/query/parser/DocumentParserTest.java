/*
 * Parses shell-style JSON with DocumentParser into the typed Document2 tree and checks field
 * types, paths and roots. It then converts the tree to a BSON Document and round-trips it through
 * the shell-format serializer, checking that parsing that output gives the same document again.
 * Malformed input is shown to raise JsonParseException.
 */
package t3.utils.mongo.query.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bson.Document;
import org.bson.json.JsonParseException;
import org.junit.jupiter.api.Test;

import app.utils.document.ArrayField;
import app.utils.document.Document2;
import app.utils.document.FieldType;
import t3.utils.export.ExportFormat;
import t3.utils.mongo.DocumentConverter;
import t3.utils.y.FieldSerializer;

class DocumentParserTest {

    @Test
    void parsesShellJsonIntoTypedTreeAndBack() {
        Document2 doc = new DocumentParser().parse("{_id: ObjectId(\"5f1d7f4e2a3b4c5d6e7f8091\"), n: NumberLong(5),"
                + " d: ISODate(\"2024-01-02T03:04:05Z\"), a: [1, {b: \"x\"}], o: {p: true}}", true);
        assertEquals("_id", doc.getIdFieldName());
        assertEquals(FieldType.OBJECT_ID, doc.getIdField().getFieldType());
        assertEquals(FieldType.NUMBER_LONG, doc.getChild("n").getFieldType());
        assertEquals(FieldType.DATE, doc.getChild("d").getFieldType());
        assertTrue(doc.getChild("a") instanceof ArrayField);
        // Array elements are addressed by index in paths, so field b of the object at index 1 of a
        // has the path a.1.b.
        assertEquals("a.1.b", doc.findByPath("a.1.b").getPath());
        // A nested field's root is the parsed document itself, not its parent object.
        assertEquals(doc, doc.findByPath("o.p").getRoot());

        Document back = DocumentConverter.toDocument(doc);
        // The array, which mixes a number with an embedded document, must convert to the same
        // value the BSON library's own parser produces.
        assertEquals(Document.parse("{a: [1, {b: 'x'}]}").get("a"), back.get("a"));
        // The shell format written for the JSON view parses back to the same document.
        String json = new FieldSerializer(ExportFormat.JSON_MONGO_SHELL).format(doc, null).text;
        assertEquals(back, DocumentConverter.toDocument(new DocumentParser().parse(json, true)));
    }

    @Test
    void refusesInvalidJson() {
        // Both a truncated document and a doubled comma are refused with the BSON library's
        // exception type.
        assertThrows(JsonParseException.class, () -> new DocumentParser().parse("{a: ", true));
        assertThrows(JsonParseException.class, () -> new DocumentParser().parse("{a: 1,, }", true));
    }
}
