/*
 * Holds two separate log sessions, both created with the instance; the move-up command writes to
 * the secondary one.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log;

public class DualLogs {
    private final LogSession primary;
    private final LogSession secondary;

    public DualLogs() {
        primary = new LogSession();
        secondary = new LogSession();
    }

    public LogSession getPrimary() {
        return primary;
    }

    public LogSession getSecondary() {
        return secondary;
    }
}
