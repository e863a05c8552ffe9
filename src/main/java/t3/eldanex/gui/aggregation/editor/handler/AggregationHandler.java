// Stand-in: the aggregation editor is not part of this program.
package t3.eldanex.gui.aggregation.editor.handler;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import t3.utils.prefs.AppPreferences;

public class AggregationHandler {

    public AggregationHandler(AppPreferences preferences, Supplier<Shell> shell) {
    }
}
