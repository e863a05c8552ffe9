package t3.utils.ar;

/**
 * Extra information a view attaches to a field (e.g. the other side of a comparison).
 */
public class ExtraData {
    private final Object data;

    public ExtraData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
