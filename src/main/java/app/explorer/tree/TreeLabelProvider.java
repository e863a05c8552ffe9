/*
 * Supplies the text, icon, font and foreground colour for tree nodes in the viewer. Connection
 * nodes have their icon drawn over a colour tile; each tile is built once per icon and colour and
 * kept until the provider is disposed. Disabled nodes get a greyed icon and a grey foreground.
 */
package app.explorer.tree;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import t3.git.MaskingConfiguration;
import app.utils.connman.ConnectionColor;
import t3.utils.gui.FontKey;
import t3.utils.gui.FontRegistry;
import t3.utils.gui.ImageUtil;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;
import t3.utils.gui.theming.Theme;
import t3.utils.swt.ComboFactoryHolder;
import t3.utils.swt.ControlUtil;

public class TreeLabelProvider extends ColumnLabelProvider {

    /**
     * The key is the icon name plus the colour's RGB, so equal colours share one image. These
     * images are owned here and freed in dispose.
     */
    private final Map<List<Object>, Image> coloredIcons = new HashMap<>();

    @Override
    public String getText(Object element) {
        if (element instanceof TreeNode) {
            String name = ((TreeNode) element).getName();
            if (element instanceof MaskingConfiguration) {
                // For example, a masking configuration with 4 items reads "Name (4)".
                name += " (" + ((MaskingConfiguration) element).getItemCount() + ")";
            }
            return name;
        }
        return super.getText(element);
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof TreeNode) {
            TreeNode entity = (TreeNode) element;

            // Select image
            IconName icon = ((TreeNode) element).getIcon();
            Image image = IconRegistry.getImage(icon);

            // Colorize connection icons
            if (element instanceof ConnectionNode) {
                Color tileColor = ConnectionColor.fromValue(((ConnectionNode) element).getDescriptor().getColorName()).toColor();
                // A null colour leaves the plain registry icon in place.
                if (tileColor != null) {
                    // The tile is 20 by 16 pixels, with the icon's overlay image drawn on top.
                    Image coloredIcon = coloredIcons.computeIfAbsent(Arrays.asList(icon, tileColor.getRGB()),
                            key -> ImageUtil.overlay(ImageUtil.createColorTile(tileColor, 20, 16), IconRegistry.getOverlayImage(icon)));
                    image = coloredIcon;
                }
            }

            return entity.isDisabled() ? ComboFactoryHolder.getDisabledImage(image) : image;
        }
        // Elements that are not tree nodes always get the disabled version of the default image.
        return ComboFactoryHolder.getDisabledImage(super.getImage(element));
    }

    @Override
    public void dispose() {
        // Only the cached coloured images are disposed here, because they are the only images this
        // provider creates.
        coloredIcons.values().forEach(Image::dispose);
        coloredIcons.clear();
        super.dispose();
    }

    @Override
    public Font getFont(Object element) {
        if (element instanceof TitleNode) {
            return FontRegistry.getFont(FontKey.DIALOG_TITLE_MAIN_FONT, ControlUtil.getDisplay());
        }
        return super.getFont(element);
    }

    @Override
    public Color getForeground(Object element) {
        if (element instanceof TreeNode) {
            // Null tells the viewer to use its default colour. Disabled nodes use the theme
            // colour, falling back to system gray.
            return ((TreeNode) element).isDisabled() ? Theme.getColor("text-table-disabled", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)) : null;
        }
        return null;
    }

}
