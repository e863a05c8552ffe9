package t3.sqlnosql.jdbc2;

/**
 * Name and JDBC type of a result column.
 */
public class ResultColumn {
    private final String name;
    private final int sqlType;

    public ResultColumn(String name, int sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }
}
