/*
 * DB2 statement builder; it adds nothing to the common quoting.
 */
package t3.sqlnosql.statement;

import t3.sqlnosql.SqlFormat;

public class Db2StatementBuilder extends StatementBuilder {

    public Db2StatementBuilder(SqlFormat sqlFormat) {
        super(sqlFormat);
    }
}
