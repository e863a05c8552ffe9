/*
 * Maps each standard GridFS files-collection field to its stored document key, which toString
 * returns instead of the constant name.
 */
package t3.utils.gridfs;

public enum GridFsField {
    ID("_id"),
    NAME("filename"),
    SIZE("length"),
    CHUNK_SIZE("chunkSize"),
    UPLOAD_DATE("uploadDate"),
    ALIASES("aliases"),
    METADATA("metadata");

    private String fieldName;

    GridFsField(String field) {
        this.fieldName = field;
    }

    @Override
    public String toString() {
        return this.fieldName;
    }

    /**
     * Scans all constants, comparing stored keys; a null argument matches none and returns false.
     */
    public static boolean isPredefinedField(String field) {
        for (GridFsField predefinedField : GridFsField.values()) {
            if (predefinedField.fieldName.equals(field))
                return true;
        }
        return false;
    }

}
