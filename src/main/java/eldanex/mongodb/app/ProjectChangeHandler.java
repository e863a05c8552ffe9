/*
 * On a project switch, passes the new and old project to ProjectMetadata, then disposes the shell
 * of every dialog the registry lists as open, and finally clears the database access cache.
 */
package eldanex.mongodb.app;

import java.util.List;

import t3.core.dialogs.DialogRegistry;
import t3.core.dialogs.ManagedDialog;
import t3.core.storage.db.access.DatabaseAccessCache;
import t3.core.storage.metadata.ProjectMetadata;
import t3.utils.projects.CryptoHelper;
import t3.utils.gui.widgets.toolbar.listeners.ToolbarVisibility;

class ProjectChangeHandler implements ToolbarVisibility {
	
	@Override
	public void projectChanged(final CryptoHelper project, final CryptoHelper oldProject) throws Exception {
		ProjectMetadata.switchProject(project, oldProject);
		for (ManagedDialog dlg : (List<ManagedDialog>) DialogRegistry.getOpenDialogs() ) {
			dlg.getShell().dispose();
		}
		DatabaseAccessCache.clear();
	}
}
