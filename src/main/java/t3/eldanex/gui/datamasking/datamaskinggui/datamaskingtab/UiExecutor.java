package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/** Runs work on the UI thread of a view and waits for it. */
public interface UiExecutor {
    void runSync(Runnable runnable);
}
