/*
 * Exposes a fixed set of MongoDB tools for Studio 3T to language models through two routes: an MCP
 * server and LangChain4j AI Services. Each @Tool method turns its parameter record into a request
 * object and runs the matching tool object inside trackExecution, which times the call and logs
 * success or failure. Both routes get their schemas by reflecting over the @Tool methods with
 * ToolSpecifications. A handler map keyed by tool name turns loose argument maps back into the
 * parameter records. Handlers on both routes catch exceptions and return error text instead of
 * throwing, and the MCP route also flags that result as an error.
 */
package t3.mcp.tools;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.agent.tool.P;
import dev.langchain4j.agent.tool.Tool;
import dev.langchain4j.agent.tool.ToolSpecification;
import dev.langchain4j.agent.tool.ToolSpecifications;
import dev.langchain4j.internal.Json;
import dev.langchain4j.model.chat.request.json.JsonBooleanSchema;
import dev.langchain4j.model.chat.request.json.JsonEnumSchema;
import dev.langchain4j.model.chat.request.json.JsonIntegerSchema;
import dev.langchain4j.model.chat.request.json.JsonNumberSchema;
import dev.langchain4j.model.chat.request.json.JsonObjectSchema;
import dev.langchain4j.model.chat.request.json.JsonSchemaElement;
import dev.langchain4j.model.chat.request.json.JsonStringSchema;
import dev.langchain4j.model.output.structured.Description;
import dev.langchain4j.service.tool.ToolExecutor;

import io.modelcontextprotocol.server.McpServerFeatures;
import io.modelcontextprotocol.server.McpSyncServerExchange;
import io.modelcontextprotocol.spec.McpSchema;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.pmw.tinylog.Logger;

import app.utils.ToolDefinition;
import t3.utils.usage.ToolUsageLogger;
import t3.mcp.context.ServiceContext;
import t3.mcp.util.ArgumentConverter;

public class Studio3TToolService implements ToolDefinition {

    /**
     * One tool object per exposed tool, all built in the constructor. Each receives the shared
     * ServiceContext except the connected-tabs tool, which is built without it.
     */
    private final ConnectedTabsTool listConnectedTabsTool;
    private final ListConnectionsTool listConnectionsTool;
    private final ConnectTool connectTool;
    private final ListDatabasesTool listDatabasesTool;
    private final ListCollectionsTool listCollectionsTool;
    private final ListIndexesTool listIndexesTool;
    private final FindDocumentsTool queryTool;
    private final ExplainQueryTool explainQueryTool;
    private final AnalyzeSchemaTool analyzeSchemaTool;
    private final CollectionStatsTool getCollectionStatsTool;
    private final CollectionHealthTool assessCollectionHealthTool;
    /**
     * Built once in the constructor and returned as is by getMcpToolSpecifications, so the MCP
     * tool list is fixed for the life of this object.
     */
    private final List<McpServerFeatures.SyncToolSpecification> mcpToolSpecifications;
    
    public Studio3TToolService(ServiceContext serviceContext) {
        this.listConnectedTabsTool = new ConnectedTabsTool();
        this.listConnectionsTool = new ListConnectionsTool(serviceContext);
        this.connectTool = new ConnectTool(serviceContext);
        this.listDatabasesTool = new ListDatabasesTool(serviceContext);
        this.listCollectionsTool = new ListCollectionsTool(serviceContext);
        this.listIndexesTool = new ListIndexesTool(serviceContext);
        this.queryTool = new FindDocumentsTool(serviceContext);
        this.explainQueryTool = new ExplainQueryTool(serviceContext);
        this.analyzeSchemaTool = new AnalyzeSchemaTool(serviceContext);
        this.getCollectionStatsTool = new CollectionStatsTool(serviceContext);
        this.assessCollectionHealthTool = new CollectionHealthTool(serviceContext);
        this.mcpToolSpecifications = buildMcpToolSpecifications();
    }
    
    @Tool(name = "list_connected_tabs",
          value = LIST_CONNECTED_TABS_DESC)
    public String listConnectedTabs() throws Exception {
        return trackExecution("list_connected_tabs", listConnectedTabsTool::execute);
    }
    
    @Tool(name = "list_connections",
          value = LIST_CONNECTIONS_DESC)
    public String listConnections() throws Exception {
        return trackExecution("list_connections", listConnectionsTool::execute);
    }
    
    @Tool(name = "connect",
          value = CONNECT_DESC)
    public String connect(@P("Connection parameters") ConnectParams params) throws Exception {
        // Only connectionId is forwarded. A null params throws NullPointerException inside the
        // action, so trackExecution logs it as a failure before rethrowing.
        return trackExecution("connect", () -> connectTool.connect(params.connectionId()));
    }
    
    @Tool(name = "list_databases",
          value = LIST_DATABASES_DESC)
    public String listDatabases(@P("List databases parameters") ListDatabasesParams params) throws Exception {
        // includeCollectionCounts is null when omitted and is passed to DatabaseListRequest
        // unchanged.
        return trackExecution("list_databases", () -> listDatabasesTool.execute(
            new DatabaseListRequest(
                params.connectionId(),
                params.includeCollectionCounts())));
    }
    
    @Tool(name = "list_collections",
          value = LIST_COLLECTIONS_DESC)
    public String listCollections(@P("List collections parameters") ListCollectionsParams params) throws Exception {
        // Flattens the record into a CollectionListRequest, and includeStats stays null when the
        // caller leaves it out.
        return trackExecution("list_collections", () -> listCollectionsTool.execute(
            new CollectionListRequest(
                params.connectionId(),
                params.database(),
                params.includeStats())));
    }
    
    @Tool(name = "list_indexes",
          value = LIST_INDEXES_DESC)
    public String listIndexes(@P("List indexes parameters") ListIndexesParams params) throws Exception {
        return trackExecution("list_indexes", () -> listIndexesTool.execute(
            new IndexListRequest(
                params.connectionId(),
                params.database(),
                params.collection())));
    }
    
    @Tool(name = "find_documents",
          value = FIND_DOCUMENTS_DESC)
    public String findDocuments(@P("Find query parameters") FindDocumentsParams params) throws Exception {
        // A negative skip is raised to zero and a missing skip stays null: -5 becomes 0, 20 stays
        // 20. Limit gets no check here. Computing skip before trackExecution lets the lambda
        // capture an effectively final local.
        final Integer skip = params.skip() != null ? Math.max(0, params.skip()) : null;
        // Filter, sort and projection travel together in QueryOptions, and limit and skip travel
        // in PageOptions, all still as JSON strings or null.
        return trackExecution("find_documents", () -> queryTool.execute(
            new FindRequest(
                params.connectionId(),
                params.database(),
                params.collection(),
                new QueryOptions(
                    params.filter(),
                    params.sort(),
                    params.projection()),
                new PageOptions(
                    params.limit(),
                    skip))));
    }
    @Tool(name = "explain_query",
          value = EXPLAIN_QUERY_DESC)
    public String explainQuery(@P("Explain query parameters") ExplainQueryParams params) throws Exception {
        // Takes the same filter, sort and projection strings as find_documents but no paging
        // values.
        return trackExecution("explain_query", () -> explainQueryTool.execute(
            new ExplainRequest(
                params.connectionId(),
                params.database(),
                params.collection(),
                params.filter(),
                params.sort(),
                params.projection())));
    }
    
    @Tool(name = "analyze_schema",
          value = ANALYZE_SCHEMA_DESC)
    public String analyzeSchema(@P("Schema analysis parameters") AnalyzeSchemaParams params) throws Exception {
        // sampleSize and sampleMethod go through with no range or value checks in this class, and
        // either may be null.
        return trackExecution("analyze_schema", () -> analyzeSchemaTool.execute(
            new SchemaAnalysisRequest(
                params.connectionId(),
                params.database(),
                params.collection(),
                params.sampleSize(),
                params.sampleMethod())));
    }
    
    @Tool(name = "get_collection_stats",
          value = GET_COLLECTION_STATS_DESC)
    public String getCollectionStats(@P("Collection stats parameters") GetCollectionStatsParams params) throws Exception {
        // Needs only the connection, database and collection names.
        return trackExecution("get_collection_stats", () -> getCollectionStatsTool.execute(
            new CollectionStatsRequest(
                params.connectionId(),
                params.database(),
                params.collection())));
    }
    
    @Tool(name = "assess_collection_health",
          value = ASSESS_COLLECTION_HEALTH_DESC)
    public String assessCollectionHealth(@P("Health assessment parameters") AssessCollectionHealthParams params) throws Exception {
        // sampleSize may be null and is forwarded unchanged.
        return trackExecution("assess_collection_health", () -> assessCollectionHealthTool.execute(
            new CollectionHealthRequest(
                params.connectionId(),
                params.database(),
                params.collection(),
                params.sampleSize())));
    }

    /**
     * Logs usage once per call. When action returns, it logs true with the elapsed milliseconds.
     * When action throws, it logs false with the elapsed time and rethrows the same exception.
     * Example: a call starting at 1000 ms and failing at 1250 ms logs false with 250.
     */
    private String trackExecution(String toolName, ToolAction action) throws Exception {
        long startTime = System.currentTimeMillis();
        try {
            String result = action.execute();
            long executionTime = System.currentTimeMillis() - startTime;
            ToolUsageLogger.INSTANCE.logAiHelperToolExecution(toolName, true, executionTime);
            return result;
        } catch (Exception e) {
            long executionTime = System.currentTimeMillis() - startTime;
            ToolUsageLogger.INSTANCE.logAiHelperToolExecution(toolName, false, executionTime);
            // Rethrowing lets the route wrappers see the failure and turn it into an error
            // message.
            throw e;
        }
    }

    /**
     * Returns the list built at construction, not a copy; because Stream.toList produced it, the
     * list cannot be modified.
     */
    public List<McpServerFeatures.SyncToolSpecification> getMcpToolSpecifications() {
        return mcpToolSpecifications;
    }

    public int getMcpToolCount() {
        return mcpToolSpecifications.size();
    }

    /**
     * Pairs each reflected tool specification with its handler by name and turns each pair into an
     * MCP SyncToolSpecification, keeping the order ToolSpecifications returns.
     */
    private List<McpServerFeatures.SyncToolSpecification> buildMcpToolSpecifications() {
        // Single handler map shared with the AI Services path
        Map<String, ToolHandler> handlerMap = buildHandlerMap();
        // Each @Tool method here takes at most one record parameter, and that wrapper is what
        // unwrapRecordSchema later flattens.
        List<ToolSpecification> specs = ToolSpecifications.toolSpecificationsFrom(this);

        return specs.stream()
                .map(spec -> {
                    ToolHandler handler = handlerMap.get(spec.name());
                    if (handler == null) {
                        throw new IllegalStateException("No MCP handler registered for tool: " + spec.name());
                    }
                    return createMcpToolSpec(spec, handler);
                })
                .toList();
    }

    /**
     * Builds a fresh handler map and spec list on every call, unlike the cached MCP list, and
     * returns them in reflection order. Each spec is rebuilt with a flattened parameter schema so
     * the model sends top-level keys such as connectionId, which are the keys the handlers read.
     */
    public Map<ToolSpecification, ToolExecutor> getAiServicesTools() {
        Map<String, ToolHandler> handlerMap = buildHandlerMap();
        List<ToolSpecification> specs = ToolSpecifications.toolSpecificationsFrom(this);
        Map<ToolSpecification, ToolExecutor> result = new LinkedHashMap<>();
        for (ToolSpecification spec : specs) {
            ToolHandler handler = handlerMap.get(spec.name());
            if (handler == null) {
                throw new IllegalStateException("No handler registered for tool: " + spec.name());
            }
            // Unwrap the "arg0" record wrapper from parameters
            ToolSpecification.Builder builder = ToolSpecification.builder()
                    .name(spec.name())
                    .description(spec.description());
            // For tools whose schema has no properties, such as list_connections, parameters is
            // left unset instead of being given an empty object.
            if (!hasNoProperties(spec.parameters())) {
                builder.parameters(unwrapRecordSchema(spec.parameters()));
            }
            ToolSpecification adjustedSpec = builder.build();
            // Wrap the ToolHandler from the shared handler map as a ToolExecutor.
            // Error formatting is identical to the MCP path.
            result.put(adjustedSpec, wrapAiServicesHandler(spec.name(), handler));
        }
        return result;
    }

    /**
     * Adapts a name-keyed handler to LangChain4j's ToolExecutor. Argument parsing runs inside the
     * try, so malformed JSON becomes an error string as well; the model always receives text,
     * never an exception.
     */
    private static ToolExecutor wrapAiServicesHandler(String toolName, ToolHandler handler) {
        return (request, memoryId) -> {
            try {
                Map<String, Object> args = parseArguments(request.arguments());
                return handler.execute(args);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the interrupt flag, so it is set again here
                // for code further up the thread to see.
                Thread.currentThread().interrupt();
                Logger.error(e, "Tool execution interrupted: {0}", toolName);
                return "Tool interrupted: " + toolName;
            } catch (Exception e) {
                Logger.error(e, "Tool execution failed: {0}", toolName);
                // Falls back to the exception's simple class name when there is no message; for
                // example, a bare NullPointerException yields Error: NullPointerException.
                String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                return "Error: " + message;
            }
        };
    }

    /**
     * Parses JSON arguments string into a Map for tool handlers.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> parseArguments(String jsonArguments) {
        // Null or blank argument text yields an empty map, so handlers can call get without a null
        // check.
        if (jsonArguments == null || jsonArguments.isBlank()) {
            return Collections.emptyMap();
        }
        // A JSON document that is just the literal null parses to null and is replaced by an empty
        // map.
        Map<String, Object> result = Json.fromJson(jsonArguments, Map.class);
        return result != null ? result : Collections.emptyMap();
    }

    private Map<String, ToolHandler> buildHandlerMap() {
        Map<String, ToolHandler> handlers = new LinkedHashMap<>();
        // The two parameterless tools ignore args entirely.
        handlers.put("list_connected_tabs", args -> listConnectedTabs());
        handlers.put("list_connections", args -> listConnections());
        handlers.put("connect",
                args -> connect(new ConnectParams(stringArg(args, "connectionId"))));
        handlers.put("list_databases",
                args -> listDatabases(new ListDatabasesParams(
                        stringArg(args, "connectionId"),
                        ArgumentConverter.toBoolean(args.get("includeCollectionCounts")))));
        handlers.put("list_collections",
                args -> listCollections(new ListCollectionsParams(
                        stringArg(args, "connectionId"),
                        stringArg(args, "database"),
                        ArgumentConverter.toBoolean(args.get("includeStats")))));
        handlers.put("list_indexes",
                args -> listIndexes(new ListIndexesParams(
                        stringArg(args, "connectionId"),
                        stringArg(args, "database"),
                        stringArg(args, "collection"))));
        // Key names must match the record component names, because those are the property names
        // the flattened schemas advertise. A misspelled key would read as null.
        handlers.put("find_documents",
                args -> findDocuments(new FindDocumentsParams(
                        stringArg(args, "connectionId"),
                        stringArg(args, "database"),
                        stringArg(args, "collection"),
                        stringArg(args, "filter"),
                        stringArg(args, "sort"),
                        stringArg(args, "projection"),
                        ArgumentConverter.toInteger(args.get("limit")),
                        ArgumentConverter.toInteger(args.get("skip")))));
        handlers.put("explain_query",
                args -> explainQuery(new ExplainQueryParams(
                        stringArg(args, "connectionId"),
                        stringArg(args, "database"),
                        stringArg(args, "collection"),
                        stringArg(args, "filter"),
                        stringArg(args, "sort"),
                        stringArg(args, "projection"))));
        // sampleSize goes through toInteger while sampleMethod is read as a plain string.
        handlers.put("analyze_schema",
                args -> analyzeSchema(new AnalyzeSchemaParams(
                        stringArg(args, "connectionId"),
                        stringArg(args, "database"),
                        stringArg(args, "collection"),
                        ArgumentConverter.toInteger(args.get("sampleSize")),
                        stringArg(args, "sampleMethod"))));
        handlers.put("get_collection_stats",
                args -> getCollectionStats(new GetCollectionStatsParams(
                        stringArg(args, "connectionId"),
                        stringArg(args, "database"),
                        stringArg(args, "collection"))));
        handlers.put("assess_collection_health",
                args -> assessCollectionHealth(new AssessCollectionHealthParams(
                        stringArg(args, "connectionId"),
                        stringArg(args, "database"),
                        stringArg(args, "collection"),
                        ArgumentConverter.toInteger(args.get("sampleSize")))));
        return handlers;
    }

    /**
     * Reuses the LangChain4j spec's name and description, converts its parameter schema, and wraps
     * the handler as the MCP call function.
     */
    private McpServerFeatures.SyncToolSpecification createMcpToolSpec(ToolSpecification spec, ToolHandler handler) {
        McpSchema.Tool tool = McpSchema.Tool.builder()
                .name(spec.name())
                .description(spec.description())
                .inputSchema(convertSchema(spec.parameters()))
                .build();

        return new McpServerFeatures.SyncToolSpecification(tool, null, wrapHandler(spec.name(), handler));
    }

    /**
     * Every input schema produced here has type object. Tools without properties get empty
     * properties and required lists, and all others are flattened and converted field by field.
     */
    private static McpSchema.JsonSchema convertSchema(JsonObjectSchema inputSchema) {
        if (hasNoProperties(inputSchema)) {
            // The fourth argument, false, sets additionalProperties so the schema admits no keys
            // beyond the listed ones.
            return new McpSchema.JsonSchema(
                    "object",
                    Collections.emptyMap(),
                    Collections.emptyList(),
                    false,
                    null,
                    null
            );
        }

        // Check if this is a record wrapper (single "arg0" property with nested object)
        JsonObjectSchema flatSchema = unwrapRecordSchema(inputSchema);

        return convertFlatSchema(flatSchema);
    }

    /**
     * Treats a null schema, null properties and an empty property map alike, which covers the
     * methods that take no parameters.
     */
    private static boolean hasNoProperties(JsonObjectSchema schema) {
        return schema == null || schema.properties() == null || schema.properties().isEmpty();
    }

    /**
     * Callers must rule out null properties first through hasNoProperties. Only a single property
     * named arg0 that is itself an object schema is replaced by its nested schema: {arg0:
     * {connectionId}} becomes {connectionId}. Several properties, or one property with another
     * name, leave the schema unchanged.
     */
    private static JsonObjectSchema unwrapRecordSchema(JsonObjectSchema schema) {
        if (schema.properties().size() == 1) {
            Object arg0 = schema.properties().get("arg0");
            if (arg0 instanceof JsonObjectSchema nestedSchema) {
                return nestedSchema;
            }
        }
        return schema;
    }

    /**
     * Keeps property order through a LinkedHashMap. The schema's required list is reused, or an
     * empty list is used when it has none.
     */
    private static McpSchema.JsonSchema convertFlatSchema(JsonObjectSchema schema) {
        Map<String, Object> properties = new LinkedHashMap<>();
        for (var entry : schema.properties().entrySet()) {
            properties.put(entry.getKey(), convertProperty(entry.getValue()));
        }

        List<String> required = schema.required() != null
                ? schema.required()
                : Collections.emptyList();

        return new McpSchema.JsonSchema(
                "object",
                properties,
                required,
                false,
                null,
                null
        );
    }

    /**
     * Converts a LangChain4j schema element to a JSON Schema property map.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> convertProperty(JsonSchemaElement element) {
        // An enum schema becomes a string property carrying the list of allowed values under enum.
        if (element instanceof JsonEnumSchema schema) {
            Map<String, Object> prop = buildProp("string", schema.description());
            prop.put("enum", schema.enumValues());
            return prop;
        }
        if (element instanceof JsonStringSchema) {
            return buildProp("string", ((JsonStringSchema) element).description());
        }
        if (element instanceof JsonIntegerSchema) {
            return buildProp("integer", ((JsonIntegerSchema) element).description());
        }
        if (element instanceof JsonBooleanSchema) {
            return buildProp("boolean", ((JsonBooleanSchema) element).description());
        }
        if (element instanceof JsonNumberSchema) {
            return buildProp("number", ((JsonNumberSchema) element).description());
        }
        // Any other element, such as a nested object or array schema, falls back to a plain string
        // property with no description.
        return buildProp("string", null);
    }

    /**
     * The description key is left out when the description is null rather than written as null,
     * and insertion order puts type first.
     */
    private static Map<String, Object> buildProp(String type, String description) {
        Map<String, Object> prop = new LinkedHashMap<>();
        prop.put("type", type);
        if (description != null) {
            prop.put("description", description);
        }
        return prop;
    }

    /**
     * Builds the MCP call function. Null arguments become an empty map. Success returns the text
     * with the error flag false, and failures return error text with the flag true instead of
     * throwing.
     */
    private static BiFunction<McpSyncServerExchange, McpSchema.CallToolRequest, McpSchema.CallToolResult> wrapHandler(
            String toolName,
            ToolHandler handler) {

        return (exchange, request) -> {
            try {
                Map<String, Object> args = request.arguments() != null
                        ? request.arguments()
                        : Collections.emptyMap();
                String result = handler.execute(args);
                return new McpSchema.CallToolResult(result, false);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Logger.error(e, "Tool execution interrupted: {0}", toolName);
                return new McpSchema.CallToolResult("Tool interrupted: " + toolName, true);
            } catch (Exception e) {
                Logger.error(e, "Tool execution failed: {0}", toolName);
                String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                return new McpSchema.CallToolResult("Error: " + message, true);
            }
        };
    }

    /**
     * A missing key yields null. A value that is not a String, such as a filter sent as a JSON
     * object, makes the cast throw ClassCastException, which the route wrappers report as error
     * text.
     */
    private static String stringArg(Map<String, Object> args, String key) {
        return (String) args.get(key);
    }

    
    private static final String LIST_CONNECTED_TABS_DESC = """
Returns a list of connected MongoDB tabs in Studio 3T that have database context.

**Filtering:** Only returns tabs where (1) the connection is active/connected and (2) databaseName is specified and non-blank. Collection is optional; includes tabs like IntelliShell that provide database context without collection. Other tabs (e.g., connection-only, no database, disconnected) are excluded.

**Returned Attributes per Tab:**
- `tabId`: Unique identifier (UUID) for this tab instance. Stable across tab moves and updates.
- `tabName`: Human-readable tab label visible in the UI (e.g. "movies — Atlas", "orders — Local").
- `tabType`: Tab category, one of: COLLECTION_VIEWER, VIEW, AGGREGATION, INTELLISHELL, SQL_EDITOR, SEARCH, SCHEMA_ANALYSIS, IMPORT, EXPORT, DATA_MASKING, SQL_IMPORT, SQL_EXPORT, QUERY_PROFILER, TASK_MONITOR, SERVER_STATS, USER_ROLE_MANAGER, OTHER.
- `connectionAvailable`: Boolean indicating if the tab's MongoDB connection is currently active/connected (always true in results).
- `connectionId`: UUID of the MongoDB connection.
- `connectionName`: User-friendly name of the connection (e.g. "Production", "Local").
- `databaseName`: Name of the MongoDB database the tab is viewing (always present and non-blank in results).
- `collectionName`: Name of the MongoDB collection the tab is viewing (null/absent for database-only tabs like IntelliShell).

**When to Use:** The primary goal of this tool is to discover which database and collections to use, by inspecting the attributes of open tabs like collectionName and databaseName. The secondary goal is to get the list of currently open tabs. Use the returned tabs to:
1. Show users which connected tabs with database context are available.
2. If a user's request is ambiguous about which database or tab to work with, ask a clarifying question (e.g., "I see you have tabs for both 'sample_mflix' and 'shop' databases. Which would you like me to use?").
3. Resolve ambiguity when a task requires specific database information not explicitly provided by the user.
4. Re-query tab state if context becomes unclear during a multi-step operation to ensure accuracy.

If no connected tabs with database context are open, the response indicates this. Users may need to open a tab and select a database to provide the necessary context for your operations.""";
    
    /**
     * A backslash at the end of a line inside these text blocks joins it to the next, so each
     * description becomes one line of text.
     */
    private static final String LIST_CONNECTIONS_DESC = """
Use this tool when the user wants to discover available MongoDB connections in Studio 3T. \
Lists all saved connections including their connection status. \
Call this tool first before any other tool that requires a connectionId. \
Returns an array of objects with connectionId (UUID), name, isConnected (boolean), and serverAddress fields.""";

    private static final String CONNECT_DESC = """
Use this tool when the user wants to open or activate a MongoDB connection in Studio 3T. \
Use list_connections first to get a valid connectionId. \
Supports connections requiring SSH tunnels or password prompts (waits up to 60 seconds). \
Returns immediately if the connection is already open.""";

    private static final String LIST_DATABASES_DESC = """
Use this tool when the user wants to see what databases are available on a MongoDB server. \
Lists all MongoDB databases with their names, sizes, and optional collection counts. \
Use list_connections first to get a valid connectionId. \
Set includeCollectionCounts=true for richer output (slower: one extra query per database).""";
    
    private static final String LIST_COLLECTIONS_DESC = """
Use this tool when the user wants to see what collections exist in a database. \
Lists all collections with names, types, and optional statistics. \
Use list_connections first to get a valid connectionId, then list_databases to find database names. \
Set includeStats=true to include document counts and sizes for each collection.""";
    
    private static final String LIST_INDEXES_DESC = """
Use this tool when the user wants to see indexes on a collection or diagnose index-related performance. \
Lists all indexes with key specs, types, and options (unique, sparse, TTL, partialFilter, collation, wildcard).""";
    
    /**
     * The limits stated here, at most 50 documents, 4KB per document and 30 seconds, are described
     * to the model but not applied in this class.
     */
    private static final String FIND_DOCUMENTS_DESC = """
Use this tool ONLY when the user explicitly asks to run/execute a query and see actual results from the database. \
Do NOT use this tool when the user just asks you to write, generate, or show a MongoDB query — in that case, output the query syntax directly without calling any tool. \
Executes a read-only find() query and returns matching documents. \
Supports filter, sort, projection, limit (max 50), and skip for pagination. \
Documents are truncated to 4KB each; query times out after 30 seconds.""";
    
    private static final String EXPLAIN_QUERY_DESC = """
Use this tool ONLY when the user explicitly asks to explain a query, check performance, or diagnose index usage. \
Do NOT use this tool for general query generation. \
Runs explain('executionStats') on a find query and returns structured analysis. \
Reports execution stages, index usage, COLLSCAN warnings, docs/keys examined, and timing.""";
    
    private static final String ANALYZE_SCHEMA_DESC = """
Use this tool ONLY when the user explicitly asks to analyze or inspect the schema/structure of a collection. \
Do NOT use this tool just to generate a query — you already know MongoDB query syntax. \
Analyzes the schema by sampling documents and returns field names, types, nesting structure, presence percentages, and type conflicts.""";

    
    private static final String GET_COLLECTION_STATS_DESC = """
Use this tool when the user wants detailed storage metrics for a specific collection. \
Retrieves document count, data size, storage size, average object size, total index size, and per-index sizes. \
Use list_connections to get a valid connectionId.""";
    
    private static final String ASSESS_COLLECTION_HEALTH_DESC = """
Use this tool when the user wants to check the health of a collection or get optimization recommendations. \
Assesses index usage, schema consistency, and storage efficiency, providing scores and actionable recommendations. \
Use list_connections to get a valid connectionId.""";

    public record AnalyzeSchemaParams(
        @Description("UUID of the MongoDB connection (from list_connections)")
        String connectionId,
        @Description("Name of the database (e.g. \"sample_mflix\")")
        String database,
        @Description("Name of the collection (e.g. \"movies\")")
        String collection,
        @JsonProperty(required = false)
        @Description("Documents to sample (10-10000). Default: 1000")
        Integer sampleSize,
        @JsonProperty(required = false)
        @Description("Sampling method: random, first, last, or all. Default: random")
        String sampleMethod
    ) implements ToolDefinition {}

    /**
     * sampleSize is the only optional field, and the maximum of 1000 in its description is not
     * checked in this class.
     */
    public record AssessCollectionHealthParams(
        @Description("UUID of the MongoDB connection (from list_connections)")
        String connectionId,
        @Description("Name of the database (e.g. \"sample_mflix\")")
        String database,
        @Description("Name of the collection (e.g. \"movies\")")
        String collection,
        @JsonProperty(required = false)
        @Description("Documents to sample for schema analysis (max 1000). Default: 100")
        Integer sampleSize
    ) implements ToolDefinition {}

    /**
     * A single-field record, so connect follows the same one-record-parameter pattern that
     * unwrapRecordSchema flattens.
     */
    public record ConnectParams(
        @Description("UUID of the MongoDB connection to open (from list_connections)")
        String connectionId
    ) implements ToolDefinition {}

    /**
     * Holds the same three JSON strings as FindDocumentsParams without the paging values; this
     * class never parses them.
     */
    public record ExplainQueryParams(
        @Description("UUID of the MongoDB connection (from list_connections)")
        String connectionId,
        @Description("Name of the database (e.g. \"sample_mflix\")")
        String database,
        @Description("Name of the collection (e.g. \"movies\")")
        String collection,
        @JsonProperty(required = false)
        @Description("Query filter as JSON. Example: {\"status\": \"active\"}")
        String filter,
        @JsonProperty(required = false)
        @Description("Sort as JSON. Example: {\"createdAt\": -1}")
        String sort,
        @JsonProperty(required = false)
        @Description("Projection as JSON. Example: {\"name\": 1, \"_id\": 0}")
        String projection
    ) implements ToolDefinition {}

    /**
     * limit and skip are Integer so that an absent value stays null. Only skip is clamped, in
     * findDocuments.
     */
    public record FindDocumentsParams(
        @Description("UUID of the MongoDB connection (from list_connections)")
        String connectionId,
        @Description("Name of the database (e.g. \"sample_mflix\")")
        String database,
        @Description("Name of the collection (e.g. \"movies\")")
        String collection,
        @JsonProperty(required = false)
        @Description("Query filter as JSON. Examples: {\"status\": \"active\"}, {\"year\": {\"$gte\": 2000}}")
        String filter,
        @JsonProperty(required = false)
        @Description("Sort as JSON. Example: {\"createdAt\": -1}")
        String sort,
        @JsonProperty(required = false)
        @Description("Projection as JSON. Example: {\"name\": 1, \"_id\": 0}")
        String projection,
        @JsonProperty(required = false)
        @Description("Max documents to return (1-50). Default: 50")
        Integer limit,
        @JsonProperty(required = false)
        @Description("Documents to skip for pagination. Default: 0")
        Integer skip
    ) implements ToolDefinition {}

    /**
     * Carries no optional fields; all three names identify one collection.
     */
    public record GetCollectionStatsParams(
        @Description("UUID of the MongoDB connection (from list_connections)")
        String connectionId,
        @Description("Name of the database (e.g. \"sample_mflix\")")
        String database,
        @Description("Name of the collection (e.g. \"movies\")")
        String collection
    ) implements ToolDefinition {}

    /**
     * includeStats is a Boolean, so an omitted flag stays null here instead of defaulting to
     * false.
     */
    public record ListCollectionsParams(
        @Description("UUID of the MongoDB connection (from list_connections)")
        String connectionId,
        @Description("Name of the database (e.g. \"sample_mflix\")")
        String database,
        @JsonProperty(required = false)
        @Description("If true, includes document count, size, and index count. Default: false")
        Boolean includeStats
    ) implements ToolDefinition {}

    /**
     * includeCollectionCounts is likewise a nullable Boolean that is passed through unchanged.
     */
    public record ListDatabasesParams(
        @Description("UUID of the MongoDB connection (from list_connections)")
        String connectionId,
        @JsonProperty(required = false)
        @Description("If true, includes collection counts per database. Default: false")
        Boolean includeCollectionCounts
    ) implements ToolDefinition {}

    /**
     * Carries no optional fields; the handler map reads each one as a plain string.
     */
    public record ListIndexesParams(
        @Description("UUID of the MongoDB connection (from list_connections)")
        String connectionId,
        @Description("Name of the database (e.g. \"sample_mflix\")")
        String database,
        @Description("Name of the collection (e.g. \"movies\")")
        String collection
    ) implements ToolDefinition {}
}
