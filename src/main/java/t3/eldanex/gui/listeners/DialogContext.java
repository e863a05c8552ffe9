package t3.eldanex.gui.listeners;

/**
 * The dialog a PositiveIntegerValidator checks input for.
 */
interface DialogContext {
}
