/*
 * Declares what a GridFS file browser display must offer: SWT display and shell access, a disposal
 * check, and showing, adding, removing and selecting file entries plus progress.
 */
package t3.utils.gridfs;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public interface FileBrowserView {
    boolean isDisposed();

    Display getDisplay();

    Shell getShell();

    void refreshView();

    void showFiles(PagedFileList pagedFileList);

    void clearSelection();

    void addFile(GridFsFileInfo file);

    void resetView();

    void removeFile(GridFsFileInfo fileInfo);

    void setFileSelected(GridFsFileInfo file, boolean selected);

    void setProgress(int progress);
}
