/*
 * Keeps the saved tasks and folders in memory and in one XML file in the data directory. The
 * constructor reads that file once through XStream and turns each stored map back into a task.
 * Every method that changes tasks edits the in-memory list, rewrites the whole file and then runs
 * each registered listener. Access to the list goes through methods synchronized on the shared
 * instance, and instance() replaces that instance whenever the resolved file path changes.
 */
package app.task;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

import app.utils.AppDirectories;
import t3.utils.gui.dialogs.Dialogs;

/**
 * The task store: the saved tasks and folders, kept in one file of the data directory, with the
 * names the tree and the progress jobs show for them.
 */
public final class TaskNameSource
{
    /**
     * The shared store; instance() replaces it when the tasks file resolves to another path.
     */
    private static TaskNameSource instance;

    private final Path file;
    /**
     * One flat list of tasks and folders, linked only by folder id; save removes and re-appends a
     * task, so a saved task moves to the end.
     */
    private final List<BaseTask> tasks = new ArrayList<>();
    private final XStream xstream = new XStream();

    /**
     * Loads the file at once, so a new store starts with what was last written.
     */
    TaskNameSource(Path file)
    {
        this.file = file;
        // XStream only rebuilds types its security setup permits; this permits every type under
        // the java package tree, which covers the lists and maps the file holds.
        xstream.allowTypesByWildcard(new String[] {"java.**"});
        load();
    }

    public static synchronized TaskNameSource instance()
    {
        // The path is resolved on each call, so a changed data directory yields a fresh store
        // loaded from the new file, and the old store and its in-memory tasks are dropped.
        Path file = AppDirectories.resolve("tasks.xml");
        if (instance == null || !instance.file.equals(file))
            instance = new TaskNameSource(file);
        return instance;
    }

    public static TaskNameSource getService()
    {
        return instance();
    }

    private void load()
    {
        // No file yet means an empty store, not an error.
        if (!Files.exists(file))
            return;
        try (Reader in = Files.newBufferedReader(file))
        {
            // The root must be a list of maps, as write produces; a root of any other type fails
            // the cast with a RuntimeException, which is caught below.
            for (Object stored : (List) xstream.fromXML(in))
                tasks.add(BaseTask.fromMap((Map) stored));
        }
        catch (IOException | RuntimeException e)
        {
            // Tasks read before the failure stay loaded; the unreadable file goes to
            // AppDirectories.keepUnreadCopy before any later write replaces it.
            Logger.error(e, "Failed to read the tasks from " + file);
            AppDirectories.keepUnreadCopy(file);
        }
    }

    private void write()
    {
        // Every task is converted, so the file mirrors the whole list and not only the task that
        // changed.
        List<Map> stored = tasks.stream().map(BaseTask::storage).collect(Collectors.toList());
        try (Writer out = Files.newBufferedWriter(file))
        {
            xstream.toXML(stored, out);
        }
        catch (IOException e)
        {
            Logger.error(e, "Failed to save the tasks to " + file);
            // The dialog is posted with asyncExec so it runs on the display thread whatever thread
            // called write; write does not wait for it.
            Display display = Display.getDefault();
            display.asyncExec(() -> Dialogs.showError(display.getActiveShell(), "Error Saving Tasks", e));
        }
        // Listeners run even after a failed save, since the in-memory list already holds the
        // change; they run while the caller still holds this store's lock.
        LISTENERS.forEach(Runnable::run);
    }

    /**
     * Copy-on-write, so iterating here is not disturbed by listeners added or removed meanwhile.
     */
    private static final List<Runnable> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Runs after each change of the stored tasks (the My Resources tree shows them). */
    public static void addListener(Runnable listener)
    {
        LISTENERS.add(listener);
    }

    public static void removeListener(Runnable listener)
    {
        LISTENERS.remove(listener);
    }

    /**
     * A new list, so callers can change it without touching the store; the task objects themselves
     * are shared.
     */
    public synchronized List<BaseTask> getTasks()
    {
        return new ArrayList<>(tasks);
    }

    /** The tasks directly in a folder; for null, those at the top of the tree. */
    public synchronized List<BaseTask> childrenOf(BaseTask folder)
    {
        // A null folder gives a null id, which matches the tasks whose folder id is null, the top
        // level.
        UUID folderId = folder == null ? null : folder.getId();
        return tasks.stream().filter(t -> Objects.equals(t.getFolderId(), folderId)).collect(Collectors.toList());
    }

    /**
     * Searches the whole list by id first; only when no id matches does it take the first task
     * with the given name. A null name skips that fallback, and a null id matches nothing.
     */
    public synchronized BaseTask find(UUID id, String name)
    {
        for (BaseTask t : tasks)
            if (t.getId().equals(id))
                return t;
        for (BaseTask t : tasks)
            if (name != null && name.equals(t.getName()))
                return t;
        return null;
    }

    public String nameOf(UUID id)
    {
        BaseTask task = find(id, null);
        return task == null ? null : task.getName();
    }

    /** The name a task is saved under; when onlySaved, null for a task not in the store. */
    public synchronized String nameFor(BaseTask task, boolean onlySaved)
    {
        // For example, a task renamed in an editor but not yet saved yields its stored name here,
        // not the name it now carries.
        BaseTask stored = find(task.getId(), null);
        return stored != null ? stored.getName() : onlySaved ? null : task.getName();
    }

    public synchronized void save(BaseTask task)
    {
        // Drops any entry with the same id, so saving an edited task or a new one leaves exactly
        // one entry for it.
        tasks.removeIf(t -> t.getId().equals(task.getId()));
        tasks.add(task);
        write();
    }

    public synchronized void rename(BaseTask task, String name)
    {
        // Changes the passed object; the file records the new name only if this is the object the
        // store holds.
        task.setName(name);
        write();
    }

    /** Removes a task, or a folder with everything in it. */
    public synchronized void delete(BaseTask task)
    {
        // Children go first, depth-first, so a folder's whole subtree leaves the list; childrenOf
        // returns a new list, so removals do not disturb the loop, and each nested call writes the
        // file and runs the listeners again.
        for (BaseTask child : childrenOf(task))
            delete(child);
        tasks.removeIf(t -> t.getId().equals(task.getId()));
        write();
    }

    public synchronized BaseTask duplicate(BaseTask task)
    {
        // A null copy saves nothing and is passed on to the caller.
        BaseTask copy = task.copy();
        if (copy == null)
            return null;
        // A new id keeps save from replacing the original. For example, "Nightly" becomes "Nightly
        // (copy)" in the same folder.
        copy.newId();
        copy.setName(task.getName() + " (copy)");
        copy.setFolderId(task.getFolderId());
        save(copy);
        return copy;
    }

    public synchronized BaseTask newFolder(String name, UUID parentId)
    {
        // A null parentId puts the folder at the top of the tree.
        FolderTask folder = new FolderTask(name);
        folder.setFolderId(parentId);
        save(folder);
        return folder;
    }
}
