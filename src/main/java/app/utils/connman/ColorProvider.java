package app.utils.connman;

import org.eclipse.swt.graphics.Color;

import app.sharing.FolderState;

/** The text colour of a connection row. */
public interface ColorProvider {
    Color getForeground(FolderState folder, Color defaultColor);
}
