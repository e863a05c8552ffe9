package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RandomnessSpinnerListener implements ModifyListener {
    final RandomnessOptionPanel owner;

    RandomnessSpinnerListener(RandomnessOptionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // Keeps the factor in step with the spinner, which holds it within 0–100.
        owner.randomnessFactor = owner.randomnessSpinner.getSelection();
    }
}
