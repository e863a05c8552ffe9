package eldanex.gui;

/**
 * A control that runs an action when pressed.
 */
class ActionHost {
    final Runnable action;

    ActionHost(Runnable action) {
        this.action = action;
    }
}
