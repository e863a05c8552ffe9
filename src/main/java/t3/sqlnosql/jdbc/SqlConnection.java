/*
 * Wraps one JDBC connection for a database-specific subclass. The constructor reads the driver
 * metadata once, and the metadata, table listing, query and update methods all work through that
 * single connection. Queries run on AsyncExecutor so the caller can wait with a timeout and cancel
 * the statement; the resulting QueryCursor receives the open statement. Table listing uses JDBC
 * metadata, except for the Oracle 12c formats, which query dictionary views through an
 * OracleStatementBuilder. Closing shuts the JDBC connection and then runs the registered close
 * hooks, such as releasing a port forward.
 */
package t3.sqlnosql.jdbc;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.sqlnosql.SqlException;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.SqlStatement;
import t3.sqlnosql.SqlTemplate;
import t3.sqlnosql.info.ConnectionInfo;
import t3.sqlnosql.jdbc2.ResultRow;
import t3.sqlnosql.jdbc2.ResultSetData;
import t3.sqlnosql.statement.OracleStatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;
import app.utils.AsyncExecutor;
import app.utils.CloseHook;
import t3.utils.usage.ToolUsageLogger;
import app.utils.connman.ManagedConnection;

public abstract class SqlConnection implements ManagedConnection {

    private final ConnectionInfo connectionInfo;
    /**
     * close runs these in insertion order, after the JDBC connection itself has been closed.
     */
    private final List<CloseHook> closeHooks = new ArrayList<>();
    private final Connection connection;
    /**
     * Null when reading metadata failed in the constructor. The metadata-backed listings then
     * return empty results instead of failing.
     */
    final DatabaseMetaData metaData;
    private final ValueConverter converter;

    private final Supplier<StatementBuilder> statementBuilderSupplier;

    /**
     * The argument null checks come first, so a missing argument fails before any metadata call. A
     * later failure to read metadata is only logged and leaves metaData null.
     */
    protected SqlConnection(ConnectionInfo connectionInfo, Connection connection, Supplier<StatementBuilder> statementBuilderSupplier, ValueConverter converter) {
        this.connectionInfo = Objects.requireNonNull(connectionInfo, "SQL Connection Info");
        this.statementBuilderSupplier = Objects.requireNonNull(statementBuilderSupplier, "SQL statement builder supplier");
        this.connection = Objects.requireNonNull(connection, "JDBC Connection");
        this.converter = Objects.requireNonNull(converter, "SQL JDBC converter");
        DatabaseMetaData metaData = null;

        try {
            metaData = connection.getMetaData();

            Logger.info("Connected to {0} {1}  (v{2}.{3})",
                    metaData.getDatabaseProductName(),
                    metaData.getDatabaseProductVersion(),
                    metaData.getDatabaseMajorVersion(),
                    metaData.getDatabaseMinorVersion()
            );

            ToolUsageLogger.INSTANCE.logSQLConnectedVersion(MessageFormat.format("{0} (v{1}.{2})",
                    metaData.getDatabaseProductName(),
                    metaData.getDatabaseMajorVersion(),
                    metaData.getDatabaseMinorVersion()
            ));

        } catch (SQLException e) {
            Logger.error(e, "Failed to get database metadata from connection");
        }

        this.metaData = metaData;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public Connection getConnection() {
        return connection;
    }

    public ValueConverter getConverter() {
        return converter;
    }

    /**
     * Each call returns a fresh builder from the supplier with this connection's metadata
     * attached, which may be null.
     */
    public final StatementBuilder createStatementBuilder() {
        final StatementBuilder b = statementBuilderSupplier.get();
        b.setMetaData(metaData);
        return b;
    }

    /**
     * Collects the distinct TABLE_TYPE values the driver reports. A SQLException is logged and
     * rethrown as SqlException.
     */
    public Set<String> getTableTypes() {
        if (metaData == null) {
            return Collections.emptySet();
        }

        Set<String> types = new HashSet<>();

        try (ResultSet rs = metaData.getTableTypes()) {
            while(rs.next()) {
                types.add(rs.getString("TABLE_TYPE"));
            }

            return types;
        } catch (SQLException e) {
            Logger.error(e, "Unable to get table types");
            throw new SqlException("Unable to get table types: " + e.getMessage(), e);
        }
    }

    public List<CatalogInfo> getCatalogs() {
        if (metaData == null) {
            return Collections.emptyList();
        }

        // The first column of each metadata row becomes the catalog name. readRows copies the rows
        // out before the result set closes.
        try (ResultSet rs = metaData.getCatalogs()) {
            return readRows(rs).stream()
                    .map(r -> new CatalogInfo(this, r.get(0)))
                    .collect(Collectors.toList());
        } catch (SQLException e) {
            Logger.error(e, "Unable to get catalogs");
            throw new SqlException("Unable to get catalogs: " + e.getMessage(), e);
        }
    }

    public List<SchemaInfo> getSchemas() {
        if (metaData == null) {
            return Collections.emptyList();
        }

        // As with catalogs, the first column of each row is taken as the schema name.
        try (ResultSet rs = metaData.getSchemas()) {
            return readRows(rs).stream()
                    .map(r -> new SchemaInfo(this, r.get(0)))
                    .collect(Collectors.toList());
        } catch (SQLException e) {
            Logger.error(e, "Unable to get schemas");
            throw new SqlException("Unable to get schemas: " + e.getMessage(), e);
        }
    }

    /**
     * Copies every row into memory as strings, using JDBC's 1-based column indexes, so callers can
     * use the rows after the result set is closed.
     */
    private static List<List<String>> readRows(ResultSet rs) throws SQLException {
        int columns = rs.getMetaData().getColumnCount();

        List<List<String>> rows = new ArrayList<>();

        while(rs.next()) {
            List<String> cols = new ArrayList<>();

            for (int i = 1; i <= columns; ++i) {
                cols.add(rs.getString(i));
            }

            rows.add(cols);
        }

        return rows;
    }

    public DatabaseMetaData getMetaData() {
        return metaData;
    }

    public List<TableInfo> getAllTables() {
        if (metaData == null) {
            return Collections.emptyList();
        }

        try {
            // A timeout of -1 turns off the time check, so a TimeoutException here is unexpected
            // and is rethrown unchecked.
            return getAllTables(-1);
        } catch (TimeoutException te) {
            throw new IllegalStateException(te);
        }
    }

    /**
     * The null-metadata check happens inside the five-argument overload, after the Oracle branch.
     */
    public List<TableInfo> getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) {
        try {
            return getTables(catalog, schemaPattern, tableNamePattern, types, -1);
        } catch (TimeoutException te) {
            throw new IllegalStateException(te);
        }
    }

    public List<TableInfo> getAllTables(long timeoutMillis) throws TimeoutException {
        return getTables(null, null, null, timeoutMillis);
    }

    public List<TableInfo> getTables(String catalog, String schemaPattern, String[] types, long timeoutMillis) throws TimeoutException {
        // The % pattern matches every table name.
        return getTables(catalog, schemaPattern, "%", types, timeoutMillis);
    }

    /**
     * The timeout is measured from just before the metadata call but is checked only between rows.
     * A slow getTables call or first fetch is therefore not cut short here, and when the timeout
     * fires, the rows read so far are discarded.
     */
    public List<TableInfo> getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types, long timeoutMillis) throws TimeoutException {
        List<TableInfo> infos = new ArrayList<>();

        // special case - list views/tables/synonyms through dictionary queries if it's oracle 12c
        if (connectionInfo.getSqlFormat() == SqlFormat.ORACLE_12C
                || connectionInfo.getSqlFormat() == SqlFormat.ORACLE_12_2C_PLUS) {
            // These formats skip the null-metadata check, since the dictionary queries do not read
            // metaData.
            return getOracleObjects(schemaPattern, tableNamePattern, types, timeoutMillis);
        }

        if (metaData == null) {
            return Collections.emptyList();
        }

        long startTime = System.currentTimeMillis();

        try (ResultSet rs = metaData.getTables(catalog, schemaPattern, tableNamePattern, types)) {
            if (connectionInfo.getSqlFormat().isOracle()) {
               // The large fetch size is used only for Oracle formats; other drivers keep their
               // default.
               rs.setFetchSize(10000);
            }

            while (rs.next()) {
                // Example: with timeoutMillis 500, a row reached 620 ms after start throws; a
                // negative timeout never triggers.
                if (timeoutMillis >= 0 && System.currentTimeMillis() - startTime > timeoutMillis) {
                    throw new TimeoutException();
                }

                infos.add(new TableInfo(this, rs));
            }

            return infos;
        } catch (SQLException e) {
            Logger.error(e, "Unable to get tables");
            throw new SqlException("Unable to get tables: " + e.getMessage(), e);
        }
    }

    public void setAutoCommit(boolean autoCommit) {
        try {
            connection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new SqlException("Set autocommit", String.valueOf(autoCommit), e);
        }
    }

    public void rollback() {
        try {
            connection.rollback();
        } catch (SQLException e) {
            throw new SqlException("Rollback", "", e);
        }
    }

    public void commit() {
        try {
            connection.commit();
        } catch (SQLException e) {
            throw new SqlException("Commit", "", e);
        }
    }

    /**
     * Uses the JDBC schema switch. CatalogSqlConnection replaces this with a USE statement.
     */
    public void setSchema(String schemaOrNamespace) {
        try {
            connection.setSchema(schemaOrNamespace);
        } catch (SQLException e) {
            throw new SqlException("SetDatabase", "", e);
        }
    }

    public abstract List<String> getNames();

    public void execute(SqlTemplate template) {
        // Runs the template with no bound arguments.
        execute(template, Lists.newArrayList());
    }

    public void execute(SqlTemplate template, List<Object> args) {
        executeUpdate(template.bind(args));
    }

    public QueryCursor query(SqlTemplate template, List<Object> args) throws SqlException {
        return query(template.bind(args));
    }

    public List<ResultRow[]> queryList(SqlTemplate template, List<Object> args) throws SqlException {
        // Reads the whole result into a list with a fetch size of 5000, which only takes effect on
        // Oracle formats. The cursor is closed when the block exits.
        try (QueryCursor c = query(template.bind(args), 5000)) {
            return Lists.newArrayList(c);
        }
    }

    public QueryCursor queryCursor(String statement, int fetchSize) throws SqlException {
        try {
            // The fetch size applies only for Oracle formats, and no timeout is used.
            return query(statement, fetchSize, -1);
        } catch (TimeoutException e) {
            throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
        }
    }

    public final int executeUpdate(SqlStatement update) {
        return executeUpdate(update.toSqlString());
    }

    /**
     * Returns the byte length of the SQL actually sent, in the platform default charset, not an
     * affected-row count. For example, DROP TABLE t; is sent as DROP TABLE t and returns 12.
     */
    public final int executeUpdate(String sql) {
        try (final Statement s = connection.createStatement()) {
            String filteredSql = stripSemicolon(sql);
            s.execute(filteredSql);
            return filteredSql.getBytes().length;
        } catch (SQLException e) {
            // The exception carries the unfiltered SQL.
            throw new SqlException("SQL statement", sql, e);
        }
    }

    /**
     * Adds each statement, semicolon stripped, to one JDBC batch and returns the summed byte
     * lengths. An empty list still sends an empty batch and returns 0.
     */
    public final int executeBatch(List<SqlStatement> batch) {
        try (final Statement s = connection.createStatement()) {
            int queryLengthInBytes = 0;
            for (SqlStatement statement : batch) {
                String filteredSql = stripSemicolon(statement.toSqlString());
                s.addBatch(filteredSql);
                queryLengthInBytes += filteredSql.getBytes().length;
            }
            s.executeBatch();
            return queryLengthInBytes;
        } catch (SQLException e) {
            // The message reports only the statement count, not the SQL.
            throw new SqlException("SQL statement batch", "(" + batch.size() + " statements)", e);
        }
    }

    /**
     * Lists views, tables and synonyms through the Oracle builder's dictionary queries, using the
     * schema pattern as owner; the catalog is not used. A null types array selects all three
     * kinds, and other type names are ignored. Each kind runs its own query with its own timeout,
     * so the total time can approach three times timeoutMillis.
     */
    private List<TableInfo> getOracleObjects(String owner, String objectNamePattern, String[] types, long timeoutMillis) throws TimeoutException {

        // The check and the later cast each get a separate builder from the supplier.
        if (!(this.createStatementBuilder() instanceof OracleStatementBuilder)) {
            throw new IllegalStateException("Statement builder supplier has not provided OracleSqlStatementBuilder instance");
        }

        List<TableInfo> infos = new ArrayList<>();

        OracleStatementBuilder builder = (OracleStatementBuilder) this.createStatementBuilder();


        List<String> typesList = null;
        if (types != null) {
            typesList = Arrays.asList(types);
        }

        if (typesList == null || typesList.contains("VIEW")) {
            infos.addAll(mapTables(builder.listViews(owner, objectNamePattern),
                    r -> new TableInfo(this, null, r.get("OWNER").getStringValue(), r.get("VIEW_NAME").getStringValue(), "VIEW"),
                    timeoutMillis
            ));
        }

        if (typesList == null || typesList.contains("TABLE")) {
            infos.addAll(mapTables(builder.listTables(owner, objectNamePattern),
                    r -> new TableInfo(this, null, r.get("OWNER").getStringValue(), r.get("TABLE_NAME").getStringValue(), "TABLE"),
                    timeoutMillis
            ));
        }

        if (typesList == null || typesList.contains("SYNONYM")) {
            infos.addAll(mapTables(builder.listSynonyms(owner, objectNamePattern),
                    r -> new TableInfo(this, null, r.get("OWNER").getStringValue(), r.get("SYNONYM_NAME").getStringValue(), "SYNONYM"),
                    timeoutMillis
            ));
        }

        return infos;

    }

    /**
     * Runs the query with fetch size 10000 and the same timeout, then maps each row and drops null
     * mapping results. The timeout is also checked between rows, measured from before the query.
     * TimeoutException is not caught here and reaches the caller.
     */
    private List<TableInfo> mapTables(SqlStatement statement, RowMapper mapper, long timeoutMillis) throws TimeoutException {
        List<TableInfo> infos = new ArrayList<>();

        long startTime = System.currentTimeMillis();

        try (QueryCursor cursor = query(statement, 10000, timeoutMillis)) {
            while (cursor.hasNext()) {
                if (timeoutMillis >= 0 && System.currentTimeMillis() - startTime > timeoutMillis) {
                    throw new TimeoutException();
                }
                TableInfo info = mapper.map(cursor.nextRow());
                if (info != null) {
                    infos.add(info);
                }
            }

            return infos;
        } catch (SqlException e) {
            Logger.error("Unable to get tables", e);
            throw new SqlException("Unable to get tables: " + e.getMessage(), e);
        }
    }

    /**
     * Trims whitespace first, then removes one trailing semicolon. For example, SELECT 1 ; with
     * trailing spaces becomes SELECT 1 followed by a space, and ;; leaves one ;.
     */
    private String stripSemicolon(String sql) {
        return StringUtils.removeEnd(sql.trim(), ";");
    }

    /**
     * This overload and the next both wait without a limit, so a TimeoutException cannot arise and
     * is rethrown unchecked.
     */
    private QueryCursor query(SqlStatement query) throws SqlException {
        try {
            return query(query.toSqlString(), -1, -1);
        } catch (TimeoutException e) {
            throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
        }
    }

    private QueryCursor query(SqlStatement query, int fetchSize) throws SqlException {
        try {
            return query(query.toSqlString(), fetchSize, -1);
        } catch (TimeoutException e) {
            throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
        }
    }

    private QueryCursor query(SqlStatement query, int fetchSize, long timeoutMillis) throws SqlException, TimeoutException {
        return query(query.toSqlString(), fetchSize, timeoutMillis);
    }

    public QueryCursor query(String query) {
        try {
            return query(query, -1, -1);
        } catch (TimeoutException e) {
            throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
        }
    }

    /**
     * The statement is created on the calling thread but executed on AsyncExecutor, which lets the
     * caller bound the wait and cancel a query that overruns. On success, the QueryCursor takes
     * the open statement together with its result set.
     */
    private QueryCursor query(String query, int fetchSize, long timeoutMillis) throws TimeoutException {
        Statement statement = null;

        try {

            statement = connection.createStatement();

            // The fetch size is applied only for Oracle formats, and only when it is not -1.
            if (fetchSize > -1 && connectionInfo.getSqlFormat().isOracle()) {
                statement.setFetchSize(fetchSize);
            }

            final Statement finalStatement = statement;

            ListenableFuture<QueryCursor> rs = AsyncExecutor.submit(() -> new QueryCursor(this, finalStatement, finalStatement.executeQuery(stripSemicolon(query))), "SQL Query");

            if (timeoutMillis >= 0) {
                // A negative timeout waits until the query finishes.
                return rs.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } else {
                return rs.get();
            }
        } catch (TimeoutException e) {
            // Cancel is tried before close so that a query still running is stopped. Each failure
            // is only logged, so the TimeoutException still reaches the caller.
            if (statement != null) {
                try {
                    statement.cancel();
                } catch (SQLException nested) {
                    Logger.warn(nested);
                }
                try {
                    statement.close();
                } catch (SQLException nested) {
                    Logger.warn(nested);
                }
            }

            throw e;
        } catch (Exception e) {

            // Any other failure, such as an execution failure wrapped by the future or an
            // interrupted wait, closes the statement and is rethrown as SqlException carrying the
            // query text.
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException nested) {
                    Logger.warn(nested);
                }
            }

            throw new SqlException("SQL query", query, e);
        }
    }

    /**
     * Returns this so that openConnection can chain it onto construction.
     */
    public SqlConnection addCloseHook(CloseHook closeHook) {
        closeHooks.add(closeHook);
        return this;
    }

    @Override
    public final void close() throws Exception {
        ToolUsageLogger.INSTANCE.logDisconnected(getConnectionInfo());

        Exception failure = null;
        try {
            connection.close();
        } catch (Exception e) {
            failure = e;
        }

        for (CloseHook hook : closeHooks) {
            try {
                hook.run();
            } catch (Exception e) {
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }

        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public boolean isClosed() {
        try {
            return connection.isClosed();
        } catch (SQLException e) {
            Logger.warn(e);
            // A failure to check is treated as closed.
            return true;
        }
    }

    /**
     * Column names follow the array order, and each row is then stored under its column's name.
     */
    private ResultSetData toResultSetData(ResultRow[] results) {
        final List<String> columns = Arrays.stream(results)
                .map(r -> r.getColumn().getName())
                .collect(Collectors.toList());

        final ResultSetData resultSet = new ResultSetData(columns);

        for (ResultRow r : results) {
            resultSet.put(r.getColumn().getName(), r);
        }

        return resultSet;
    }

    @Override
    public String toString() {
        return String.format("SqlConnection %s/%s", connectionInfo.getDisplayName(), connection);
    }
}
