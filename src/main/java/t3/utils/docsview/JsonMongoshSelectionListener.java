/*
 * Handles selection of the mongosh JSON format menu item. It clears the other four JSON format
 * items, switches the JSON view to that export format, re-renders the current results with it and
 * stores the choice in the application preferences.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.ExportFormat;
import t3.utils.prefs.AppPreferences;

class JsonMongoshSelectionListener extends SelectionAdapter {
    final DocumentView owner;

    JsonMongoshSelectionListener(DocumentView documentView) {
        this.owner = documentView;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // Acts only when the item has just become selected. The sibling format items are cleared
        // by hand here, which keeps exactly one of the five checked.
        if (this.owner.jsonMongoshItem.getSelection()) {
            this.owner.jsonCanonicalItem.setSelection(false);
            this.owner.jsonMongoshItem.setSelection(true);
            this.owner.jsonRelaxedItem.setSelection(false);
            this.owner.jsonStrictItem.setSelection(false);
            this.owner.jsonExportItem.setSelection(false);
            this.owner.viewManager.getJsonView().setExportFormat(ExportFormat.JSON_MONGOSH);
            this.owner.viewManager.getJsonView().renderDocuments(this.owner.viewManager.getResults(), true);
            // The preference is set and then save() is called, so the chosen format is written out
            // rather than only held in memory.
            AppPreferences.getInstance().setJsonFormat(ExportFormat.JSON_MONGOSH);
            AppPreferences.getInstance().save();
        }
    }
}
