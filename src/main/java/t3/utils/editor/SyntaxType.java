package t3.utils.editor;

/**
 * The language a text editor shows.
 */
public enum SyntaxType {
    JAVA_JSON, PLAIN
}
