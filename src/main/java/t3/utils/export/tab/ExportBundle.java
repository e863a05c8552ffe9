package t3.utils.export.tab;

import java.util.Map;

import t3.utils.state.StateBundle;

/**
 * The saved state of an export tab.
 */
public class ExportBundle extends StateBundle {

    public ExportBundle() {
    }

    public ExportBundle(Map<String, Object> values) {
        super(values);
    }
}
