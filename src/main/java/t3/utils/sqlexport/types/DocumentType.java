/*
 * Supplies FieldType.OBJECT as the embedded-document type through a static accessor; the class
 * cannot be instantiated.
 */
package t3.utils.sqlexport.types;

import app.utils.document.FieldType;

/** The embedded-document type. */
public final class DocumentType {

    private DocumentType() {
    }

    public static FieldType instance() {
        return FieldType.OBJECT;
    }
}
