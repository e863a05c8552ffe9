/*
 * Edits the general export settings in a dialog. createDialogArea fills a three-column grid from
 * the given options, and okPressed builds a fresh ExportOptions from the widgets before the dialog
 * closes. The options passed in are only read; callers get the new values from result(). Both
 * combos list enum values in declaration order, so a selection index maps straight back to the
 * enum constant.
 */
package t3.utils.export.tab;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.ExportOptions;
import t3.utils.export.FolderLayout;
import t3.utils.export.TargetFolderMode;

/**
 * The general export settings: target folder, file name, folder layout, preview and folder mode.
 */
class ExportOptionsDialog extends Dialog {

    private final ExportOptions options;
    /** Whether some units run incrementally. */
    private final boolean hasIncremental;
    private Text folder;
    private Text fileName;
    private Combo layout;
    private Button preview;
    private Combo folderMode;
    /**
     * Stays null unless OK is pressed, so after Cancel result() returns null.
     */
    private ExportOptions result;

    ExportOptionsDialog(Shell shell, ExportOptions options, boolean hasIncremental) {
        super(shell);
        this.options = options;
        this.hasIncremental = hasIncremental;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("General export settings");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Three columns: a label, a field, and on the folder row a Browse button; the other rows
        // span the last two columns, and the preview checkbox spans all three.
        area.setLayout(new GridLayout(3, false));
        new Label(area, SWT.NONE).setText("Target folder:");
        folder = new Text(area, SWT.BORDER);
        folder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        folder.setText(options.targetFolder());
        Button browse = new Button(area, SWT.PUSH);
        browse.setText("Browse...");
        // The chooser starts at the typed folder; cancelling it returns null and leaves the text
        // unchanged.
        browse.addListener(SWT.Selection, e -> {
            DirectoryDialog dialog = new DirectoryDialog(getShell());
            dialog.setFilterPath(folder.getText());
            String chosen = dialog.open();
            if (chosen != null) {
                folder.setText(chosen);
            }
        });
        new Label(area, SWT.NONE).setText("File name:");
        fileName = new Text(area, SWT.BORDER);
        fileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        fileName.setText(options.fileName());
        fileName.setToolTipText("${connection}, ${database} and ${collection} stand for the unit's source");
        new Label(area, SWT.NONE).setText("Folder layout:");
        layout = new Combo(area, SWT.READ_ONLY);
        layout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        for (FolderLayout value : FolderLayout.values()) {
            layout.add(value.label());
        }
        // Selecting by ordinal works because items were added in values() order, e.g. the third
        // constant sits at index 2.
        layout.select(options.folderLayout.ordinal());
        new Label(area, SWT.NONE).setText("Target folders:");
        folderMode = new Combo(area, SWT.READ_ONLY);
        folderMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        for (TargetFolderMode value : TargetFolderMode.values()) {
            folderMode.add(value.label());
        }
        folderMode.select(options.targetFolderMode.ordinal());
        preview = new Button(area, SWT.CHECK);
        preview.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        preview.setText("Show the target path in unit tabs");
        preview.setSelection(options.preview);
        return area;
    }

    @Override
    protected void okPressed() {
        result = new ExportOptions();
        result.setTargetFolder(folder.getText().trim());
        // A blank or all-space entry falls back to ExportOptions.DEFAULT_FILE_NAME; the folder
        // above is trimmed but kept even when empty.
        result.setFileName(fileName.getText().trim().isEmpty() ? ExportOptions.DEFAULT_FILE_NAME : fileName.getText().trim());
        // Both combos are read-only and were given a selection, so the index is in range and picks
        // the constant at that position of values().
        result.folderLayout = FolderLayout.values()[layout.getSelectionIndex()];
        result.targetFolderMode = TargetFolderMode.values()[folderMode.getSelectionIndex()];
        result.preview = preview.getSelection();
        // Closes the dialog only after result is filled, so it is set once open returns OK.
        super.okPressed();
    }

    ExportOptions result() {
        return result;
    }
}
