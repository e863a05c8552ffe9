/*
 * Masks documents in place by the rules held on the masking tree's top-level fields and their
 * children. create fixes the target, the fields and the nesting flag, and outputTo may add a log
 * file. execute wraps the masker in a MaskingResult, whose run calls mask for each source
 * document.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bson.Document;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log.LogSession;
import t3.utils.jobs.core.target.ExportTarget;

/**
 * Masks documents by the rules of the masking tree's fields.
 */
public class Masker {

    /**
     * The 62 letters and digits that random strings are drawn from.
     */
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final ExportTarget target;
    private final List<MaskedField> fields;
    private final boolean nested;
    private final Random random = new SecureRandom();
    private File logFile;

    private Masker(ExportTarget target, List<MaskedField> fields, boolean nested) {
        this.target = target;
        this.fields = fields;
        this.nested = nested;
    }

    public static Masker create(ExportTarget target, List<MaskedField> fields, boolean nested) {
        return new Masker(target, fields, nested);
    }

    /** The file the run's log is written to. */
    public Masker outputTo(File logFile) {
        // The file is read only when the result's run ends, so it can be set any time before then;
        // returns this for chaining.
        this.logFile = logFile;
        return this;
    }

    /** Prepares the run; the work is done when the result runs in its task. */
    public MaskingResult execute() {
        return new MaskingResult(this);
    }

    ExportTarget getTarget() {
        return target;
    }

    File getLogFile() {
        return logFile;
    }

    /** Masks the document in place. */
    public Document mask(Document document, LogSession log) {
        for (MaskedField field : fields) {
            mask(document, field, log);
        }
        return document;
    }

    private void mask(Document document, MaskedField field, LogSession log) {
        if (!document.containsKey(field.getName())) {
            return;
        }
        Object value = document.get(field.getName());
        // An embedded document or array whose field is NOT_MASKED is never replaced: with nesting
        // on, the children's rules are applied inside it, otherwise it stays as it is.
        if ((value instanceof Document || value instanceof List) && field.getMaskingMethod() == MaskingMethod.NOT_MASKED) {
            if (nested) {
                // Wrapping a single embedded document in a list lets both shapes share this loop;
                // array elements that are not documents are skipped.
                for (Object element : value instanceof List ? (List<?>) value : List.of(value)) {
                    for (MaskedField child : field.getChildren()) {
                        if (element instanceof Document) {
                            mask((Document) element, child, log);
                        }
                    }
                }
            }
            return;
        }
        // Under a field with a method, an array is masked element by element into a new list; any
        // other value, an embedded document included, goes whole to maskValue.
        if (value instanceof List) {
            List<Object> masked = new ArrayList<>();
            for (Object element : (List<?>) value) {
                masked.add(maskValue(element, field));
            }
            document.put(field.getName(), masked);
        } else {
            document.put(field.getName(), maskValue(value, field));
        }
    }

    /** The value masked by the field's method and options; values the method does not apply to stay. */
    Object maskValue(Object value, FieldItem field) {
        if (value == null) {
            return null;
        }
        MaskingMethod method = field.getMaskingMethod();
        switch (method) {
            case SHOW_ONLY_LAST_CHARACTERS: {
                // Example: keep 4 and "123456789" give hidden 5 and "*****6789"; if keep is at
                // least the text's length, hidden is 0 and the text stays unchanged.
                int keep = ((ShowLastCharsInfo) field.getMaskingSettings().getInfo(method)).getShowLastCharsValue();
                String text = String.valueOf(value);
                int hidden = Math.max(0, text.length() - keep);
                return "*".repeat(hidden) + text.substring(hidden);
            }
            case MASK_WITH_RANDOM_STRING: {
                int length = ((RandomStringInfo) field.getMaskingSettings().getInfo(method)).getNumberOfCharacters();
                StringBuilder sb = new StringBuilder(length);
                for (int i = 0; i < length; i++) {
                    sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
                }
                return sb.toString();
            }
            case NEGATE_BOOLEAN_VALUE: {
                int factor = ((NegateBoolValInfo) field.getMaskingSettings().getInfo(method)).getRandomnessFactor();
                // nextInt(100) yields 0 to 99, so factor 30 flips a Boolean in about 30 of 100
                // values, factor 0 never does and factor 100 always does; other values pass
                // through.
                if (value instanceof Boolean && random.nextInt(100) < factor) {
                    return !((Boolean) value);
                }
                return value;
            }
            default:
                return value;
        }
    }
}
