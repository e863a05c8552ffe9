/*
 * Holds the state common to every saved task: id, name, folder, schedule, locked flag and a
 * running flag. toMap writes a kind tag plus these fields. fromMap switches on the kind to pick
 * the subclass, whose map constructor restores the shared fields through the protected Map
 * constructor. An edited task is a new instance that takes the old one's place. Running and
 * submitting are gated by licence features.
 */
package app.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import app.sharing.NodeTypeInfo;
import app.tasks.ui.TaskKind;
import app.utils.AppContext;
import app.utils.Feature;
import t3.utils.editor.TaskEditor;
import t3.utils.ui.context.ViewContext;

/**
 * A saved task: a node of the task tree that can be run now, queued or scheduled. Its state is
 * kept as a map (toMap / fromMap) by the task store, TaskNameSource.
 */
public abstract class BaseTask
{
    private UUID id;
    private String name;
    private UUID folderId;
    private TaskSchedule schedule;
    /**
     * Volatile so that a change made on one thread is seen by others. toMap does not write it, so
     * a task rebuilt from a map starts as not running.
     */
    private volatile boolean running;
    private boolean locked;

    protected BaseTask(String name)
    {
        this.id = UUID.randomUUID();
        this.name = name;
    }

    protected BaseTask(Map storage)
    {
        // A map without an id gets a fresh random one, so loading the same id-less map twice
        // yields two different ids. A malformed id string makes UUID.fromString throw.
        this.id = storage.containsKey("id") ? UUID.fromString((String) storage.get("id")) : UUID.randomUUID();
        this.name = (String) storage.get("name");
        // A missing or null folderId leaves the task at the top of the tree.
        this.folderId = storage.get("folderId") != null ? UUID.fromString((String) storage.get("folderId")) : null;
        this.schedule = storage.get("schedule") != null ? TaskSchedule.fromMap((Map) storage.get("schedule")) : null;
        // Boolean.TRUE.equals reads a missing or non-boolean value as unlocked.
        this.locked = Boolean.TRUE.equals(storage.get("locked"));
    }

    /** Builds the task that toMap stored, by the kind it recorded. */
    public static BaseTask fromMap(Map storage)
    {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when kind is absent. The default branch only catches enum kinds that have no case here.
        switch (TaskKind.valueOf((String) storage.get("kind")))
        {
            case COLLECTION_IMPORT: return new CollectionImportTask(storage);
            case DCS: return new DataCompareSyncTask(storage);
            case RESCHEMA: return new ReschemaTask(storage);
            case FOLDER: return new FolderTask(storage);
            case EXPORT: return new t3.task.Task(storage);
            default: throw new IllegalArgumentException("Unknown task kind " + storage.get("kind"));
        }
    }

    protected Map<String, Object> toMap()
    {
        Map<String, Object> result = new HashMap<>();
        // The kind's enum name is the tag that fromMap dispatches on.
        result.put("kind", getType().name());
        result.put("id", id.toString());
        result.put("name", name);
        // A null folder or schedule is left out of the map rather than stored as null. The map
        // constructor reads an absent key as null.
        if (folderId != null)
            result.put("folderId", folderId.toString());
        if (schedule != null)
            result.put("schedule", schedule.toMap());
        result.put("locked", locked);
        return result;
    }

    public Map<String, Object> storage()
    {
        return toMap();
    }

    public UUID getId() { return id; }

    public UUID id() { return id; }

    /** Gives a copy its own identity. */
    void newId() { id = UUID.randomUUID(); }

    /** Makes this edited version stand where the old task stood: same id, folder and schedule. */
    void takePlaceOf(BaseTask old)
    {
        // Only id, folder and schedule carry over. Name, locked flag and subclass data come from
        // this edited copy, so the saved task keeps the old identity and place.
        id = old.id;
        folderId = old.folderId;
        schedule = old.schedule;
    }

    public String getName() { return name; }

    void setName(String name) { this.name = name; }

    public UUID getFolderId() { return folderId; }

    public void setFolderId(UUID folderId) { this.folderId = folderId; }

    public TaskSchedule getSchedule() { return schedule; }

    public void setSchedule(TaskSchedule schedule) { this.schedule = schedule; }

    public boolean isRunning() { return running; }

    public void setRunning(boolean running) { this.running = running; }

    public boolean isLocked() { return locked; }

    public boolean isFolder() { return false; }

    public boolean isLeaf() { return false; }

    public boolean isSystemNode() { return false; }

    /**
     * Non-folders return false at once. Folders ask the store for their children on every call.
     */
    public boolean hasChildren() { return isFolder() && !TaskNameSource.instance().childrenOf(this).isEmpty(); }

    /** Tasks need the Tasks feature of the licence, and the kind's own feature where it has one. */
    public boolean canExecute()
    {
        // Example: a kind whose getAppFeature is null can run whenever the licence has TASKS. A
        // kind that names a feature needs both TASKS and that feature.
        Feature feature = getType().getAppFeature();
        return AppContext.hasFeature(Feature.TASKS) && (feature == null || AppContext.hasFeature(feature));
    }

    public boolean canSubmit() { return canExecute(); }

    public BaseTask asBase() { return this; }

    public List getDependencyIds() { return Collections.emptyList(); }

    public boolean confirmExecute(Shell owner) { return true; }

    public boolean confirmSchedule(Shell owner) { return true; }

    public void showWarnings(Shell owner) { }

    public boolean isImportable() { return false; }

    public boolean hasValidConnections() { return true; }

    public abstract BaseTask copy();

    public abstract void submit(ViewContext vctx);

    public abstract void execute(boolean errorDialog);

    public abstract TaskKind getType();

    public abstract String describe();

    public abstract TaskEditor createEditor();

    public abstract NodeTypeInfo getTaskKind();

    @Override
    public String toString() { return name; }
}
