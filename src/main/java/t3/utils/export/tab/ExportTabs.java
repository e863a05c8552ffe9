package t3.utils.export.tab;

import java.util.ArrayList;
import java.util.List;

import t3.task.Task;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSourceResolver;
import t3.utils.tree.TreeNode;
import t3.utils.ui.context.ViewContext;
import t3.utils.widgets.tabs.ViewTab;

/**
 * Opens export tabs in a window's tab area.
 */
public final class ExportTabs {

    private ExportTabs() {
    }

    /** A new export; the nodes that can be exported become its units, in a format the user chooses. */
    public static ExportTab open(ViewContext context, List<? extends TreeNode> nodes) {
        ViewTab tab = new ViewTab();
        tab.setText("Export");
        ExportTab exportTab = ExportTab.create(context.getTabArea(), tab);
        tab.bind(context.register(exportTab, "Export"));
        List<ExportSource> sources = new ArrayList<>();
        for (TreeNode node : nodes) {
            ExportSource source = ExportSourceResolver.fromNode(node);
            if (source != null) {
                sources.add(source);
            }
        }
        exportTab.addDroppedSources(sources, null);
        return exportTab;
    }

    /** A saved export task. */
    public static ExportTab open(ViewContext context, Task task) {
        ViewTab tab = new ViewTab();
        tab.setText(task.getName());
        ExportTab exportTab = ExportTab.createForTask(context.getTabArea(), tab, task);
        tab.bind(context.register(exportTab, task.getName()));
        exportTab.loadTask(task);
        return exportTab;
    }
}
