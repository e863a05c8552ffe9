package app.sharing;

/**
 * A folder shared through the team-sharing service.
 */
public interface SharedFolder {
    boolean isRestricted();
}
