/*
 * Lists the licensed features, each bound to a Tier that supplies the editions enabling it.
 * isEnabledBy checks an edition against that list, isEnabled asks AppContext about the active
 * licence, and getEnablingEditions returns the list with FREE and ROBO removed for display.
 */
package app.utils;

import static app.utils.Edition.CORE;
import static app.utils.Edition.ENTERPRISE;
import static app.utils.Edition.FREE;
import static app.utils.Edition.PROFESSIONAL;
import static app.utils.Edition.ROBO;

import java.util.List;

/**
 * The licensed features. Each lists the editions that enable it; AppContext checks them against
 * the edition of the active licence.
 */
public enum Feature {
    /**
     * Tier.ALL features are enabled by every edition, FREE and ROBO included.
     */
    COLLECTION_TAB("Collection Tab", Tier.ALL),
    INTELLISHELL("IntelliShell", Tier.ALL),
    AGGREGATION_EDITOR("Aggregation Editor", Tier.ALL),
    VISUAL_QUERY_BUILDER("Visual Query Builder", Tier.ALL),
    MAP_REDUCE("Map-Reduce", Tier.ALL),
    GRIDFS_TAB("GridFS", Tier.ALL),
    GRIDFS_BUCKET_MANAGEMENT("GridFS Bucket Management", Tier.ALL),
    USERS_TAB("User Manager", Tier.ALL),
    ROLES_TAB("Role Manager", Tier.ALL),
    SERVER_STATUS_CHARTS("Server Status Charts", Tier.ALL),
    CURRENT_OPERATIONS("Current Operations", Tier.ALL),
    ADD_FIELD("Add Field", Tier.ALL),
    EDIT_VALUE_TYPE("Edit Value Type", Tier.ALL),
    REMOVE_FIELD("Remove Field", Tier.ALL),
    RENAME_FIELD("Rename Field", Tier.ALL),
    TOGGLE_EMBEDDED_FIELDS("Toggle Embedded Fields", Tier.ALL),
    COPY_CONNECTION_TREE_ITEMS("Copy Collections and Databases", Tier.ALL),
    ADD_EDIT_VALIDATORS("Validation Rules", Tier.ALL),
    AI_HELPER("AI Helper", Tier.ALL),
    SAVED_QUERIES_AND_HISTORY("Saved Queries and History", Tier.BASIC),
    SSH_CREDENTIAL_MANAGEMENT("SSH Credential Management", Tier.BASIC),
    SESSION_RESTORE("Session Restore", Tier.BASIC),
    QUERY_PROFILER("Query Profiler", Tier.BASIC),
    SQL_QUERY("SQL Query", Tier.PRO),
    SQL_IMPORT("SQL Import", Tier.PRO),
    TASKS("Tasks", Tier.PRO),
    SCHEMA_EXPLORER("Schema Explorer", Tier.PRO),
    VALUE_SEARCH("Value Search", Tier.PRO),
    MCP_SERVER("MCP Server", Tier.PRO),
    /**
     * Only ENTERPRISE, displayed as Ultimate, enables the features from here on.
     */
    COMPARE_AND_SYNC("Data Compare and Sync", Tier.ULTIMATE),
    DATA_MASKING("Data Masking", Tier.ULTIMATE),
    PYLO("Incremental Execution", Tier.ULTIMATE),
    RESCHEMA("Reschema", Tier.ULTIMATE),
    TEAM_SHARING("Team Sharing", Tier.ULTIMATE);

    /**
     * Each tier's list is a subset of the one above it, from all six editions in ALL down to
     * ENTERPRISE alone. Edition.PRO is written in full because inside Tier the bare name PRO means
     * Tier.PRO.
     */
    private enum Tier {
        ALL(List.of(ENTERPRISE, PROFESSIONAL, Edition.PRO, CORE, FREE, ROBO)),
        BASIC(List.of(ENTERPRISE, PROFESSIONAL, Edition.PRO, CORE)),
        PRO(List.of(ENTERPRISE, PROFESSIONAL, Edition.PRO)),
        ULTIMATE(List.of(ENTERPRISE));

        final List<Edition> editions;

        Tier(List<Edition> editions) {
            this.editions = editions;
        }
    }

    private final String feature;
    private final List<Edition> enablingEditions;

    Feature(String feature, Tier tier) {
        this.feature = feature;
        // Every feature of a tier holds that tier's own immutable List.of list.
        this.enablingEditions = tier.editions;
    }

    /** The display name of the feature. */
    public String getFeature() {
        return feature;
    }

    /** The paid editions that enable the feature, most valuable first. */
    public List<Edition> getEnablingEditions() {
        // Order is kept, so a Tier.ALL feature gives [ENTERPRISE, PROFESSIONAL, PRO, CORE], the
        // same as a BASIC one.
        return enablingEditions.stream().filter(e -> e != FREE && e != ROBO).toList();
    }

    public boolean isEnabledBy(Edition edition) {
        // FREE and ROBO count here: AI_HELPER.isEnabledBy(FREE) is true.
        return enablingEditions.contains(edition);
    }

    public boolean isEnabled() {
        return AppContext.hasFeature(this);
    }
}
