package t3.utils.gui.common.labels;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Control;

/**
 * Collects the labelled controls of a preferences page, in creation order, so the page can be
 * searched by its label texts.
 */
public class LabelRegistry {

    private final List<Pair<String, Control>> labels = new ArrayList<>();

    /** Creates the control at once and remembers its label text. */
    public void register(Supplier<Pair<String, ? extends Control>> factory) {
        final Pair<String, ? extends Control> created = factory.get();
        labels.add(new Pair<>(created.getFirst(), created.getSecond()));
    }

    public List<Pair<String, Control>> getLabels() {
        return labels;
    }
}
