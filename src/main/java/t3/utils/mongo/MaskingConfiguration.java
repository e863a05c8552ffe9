package t3.utils.mongo;

import org.bson.Document;

/**
 * Reads the outcome of a database command reply.
 */
public final class MaskingConfiguration {

    private MaskingConfiguration() {
    }

    /** True when the reply's "ok" field is 1. */
    public static boolean isOk(Document reply) {
        if (reply == null) {
            return false;
        }
        final Object ok = reply.get("ok");
        return ok instanceof Number ? ((Number) ok).doubleValue() == 1.0 : Boolean.TRUE.equals(ok);
    }
}
