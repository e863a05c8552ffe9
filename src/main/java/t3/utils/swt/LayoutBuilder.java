package t3.utils.swt;

import org.eclipse.swt.layout.GridLayout;

/**
 * Fluent builder of {@link GridLayout}.
 */
public final class LayoutBuilder {

    private final GridLayout layout = new GridLayout();

    private LayoutBuilder() {
    }

    /** One column with SWT's default margins and spacing. */
    public static LayoutBuilder create() {
        return new LayoutBuilder();
    }

    /** One column without margins. */
    public static LayoutBuilder begin() {
        return new LayoutBuilder().margins(0, 0);
    }

    /** Like {@link #begin()}, with no spacing between rows either. */
    public static LayoutBuilder beginVertical() {
        return begin().spacing(0, 0);
    }

    public LayoutBuilder columns(int count) {
        layout.numColumns = count;
        return this;
    }

    public LayoutBuilder numColumns(int count) {
        return columns(count);
    }

    public LayoutBuilder equalWidth(boolean equal) {
        layout.makeColumnsEqualWidth = equal;
        return this;
    }

    public LayoutBuilder margins(int width, int height) {
        layout.marginWidth = width;
        layout.marginHeight = height;
        return this;
    }

    public LayoutBuilder withMargins(int width, int height) {
        return margins(width, height);
    }

    public LayoutBuilder extendedMargins(int left, int right, int top, int bottom) {
        layout.marginLeft = left;
        layout.marginRight = right;
        layout.marginTop = top;
        layout.marginBottom = bottom;
        return this;
    }

    /** Extra margins per side, in CSS order: top, right, bottom, left. */
    public LayoutBuilder padding(int top, int right, int bottom, int left) {
        return extendedMargins(left, right, top, bottom);
    }

    public LayoutBuilder spacing(int horizontal, int vertical) {
        layout.horizontalSpacing = horizontal;
        layout.verticalSpacing = vertical;
        return this;
    }

    public GridLayout build() {
        return layout;
    }
}
