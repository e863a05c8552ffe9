package t3.utils.layout;

import org.eclipse.swt.layout.GridLayout;

import t3.utils.swt.LayoutBuilder;

/**
 * A one-column grid layout with margins (left, right, top, bottom); see t3.utils.swt.LayoutBuilder.
 */
public final class GridLayoutBuilder {
    private final LayoutBuilder builder = LayoutBuilder.create();

    public static GridLayoutBuilder create() {
        return new GridLayoutBuilder();
    }

    public GridLayoutBuilder margins(int left, int right, int top, int bottom) {
        builder.extendedMargins(left, right, top, bottom);
        return this;
    }

    public GridLayout build() {
        return builder.build();
    }
}
