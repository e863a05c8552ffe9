package t3.utils.export.ui.wizard.model;

/**
 * What an export unit writes: a file of JSON documents (one per line, relaxed extended JSON), a CSV
 * file (a header of the top-level fields, then a row per document), a mongodump BSON file, or the
 * documents copied into another collection.
 */
public enum ExportFormat {
    JSON("JSON", "json"),
    CSV("CSV", "csv"),
    MONGODUMP("mongodump BSON", "bson"),
    COLLECTION("Another collection", null);

    private final String title;
    private final String extension;

    ExportFormat(String title, String extension) {
        this.title = title;
        this.extension = extension;
    }

    public String getDescriptionTitle() {
        return title;
    }

    /** The file name extension; null for a collection. */
    public String extension() {
        return extension;
    }

    /** Whether the output can go to the clipboard (text formats). */
    public boolean isText() {
        return this == JSON || this == CSV;
    }
}
