package t3.eldanex.gui.connect.result;

/**
 * Outcome of joining a source collection into a target: the target's document count afterwards.
 */
public class ConnectResult {

    private final long targetCount;

    public ConnectResult(long targetCount) {
        this.targetCount = targetCount;
    }

    public long getTargetCount() {
        return targetCount;
    }
}
