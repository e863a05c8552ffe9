/*
 * Turns one name-keyed result row into a TableInfo.
 */
package t3.sqlnosql.jdbc;

import t3.sqlnosql.jdbc2.ResultSetData;

@FunctionalInterface
interface RowMapper {
    TableInfo map(ResultSetData row);
}
