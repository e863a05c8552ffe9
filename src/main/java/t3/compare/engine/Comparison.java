/*
 * Describes a compare task: the collection pairs to look at and the direction to sync in. It
 * round-trips through plain maps for storage. toMap turns each Pair into a map of six keys,
 * collects these under "pairs", and stores the direction by its enum name. fromMap reads the same
 * keys back with casts, so a stored map must keep those value types.
 */
package t3.compare.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The collection pairs a data compare and sync looks at, and the direction a sync copies in.
 * Each side of a pair names its connection by its index in the left or right connection list.
 */
public class Comparison {
    /**
     * NONE only compares. The other two values make ComparisonRunner copy documents from one side
     * to the other.
     */
    public enum SyncDirection { NONE, LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    public static final class Pair {
        public final int leftConnection;
        public final String leftDatabase;
        public final String leftCollection;
        public final int rightConnection;
        public final String rightDatabase;
        public final String rightCollection;

        public Pair(int leftConnection, String leftDatabase, String leftCollection,
                    int rightConnection, String rightDatabase, String rightCollection) {
            this.leftConnection = leftConnection;
            this.leftDatabase = leftDatabase;
            this.leftCollection = leftCollection;
            this.rightConnection = rightConnection;
            this.rightDatabase = rightDatabase;
            this.rightCollection = rightCollection;
        }

        /**
         * Both connection indexes are boxed to Integer here, which is the type fromMap casts them
         * back to.
         */
        Map toMap() {
            Map map = new HashMap();
            map.put("leftConnection", leftConnection);
            map.put("leftDatabase", leftDatabase);
            map.put("leftCollection", leftCollection);
            map.put("rightConnection", rightConnection);
            map.put("rightDatabase", rightDatabase);
            map.put("rightCollection", rightCollection);
            return map;
        }

        /**
         * A missing connection index comes back as a null Integer, and unboxing it for the
         * constructor throws a NullPointerException. A value of another type throws a
         * ClassCastException.
         */
        static Pair fromMap(Map map) {
            return new Pair((Integer) map.get("leftConnection"), (String) map.get("leftDatabase"), (String) map.get("leftCollection"),
                    (Integer) map.get("rightConnection"), (String) map.get("rightDatabase"), (String) map.get("rightCollection"));
        }

        @Override
        public String toString() {
            // Connection indexes are left out. For example, databases "a" and "b" with collection
            // "c" print as "a.c <-> b.c".
            return leftDatabase + "." + leftCollection + " <-> " + rightDatabase + "." + rightCollection;
        }
    }

    private final List<Pair> pairs;
    private final SyncDirection direction;

    public Comparison(List<Pair> pairs, SyncDirection direction) {
        // The caller's list is copied, so adding to it later does not change this comparison.
        this.pairs = new ArrayList<>(pairs);
        this.direction = direction;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Pair> getPairs() {
        return pairs;
    }

    public SyncDirection getDirection() {
        return direction;
    }

    /**
     * The direction is stored by name, for example "LEFT_TO_RIGHT", so that fromMap can rebuild it
     * with valueOf.
     */
    public Map toMap() {
        List<Map> stored = new ArrayList<>();
        for (Pair pair : pairs)
            stored.add(pair.toMap());
        Map map = new HashMap();
        map.put("pairs", stored);
        map.put("direction", direction.name());
        return map;
    }

    public static Comparison fromMap(Map map) {
        List<Pair> pairs = new ArrayList<>();
        for (Object pair : (List) map.get("pairs"))
            pairs.add(Pair.fromMap((Map) pair));
        // valueOf throws an IllegalArgumentException for a name that is not an enum value, and a
        // NullPointerException when "direction" is missing.
        return new Comparison(pairs, SyncDirection.valueOf((String) map.get("direction")));
    }
}
