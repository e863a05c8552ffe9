package t3.utils.docsview;

import java.util.List;

/**
 * A column's field: its path from the row's root field.
 */
public record ColumnDefinition(List<String> path) {
    public String name() {
        return path.isEmpty() ? "" : path.get(path.size() - 1);
    }
}
