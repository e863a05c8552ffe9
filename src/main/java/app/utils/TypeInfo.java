/*
 * Gives a kind of stored item to the sharing layer: the singular name serves as the description,
 * no icon is given, and equality and hash both rest on the two names.
 */
package app.utils;

import java.util.Objects;

import app.sharing.NodeTypeInfo;
import t3.utils.gui.icons.IconName;

/**
 * Singular and plural name of a kind of stored item ("folder", "folders"). Carries no icon.
 */
public class TypeInfo implements NodeTypeInfo {

    private final String singular;
    private final String plural;

    public TypeInfo(String singular, String plural) {
        this.singular = singular;
        this.plural = plural;
    }

    @Override
    public IconName getIcon() {
        return null;
    }

    @Override
    public String getDescription() {
        return singular;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals counts two null names as equal, so instances whose two names match, nulls
        // included, are equal.
        return o instanceof TypeInfo && Objects.equals(singular, ((TypeInfo) o).singular)
                && Objects.equals(plural, ((TypeInfo) o).plural);
    }

    @Override
    public int hashCode() {
        return Objects.hash(singular, plural);
    }
}
