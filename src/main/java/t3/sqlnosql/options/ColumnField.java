/*
 * Extends FieldSpec with one more string accessor, getName2.
 */
package t3.sqlnosql.options;

public interface ColumnField extends FieldSpec {
    String getName2();
}
