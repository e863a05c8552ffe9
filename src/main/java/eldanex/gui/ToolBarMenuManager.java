/*
 * Builds the global toolbar from a fixed series of entries plus a context menu with one check item
 * per entry. buildMenu registers each entry in itemsById with a supplier that creates its
 * ToolItem, and calls that supplier at once only if ToolbarSettings lists the id as enabled.
 * Checking or unchecking a menu item flips that entry's selected flag, disposes and recreates the
 * whole toolbar from itemsById in insertion order, then saves the ids of all selected entries.
 * Items are recreated, never hidden, so each supplier must be safe to call again on every toggle.
 */
package eldanex.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.settings.toolbar.ToolbarSettings;
import app.tasks.ui.TaskKind;
import app.utils.Feature;
import app.utils.ToolbarItem;
import t3.utils.gui.icons.IconName;

/**
 * Global toolbar whose items can be shown or hidden through its context menu.
 */
public class ToolBarMenuManager extends ToolbarVisibility {

	final ToolBar toolBar;
	/**
	 * Context menu of check items, one per entry; it is created on the toolbar's shell and
	 * attached as buildMenu's last step.
	 */
	private final Menu menu;
	/**
	 * Read for the enabled ids when each entry is registered and written with the full selected
	 * set on every toggle.
	 */
	private final ToolbarSettings settings = ToolbarSettings.getInstance();

	public ToolBarMenuManager(ToolBar toolBar) {
		this.toolBar = toolBar;
		this.menu = new Menu(toolBar.getShell());
	}

	/**
	 * Returns all twelve ids that buildMenu registers, as an unordered set with no toolbar order.
	 */
	public static Set<String> defaultToolIds() {
		Set<String> defaultItems = new HashSet<>();
		defaultItems.add(ToolbarItem.CONNECT.getId());
		defaultItems.add(ToolbarItem.VIEWER.getId());
		defaultItems.add(ToolbarItem.INTELLISHELL.getId());
		defaultItems.add(ToolbarItem.SQL.getId());
		defaultItems.add(ToolbarItem.AGGREGATE.getId());
		defaultItems.add(ToolbarItem.QUERY_PROFILER.getId());
		defaultItems.add(ToolbarItem.COMPARE.getId());
		defaultItems.add(ToolbarItem.SCHEMA.getId());
		defaultItems.add(ToolbarItem.RESCHEMA.getId());
		defaultItems.add(ToolbarItem.TASKS.getId());
		defaultItems.add(ToolbarItem.DATAMASKING.getId());
		defaultItems.add(ToolbarItem.DATATRANSFER.getId());
		return defaultItems;
	}

	/**
	 * Insertion order matters: refreshToolbar rebuilds items in this order, so the order of
	 * addToolbarItem calls in buildMenu is the left-to-right toolbar order.
	 */
	private final Map<String, ToolbarEntry> itemsById = new LinkedHashMap<>();

	/**
	 * Meant to run once per manager: a second call adds another check item per entry to the same
	 * menu, while itemsById just replaces its entries.
	 */
	public void buildMenu() {
		clearItems(toolBar);

		// The boolean after each supplier says whether a separator follows the item; CONNECT,
		// VIEWER, SQL, QUERY_PROFILER, SCHEMA and TASKS get one. CONNECT is built from an icon and
		// click handler with no Feature, unlike the ToolItemSpec entries that follow.
		addToolbarItem(
				ToolbarItem.CONNECT,
				() -> onClick(addToolItem(toolBar,
						loadIcon(IconName.CreateNewConnection)), () -> this.appWindow.openConnectDialog()), true);
		addToolbarItem(
				ToolbarItem.VIEWER,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(
								ToolbarItem.VIEWER,
								Feature.COLLECTION_TAB,
								IconName.Collection,
								() -> this.appWindow
										.openCollectionTab("globalToolbar"))),
				true);
		addToolbarItem(
				ToolbarItem.INTELLISHELL,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(
								ToolbarItem.INTELLISHELL,
								Feature.INTELLISHELL,
								IconName.IntelliShell,
								() -> this.appWindow
										.openIntelliShell("globalToolbar"))),
				false);
		addToolbarItem(
				ToolbarItem.SQL,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(
								ToolbarItem.SQL,
								Feature.SQL_QUERY,
								IconName.SQL,
								() -> this.appWindow
										.openSqlQuery("globalToolbar"))), true);
		addToolbarItem(
				ToolbarItem.AGGREGATE,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(
								ToolbarItem.AGGREGATE,
								Feature.AGGREGATION_EDITOR,
								IconName.Aggregation,
								() -> this.appWindow
										.openAggregation("globalToolbar"))),
				false);
		addToolbarItem(
				ToolbarItem.QUERY_PROFILER,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(
								ToolbarItem.QUERY_PROFILER,
								Feature.QUERY_PROFILER,
								IconName.QueryProfiler,
								() -> this.appWindow.openQueryProfiler())), true);
		addToolbarItem(
				ToolbarItem.COMPARE,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(ToolbarItem.COMPARE,
								Feature.COMPARE_AND_SYNC, IconName.DCS, () -> this.appWindow.openCompareAndSync())),
				false);
		addToolbarItem(
				ToolbarItem.SCHEMA,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(
								ToolbarItem.SCHEMA,
								Feature.SCHEMA_EXPLORER,
								IconName.SchemaExplorer,
								() -> this.appWindow.openSchemaExplorer())),
				true);
		addToolbarItem(
				ToolbarItem.RESCHEMA,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(
								ToolbarItem.RESCHEMA,
								Feature.RESCHEMA,
								IconName.Reschema,
								() -> this.appWindow
										.openTask(TaskKind.RESCHEMA))), false);

		addToolbarItem(
				ToolbarItem.TASKS,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(
								ToolbarItem.TASKS,
								Feature.TASKS,
								IconName.Tasks,
								() -> this.appWindow.openTasks())), true);
		addToolbarItem(
				ToolbarItem.DATAMASKING,
				() -> addToolItem(
						toolBar,
						new ToolItemSpec(ToolbarItem.DATAMASKING,
								Feature.DATA_MASKING, IconName.DataMasking, () ->this.appWindow.openTask(TaskKind.DATA_MASKING))),
				false);
		// DATATRANSFER needs an SWT.DROP_DOWN item with its own listener, so it uses a dedicated
		// creator instead of ToolItemSpec.
		addToolbarItem(ToolbarItem.DATATRANSFER, () -> createDataTransferItem(), false);

		toolBar.setMenu(this.menu);
	}

	private ToolItem createDataTransferItem() {
		final ToolItem tltmDataTransfer = addToolItem(this.toolBar, SWT.DROP_DOWN, ToolbarItem.DATATRANSFER.getName(), false);
		tltmDataTransfer.setImage(loadIcon(IconName.DataTransfer));
		tltmDataTransfer
				.addSelectionListener(new DataTransferSelectionListener(this, tltmDataTransfer));
		return tltmDataTransfer;
	}

	/**
	 * Registers one entry: it is selected when the saved enabled ids contain its id, and only then
	 * are its item and, if asked, its separator created now. Example: with SQL not in the saved
	 * ids, no item is made, the check item starts unchecked, and checking it later makes the
	 * rebuild call the supplier.
	 */
	private void addToolbarItem(ToolbarItem item,
			Supplier itemCreator, boolean separator) {
		boolean selected = this.settings.getEnabledIds().contains(item.getId());
		ToolbarEntry entry = new ToolbarEntry(item.getId(), itemCreator, separator, selected);
		if (selected) {
			entry.item = (ToolItem) itemCreator.get();
			entry.separator = separator ? addSeparator(this.toolBar) : null;
		}
		itemsById.put(item.getId(), entry);
		final MenuItem newItem = new MenuItem(menu, SWT.CHECK);
		newItem.setText(item.getName());
		newItem.setSelection(selected);
		newItem.addListener(SWT.Selection, e -> {
			// The check item's own state becomes the entry's state, keeping menu and entry in
			// step.
			entry.selected = newItem.getSelection();
			// The toolbar is rebuilt before saving, so if save fails the toolbar shows the new
			// choice while the stored set keeps the old one.
			refreshToolbar();
			// Collects from every entry, not just the toggled one, so the saved set is the whole
			// current selection.
			final Set<String> selectedItems = this.itemsById.values().stream()
					.filter(i -> i.selected).map(i -> i.id)
					.collect(Collectors.toSet());
			this.settings.save(selectedItems);
		});
	}

	/**
	 * Redraw is off during the rebuild so items do not paint one by one; the finally block turns
	 * it back on and lays out the grandparent even if the rebuild throws.
	 */
	private void refreshToolbar() {
		final Composite parent = toolBar.getParent();
		parent.setRedraw(false);
		try {
			// Snapshot of ids in insertion order, which becomes the order of the rebuilt items.
			final ArrayList<String> ids = new ArrayList<>(itemsById.keySet());
			// Every item in the toolbar is disposed before selected entries are recreated; the now
			// stale references of unselected entries are cleared in updateItems.
			disposeItems();
			clearItems(toolBar);
			updateItems(ids);
			toolBar.pack();
			// layout(true, true) flushes caches and lays out all descendants, so the size from
			// pack takes effect.
			parent.layout(true, true);
		} finally {
			parent.setRedraw(true);
			parent.getParent().layout(true, true);
		}
	}

	/**
	 * For each id, a selected entry gets a fresh item from its supplier plus a separator when
	 * withSeparator is set; an unselected entry has both references set to null because its
	 * widgets were already disposed.
	 */
	private void updateItems(final List<String> ids) {
		for (final String id : ids) {
			// get cannot return null here because the ids come from itemsById's own keys.
			final ToolbarEntry entry = this.itemsById.get(id);
			if (!entry.selected) {
				entry.item = null;
				entry.separator = null;
			} else {
				entry.item = (ToolItem) entry.supplier.get();
				entry.separator = entry.withSeparator ? addSeparator(this.toolBar) : null;
			}
		}
	}

	private void disposeItems() {
		for (final ToolItem item : toolBar.getItems()) {
			// The isDisposed check keeps an item already disposed elsewhere from being disposed a
			// second time.
			if (!item.isDisposed()) {
				item.dispose();
			}
		}
	}

	private void addMenuItem(Menu menu, String text, Runnable handler) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> handler.run());
	}
}
