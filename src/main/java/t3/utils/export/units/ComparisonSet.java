/*
 * Holds the connection ids of the left and right sides together with a Comparison, and converts
 * them to and from a plain map in which the ids are strings. fromMap accepts only the type name
 * "DCSUnit" and rebuilds the comparison through Comparison.fromMap; copy passes the comparison
 * through the same map round trip, while the constructor copies the id lists.
 */
package t3.utils.export.units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import t3.compare.engine.Comparison;

/**
 * What a data compare and sync task stores: the saved connections of each side and the
 * comparison whose pairs refer to them by position.
 */
public class ComparisonSet {
    private final List<UUID> leftIds;
    private final List<UUID> rightIds;
    private final Comparison comparison;

    public ComparisonSet(List<UUID> leftIds, List<UUID> rightIds, Comparison comparison) {
        // Copies taken here mean that later changes to the caller's lists don't reach this set,
        // though the getters hand out these internal lists themselves.
        this.leftIds = new ArrayList<>(leftIds);
        this.rightIds = new ArrayList<>(rightIds);
        this.comparison = comparison;
    }

    public static ComparisonSet fromMap(String type, Map map) {
        // Any other type name, null included, is rejected before the map is read.
        if (!"DCSUnit".equals(type))
            throw new IllegalArgumentException("Unknown comparison type " + type);
        return new ComparisonSet(ids((List) map.get("leftIds")), ids((List) map.get("rightIds")),
                Comparison.fromMap((Map) map.get("comparison")));
    }

    /**
     * Each stored entry must be a UUID string: a missing list gives a NullPointerException, and a
     * malformed id an IllegalArgumentException from UUID.fromString.
     */
    private static List<UUID> ids(List stored) {
        List<UUID> ids = new ArrayList<>();
        for (Object id : stored)
            ids.add(UUID.fromString((String) id));
        return ids;
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("leftIds", leftIds.stream().map(UUID::toString).collect(Collectors.toList()));
        map.put("rightIds", rightIds.stream().map(UUID::toString).collect(Collectors.toList()));
        map.put("comparison", comparison.toMap());
        return map;
    }

    public ComparisonSet copy() {
        // The ids need no extra step, because the constructor copies them; the comparison goes
        // through toMap and fromMap instead of being passed as it is.
        return new ComparisonSet(leftIds, rightIds, Comparison.fromMap(comparison.toMap()));
    }

    public List<UUID> getLeftIds() {
        return leftIds;
    }

    public List<UUID> getRightIds() {
        return rightIds;
    }

    public Comparison getComparison() {
        return comparison;
    }

    public String describe() {
        // One line per pair, in getPairs order, from each pair's toString, then the sync direction
        // last, so two pairs give three lines.
        StringBuilder text = new StringBuilder();
        for (Comparison.Pair pair : comparison.getPairs())
            text.append(pair).append('\n');
        return text + "Sync: " + comparison.getDirection();
    }
}
