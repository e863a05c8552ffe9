/*
 * Lists the kinds of stored resource. Each constant pairs the type string saved with a record, a
 * factory that builds a ResourceNode from a map and an AtomicBoolean, an icon and a description.
 * Only the five resource constants have working factories and icons. The SQL dialect constants and
 * UNKNOWN take their type string from the matching SqlFormat name or a literal, and carry a
 * null-returning factory with no icon or description. fromJsonString maps a stored string back to
 * a constant.
 */
package app.sharing;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;

import t3.eldanex.gui.folder.FolderRecord;
import t3.eldanex.gui.listeners.SessionHolder;
import t3.eldanex.gui.queries.aggregation.AggregationRecord;
import t3.eldanex.gui.sql.SqlQueryRecord;
import t3.sqlnosql.SqlFormat;
import t3.utils.bookmarks.QueryBookmarkRecord;
import t3.utils.gui.icons.IconName;

/**
 * Type of a stored resource.
 */
public enum NodeType implements NodeTypeInfo {

	/**
	 * The cast gives each method reference a target type so it can resolve as the factory. The
	 * constructor field then keeps it as a raw BiFunction.
	 */
	FOLDER("folder", (BiFunction<Map, AtomicBoolean, ResourceNode>) FolderRecord::fromMap, IconName.OpenConnectionsTreeFolder, "queries folder"),
	AGGREGATION("aggregation", (BiFunction<Map, AtomicBoolean, ResourceNode>) AggregationRecord::fromMap, IconName.AggregationQuery, "aggregation query"),
	QUERY("query", (BiFunction<Map, AtomicBoolean, ResourceNode>) QueryBookmarkRecord::fromMap, IconName.QueryBookmark, "query"),
	SCRIPT("script", (BiFunction<Map, AtomicBoolean, ResourceNode>) SessionHolder::fromMap, IconName.IntelliShellTreeIcon, "IntelliShell script"),
	SQL_QUERY("sqlquery", (BiFunction<Map, AtomicBoolean, ResourceNode>) SqlQueryRecord::fromMap, IconName.SQLQuery, "SQL query"),

	/**
	 * For these dialect constants, applying the factory yields null, and getIcon and
	 * getDescription both return null.
	 */
	MYSQL(SqlFormat.MYSQL.name(), (m, b) -> null, null,null),
	MYSQL_5_7(SqlFormat.MYSQL_5_7.name(), (m, b) -> null, null,null),
	MSSQL(SqlFormat.MSSQL.name(), (m, b) -> null, null,null),
	MSSQL_2016(SqlFormat.MSSQL_2016.name(), (m, b) -> null, null,null),
	ORACLE(SqlFormat.ORACLE.name(), (m, b) -> null, null,null),
	ORACLE_12C(SqlFormat.ORACLE_12C.name(), (m, b) -> null, null,null),
	ORACLE_12_2C_PLUS(SqlFormat.ORACLE_12_2C_PLUS.name(), (m, b) -> null, null,null),
	POSTGRE(SqlFormat.POSTGRE.name(), (m, b) -> null, null,null),
	POSTGRE_9_2(SqlFormat.POSTGRE_9_2.name(), (m, b) -> null, null,null),
	SYBASE(SqlFormat.SYBASE.name(), (m, b) -> null, null,null),
	DB2(SqlFormat.DB2 .name(), (m, b) -> null, null,null),
	UNKNOWN("unknown", (m, b) -> null, null,null);
	private final String specificType;
	private final IconName icon;

	private final String typeDescription;
	private final BiFunction constructor;
	

	NodeType(String specificType, BiFunction constructor, IconName icon, String typeDescription) {
		this.specificType = specificType;
		this.constructor = constructor;
		this.icon = icon;
		this.typeDescription = typeDescription;
	}

	/**
	 * Returning type string will be saved for a record.
	 */
	public String getSpecificTypeString() {
		return specificType;
	}

	@Override
	public IconName getIcon() {
		return icon;
	}

	@Override
	public String getDescription() {
		return typeDescription;
	}

	public BiFunction getConstructor() {return constructor;}

	public static NodeType fromJsonString(String string) {
		// This is a linear scan in declaration order where the first exact, case-sensitive match
		// wins. A null or unrecognised string matches nothing and yields UNKNOWN.
		return Arrays.stream(values()).filter(f-> f.getSpecificTypeString().equals(string)).findFirst().orElse(UNKNOWN);
	}
}
