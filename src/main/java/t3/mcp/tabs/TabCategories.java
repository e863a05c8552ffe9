/*
 * Assigns each workbench tab a coarse kind from its runtime class. An exact lookup in a static
 * class-to-kind table comes first, then a scan of the table for the most specific registered
 * supertype, and OTHER when nothing matches. The table is filled once in the static initializer
 * and is only read afterwards. The ancestor scan lets subclasses of a registered tab inherit its
 * kind without an entry of their own.
 */
package t3.mcp.tabs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import t3.analysis.schema.SchemaAnalysisTab;
import eldanex.gui.CollectionViewerTab;
import eldanex.gui.ViewTab;
import t3.eldanex.gui.aggregation.editor.AggregationTab;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingTab;
import t3.eldanex.gui.listeners.IntelliShellListener;
import t3.eldanex.gui.listeners.shell.handler.IntelliShellHandler;
import t3.eldanex.gui.profiler.QueryProfilerTab;
import t3.eldanex.gui.schema.SchemaAnalysisView;
import t3.eldanex.gui.search.SearchTab;
import t3.eldanex.gui.serverstats.ServerStatsChart;
import t3.eldanex.gui.serverstats.ServerStatsHeader;
import t3.eldanex.gui.serverstats.ServerStatsPanel;
import t3.eldanex.gui.serverstats.ServerStatsSession;
import t3.eldanex.gui.serverstats.ServerStatsTab;
import t3.eldanex.gui.serverstats.ServerStatsTable;
import t3.eldanex.gui.serverstats.ServerStatsView;
import t3.eldanex.gui.sql.SqlEditorTab;
import t3.eldanex.gui.sqlexport.SqlExportTab;
import t3.eldanex.gui.sqlimport.SqlImportPanel;
import t3.eldanex.gui.sqlimport.SqlImportWizard;
import t3.eldanex.gui.taskmonitor.TaskMonitorTab;
import t3.eldanex.gui.userroles.UserRoleManagerTab;
import app.tasks.ui.TasksTabComposite;
import t3.utils.export.tab.ExportTab;
import t3.utils.export.importing.ImportSessionTab;
import t3.utils.export.importing.ImportSourceTab;
import t3.utils.export.importing.ImportTab;
import t3.utils.export.importing.ImportUnitTab;
import t3.utils.export.importing.ImportWizardTab;
import t3.utils.export.importing.sql.SqlImportTab;
import t3.utils.tasks.panel.TaskMonitorPanel;
import t3.utils.ui.tabs.TabHost;

/**
 * Maps {@link TabHost} implementations in the workbench to a {@link TabKind}.
 *
 * A class that is not registered takes the category of its closest
 * registered supertype (see {@link #lookupByAncestor(Class)}).
 */
public final class TabCategories {

    /**
     * LinkedHashMap keeps registration order, which settles ties in the ancestor scan: when two
     * matching entries are unrelated, e.g. two interfaces, the one seen first is kept.
     */
    private static final Map CATEGORY_BY_TYPE = new LinkedHashMap<>();

    static {
        // Collection-backed
        CATEGORY_BY_TYPE.put(CollectionViewerTab.class, TabKind.COLLECTION_VIEWER);
        CATEGORY_BY_TYPE.put(ViewTab.class, TabKind.VIEW);
        CATEGORY_BY_TYPE.put(AggregationTab.class, TabKind.AGGREGATION);

        // IntelliShell
        CATEGORY_BY_TYPE.put(IntelliShellListener.class, TabKind.INTELLISHELL);
        CATEGORY_BY_TYPE.put(IntelliShellHandler.class, TabKind.INTELLISHELL);

        // SQL surfaces
        CATEGORY_BY_TYPE.put(SqlEditorTab.class, TabKind.SQL_EDITOR);

        // Search
        CATEGORY_BY_TYPE.put(SearchTab.class, TabKind.SEARCH);

        // Schema analysis
        CATEGORY_BY_TYPE.put(SchemaAnalysisTab.class, TabKind.SCHEMA_ANALYSIS);
        CATEGORY_BY_TYPE.put(SchemaAnalysisView.class, TabKind.SCHEMA_ANALYSIS);

        // Import/export/masking wizards
        CATEGORY_BY_TYPE.put(ImportWizardTab.class, TabKind.IMPORT);
        CATEGORY_BY_TYPE.put(ImportTab.class, TabKind.IMPORT);
        CATEGORY_BY_TYPE.put(ImportSourceTab.class, TabKind.IMPORT);
        CATEGORY_BY_TYPE.put(ImportUnitTab.class, TabKind.IMPORT);
        CATEGORY_BY_TYPE.put(ImportSessionTab.class, TabKind.IMPORT);
        CATEGORY_BY_TYPE.put(ExportTab.class, TabKind.EXPORT);
        CATEGORY_BY_TYPE.put(DataMaskingTab.class, TabKind.DATA_MASKING);
        // SQL import types get SQL_IMPORT, apart from IMPORT, so a class assignable to both an
        // import entry and an SQL import entry takes the kind of the more specific one, or of the
        // earlier entry if the two are unrelated.
        CATEGORY_BY_TYPE.put(SqlImportWizard.class, TabKind.SQL_IMPORT);
        CATEGORY_BY_TYPE.put(SqlImportPanel.class, TabKind.SQL_IMPORT);
        CATEGORY_BY_TYPE.put(SqlImportTab.class, TabKind.SQL_IMPORT);
        CATEGORY_BY_TYPE.put(SqlExportTab.class, TabKind.SQL_EXPORT);

        // Tasks / monitoring
        CATEGORY_BY_TYPE.put(TaskMonitorTab.class, TabKind.TASK_MONITOR);
        CATEGORY_BY_TYPE.put(TaskMonitorPanel.class, TabKind.TASK_MONITOR);
        CATEGORY_BY_TYPE.put(TasksTabComposite.class, TabKind.TASK_MONITOR);

        // Server stats
        CATEGORY_BY_TYPE.put(ServerStatsTab.class, TabKind.SERVER_STATS);
        CATEGORY_BY_TYPE.put(ServerStatsPanel.class, TabKind.SERVER_STATS);
        CATEGORY_BY_TYPE.put(ServerStatsView.class, TabKind.SERVER_STATS);
        CATEGORY_BY_TYPE.put(ServerStatsChart.class, TabKind.SERVER_STATS);
        CATEGORY_BY_TYPE.put(ServerStatsTable.class, TabKind.SERVER_STATS);
        CATEGORY_BY_TYPE.put(ServerStatsSession.class, TabKind.SERVER_STATS);
        CATEGORY_BY_TYPE.put(ServerStatsHeader.class, TabKind.SERVER_STATS);
        CATEGORY_BY_TYPE.put(QueryProfilerTab.class, TabKind.QUERY_PROFILER);

        // Administration
        CATEGORY_BY_TYPE.put(UserRoleManagerTab.class, TabKind.USER_ROLE_MANAGER);
    }

    /**
     * Private, so the class only holds static lookups.
     */
    private TabCategories() {
    }

    /**
     * Returns the {@link TabKind} for {@code tab}: the exact class's category
     * if registered, otherwise the closest registered supertype's category,
     * otherwise {@link TabKind#OTHER}.
     */
    public static TabKind categoryOf(TabHost tab) {
        // getClass gives the runtime class, so a null tab throws NullPointerException here.
        Class type = tab.getClass();
        // An exact hit returns without scanning the table.
        TabKind kind = (TabKind) CATEGORY_BY_TYPE.get(type);
        if (kind != null) {
            return kind;
        }
        return lookupByAncestor(type);
    }

    private static TabKind lookupByAncestor(Class type) {
        Class closest = null;
        // Every entry is folded through closerMatch; e.g. for C extends B extends A with A and B
        // registered, A is kept first, then replaced by B because A is assignable from B, so B's
        // kind is returned.
        for (Class candidate : (Set<Class>) CATEGORY_BY_TYPE.keySet()) {
            closest = closerMatch(type, candidate, closest);
        }
        // Null means no registered type is a supertype of the class, so the result falls back to
        // OTHER.
        return closest != null ? (TabKind) CATEGORY_BY_TYPE.get(closest) : TabKind.OTHER;
    }

    /** Returns the more specific of {@code closest} and {@code candidate},
     *  considering {@code candidate} only if it is a supertype of {@code type}. */
    private static Class closerMatch(Class type, Class candidate, Class closest) {
        // isAssignableFrom is true for the class itself and for every superclass and interface it
        // has, directly or inherited.
        if (!candidate.isAssignableFrom(type)) {
            return closest;
        }
        if (closest == null) {
            return candidate;
        }
        // Replaces closest only when candidate is its subtype; otherwise closest is kept, which
        // also covers an unrelated candidate, so the earlier entry wins a tie.
        return closest.isAssignableFrom(candidate) ? candidate : closest;
    }

}
