/*
 * Each constant carries a display text, a licence Feature and an icon, and exposes the text and
 * icon through NodeTypeInfo.
 */
package app.tasks.ui;

import app.sharing.NodeTypeInfo;
import app.utils.Feature;
import t3.utils.gui.icons.IconName;

/**
 * The kinds of task, with the licensed feature each needs (null: none beyond tasks themselves).
 */
public enum TaskKind implements NodeTypeInfo {
    COLLECTION_IMPORT("Import from Another Collection", Feature.TASKS, IconName.OpenTask),
    /**
     * The folder and local-resources nodes share the folder icon and need no feature.
     */
    FOLDER("Folder", null, IconName.OpenConnectionsTreeFolder),
    LOCALRESOURCESNODE("Local resources", null, IconName.OpenConnectionsTreeFolder),
    /**
     * The "&" is doubled where NewTaskListener shows it on a button, because a single "&" in SWT
     * button text marks a mnemonic.
     */
    DCS("Data Compare & Sync", Feature.COMPARE_AND_SYNC, IconName.DCS),
    RESCHEMA("Reschema", Feature.RESCHEMA, IconName.Reschema),
    EXPORT("Export", Feature.TASKS, IconName.SaveAsTask),
    DATA_MASKING("Data Masking", Feature.DATA_MASKING, IconName.DataMasking),
    MIGRATION_TO_SQL("Migration to SQL", Feature.SQL_IMPORT, IconName.SQL);

    private final String description;
    private final Feature appFeature;
    private final IconName icon;

    TaskKind(String description, Feature appFeature, IconName icon) {
        this.description = description;
        this.appFeature = appFeature;
        this.icon = icon;
    }

    public Feature getAppFeature() {
        return appFeature;
    }

    @Override
    public IconName getIcon() {
        return icon;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
