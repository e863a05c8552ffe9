package t3.sqlnosql.statement;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.sqlnosql.SqlFormat;

/**
 * Builds SQL text for one dialect. Identifiers are quoted with the driver's quote string.
 */
public class StatementBuilder {

    private final SqlFormat sqlFormat;
    private String quote = "\"";

    public StatementBuilder(SqlFormat sqlFormat) {
        this.sqlFormat = sqlFormat;
    }

    public SqlFormat getSqlFormat() {
        return sqlFormat;
    }

    public void setMetaData(DatabaseMetaData metaData) {
        if (metaData == null) {
            return;
        }
        try {
            final String q = metaData.getIdentifierQuoteString();
            // A blank quote string means the driver does not support quoted identifiers.
            quote = StringUtils.isBlank(q) ? "" : q.trim();
        } catch (SQLException e) {
            Logger.warn(e, "Unable to get identifier quote string");
        }
    }

    public String quoteIdentifier(String identifier) {
        if (quote.isEmpty()) {
            return identifier;
        }
        return quote + identifier.replace(quote, quote + quote) + quote;
    }
}
