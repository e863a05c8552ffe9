package t3.analysis.schema;

/**
 * Stand-in: this tool is not part of the program; the class exists so that the MCP tab
 * categories (t3.mcp.tabs.TabCategories) can name it.
 */
public class SchemaAnalysisTab {
}
