package t3.sqlnosql.statement;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.SqlStatement;

/**
 * Oracle 12c dictionary listings; no Oracle database type is offered in this program, so the
 * dialect supplies them.
 */
public abstract class OracleStatementBuilder extends StatementBuilder {

    protected OracleStatementBuilder(SqlFormat sqlFormat) {
        super(sqlFormat);
    }

    public abstract SqlStatement listViews(String owner, String namePattern);

    public abstract SqlStatement listTables(String owner, String namePattern);

    public abstract SqlStatement listSynonyms(String owner, String namePattern);
}
