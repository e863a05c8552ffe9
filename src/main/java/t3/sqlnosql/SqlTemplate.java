package t3.sqlnosql;

import java.util.List;

/**
 * A statement with placeholders that is completed with arguments.
 */
@FunctionalInterface
public interface SqlTemplate {
    SqlStatement bind(List<Object> args);
}
