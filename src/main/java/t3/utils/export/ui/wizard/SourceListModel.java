/*
 * Shows only the format page for sources chosen beforehand, listing each source's display name on
 * its own line after "- ", e.g. "- a\n- b" for two sources. Every list element must be an
 * ExportSource or the cast in the constructor fails; finishing always succeeds, and the caller
 * reads the format through selectedFormat().
 */
package t3.utils.export.ui.wizard;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.Wizard;

import t3.utils.export.source.ExportSource;
import t3.utils.export.ui.wizard.model.ExportFormat;

/**
 * The wizard for sources already chosen (dropped or selected in the tree): only the format.
 */
public class SourceListModel extends Wizard {

    private final FormatPage page;

    public SourceListModel(List sources) {
        setWindowTitle("Add export units");
        page = new FormatPage((String) sources.stream().map(s -> "- " + ((ExportSource) s).displayName())
                .collect(Collectors.joining("\n")));
        addPage(page);
    }

    @Override
    public boolean performFinish() {
        return true;
    }

    public ExportFormat selectedFormat() {
        return page.format();
    }
}
