package t3.utils.gui;

/**
 * Named fonts of the program.
 */
public enum FontKey {
    DIALOG_TITLE_MAIN_FONT, RADIO_BUTTON_MAIN_FONT
}
