package t3.utils.export;

import org.eclipse.jface.viewers.StyledString;

/**
 * A location shown as "root > first level > second level" (for example connection, database and
 * collection). The contract has two spellings in the code base (getDisplayName/plainText,
 * getFirstLevel/database, ...); each pair is one member, and an implementation overrides one name
 * of each pair.
 */
public interface DisplayPath {

    default String getDisplayName() {
        return plainText();
    }

    default String plainText() {
        return getDisplayName();
    }

    default StyledString getStyledDisplayName() {
        return styledText();
    }

    default StyledString styledText() {
        return getStyledDisplayName();
    }

    default String getFirstLevel() {
        return database();
    }

    default String database() {
        return getFirstLevel();
    }

    default String getSecondLevel() {
        return collection();
    }

    default String collection() {
        return getSecondLevel();
    }

    default String getFirstLevelColor() {
        return databaseLabel();
    }

    default String databaseLabel() {
        return getFirstLevelColor();
    }

    default String getSecondLevelColor() {
        return collectionLabel();
    }

    default String collectionLabel() {
        return getSecondLevelColor();
    }

    default String getRootName() {
        return "";
    }

    /** The colour a connection gives its database labels; connections here carry none. */
    default String databaseLabelOf(Object connection) {
        return null;
    }

    /** The colour a connection gives its collection labels; connections here carry none. */
    default String collectionLabelOf(Object connection) {
        return null;
    }
}
