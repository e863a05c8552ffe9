package eldanex.gui;

/**
 * Runs a script action when its button is selected.
 */
class ScriptRunner {
    final Runnable action;

    ScriptRunner(Runnable action) {
        this.action = action;
    }
}
