package app.utils;

/**
 * A daemon thread with a name.
 */
public class NamedThread extends Thread {

    public NamedThread(Runnable runnable, String name) {
        super(runnable, name);
        setDaemon(true);
    }
}
