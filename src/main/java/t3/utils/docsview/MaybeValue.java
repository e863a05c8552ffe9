/*
 * Optional holder that tells an empty holder apart from one holding null: the public constructor
 * marks the holder non-empty even for null, while emptyValue creates the empty form.
 */
package t3.utils.docsview;

class MaybeValue {
    private Object value;
    boolean empty;

    public MaybeValue(Object content) {
        this.value = content;
        this.empty = false;
    }

    private MaybeValue() {
        this.value = null;
        this.empty = true;
    }

    public Object getValue() {
        return value;
    }

    public boolean isEmpty() {
        return empty;
    }

    public static MaybeValue emptyValue() {
        return new MaybeValue();
    }
}
