package app.utils.connman;

import java.util.function.Function;

import app.explorer.tree.ConnectionNode;

/** The security column; the full text shows as the tooltip. */
class SecurityTextProvider extends ColumnTextProvider {
    SecurityTextProvider(ConnectionTreeBase tree, Function<ConnectionNode, String> text) {
        super(tree, text);
    }

    @Override
    public String getToolTipText(Object element) {
        return getText(element);
    }
}
