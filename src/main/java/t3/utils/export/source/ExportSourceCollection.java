/*
 * Holds a source as a connection id plus database and collection names, writes them to a map whose
 * "type" is COLLECTION, and reads them back from it. Reading runs an unfiltered find. Validity and
 * the shown root name both ask the ConnectionManager on every call, so renaming or removing a
 * connection changes them without touching this object. ExportSourceQuery extends it and overrides
 * toMap, isValid, find and displayName.
 */
package t3.utils.export.source;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.jface.viewers.StyledString;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import eldanex.gui.StyledStrings;

/**
 * A collection of a saved connection. The connection name is looked up each time it is shown.
 */
public class ExportSourceCollection implements ExportSource {

    private final UUID connectionId;
    private final String database;
    private final String collection;
    /**
     * Marked transient and not written by toMap, so a source rebuilt from a map starts with this
     * flag false.
     */
    private transient boolean skipValidation;

    public ExportSourceCollection(UUID connectionId, String database, String collection) {
        this.connectionId = connectionId;
        this.database = database;
        this.collection = collection;
    }

    /**
     * Reads the keys toMap writes; a "connectionId" that is not a UUID string makes
     * UUID.fromString throw.
     */
    static ExportSourceCollection fromMap(Map data) {
        return new ExportSourceCollection(UUID.fromString((String) data.get("connectionId")),
                (String) data.get("database"), (String) data.get("collection"));
    }

    @Override
    public Map toMap() {
        // A subclass calls this and then overwrites "type", so the keys here are shared by both
        // source kinds.
        Map result = new HashMap();
        result.put("type", ExportSourceType.COLLECTION.name());
        result.put("connectionId", connectionId.toString());
        result.put("database", database);
        result.put("collection", collection);
        return result;
    }

    @Override
    public UUID getId() {
        return connectionId;
    }

    /** Valid while its connection is saved and database and collection are named. */
    @Override
    public boolean isValid() {
        return ConnectionManager.getInstance().getConfig(connectionId) != null
                && StringUtils.isNotBlank(database) && StringUtils.isNotBlank(collection);
    }

    @Override
    public String getRootName() {
        ConnectionConfig config = ConnectionManager.getInstance().getConfig(connectionId);
        // A placeholder takes the place of the name when the connection is no longer saved, so
        // labels and display names still render for stale sources.
        return config != null ? config.getName() : "<Connection not found>";
    }

    @Override
    public String getFirstLevel() {
        return database;
    }

    @Override
    public String getSecondLevel() {
        return collection;
    }

    @Override
    public String getFirstLevelColor() {
        // Neither level has a colour; getStyledLabel passes these nulls on to StyledStrings.color.
        return null;
    }

    @Override
    public String getSecondLevelColor() {
        return null;
    }

    @Override
    public StyledString getStyledLabel() {
        StyledString label = new StyledString(getRootName());
        label.append(" > ").append(StyledStrings.color(database, getFirstLevelColor()));
        label.append(" > ").append(StyledStrings.color(collection, getSecondLevelColor()));
        return label;
    }

    /** After a run, the source is known to exist and is not checked on the server again. */
    public void setSkipValidation(boolean skipValidation) {
        this.skipValidation = skipValidation;
    }

    public boolean isSkipValidation() {
        return skipValidation;
    }

    /** The documents the source exports. */
    public FindIterable<Document> find(MongoCollection<Document> from) {
        // Returns every document of the collection the caller passes in; the query subclass
        // narrows this with its filter.
        return from.find();
    }
}
