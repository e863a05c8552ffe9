/*
 * Hosts a JFace IWizard in a plain Dialog and acts as its container; the constructor registers the
 * dialog with the wizard. createDialogArea builds every page's control into a StackLayout and
 * picks the starting page, but the first showPage waits until the buttons exist. Back and Next
 * follow the pages' own links, while Finish and Cancel ask the wizard first. run executes the
 * runnable on the calling thread with a monitor that reports nothing, and ignores fork and
 * cancelable.
 */
package t3.utils.gui.wizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A wizard in a plain dialog: the page's title and message above the page, Back, Next, Finish and
 * Cancel below. open() returns 0 when the wizard finished.
 */
public class WizardDialog extends Dialog implements IWizardContainer {

    /**
     * These are JFace's standard ids, so getButton finds the buttons by them.
     */
    private static final int BACK = IDialogConstants.BACK_ID;
    private static final int NEXT = IDialogConstants.NEXT_ID;
    private static final int FINISH = IDialogConstants.FINISH_ID;

    private final IWizard wizard;
    private IWizardPage page;
    private Label message;
    private Composite pages;
    private final StackLayout stack = new StackLayout();

    public WizardDialog(Shell shell, IWizard model) {
        super(shell);
        this.wizard = model;
        // After this the wizard reaches the dialog through getContainer.
        model.setContainer(this);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // A null window title becomes an empty title.
        shell.setText(wizard.getWindowTitle() != null ? wizard.getWindowTitle() : "");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        message = new Label(area, SWT.WRAP);
        message.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        pages = new Composite(area, SWT.NONE);
        pages.setLayout(stack);
        pages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // addPages must run before getPages. Building every control now means that switching pages
        // only changes stack.topControl.
        wizard.addPages();
        for (IWizardPage wizardPage : wizard.getPages()) {
            wizardPage.createControl(pages);
        }
        // The page is shown later, from createButtonsForButtonBar, because updateButtons needs the
        // buttons.
        page = wizard.getStartingPage();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, BACK, IDialogConstants.BACK_LABEL, false);
        createButton(parent, NEXT, IDialogConstants.NEXT_LABEL, false);
        createButton(parent, FINISH, IDialogConstants.FINISH_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // This runs after all four buttons exist and after createDialogArea has set the page, so
        // update can enable the buttons.
        showPage(page);
    }

    @Override
    protected void buttonPressed(int id) {
        // A press whose condition fails does nothing, for example Finish while performFinish
        // returns false leaves the dialog open.
        if (id == BACK && page.getPreviousPage() != null) {
            showPage(page.getPreviousPage());
        } else if (id == NEXT && page.getNextPage() != null) {
            showPage(page.getNextPage());
        } else if (id == FINISH && wizard.performFinish()) {
            setReturnCode(OK);
            close();
        } else if (id == IDialogConstants.CANCEL_ID && wizard.performCancel()) {
            // cancelPressed sets the CANCEL return code and closes the dialog.
            cancelPressed();
        }
    }

    @Override
    public IWizardPage getCurrentPage() {
        return page;
    }

    @Override
    public void showPage(IWizardPage next) {
        // The previous link is set only when moving forward, so Back keeps the history intact.
        // Going A to B sets B's previous page to A, and going back from B to A leaves A's link
        // unchanged. The first call sets the starting page's previous page to null.
        if (next != page && (page == null || next != page.getPreviousPage())) {
            next.setPreviousPage(page);
        }
        page = next;
        stack.topControl = page.getControl();
        page.setVisible(true);
        // layout(true, true) discards cached sizes in the whole subtree so the new top control is
        // sized.
        pages.layout(true, true);
        update();
    }

    @Override
    public void updateButtons() {
        // Calls made before the buttons exist are ignored.
        if (getButton(FINISH) == null || page == null) {
            return;
        }
        getButton(BACK).setEnabled(page.getPreviousPage() != null);
        getButton(NEXT).setEnabled(page.canFlipToNextPage());
        getButton(FINISH).setEnabled(wizard.canFinish());
    }

    @Override
    public void updateMessage() {
        if (message != null && page != null) {
            String error = page.getErrorMessage();
            // The title is on the first line, then the error, else the description, else nothing.
            // For example, title "Source" with error "No file" shows "Source\nNo file".
            message.setText(page.getTitle() + "\n" + (error != null ? error : page.getDescription() != null ? page.getDescription() : ""));
            // A different number of lines changes the label's height, so the parent is laid out
            // again.
            message.getParent().layout(true);
        }
    }

    @Override
    public void updateTitleBar() {
        // There is no separate title bar; the title is part of the message label.
        updateMessage();
    }

    @Override
    public void updateWindowTitle() {
        getShell().setText(wizard.getWindowTitle());
    }

    private void update() {
        updateButtons();
        updateMessage();
    }

    @Override
    public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
            throws InvocationTargetException, InterruptedException {
        // The runnable runs synchronously on the caller's thread.
        runnable.run(new NullProgressMonitor());
    }
}
