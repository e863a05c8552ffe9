package t3.utils.docsview;

import org.eclipse.swt.graphics.Image;

import app.utils.document.FieldType;
import t3.utils.gui.icons.IconRegistry;

/**
 * The icon of a field type, from the table type icons ("tableTypeIcons/Type-<type>-color.png").
 */
public final class TypeIcons {

    private TypeIcons() {
    }

    public static Image iconFor(FieldType type) {
        return IconRegistry.getImage("tableTypeIcons/Type-" + type.getDescription().toLowerCase() + "-color.png", false);
    }
}
