package app.explorer.tree;

/**
 * A node that hands itself to the command registry (menu building, double click).
 */
public interface Visitable {
    void applyTo(CommandRegistry commandRegistry);
}
