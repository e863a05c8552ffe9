package eldanex.gui;

/**
 * A tab whose content is kept in a file: File > Load file / Save file / Save file as act on it.
 */
interface FileTab {
    void loadFile();

    void saveFile();

    void saveFileAs();
}
