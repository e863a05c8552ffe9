package t3.eldanex.gui.query.editor;

/**
 * Stand-in: the query editor tab is not part of this program; the type exists so the Database
 * menu can ask whether one is open (never).
 */
public interface QueryEditor {
}
