/*
 * DB2 variant of SqlConnection whose getNames answers with schema names, mapping each SchemaInfo
 * from getSchemas to its name in the same order.
 */
package t3.sqlnosql.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import t3.sqlnosql.info.ConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * DB2 connection; the selectable names are schemas.
 */
class Db2SqlConnection extends SqlConnection {

    Db2SqlConnection(ConnectionInfo connectionInfo, Connection connection, Supplier<StatementBuilder> statementBuilderSupplier, ValueConverter valueConverter) {
        super(connectionInfo, connection, statementBuilderSupplier, valueConverter);
    }

    @Override
    public List<String> getNames() {
        // The manager dialog fills its schema list from getNames, so on DB2 the user picks among
        // these schemas.
        return getSchemas().stream()
                .map(SchemaInfo::getName)
                .collect(Collectors.toList());
    }
}
