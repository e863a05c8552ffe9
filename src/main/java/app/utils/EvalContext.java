package app.utils;

import app.utils.document.Field;
import t3.utils.export.ExportFormat;
import t3.utils.y.FieldSerializer;

/**
 * Gives the values of fields as the views show them and the formatter for each JSON format.
 */
public class EvalContext {

    public Object evaluate(Field field) {
        return field.getValue();
    }

    public FieldSerializer getFormatter(ExportFormat format) {
        return new FieldSerializer(format);
    }
}
