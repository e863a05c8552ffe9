/*
 * Pairs a database and collection name with a stored connection id and renders them as "database >
 * collection", either as plain text or as a styled string. In the styled form, each part is styled
 * by a label looked up for that connection. The names are fixed and the connection id is mutable,
 * so rebinding to another connection can change the labels but never the path.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

import eldanex.gui.StyledStrings;
import app.utils.connman.ConnectionManager;
import t3.utils.export.DisplayPath;

public class CollectionLocation implements DisplayPath {

    private final String database;
    private final String collection;
    /**
     * Not final, unlike the two names, so setConnectionId can rebind the location after
     * construction.
     */
    private UUID connectionId;

    public CollectionLocation(String database, String collection, UUID connectionId) {
        this.database = database;
        this.collection = collection;
        this.connectionId = connectionId;
    }

    public UUID connectionId() {
        return this.connectionId;
    }

    public void setConnectionId(UUID connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public String plainText() {
        return database + " > " + collection;
    }

    @Override
    public StyledString styledText() {
        // Each call resolves both labels again through the current connectionId, so the styling
        // follows any rebinding; "sales" and "orders" render as "sales > orders".
        StyledString text = StyledStrings.create(database, this.databaseLabel());
        text.append(" > ");
        text.append(StyledStrings.create(collection, this.collectionLabel()));
        return text;
    }

    @Override
    public String database() {
        return database;
    }

    @Override
    public String collection() {
        return collection;
    }

    @Override
    public String databaseLabel() {
        // The label is derived fresh from whatever ConnectionManager returns for the current id,
        // never cached.
        return databaseLabelOf(ConnectionManager.instance().get(this.connectionId));
    }

    @Override
    public String collectionLabel() {
        return collectionLabelOf(ConnectionManager.instance().get(this.connectionId));
    }

}
