package t3.utils.hashtags;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import app.utils.HelpEntry;

public class CompletionData {
    /**
     * Static fields are initialized in the order they appear, and this list is built first. So
     * createDescription runs during class initialization, before completions is assigned. Anything
     * it reads from completions at that point would be null. ImmutableList.of keeps this order and
     * rejects null entries. Adding or moving an entry changes where it is offered, not whether it
     * exists. Every entry uses the kind "hashtag" and a name starting with "#". The
     * "#thisweek"/"#thiscalweek", "#thismonth"/"#thiscalmonth" and "#thisyear"/"#thiscalyear"
     * pairs have identical descriptions. Both names of each pair are listed as separate entries,
     * so both are offered. The plain week, month and year forms differ from their "cal" forms.
     * "#lastweek" is described as the last seven days. "#lastcalweek" is the whole calendar week
     * before the current one.
     */
    public final static ImmutableList<HelpEntry> timeHashtags =
        ImmutableList.of(
            new HelpEntry(
                "#nexthour", "hashtag",
                createDescription("Within the next hour.")
            ),
            new HelpEntry(
                "#lasthour", "hashtag",
                createDescription("Within the last hour.")
            ),
            new HelpEntry(
                "#nextminute", "hashtag",
                createDescription("Within the next minute.")
            ),
            new HelpEntry(
                "#lastminute", "hashtag",
                createDescription("Within the last minute.")
            ),

            new HelpEntry(
                "#uptonow", "hashtag",
                createDescription("Any time before now (in the past).")
            ),
            new HelpEntry(
                "#fromnow", "hashtag",
                createDescription("Any time from now (in the future).")
            ),
            new HelpEntry(
                "#aftertoday", "hashtag",
                createDescription("Any time after today.")
            ),
            new HelpEntry(
                "#beforetoday", "hashtag",
                createDescription("Any time before today.")
            ),

            new HelpEntry(
                "#today", "hashtag",
                createDescription("Any time today.")
            ),
            new HelpEntry(
                "#tomorrow", "hashtag",
                createDescription("Any time tomorrow.")
            ),
            new HelpEntry(
                "#yesterday", "hashtag",
                createDescription("Any time yesterday.")
            ),

            new HelpEntry(
                "#lastweek", "hashtag",
                createDescription("The last seven days.")
            ),
            new HelpEntry(
                "#lastcalweek", "hashtag",
                createDescription("The calendar week before the current calendar week.")
            ),
            new HelpEntry(
                "#nextweek", "hashtag",
                createDescription("The next week (the rest of today plus the next 7 calendar days).")
            ),
            new HelpEntry(
                "#nextcalweek", "hashtag",
                createDescription("The next calendar week following the current calendar week.")
            ),
            new HelpEntry(
                "#thisweek", "hashtag",
                createDescription("The current calendar week (Monday to Sunday).")
            ),
            new HelpEntry(
                "#thiscalweek", "hashtag",
                createDescription("The current calendar week (Monday to Sunday).")
            ),

            new HelpEntry(
                "#lastmonth", "hashtag",
                createDescription("The last month leading up to and including the start of today until now.")
            ),
            new HelpEntry(
                "#lastcalmonth", "hashtag",
                createDescription("The last calendar month before the current month.")
            ),
            new HelpEntry(
                "#nextmonth", "hashtag",
                createDescription("The next month from today including the rest of today.")
            ),
            new HelpEntry(
                "#nextcalmonth", "hashtag",
                createDescription("The next calendar month following the current month.")
            ),
            new HelpEntry(
                "#thismonth", "hashtag",
                createDescription("The current calendar month.")
            ),
            new HelpEntry(
                "#thiscalmonth", "hashtag",
                createDescription("The current calendar month.")
            ),

            new HelpEntry(
                "#lastyear", "hashtag",
                createDescription("The last year up to and including the start of today until now.")
            ),
            new HelpEntry(
                "#lastcalyear", "hashtag",
                createDescription("The last calendar year before this year.")
            ),
            new HelpEntry(
                "#nextyear", "hashtag",
                createDescription("The next year from now including the rest of today.")
            ),
            new HelpEntry(
                "#nextcalyear", "hashtag",
                createDescription("The next calendar year after this year.")
            ),
            new HelpEntry(
                "#thisyear", "hashtag",
                createDescription("The current calendar year.")
            ),
            new HelpEntry(
                "#thiscalyear", "hashtag",
                createDescription("The current calendar year.")
            )
        );

    // Object type -> method name -> types of the value that method returns
    public final static ImmutableMap<String, ImmutableMap<String, ImmutableSet<String>>> completions =
            ImmutableMap.<String, ImmutableMap<String, ImmutableSet<String>>>builder()
                    .put(
                        "collection",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put("find", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("aggregate", ImmutableSet.<String>of("command-cursor", "prettyable"))
                            .put("explain", ImmutableSet.<String>of("collection_explain"))
                            .put("getPlanCache", ImmutableSet.<String>of("planCache"))
                            .put("initializeOrderedBulkOp", ImmutableSet.<String>of("bulk"))
                            .put("initializeUnorderedBulkOp", ImmutableSet.<String>of("bulk"))
                            .build())
                    .put(
                        "query-cursor",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put("_addSpecial", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("addOption", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("batchSize", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("collation", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("hint", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("limit", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("max", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("maxScan", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("maxTimeMS", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("min", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("noCursorTimeout", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("readConcern", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("readPref", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("returnKey", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("showDiskLoc", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("showRecordId", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("skip", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("snapshot", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("sort", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("pretty", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("tailable", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("allowPartialResults", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("allowDiskUse", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .build())
                    .put(
                        "bulk",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put(
                                "find",
                                ImmutableSet.<String>of("bulk_find")
                            )
                            .build()
                    )
                    .put(
                        "bulk_find",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put(
                                "upsert",
                                ImmutableSet.<String>of("bulk_find_upsert")
                            )
                            .build()
                    )
                    .put(
                        "database",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put(
                                "getMongo",
                                ImmutableSet.<String>of("connection")
                            )
                            .put(
                                "getSiblingDB",
                                ImmutableSet.<String>of("database")
                            )
                            .put(
                                "getSisterDB",
                                ImmutableSet.<String>of("database")
                            )
                            .put(
                                "getCollection",
                                ImmutableSet.<String>of("collection")
                            )
                            .build()
                    )
                    .put(
                        "connection",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put(
                                "getDB",
                                ImmutableSet.<String>of("database")
                            )
                            .build()
                    )
                    .build();

}
