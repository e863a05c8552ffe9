package t3.eldanex.gui.gridfs;

/**
 * The file actions of the GridFS menu.
 */
public interface GridFsFileOps {
    void addFiles();

    void removeFiles();

    void saveToDisk();

    void editMetadata();

    void renameFile();

    void viewFile();
}
