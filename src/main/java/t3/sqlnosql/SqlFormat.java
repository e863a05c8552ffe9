/*
 * Dialects of SQL connections; isOracle groups the three Oracle entries under one test.
 */
package t3.sqlnosql;

/**
 * SQL dialect of a connection.
 */
public enum SqlFormat {
    MYSQL, MYSQL_5_7, MSSQL, MSSQL_2016, ORACLE, ORACLE_12C, ORACLE_12_2C_PLUS, POSTGRE, POSTGRE_9_2, SYBASE, DB2;

    public boolean isOracle() {
        return this == ORACLE || this == ORACLE_12C || this == ORACLE_12_2C_PLUS;
    }
}
