package t3.sqlnosql.jdbc2;

/**
 * Name, JDBC type and database type name of a result column.
 */
public class ResultColumn {
    private final String name;
    private final int sqlType;
    private final String typeName;

    public ResultColumn(String name, int sqlType, String typeName) {
        this.name = name;
        this.sqlType = sqlType;
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    /** The database's own name of the column's type (timestamp, timestamptz...). */
    public String getTypeName() {
        return typeName;
    }
}
