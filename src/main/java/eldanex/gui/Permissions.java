/*
 * Plain set of flags that are all false until a caller sets them; with no logic here, whatever
 * fills it decides what the menus enable.
 */
package eldanex.gui;

/**
 * What the current selection allows; the menus enable their items from it.
 */
class Permissions {
    boolean pluralForm;
    boolean allowFunctions;
    boolean allowDrop;
    boolean allowCopy;
    boolean allowPaste;
    boolean allowExport;
    boolean allowImport;
    /**
     * Kept apart from allowCopy and allowPaste, so copying and pasting databases is enabled on its
     * own.
     */
    boolean allowCopyDatabases;
    boolean allowPasteDatabases;
    boolean allowViews;
    boolean allowViewEdit;
    boolean allowUserEdit;
    boolean allowRoleEdit;
    boolean allowStatistics;
    boolean allowQueryProfiler;
    boolean allowCollectionStatistics;
    boolean allowManageFiles;
    boolean allowOperation;
    boolean allowCommand;
    boolean allowAction;
}
