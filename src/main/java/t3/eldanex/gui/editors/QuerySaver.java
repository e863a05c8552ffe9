package t3.eldanex.gui.editors;

/**
 * A tab that can save its query (File > Save query / Save query as).
 */
public interface QuerySaver {
    void saveQuery();

    void saveQueryAs();
}
