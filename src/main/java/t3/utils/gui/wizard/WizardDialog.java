package t3.utils.gui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard in a dialog; open() returns 0 when the wizard finished.
 */
public class WizardDialog extends org.eclipse.jface.wizard.WizardDialog {

    public WizardDialog(Shell shell, IWizard model) {
        super(shell, model);
    }
}
