package t3.eldanex.gui.editors;

/**
 * A tab that can load a saved query (File > Load query).
 */
public interface QueryLoader {
    void loadQuery();
}
