package eldanex.gui;

/**
 * Whether the global toolbar is shown (View > Show/Hide Global Toolbar).
 */
public class ToolbarVisibility {
    private static boolean visible = true;

    public static boolean isVisible() {
        return visible;
    }

    public static void setVisible(boolean shown) {
        visible = shown;
    }
}
