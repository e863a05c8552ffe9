package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Fluent builder of {@link GridData}.
 */
public final class GridDataBuilder {

    private final GridData data = new GridData();

    private GridDataBuilder() {
    }

    /** Starts with SWT's defaults (beginning/center, no grab). */
    public static GridDataBuilder create() {
        return new GridDataBuilder();
    }

    public static GridDataBuilder begin() {
        return new GridDataBuilder();
    }

    public static GridDataBuilder defaults() {
        return new GridDataBuilder();
    }

    public static GridDataBuilder builder() {
        return new GridDataBuilder();
    }

    public GridDataBuilder align(int horizontal, int vertical) {
        data.horizontalAlignment = horizontal;
        data.verticalAlignment = vertical;
        return this;
    }

    /** Grabs the extra space in the given directions and fills it (the callers' panels and trees take the room they get). */
    public GridDataBuilder grab(boolean horizontal, boolean vertical) {
        data.grabExcessHorizontalSpace = horizontal;
        data.grabExcessVerticalSpace = vertical;
        if (horizontal) {
            data.horizontalAlignment = SWT.FILL;
        }
        if (vertical) {
            data.verticalAlignment = SWT.FILL;
        }
        return this;
    }

    /** Fills and grabs the space in the given directions. */
    public GridDataBuilder fill(boolean horizontal, boolean vertical) {
        return grab(horizontal, vertical);
    }

    public GridDataBuilder withGrab(boolean horizontal, boolean vertical) {
        return grab(horizontal, vertical);
    }

    /** Indents the cell's content by the given offsets. */
    public GridDataBuilder withMargins(int horizontal, int vertical) {
        data.horizontalIndent = horizontal;
        data.verticalIndent = vertical;
        return this;
    }

    public GridDataBuilder span(int horizontal, int vertical) {
        data.horizontalSpan = horizontal;
        data.verticalSpan = vertical;
        return this;
    }

    public GridDataBuilder hint(int width, int height) {
        data.widthHint = width;
        data.heightHint = height;
        return this;
    }

    public GridData build() {
        return data;
    }
}
