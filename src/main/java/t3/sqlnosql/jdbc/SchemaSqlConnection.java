/*
 * A connection variant whose namespaces are schemas: getNames returns the schema names read from
 * JDBC metadata, and switching keeps the inherited JDBC setSchema call.
 */
package t3.sqlnosql.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import t3.sqlnosql.info.ConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;

class SchemaSqlConnection extends SqlConnection {
    final PostgreSqlDatabase database;

    SchemaSqlConnection(PostgreSqlDatabase database, ConnectionInfo connectionInfo, Connection connection, Supplier<StatementBuilder> statementBuilderSupplier, ValueConverter valueConverter) {
        super(connectionInfo, connection, statementBuilderSupplier, valueConverter);
        this.database = database;
    }

    @Override
    public List<String> getNames() {
        // Empty when the connection could not read metadata.
        return getSchemas().stream()
                .map(SchemaInfo::getName)
                .collect(Collectors.toList());
    }
}
