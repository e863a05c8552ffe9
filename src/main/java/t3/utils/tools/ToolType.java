package t3.utils.tools;

/**
 * The kinds of tool tab the program names.
 */
public enum ToolType {
    INTELLISHELL,
    AGGREGATION_BUILDER,
    SQL,
    COLLECTION_VIEW
}
