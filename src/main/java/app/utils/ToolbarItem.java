/*
 * Defines the fixed set of toolbar entries. Each entry holds three strings that the constructor
 * sets once: a display label, a short lowercase identifier and tooltip text. The getters only
 * return those strings.
 */
package app.utils;

public enum ToolbarItem {
    /**
     * Each constant passes its arguments in the order label, identifier, tooltip. COLLECTION and
     * VIEWER share the same tooltip text but differ in label and identifier, so code that must
     * tell them apart should compare the identifier or the constant itself.
     */
    CONNECT("Connect", "connect", "Connect to a MongoDB instance or cluster"),
    COLLECTION("Collection", "collection", "Query and update the selected collection"),
    INTELLISHELL("IntelliShell", "intellishell", "Edit and run MongoDB Shell queries and scripts"),
    AI_HELPER("AI Helper", "aihelper", "Open the AI Helper"),
    SQL("SQL", "sql", "Query MongoDB with SQL"),
    AGGREGATE("Aggregate", "aggregate", "Create and run an aggregation pipeline"),
    VALUE_SEARCH("Search in...", "valuesearch", "Perform wide-ranging searches on the values stored in a collection, database, or server"),
    COMPARE("Compare", "compare", "Compare and synchronize collections"),
    SCHEMA("Schema", "schema", "Analyze collection schemas"),
    RESCHEMA("Reschema", "reschema", "Transform the schema of a collection"),
    TASKS("Tasks", "tasks", "View and manage your saved Tasks"),
    EXPORT("Export", "export", "Export MongoDB data to other databases or file formats"),
    IMPORT("Import", "import", "Import data from files or other databases into MongoDB"),
    DATAMASKING("Data Masking", "datamasking", "Mask your collection data"),
    SQLMIGRATION("SQL Migration", "sqlmigration", "Migrate to and from SQL databases"),
    SQLTOMONGO("SQL → MongoDB Migration", "sql2mon", "Migrate from SQL databases to MongoDB"),
    MONGOTOSQL("MongoDB → SQL Migration", "mon2sql", "Migrate from MongoDB to SQL databases"),
    USERS("Users", "users", "Manage MongoDB users"),
    ROLES("Roles", "roles", "Manage MongoDB roles"),
    FEEDBACK("Feedback", "feedback", "Provide your valuable feedback"),
    RESUME_TRIAL("Resume my DBTool Trial", "trial", "Resume your DBTool full product trial"),
    WANT_MORE("Want more?", "upsell", "Purchase a DBTool license and enjoy more features"),
    QUERY_PROFILER("Query Profiler", "queryprofiler", "Analyze slow queries using MongoDB Profiler"),
    VIEWER("Viewer", "viewer", "Query and update the selected collection"),
    DATATRANSFER("Data Transfer", "datatransfer", "Transfer data between different sources");

    /**
     * The fields are not final, but nothing in the enum reassigns them after construction, so each
     * constant keeps the values declared above.
     */
    private String toolbarName;
    private String id;
    private String toolTipText;

    ToolbarItem(String toolbarName, String id, String toolTipText) {
        this.toolbarName = toolbarName;
        this.id = id;
        this.toolTipText = toolTipText;
    }

    public String getName() {
        return this.toolbarName;
    }

    /**
     * Identifiers are unique across the constants listed here, for example sql2mon and mon2sql for
     * the two migration directions, so each one maps back to exactly one constant.
     */
    public String getId() {
        return this.id;
    }

    public String getToolTipText() {
        return this.toolTipText;
    }
}
