/*
 * Turns a collation document into a driver Collation and builds the default index name for a key
 * document. toCollation first checks every key against the FIELDS set and requires a string
 * locale, then copies each present field onto a builder. Type mismatches and values the driver
 * refuses become a CollationParseException. generateIndexName joins each key with its value in
 * document order. The two methods share nothing but the FIELDS constant.
 */
package app.utils;

import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import java.util.Map;
import java.util.Set;

import org.bson.Document;

/**
 * Collation documents and index names.
 */
public final class CollationUtil {

    /**
     * The nine keys toCollation accepts; any other key is refused before building starts.
     */
    private static final Set<String> FIELDS = Set.of("locale", "caseLevel", "caseFirst", "strength",
            "numericOrdering", "alternate", "maxVariable", "normalization", "backwards");

    private CollationUtil() {
    }

    /** Turns a collation document (as the server writes it) into a driver collation. */
    public static Collation toCollation(Document doc) throws CollationParseException {
        // All keys are checked before any value, so a single unknown key fails the whole document
        // even if the rest is valid.
        for (String key : doc.keySet()) {
            if (!FIELDS.contains(key)) {
                throw new CollationParseException("Unknown collation field '" + key + "'");
            }
        }
        // An absent locale reads as null, which is not a String, so a missing locale and a
        // non-string one both fail here.
        if (!(doc.get("locale") instanceof String)) {
            throw new CollationParseException("The collation needs a 'locale' string");
        }
        try {
            final Collation.Builder b = Collation.builder().locale(doc.getString("locale"));
            if (doc.containsKey("caseLevel")) {
                b.caseLevel(doc.getBoolean("caseLevel"));
            }
            if (doc.containsKey("caseFirst")) {
                b.collationCaseFirst(CollationCaseFirst.fromString(doc.getString("caseFirst")));
            }
            if (doc.containsKey("strength")) {
                // Any numeric type is accepted: a Double 2.0 and an Integer 2 both give intValue
                // 2.
                b.collationStrength(CollationStrength.fromInt(((Number) doc.get("strength")).intValue()));
            }
            if (doc.containsKey("numericOrdering")) {
                b.numericOrdering(doc.getBoolean("numericOrdering"));
            }
            if (doc.containsKey("alternate")) {
                b.collationAlternate(CollationAlternate.fromString(doc.getString("alternate")));
            }
            if (doc.containsKey("maxVariable")) {
                b.collationMaxVariable(CollationMaxVariable.fromString(doc.getString("maxVariable")));
            }
            if (doc.containsKey("normalization")) {
                b.normalization(doc.getBoolean("normalization"));
            }
            if (doc.containsKey("backwards")) {
                b.backwards(doc.getBoolean("backwards"));
            }
            return b.build();
        } catch (ClassCastException | IllegalArgumentException e) {
            // Wrong value types from the typed getters and values the driver refuses both end up
            // here, keeping only the cause's message.
            throw new CollationParseException("Invalid collation: " + e.getMessage());
        }
    }

    /** The name the server gives an index with these keys: "a_1_b_-1". */
    public static String generateIndexName(Document keys) {
        final StringBuilder name = new StringBuilder();
        for (Map.Entry<String, Object> e : keys.entrySet()) {
            // The separator goes only between entries, so the name never starts with '_'.
            if (name.length() > 0) {
                name.append('_');
            }
            final Object v = e.getValue();
            // Whole-valued floating keys print as integers: {a: 1.0} gives "a_1", while 1.5 stays
            // "a_1.5".
            if ((v instanceof Double || v instanceof Float) && ((Number) v).doubleValue() % 1 == 0) {
                name.append(e.getKey()).append('_').append(((Number) v).longValue());
            } else {
                // Other values use their text form: {b: -1} gives "b_-1" and {t: "text"} gives
                // "t_text".
                name.append(e.getKey()).append('_').append(v);
            }
        }
        return name.toString();
    }
}
