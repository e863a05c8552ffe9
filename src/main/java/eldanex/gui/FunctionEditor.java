package eldanex.gui;

/**
 * A tab editing a database's stored functions. No such tab is part of this program, so the
 * Database menu finds none.
 */
interface FunctionEditor {
}
