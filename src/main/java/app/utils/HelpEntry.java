package app.utils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bson.Document;

import t3.utils.connman.version.ServerVersion;

/**
 * One shell completion / inline help entry: name, kind (function, operator, hashtag, ...), call
 * signature, insert template ('|' marks the caret) and help document. The chained setters limit the
 * entry to server and shell versions and to shell flavours; isAvailable applies those limits.
 */
public class HelpEntry {

    private final String name;
    private final String kind;
    private final String signature;
    private final String template;
    private final Document document;
    private final Set<String> categories = new LinkedHashSet<>();
    private final Set<ServerFlavor> flavors = EnumSet.noneOf(ServerFlavor.class);

    private ServerVersion minServerVersion;
    private ServerVersion removedServerVersion;
    private ServerVersion minShellVersion;
    private ServerVersion removedShellVersion;

    public HelpEntry(String name, String kind, String signature) {
        this(name, kind, signature, null, null);
    }

    public HelpEntry(String name, String kind, Document document) {
        this(name, kind, null, null, document);
    }

    public HelpEntry(String name, String kind, String signature, String template) {
        this(name, kind, signature, template, null);
    }

    public HelpEntry(String name, String kind, String signature, Document document) {
        this(name, kind, signature, null, document);
    }

    public HelpEntry(String name, String kind, String signature, String template, Document document) {
        this.name = name;
        this.kind = kind;
        this.signature = signature;
        this.template = template;
        this.document = document;
    }

    public HelpEntry category(String category) {
        categories.add(category);
        return this;
    }

    /** Available from this server version on. */
    public HelpEntry minVersion(ServerVersion serverVersion) {
        this.minServerVersion = serverVersion;
        return this;
    }

    /** Available below this server version, where a newer form of the entry takes over. */
    public HelpEntry maxVersion(ServerVersion serverVersion) {
        this.removedServerVersion = serverVersion;
        return this;
    }

    /** Available from these server and shell versions on; null leaves that side open. */
    public HelpEntry since(ServerVersion serverVersion, ServerVersion shellVersion) {
        this.minServerVersion = serverVersion;
        this.minShellVersion = shellVersion;
        return this;
    }

    /** Not available from these server and shell versions on; null leaves that side open. */
    public HelpEntry removedIn(ServerVersion serverVersion, ServerVersion shellVersion) {
        this.removedServerVersion = serverVersion;
        this.removedShellVersion = shellVersion;
        return this;
    }

    /** Available only in the given shell flavours. */
    public HelpEntry onlyFor(ServerFlavor[] serverFlavors) {
        flavors.addAll(Arrays.asList(serverFlavors));
        return this;
    }

    /**
     * Whether the entry is offered for the given server version, shell version and flavour. An
     * unknown (null) version or flavour does not filter.
     */
    public boolean isAvailable(ServerVersion serverVersion, ServerVersion shellVersion, ServerFlavor flavor) {
        if (serverVersion != null) {
            if (minServerVersion != null && !serverVersion.isAtLeast(minServerVersion)) {
                return false;
            }
            if (removedServerVersion != null && serverVersion.isAtLeast(removedServerVersion)) {
                return false;
            }
        }
        if (shellVersion != null) {
            if (minShellVersion != null && !shellVersion.isAtLeast(minShellVersion)) {
                return false;
            }
            if (removedShellVersion != null && shellVersion.isAtLeast(removedShellVersion)) {
                return false;
            }
        }
        return flavor == null || flavors.isEmpty() || flavors.contains(flavor);
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getSignature() {
        return signature;
    }

    public String getTemplate() {
        return template;
    }

    public Document getDocument() {
        return document;
    }

    public Set<String> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return name;
    }
}
