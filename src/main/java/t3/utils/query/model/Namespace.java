/*
 * Names a database and collection pair plus a changeable read cap; the names are fixed when of
 * creates it, while the limit starts at 0 and can be set later. toString joins the names with a
 * dot, e.g. "shop" and "orders" give "shop.orders".
 */
package t3.utils.query.model;

/**
 * A database and collection, with an optional cap on the documents read (0: none).
 */
public class Namespace {

    private final String database;
    private final String collection;
    private int limit;

    private Namespace(String database, String collection) {
        this.database = database;
        this.collection = collection;
    }

    public static Namespace of(String database, String collection) {
        return new Namespace(database, collection);
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return database + "." + collection;
    }
}
