package t3.utils.clipboard;

/**
 * Copies text to and reads text from the system clipboard.
 */
public interface ClipboardService {

    void copy(String text);

    String paste();
}
