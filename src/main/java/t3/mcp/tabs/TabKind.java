package t3.mcp.tabs;

/**
 * Coarse classification of workbench tabs. The mapping from tab classes
 * lives in {@link TabCategories}.
 */
public enum TabKind {
    COLLECTION_VIEWER,
    VIEW,
    AGGREGATION,
    INTELLISHELL,
    SQL_EDITOR,
    SEARCH,
    SCHEMA_ANALYSIS,

    // Import/export/masking wizards.
    IMPORT,
    EXPORT,
    DATA_MASKING,

    SQL_IMPORT,
    SQL_EXPORT,
    QUERY_PROFILER,
    TASK_MONITOR,
    SERVER_STATS,
    USER_ROLE_MANAGER,
    /**
     * This is the fallback for tabs whose class and supertypes are all unregistered in
     * TabCategories.
     */
    OTHER
}
