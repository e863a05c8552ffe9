package t3.sharing;

/**
 * A resource that can be quick-shared (a connection or a saved query).
 */
public interface SharedResource {
    String getName();
}
