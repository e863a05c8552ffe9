/*
 * Checks CompletionData.entriesFor, which returns a scope's help entries filtered by server
 * version, shell version and server flavour; the names helper reduces those entries to their
 * names. The tests show entries appearing and disappearing across versions and flavours, and an
 * unknown scope giving an empty list. They also show that null filters still leave the known
 * scopes non-empty, and that an operator appears once per version with its categories gathered on
 * one entry.
 */
package t3.utils.hashtags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import app.utils.HelpEntry;
import app.utils.ServerFlavor;
import t3.utils.connman.version.ServerVersion;

class CompletionDataTest {

    private static List<String> names(String scope, ServerVersion server, ServerVersion shell, ServerFlavor flavor) {
        return CompletionData.entriesFor(scope, server, shell, flavor).stream()
                .map(HelpEntry::getName).collect(Collectors.toList());
    }

    @Test
    void databaseEntriesFollowServerVersionAndFlavour() {
        // At server 4.2 with the MONGO flavour, aggregate and cloneCollection are offered but
        // cloneDatabase is not. The next lines change one input at a time: 4.4 drops
        // cloneCollection, MONGOSH drops it at 4.2, and 3.4 lacks aggregate.
        List<String> legacy42 = names("database", ServerVersion.of(4, 2, 0), null, ServerFlavor.MONGO);
        assertTrue(legacy42.contains("aggregate"));
        assertTrue(legacy42.contains("cloneCollection"));
        assertFalse(legacy42.contains("cloneDatabase"), "removed in 4.2");

        assertFalse(names("database", ServerVersion.of(4, 4, 0), null, ServerFlavor.MONGO).contains("cloneCollection"));
        assertFalse(names("database", ServerVersion.of(4, 2, 0), null, ServerFlavor.MONGOSH).contains("cloneCollection"));
        assertFalse(names("database", ServerVersion.of(3, 4, 0), null, ServerFlavor.MONGO).contains("aggregate"));
    }

    @Test
    void scopesFromOtherPartsAreFilledAndVersioned() {
        // Null server, shell and flavour arguments still yield entries for every scope in this
        // list.
        for (String scope : new String[] {"root", "root.db", "collection", "connection", "operators", "hashtags"}) {
            assertFalse(CompletionData.entriesFor(scope, null, null, null).isEmpty(), scope);
        }
        assertTrue(CompletionData.entriesFor("no-such-scope", null, null, null).isEmpty());

        List<String> old = names("operators", ServerVersion.of(4, 4, 0), null, null);
        List<String> current = names("operators", ServerVersion.of(5, 0, 0), null, null);
        // Counting instead of using contains checks that $ifNull appears exactly once at either
        // version, so no duplicate entries of one name reach the list.
        assertEquals(1, old.stream().filter("$ifNull"::equals).count());
        assertEquals(1, current.stream().filter("$ifNull"::equals).count());
        assertTrue(current.contains("$denseRank"));
        assertFalse(old.contains("$denseRank"));
        assertTrue(current.contains("$unwind"), "stage entries built by op()");
    }

    @Test
    void shellVersionLimitsEntries() {
        // The shell-version filter works with a null server version: getDBNames is absent for
        // shell 0.12.0 and present for 0.13.1.
        assertFalse(names("connection", null, ServerVersion.of(0, 12, 0), ServerFlavor.MONGOSH).contains("getDBNames"));
        assertTrue(names("connection", null, ServerVersion.of(0, 13, 1), ServerFlavor.MONGOSH).contains("getDBNames"));
    }

    @Test
    void categoriesAccumulate() {
        // The operators field is read directly and cast to a List of HelpEntry; the single $all
        // entry must carry two categories.
        HelpEntry all = ((List<HelpEntry>) CompletionData.operators).stream()
                .filter(e -> e.getName().equals("$all")).findFirst().get();
        assertEquals(2, all.getCategories().size());
    }
}
