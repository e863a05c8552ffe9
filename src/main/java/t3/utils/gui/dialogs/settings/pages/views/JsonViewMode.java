package t3.utils.gui.dialogs.settings.pages.views;

/**
 * The parts of a JSON document that the JSON view and the editors colour.
 */
public enum JsonViewMode {
    KEY, STRING, NUMBER, BOOLEAN, NULL, BRACKET
}
