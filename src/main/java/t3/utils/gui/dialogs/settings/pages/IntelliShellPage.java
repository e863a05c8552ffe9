/*
 * A TextPage whose constructor lays out check boxes and two spinners; load copies each
 * IntelliShellSettings value into its control and save writes every control back, one setter per
 * getter. The spinners stay enabled whatever their related check boxes show.
 */
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

import t3.utils.ad.store.IntelliShellSettings;

/**
 * IntelliShell result tabs, raw output and query assist.
 */
public class IntelliShellPage extends TextPage {
    private final Button retainTabs;
    private final Button autoActivation;
    private final Button rawOutput;
    private final Spinner rawOutputLimit;
    private final Button pinTabs;
    private final Button queryAssist;
    private final Button limitTabs;
    private final Spinner maxTabs;
    private final Button autoRunQuery;

    public IntelliShellPage(final Composite parent) {
        super(parent, "Customize IntelliShell.");
        retainTabs = checkBox("Retain previous result tabs");
        autoActivation = checkBox("Auto-complete while typing");
        rawOutput = checkBox("Show raw shell output");
        new Label(this, SWT.NONE).setText("Raw shell output limit (lines):");
        rawOutputLimit = new Spinner(this, SWT.BORDER);
        // setValues takes selection, minimum, maximum, digits, increment and page increment: 1000
        // lines to start, 1 to 1,000,000, whole numbers, steps of 100 and pages of 1000.
        rawOutputLimit.setValues(1000, 1, 1_000_000, 0, 100, 1000);
        pinTabs = checkBox("Pin result tabs by default");
        queryAssist = checkBox("Enable query assist by default");
        limitTabs = checkBox("Limit the number of result tabs");
        new Label(this, SWT.NONE).setText("Maximum number of result tabs:");
        maxTabs = new Spinner(this, SWT.BORDER);
        // Starts at 10 tabs and allows 1 to 100, in steps of 1 and pages of 10.
        maxTabs.setValues(10, 1, 100, 0, 1, 10);
        autoRunQuery = checkBox("Run the default query when IntelliShell opens");
    }

    @Override
    public void load() {
        final IntelliShellSettings settings = IntelliShellSettings.getInstance();
        retainTabs.setSelection(settings.isRetainPreviousResultTabs());
        autoActivation.setSelection(settings.isAutoActivationStatus());
        rawOutput.setSelection(settings.isShowRawShellOutput());
        // SWT moves an out-of-range value into the spinner range, so save can write back a
        // different number than was loaded.
        rawOutputLimit.setSelection(settings.getRawShellOutputLimit());
        pinTabs.setSelection(settings.isPinResultTabsByDefault());
        queryAssist.setSelection(settings.isEnableQueryAssistByDefault());
        limitTabs.setSelection(settings.isShouldLimitIntelliShellResultTabs());
        maxTabs.setSelection(settings.getMaxNumOfIntelliShellOutputTabs());
        // The getter returns a Boolean; Boolean.TRUE.equals turns null into unchecked.
        autoRunQuery.setSelection(Boolean.TRUE.equals(settings.isAutoRunDefaultIntelliShellQuery()));
    }

    @Override
    public void save() {
        final IntelliShellSettings settings = IntelliShellSettings.getInstance();
        // Every value is written on each save, whether it changed or not.
        settings.setRetainPreviousResultTabs(retainTabs.getSelection());
        settings.setAutoActivationStatus(autoActivation.getSelection());
        settings.setShowRawShellOutput(rawOutput.getSelection());
        settings.setRawShellOutputLimit(rawOutputLimit.getSelection());
        settings.setPinResultTabsByDefault(pinTabs.getSelection());
        settings.setEnableQueryAssistByDefault(queryAssist.getSelection());
        settings.setShouldLimitIntelliShellResultTabs(limitTabs.getSelection());
        settings.setMaxNumOfIntelliShellOutputTabs(maxTabs.getSelection());
        settings.setAutoRunDefaultIntelliShellQuery(autoRunQuery.getSelection());
    }
}
