package t3.utils.jobs.core;

/**
 * A job stopped before it ran; the run holding its place is not affected.
 */
public class CancelledException extends RuntimeException {

    public CancelledException(String message) {
        super(message);
    }
}
