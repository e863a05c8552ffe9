/*
 * Compares each collection pair by _id. It reads the right collection into a map, then walks the
 * left collection, sorting each _id into only-left, only-right or different, or counting it as
 * matching. When the comparison has a direction, sync then inserts, replaces and deletes by those
 * _ids in the target collection. run does this for the pairs in order, logs every Result, and
 * shows them together in one message.
 */
package t3.compare.engine;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import app.utils.connman.ConnectionHandle;
import eldanex.gui.AppWindow;
import t3.utils.gui.dialogs.Dialogs;

/**
 * Compares the collections of each pair by _id: documents only on the left, only on the right,
 * and present on both sides but different. A sync then applies the differences in the
 * comparison's direction.
 */
public class ComparisonRunner {

    /**
     * The lists hold _id values, not documents, so a sync reads each document again from the
     * source.
     */
    public static final class Result {
        public final Comparison.Pair pair;
        public final List<Object> onlyLeft = new ArrayList<>();
        public final List<Object> onlyRight = new ArrayList<>();
        public final List<Object> different = new ArrayList<>();
        /**
         * A count only: matching documents are not listed.
         */
        public int matching;

        Result(Comparison.Pair pair) {
            this.pair = pair;
        }

        @Override
        public String toString() {
            return pair + ": " + onlyLeft.size() + " only left, " + onlyRight.size() + " only right, "
                    + different.size() + " different, " + matching + " matching";
        }
    }

    /**
     * Runs every pair, syncs where the comparison says so, and shows the outcome when showResult
     * is set or the run has the window's view context (a task run from the program), on the UI thread.
     */
    public List<Result> run(List<ConnectionHandle> left, List<ConnectionHandle> right, Comparison comparison,
                            Object viewContext, boolean showResult, String name, Instant started) {
        List<Result> results = new ArrayList<>();
        for (Comparison.Pair pair : comparison.getPairs()) {
            // The check runs before any work on the pair. Results of the earlier pairs are
            // returned, no message is shown, and later pairs are skipped.
            if (pair.leftConnection >= left.size() || pair.rightConnection >= right.size()) {
                // A connection of this pair did not open (its error was shown): the task stops.
                Logger.error(name + " stopped: a connection of " + pair + " is not open");
                return results;
            }
            MongoCollection<Document> l = left.get(pair.leftConnection).getDatabase(pair.leftDatabase).getCollection(pair.leftCollection);
            MongoCollection<Document> r = right.get(pair.rightConnection).getDatabase(pair.rightDatabase).getCollection(pair.rightCollection);
            Result result = compare(pair, l, r);
            // LEFT_TO_RIGHT makes the right side equal to the left: documents only on the left are
            // inserted, different ones replaced, and documents only on the right deleted.
            // RIGHT_TO_LEFT swaps the roles and the lists.
            if (comparison.getDirection() == Comparison.SyncDirection.LEFT_TO_RIGHT)
                sync(l, r, result.onlyLeft, result.different, result.onlyRight);
            else if (comparison.getDirection() == Comparison.SyncDirection.RIGHT_TO_LEFT)
                sync(r, l, result.onlyRight, result.different, result.onlyLeft);
            Logger.info(name + " (" + started + "): " + result);
            results.add(result);
        }
        // Display.getCurrent is non-null only on the UI thread, so a run from another thread only
        // logs.
        if ((showResult || viewContext != null) && Display.getCurrent() != null) {
            StringBuilder text = new StringBuilder();
            for (Result result : results)
                text.append(result).append('\n');
            Dialogs.showMessage(AppWindow.getShell(), "Data Compare & Sync - " + name, text.toString());
        }
        return results;
    }

    static Result compare(Comparison.Pair pair, MongoCollection<Document> left, MongoCollection<Document> right) {
        Result result = new Result(pair);
        // The right side is read fully into memory, keyed by _id. A second document with the same
        // _id would overwrite the first.
        Map<Object, Document> rightById = new LinkedHashMap<>();
        for (Document document : right.find())
            rightById.put(document.get("_id"), document);
        for (Document document : left.find()) {
            // Removing the match leaves only the right-only documents in the map once the left
            // loop ends. For example, right ids 1, 2, 3 and left ids 2, 4 give onlyLeft [4] and
            // onlyRight [1, 3], with 2 either matching or different.
            Document other = rightById.remove(document.get("_id"));
            if (other == null)
                result.onlyLeft.add(document.get("_id"));
            else if (Objects.equals(document, other))
                result.matching++;
            else
                result.different.add(document.get("_id"));
        }
        // Insertion order of the map keeps these in the order the right collection returned them.
        result.onlyRight.addAll(rightById.keySet());
        return result;
    }

    /**
     * Both lists of ids come from compare before the sync, so documents written in between are not
     * seen.
     */
    private static void sync(MongoCollection<Document> from, MongoCollection<Document> to,
                             List<Object> missing, List<Object> different, List<Object> extra) {
        // A document deleted from the source in the meantime makes first() null.
        for (Object id : missing)
            to.insertOne(from.find(Filters.eq("_id", id)).first());
        // Upsert also writes the document when it is no longer in the target.
        for (Object id : different)
            to.replaceOne(Filters.eq("_id", id), from.find(Filters.eq("_id", id)).first(), new ReplaceOptions().upsert(true));
        // Each id is deleted from the target, because it exists only there.
        for (Object id : extra)
            to.deleteOne(Filters.eq("_id", id));
    }
}
