package t3.eldanex.gui.gridfs;

/**
 * Which GridFS file actions the selection in a GridFS view allows.
 */
public class GridFsState {
    public boolean allowView;
    public boolean allowRename;
    public boolean allowEditMetaData;
    public boolean allowSave;
    public boolean allowRemove;
    public boolean allowAdd;
}
