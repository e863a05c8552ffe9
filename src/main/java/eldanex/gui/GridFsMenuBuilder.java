/*
 * Builds the GridFS submenu and routes each item either to a GridFS view or to the app window.
 * createMenuItems lays out grouped items through MenuHelper.newOptionalItem, each tied to a
 * feature flag: opening the view and six file actions use GRIDFS_TAB, while the two bucket actions
 * use their own flags. build attaches a GridFsMenuListener, handing it the resulting GridFsItems
 * and this builder. File actions read the selection supplier when clicked, resolve it to a
 * GridFsFileOps view, and do nothing if none is found.
 */
package eldanex.gui;

import static app.utils.Feature.COPY_CONNECTION_TREE_ITEMS;
import static app.utils.Feature.GRIDFS_BUCKET_MANAGEMENT;
import static app.utils.Feature.GRIDFS_TAB;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public class GridFsMenuBuilder {

    final AppWindow appWindow;
    private final Menu parentMenu;
    /**
     * Consulted on every click, so file actions target the view that is selected at that moment
     * rather than when the menu was built.
     */
    final Supplier<t3.utils.ui.context.ViewContext> selectionSupplier;
    final Supplier<Boolean> bucketSupplier;

    public GridFsMenuBuilder(final AppWindow appWindow,
                             final Menu parentMenu,
                             final Supplier<t3.utils.ui.context.ViewContext> selectionSupplier,
                             final Supplier<Boolean> bucketSupplier)
    {
        this.appWindow = appWindow;
        this.parentMenu = parentMenu;
        this.selectionSupplier = selectionSupplier;
        this.bucketSupplier = bucketSupplier;
    }

    void build() {
        var subMenu = MenuHelper.newSubmenu(parentMenu, "&GridFS");
        var items = createMenuItems(subMenu);

        subMenu.addMenuListener(new GridFsMenuListener(this, items, subMenu));
    }

    @NotNull
    private GridFsItems createMenuItems(final Menu parent) {
        // Opening the view and the two bucket actions go straight to the app window and do not
        // depend on the current selection.
        var openGridFsItem = MenuHelper.newOptionalItem(parent, "Open &GridFS View",
            GRIDFS_TAB, () -> appWindow.gridFs().openView());

        MenuPopulator2.addSeparator(parent);

        var viewFileItem = MenuHelper.newOptionalItem(parent, "&View File",
            GRIDFS_TAB,
            () -> viewFile(selectionSupplier.get()));

        var renameFileItem = MenuHelper.newOptionalItem(parent, "Re&name File...",
            GRIDFS_TAB,
            () -> renameFile(selectionSupplier.get()));

        var editMetadataItem = MenuHelper.newOptionalItem(parent, "Edit &Metadata...",
            GRIDFS_TAB,
            () -> editMetadata(selectionSupplier.get()));

        var saveToDiskItem = MenuHelper.newOptionalItem(parent, "&Save To Disk...",
            GRIDFS_TAB,
            () -> saveToDisk(selectionSupplier.get()));

        var removeFileItem = MenuHelper.newOptionalItem(parent, "Re&move File(s)",
            GRIDFS_TAB,
            () -> removeFiles(selectionSupplier.get()));

        MenuPopulator2.addSeparator(parent);

        var addFileItem = MenuHelper.newOptionalItem(parent, "&Add File(s)...",
            GRIDFS_TAB,
            () -> addFile(selectionSupplier.get()));

        MenuPopulator2.addSeparator(parent);

        // Copy and Drop are gated by different feature flags from the file items above.
        var copyBucketItem = MenuHelper.newOptionalItem(parent, "Cop&y Bucket",
            COPY_CONNECTION_TREE_ITEMS,
            () -> appWindow.gridFs().copyBucket());

        var dropBucketItem = MenuHelper.newOptionalItem(parent, "&Drop Bucket",
            GRIDFS_BUCKET_MANAGEMENT,
            appWindow::dropBucket);

        return new GridFsItems(
            openGridFsItem,
            viewFileItem,
            renameFileItem,
            editMetadataItem,
            saveToDiskItem,
            removeFileItem,
            addFileItem,
            copyBucketItem,
            dropBucketItem);
    }

    /**
     * Each of the six helpers follows one pattern: resolve the context to a GridFsFileOps view via
     * findView, then call a single operation on it. A null context is passed straight to findView,
     * and its result decides whether anything runs.
     */
    private void addFile(final t3.utils.ui.context.ViewContext viewContext) {
        t3.eldanex.gui.gridfs.GridFsFileOps view =
            appWindow.findView(viewContext, t3.eldanex.gui.gridfs.GridFsFileOps.class);
        if (view != null) {
            view.addFiles();
        }
    }

    /**
     * No file list is passed; the view decides what to remove.
     */
    private void removeFiles(final t3.utils.ui.context.ViewContext viewContext) {
        var view = appWindow.findView(viewContext, t3.eldanex.gui.gridfs.GridFsFileOps.class);
        if (view != null) {
            view.removeFiles();
        }
    }

    private void saveToDisk(final t3.utils.ui.context.ViewContext viewContext) {
        var view = appWindow.findView(viewContext, t3.eldanex.gui.gridfs.GridFsFileOps.class);
        if (view != null) {
            view.saveToDisk();
        }
    }

    private void editMetadata(final t3.utils.ui.context.ViewContext viewContext) {
        var view = appWindow.findView(viewContext, t3.eldanex.gui.gridfs.GridFsFileOps.class);
        if (view != null) {
            view.editMetadata();
        }
    }

    private void renameFile(final t3.utils.ui.context.ViewContext viewContext) {
        var view = appWindow.findView(viewContext, t3.eldanex.gui.gridfs.GridFsFileOps.class);
        if (view != null) {
            view.renameFile();
        }
    }

    private void viewFile(final t3.utils.ui.context.ViewContext viewContext) {
        var view = appWindow.findView(viewContext, t3.eldanex.gui.gridfs.GridFsFileOps.class);
        if (view != null) {
            view.viewFile();
        }
    }
}
