package eldanex.gui;

/**
 * The window's open editors, saved before a job that reads what they edit. The task editors here
 * are modal dialogs that save on OK, so no editor is left open with unsaved changes.
 */
public class EditorSession {
    public void saveAll() {
    }
}
