package t3.utils.gui.widgets.toolbar.listeners;

import t3.utils.projects.CryptoHelper;

/**
 * Told when the current project changes.
 */
public interface ToolbarVisibility {

    void projectChanged(CryptoHelper project, CryptoHelper oldProject) throws Exception;
}
