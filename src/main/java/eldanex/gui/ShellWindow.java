package eldanex.gui;

/**
 * A window whose settings are applied by its Apply button.
 */
interface ShellWindow {
    void apply();
}
