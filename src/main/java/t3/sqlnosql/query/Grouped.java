/*
 * Expression wrapping a single inner expression, stored as given without checks.
 */
package t3.sqlnosql.query;

public class Grouped implements Expression {
    public final Expression inner;

    public Grouped(Expression inner) {
        this.inner = inner;
    }
}
