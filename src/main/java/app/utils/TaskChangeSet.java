package app.utils;

/**
 * A change made to a saved task outside its editor (for example renamed in the task tree).
 */
public class TaskChangeSet {

    private final String name;

    public TaskChangeSet(String name) {
        this.name = name;
    }

    /** The task's new name, or null when it kept its name. */
    public String getName() {
        return name;
    }
}
