package app.utils;

/**
 * The target of a DBRef: id, database and collection.
 */
public class DbRefInfo {

    public Object id;
    public String databaseName;
    public String collectionName;

    public DbRefInfo(Object id, String databaseName, String collectionName) {
        this.id = id;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
    }
}
