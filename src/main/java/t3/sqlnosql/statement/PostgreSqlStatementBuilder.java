/*
 * PostgreSQL statement builder; it adds nothing to the common quoting.
 */
package t3.sqlnosql.statement;

import t3.sqlnosql.SqlFormat;

public class PostgreSqlStatementBuilder extends StatementBuilder {

    public PostgreSqlStatementBuilder(SqlFormat sqlFormat) {
        super(sqlFormat);
    }
}
