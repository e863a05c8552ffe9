/*
 * One SQL statement, supplied as its text on demand.
 */
package t3.sqlnosql;

@FunctionalInterface
public interface SqlStatement {
    String toSqlString();
}
