package t3.utils.export.item;

import java.nio.file.Paths;

import t3.utils.export.ExportConfig;
import t3.utils.export.ExportOptions;
import t3.utils.export.source.ExportSource;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.target.ExportTargetRef;
import t3.utils.export.ui.wizard.model.ExportFormat;

/**
 * Makes the unit for a new source: a collection export goes to "&lt;collection&gt;_copy" in the same
 * database; a file export to the source's file in the default target folder, until its tab
 * applies the general settings.
 */
public final class ExportItemFactory {

    private ExportItemFactory() {
    }

    public static ExportItem create(ExportSource source, ExportFormat type) {
        ExportTargetRef target;
        if (type == ExportFormat.COLLECTION) {
            target = new ExportTargetRef(new CollectionTarget(source.id(), source.name(), source.getSecondLevel() + "_copy"));
        } else {
            String folder = new ExportOptions().targetFolder();
            target = new ExportTargetRef(ExportConfig.fromPath(Paths.get(folder, source.getSecondLevel() + "." + type.extension())));
        }
        ExportItem item = new ExportItem(source, type, target);
        item.setFresh(type != ExportFormat.COLLECTION);
        return item;
    }
}
