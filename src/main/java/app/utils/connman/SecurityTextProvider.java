package app.utils.connman;

import java.util.function.Function;

import app.explorer.tree.ConnectionNode;

/** The security column (login user and database, or None). */
class SecurityTextProvider extends ColumnTextProvider {
    SecurityTextProvider(ConnectionTreeBase tree, Function<ConnectionNode, String> text) {
        super(tree, text);
    }
}
