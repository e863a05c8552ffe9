/*
 * Builds the resource tree panel and fills the right-click menu of each node kind: connections,
 * saved queries and folders, tasks, shared folders and invites. populateMenu stores the target
 * menu in contextMenu and passes a NodeMenuContributor visitor to the node. The visitor's handle
 * overload for that node kind calls one of the add...Menu methods, which read contextMenu back, so
 * contextMenu must be set before accept runs. Most menu actions first pass an
 * AppContext.requireFeature gate and fetch the node's connection or query as a CompletableFuture.
 * They then open a dialog on the display thread. refreshSelection recomputes the two selection
 * fields that the public getters return.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

import t3.common.licensing.check.LicenseCheck;
import eldanex.gui.AppWindow;
import eldanex.gui.MenuPopulator2;
import t3.eldanex.gui.dialogs.NewQueryDialog;
import t3.eldanex.gui.dialogs.OpenQueryDialog;
import t3.eldanex.gui.folder.FolderStore;
import t3.eldanex.gui.queries.QueryType;
import eldanex.mongodb.app.MongoRunner;
import t3.git.GitRepository;
import app.sharing.FolderState;
import t3.sharing.SharedResource;
import t3.sharing.explorer.InvitesDialog;
import t3.sharing.explorer.QuickShareActions;
import t3.sharing.explorer.access.FolderAccessDialog;
import t3.sharing.explorer.share.ShareResourceDialog;
import t3.sharing.service.SharedFolderService;
import t3.tasks.TaskDialogs;
import app.task.TaskNameSource;
import app.utils.AppContext;
import app.utils.Feature;
import app.utils.FeatureFlags;
import t3.utils.usage.ToolUsageLogger;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionInfo;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectSource;
import app.utils.connman.RepoConnectionManager;
import t3.utils.connman.lookup.ConnectionLookup;
import t3.utils.gui.FilterField;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.dialogs.TextInputDialog;
import t3.utils.gui.theming.Theme;
import t3.utils.swt.ComboFactoryHolder;
import t3.utils.swt.ControlUtil;
import t3.utils.ui.queries.bookmarks.ActionOrigin;
import t3.utils.ui.queries.bookmarks.BookmarkResult;
import t3.utils.ui.queries.bookmarks.BookmarkSource;
import t3.utils.ui.queries.bookmarks.BookmarkSupport;
import t3.utils.ui.queries.bookmarks.MenuOrigin;
import t3.utils.ui.queries.bookmarks.dialogs.BookmarkEditDialog;
import t3.utils.ui.queries.bookmarks.dialogs.FolderRenameDialog;

/**
 * queryTree, treeViewer, contentProvider, appWindow, addMenuItem and buildNodeMenu are not
 * declared here, so they are inherited from TreePanelBase.
 */
public class ResourceTreePanel extends TreePanelBase {

	/**
	 * Set by refreshSelection from the first selected item only: it is true when that item's top
	 * ancestor is a RepositoriesNode.
	 */
	private boolean selectionIsRepoItem;
	/**
	 * Non-null only when exactly one item is selected and that item is a ResourceNode.
	 * refreshSelection resets it to null on every other selection.
	 */
	private ResourceNode selectedSharedFolder;
	/**
	 * Holds the menu being filled during a populateMenu call. NodeMenuContributor.menu() and
	 * setDefaultNodeMenu read it, so it is only valid after populateMenu has assigned it.
	 */
	Menu contextMenu;

	public ResourceTreePanel(AppWindow appWindow, Composite parent, 
			Runnable runBookmarkRunnable){
		
		// The holder constant is passed to the base class constructor, which builds the shared
		// tree controls that this constructor then configures.
		super(appWindow, parent, ComboFactoryHolder.RESOURCE_TREE);
		
		// Paints a themed border around this panel and falls back to the system gray when the
		// theme has no "smooth-border" color. The four booleans choose the edges, and only the
		// first is on.
		addPaintListener(pe -> ControlUtil.paintBorder(pe.gc, this, 
				Theme.getColor("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)),
				true, false, false, false));

		// A selection in the tree runs runBookmarkRunnable through RunOnSelectListener, which is
		// given this panel as well.
		queryTree.addSelectionListener(new RunOnSelectListener(this, runBookmarkRunnable));

		// The filter field sits above the tree; a filter shows the matches with their folders open.
		FilterField filterField = new FilterField(this, () -> {
			// Refreshing the viewer applies the current filter text again, because the content
			// provider consults the filter when it supplies children.
			treeViewer.refresh();
			// Everything is expanded only while the filter is active, so clearing the filter
			// leaves the tree's expansion as the refresh left it.
			if (((FilteredContentProvider) contentProvider).filter.isActive()) contentProvider.expandAll();
		});
		// moveAbove(null) moves the filter control to the top of its siblings so that it is laid
		// out before the tree. The cast on the next line holds because createContentProvider
		// always returns a FilteredContentProvider.
		filterField.getControl().moveAbove(null);
		((FilteredContentProvider) contentProvider).setTextFilter(filterField);
	}

	/**
	 * The constructor casts contentProvider to FilteredContentProvider, so an override of this
	 * method must keep returning that type.
	 */
	@Override
	protected ConnectionViewerBase createContentProvider(app.sharing.ConnectionContext context) {
		return new FilteredContentProvider(appWindow, treeViewer, context);
	}
	
	/**
	 * Exposes the content provider typed as its base class, so callers do not need the filtering
	 * subtype.
	 */
	public ConnectionViewerBase getTreeModel(){
		return contentProvider;
	}
	
	public ResourceNode getSelectedSharedFolder() {
		return selectedSharedFolder;
	}
	
	public boolean isSelectionRepoItem() {
		return selectionIsRepoItem;
	}
	
	/**
	 * Both fields are reset first, so a null or disposed tree leaves repo=false and folder=null.
	 * With two items selected and the first under a RepositoriesNode, the result is repo=true and
	 * folder=null, because the shared folder needs exactly one selected item.
	 */
	final void refreshSelection() {
		selectionIsRepoItem = false;
		selectedSharedFolder = null;
		
		if(ControlUtil.isDisposedOrNull( queryTree)) {
			return;
		}
		
		TreeItem[] selItems = queryTree.getSelection();
		
		if(selItems.length >= 1) {
			Object obj = selItems[0].getData();
			if(obj instanceof TreeNode) {
				TreeNode node = (TreeNode)obj;
				selectionIsRepoItem = node.getTopAncestor() instanceof RepositoriesNode;
			}
		}

		if(selItems.length == 1){
			Object obj = selItems[0].getData();
			if(obj instanceof ResourceNode) {
				selectedSharedFolder = (ResourceNode)obj;
			}
		}
	}
	
	/**
	 * Invoked for the clicked node. The assignment must come before accept, because every menu
	 * builder that the visitor reaches reads contextMenu.
	 */
	@Override
	public void populateMenu(Menu parent, TreeNode treeNode) {
		contextMenu = parent;
		// Double dispatch: the node's accept calls the NodeMenuContributor.handle overload that
		// matches its concrete type.
		treeNode.accept(new NodeMenuContributor(this));
	}
	
	/**
	 * A non-folder query gets Open (the default item), Edit, bookmark items, a separator and, when
	 * team sharing is on, Quick Share. A folder gets the generic node menu and Rename. Both end
	 * with Open Query Manager when that flag is enabled.
	 */
	private void addFolderMenu(QueryFolderNode treeNode, Menu parent) {
		if(!treeNode.isFolder() ){
			addFolderOpenItem(treeNode, parent);
		}
		
		if(treeNode.isFolder()) {
			addFolderRenameItem(treeNode, parent);
		} else {
			addFolderEditItem(treeNode, parent);
			
			// The folder state is cast to FolderState so that BookmarkSupport can add items for
			// this query, labelled with the node label.
			BookmarkSupport.create(parent, (FolderState)treeNode.getFolderState(), treeNode.getLabel())
				.build();

			MenuPopulator2.addSeparator(parent);
			
			if(FeatureFlags.TEAM_SHARING.isEnabled()) {
				addMenuItem(parent, String.format("&Quick Share %s", treeNode.getLabel()), event -> {
					// The query is fetched asynchronously. shareResource then runs its own feature
					// and license checks, so this item needs no gate of its own.
					treeNode.fetchQuery().thenAccept(folderQuery -> {
						shareResource(folderQuery, treeNode.getLabel().toString()); 
	        	    });
	    		});
			}
		}
		
		if(FeatureFlags.BOOKMARK_MANAGER_TAB.isEnabled()) {
			MenuPopulator2.addSeparator(parent);
			addMenuItem(parent, "&Open Query Manager", event -> {
				this.appWindow.openQueryManager();
			});
		}
	}

	/**
	 * A null folder state makes the item do nothing. SQL queries must also pass the SQL_QUERY
	 * feature gate. Both gates run before the "opened" usage event is logged, so blocked attempts
	 * are not counted.
	 */
	private void addFolderEditItem(QueryFolderNode treeNode, Menu parent) {
		addMenuItem(parent, String.format("&Edit %s", treeNode.getLabel()), event -> {
	        if(treeNode.getFolderState() == null) {
	            return;
	        }
	        
            boolean isSql = QueryType.sqlType().equals(treeNode.getFolderState().getConnection().getTypeId());
            
            if( isSql && !AppContext.requireFeature(queryTree.getShell(), Feature.SQL_QUERY) ){
            	return;
            }

            if(!AppContext.requireFeature(AppWindow.getShell(), Feature.SAVED_QUERIES_AND_HISTORY)) {
            	return;
            }

            ToolUsageLogger.INSTANCE.logEditBookmarkOpened(BookmarkSource.MY_RESOURCES, ActionOrigin.QUERIES_CONTEXT_MENU);

            // thenAccept runs on whichever thread completes the fetch, so creating the dialog is
            // moved onto the display thread.
            treeNode.fetchQuery().thenAccept(bookmark -> {
            	ControlUtil.runOnDisplay(() -> {

					BookmarkResult bookmarkResult;                	
                	
	        		BookmarkEditDialog bed = new BookmarkEditDialog(AppWindow.getShell(), bookmark);
	            		
	        		// There are three outcomes. OK gives the saved result, a delete inside the
	        		// dialog gives BOOKMARK_DELETED, and any other close gives BOOKMARK_NOT_SAVED.
	        		// All three are logged.
	        		if(bed.open() == Window.OK){
	        			bookmarkResult = bed.getSavedBookmark(); 
	        			
	        		}  else if(bed.isDeleted()){ // the bookmark was deleted in the dialog
	        			bookmarkResult = BookmarkResult.BOOKMARK_DELETED;
	        			
	        		} else {
	        			bookmarkResult = BookmarkResult.BOOKMARK_NOT_SAVED;
	        		}

		        	ToolUsageLogger.INSTANCE.logBookmarkEdited(
		        			BookmarkSource.MY_RESOURCES, ActionOrigin.QUERIES_CONTEXT_MENU, 
		        			bookmarkResult);
	            });
        	});
		});
	}
	
	/**
	 * The generic node menu item becomes the default. Rename is offered only for selectable
	 * folders and is gated on the saved-queries feature.
	 */
	private void addFolderRenameItem(QueryFolderNode treeNode, Menu parent) {
		final MenuItem defaultItem = buildNodeMenu(treeNode, parent); 
		parent.setDefaultItem( defaultItem);
		
		if(treeNode.isSelectable()) {
			addMenuItem(parent, "&Rename folder", event -> {
	            if(!AppContext.requireFeature(AppWindow.getShell(), Feature.SAVED_QUERIES_AND_HISTORY)) {
	            	return;
	            }
	
	            treeNode.fetchQuery().thenAccept(bookmark -> {
	            	FolderRenameDialog dialog = new FolderRenameDialog(AppWindow.getShell(), bookmark);
					dialog.open();
	            });
			});
		}
	}

	/**
	 * Open is the menu's default item. The value returned by the dialog is passed to
	 * BookmarkSource.fromOrdinal to classify the usage event.
	 */
	private void addFolderOpenItem(QueryFolderNode treeNode, Menu parent) {
		final MenuItem defaultItem = addMenuItem(parent, String.format("&Open %s", treeNode.getLabel()), event -> {
			if(!AppContext.requireFeature(AppWindow.getShell(), Feature.SAVED_QUERIES_AND_HISTORY)){
				return;
			}

			treeNode.fetchQuery().thenAccept(bookmark -> {
    			ControlUtil.runOnDisplay(() -> {
    				OpenQueryDialog openQueryDialog = new OpenQueryDialog(AppWindow.getShell(), bookmark);
    				int dialogResult = openQueryDialog.open();

    				ToolUsageLogger.INSTANCE.logBookmarkApplied(
    						BookmarkSource.fromOrdinal(dialogResult),
    						MenuOrigin.MY_QUERIES_CONTEXT_MENU);
    			});
    		});
		});
		parent.setDefaultItem(defaultItem);
	}
	
	/**
	 * Task folders get the generic node menu as the default. Folders and tasks both get rename and
	 * delete items whose labels say "folder" or "task", and both end with Manage tasks.
	 */
	private void addTaskMenu(TaskNode taskNode, Menu parent) {

		if(taskNode.isFolder()) {
			final MenuItem defaultItem = buildNodeMenu(taskNode, parent); 
			parent.setDefaultItem( defaultItem);
			
			addTaskRenameItems(taskNode, "folder", parent);
		} else {
			addTaskRenameItems(taskNode, "task", parent);
		}
		
		MenuPopulator2.addSeparator(parent);
		
		addMenuItem(parent, "&Manage tasks", event -> {
			// Opens the tasks view first, then selects this task only if a tasks tab is available,
			// because getTasksTab may return null.
			appWindow.openTasks();
			var tasksTab = appWindow.getTasksTab();
			if (tasksTab != null) {
				tasksTab.selectTask(taskNode.getTask());
			}
		});

	}

	/**
	 * Adds an item labelled actionName. After the TASKS gate and a delete confirmation for this
	 * single task, it calls delete on the task service. Any exception is shown in a dialog titled
	 * errorMsg.
	 */
	private void addTaskActionItem(Menu parent, String actionName, TaskNode taskNode, String errorMsg) {
		addMenuItem(parent, actionName, event -> {
			if (!AppContext.requireFeature(this.getShell(), Feature.TASKS)) {
				return;
			}

			if (!TaskDialogs.confirmDelete(List.of(taskNode.getTask()), AppWindow.getShell()))
				return;

			try {
				var taskService = TaskNameSource.getService();
				taskService.delete(taskNode.getTask());
			} catch (Exception ex) {
				Dialogs.showException(AppWindow.getShell(), errorMsg, ex);
			}
		});
	}

	private void addTaskRenameItems(TaskNode taskNode, String text, Menu parent) {
		
		addMenuItem(parent, "&Rename " + text, event -> {
			if (!AppContext.requireFeature(this.getShell(), Feature.TASKS)) {
				
				return;
			}

			// A null name means the prompt was cancelled, so nothing is renamed.
			var name = TaskDialogs.promptName(taskNode.getTask(), this.getShell());
			if (name == null) {
				return;
			}

			try {
				var taskService = TaskNameSource.getService();
				taskService.rename(taskNode.getTask(), name);
				
			} catch (Exception ex) {
				// Rename failures show only the exception message, unlike delete failures, which
				// go through Dialogs.showException.
				MessageDialog.openError(AppWindow.getShell(), "Failed to rename " + text, ex.getMessage());
			}
		});

		// With text "task", this adds "&Delete task", with "Failed to delete task" as the error
		// title.
		addTaskActionItem(parent, "&Delete " + text, taskNode, "Failed to delete " + text);
	}	
	
	/**
	 * Builds the menu for connection nodes managed by RepoConnectionManager. Edit, delete and
	 * rename require the SQL_IMPORT feature, while the manage and create items open the SQL/NoSQL
	 * dialogs with the fetched connection's info.
	 */
	private void addLocalConnectionMenu(LocalConnectionNode node, Menu parent) {
		
		if(node.isFolder()) {
			addLocalConnectionRenameItem(node, parent);
		} else {
			addLocalConnectionEditItem(node, parent);
		}
		
		if(node.isSelectable()) {
			addLocalConnectionDeleteItem(node, parent);
		}
		
		MenuPopulator2.addSeparator(parent);
		
		if(FeatureFlags.TEAM_SHARING.isEnabled()) {
			
			if(!node.isFolder()) {
				addMenuItem(parent, "&Quick Share connection", event -> {
					// Only non-folder connections can be quick-shared. The connection config is
					// passed as the shared resource.
					node.fetchConnection().thenAccept(cfg -> shareResource(cfg, "connection"));
				});
			}

			MenuPopulator2.addSeparator(parent);
		}
		
		addMenuItem(parent, "&Manage connections", event -> {
			node.fetchConnection()
			.thenAccept(conn -> ControlUtil.runOnDisplay(() -> this.getMongoApp().showSqlNosqlDialogEdit(conn.getInfo())));
		});
		
		if(node.isSelectable()) {
			addMenuItem(parent, "&Create new connection", event -> {
				node.fetchConnection()
				.thenAccept(conn -> ControlUtil.runOnDisplay(() -> this.getMongoApp().showSqlNosqlDialog(conn.getInfo())));
			});
		}
	}

	/**
	 * Used only to decide whether a removal should also be logged as a git repository change.
	 */
	private boolean isGitItem(TreeNode node) {
		return node.getOwningFolder() instanceof GitRepository;
	}

	/**
	 * Removal goes through RepoConnectionManager with a new mutable list holding this one
	 * connection. The parent shell depends on the useWindowShell setting. The git event is logged
	 * only when removal returns true and the node lives in a GitRepository.
	 */
	private void addLocalConnectionDeleteItem(LocalConnectionNode node, Menu parent) {
		addMenuItem(parent, "&Delete", event -> {
			if (!AppContext.requireFeature(AppWindow.getShell(), Feature.SQL_IMPORT)) {
				return;
			}

			node.fetchConnection()
					.thenAccept(conn ->
							ControlUtil.runOnDisplay(() -> {
								var removed = RepoConnectionManager.getInstance()
										.removeFromRepo(new ArrayList<>(List.of(conn)),
												AppWindow.getServices().getSettings().useWindowShell()
														? AppWindow.getShell()
														: this.getShell());
								if (removed && isGitItem(node)) {
									ToolUsageLogger.INSTANCE.logGitRemoveItemFromRepo();
								}
							}
							));
		});
	}

	private void addLocalConnectionEditItem(LocalConnectionNode node, Menu parent) {
		addMenuItem(parent, "&Edit", event -> {
			if (!AppContext.requireFeature(AppWindow.getShell(), Feature.SQL_IMPORT)) {
				return;
			}
			// The owner id string is parsed as a UUID, and UUID.fromString throws
			// IllegalArgumentException when the string is malformed. The manager's default config
			// is passed along with it.
			RepoConnectionManager.getInstance().edit(UUID.fromString(node.getOwnerIdString()), RepoConnectionManager.getInstance().getDefaultConfig());
		});
	}

	private void addLocalConnectionRenameItem(LocalConnectionNode node, Menu parent) {
		final MenuItem defaultItem = buildNodeMenu(node, parent); 
		parent.setDefaultItem( defaultItem);
		
		if(node.isSelectable()) {
			addMenuItem(parent, "&Rename", event -> {
				if (!AppContext.requireFeature(AppWindow.getShell(), Feature.SQL_IMPORT)) {
					return;
				}

				// The rename is scoped to the root folder of RepoConnectionManager's lookup and
				// runs on the display thread after the connection is fetched.
				node.fetchConnection()
				.thenAccept(conn -> 
					ControlUtil.runOnDisplay(() -> 
					RepoConnectionManager.getInstance().rename(conn, RepoConnectionManager.getInstance().getLookup().getRootFolder())));

			});
		}
	}

	/**
	 * Builds the menu for shortcut connection nodes, backed by ConnectionManager. A folder gets
	 * rename and a connection gets connect and edit. Only selectable nodes get delete, share and
	 * create.
	 */
	private void addConnectionMenu(ShortcutItemNode connNode, Menu parent) {
		
		if(connNode.isFolder()) {
			addConnectionRenameItem(connNode, parent);
		} else {
			addConnectionOpenItem(connNode, parent);
		}
		
		if(connNode.isSelectable()) {
			addConnectionDeleteItem(connNode, parent);
		}

		addConnectionShareItem(connNode, parent);
		
		if(connNode.isSelectable()) {
			MenuPopulator2.addSeparator(parent);
			
			addMenuItem(parent, "&Create new connection", event -> {
				connNode.fetchConnection()
				.thenAccept(conn -> ControlUtil.runOnDisplay(() -> this.getMongoApp().openConnectionFor(false, true, conn, false)));
			});
		}
				
		addMenuItem(parent, "&Manage connections", event -> {
			connNode.fetchConnection()
			.thenAccept(conn -> ControlUtil.runOnDisplay(() -> this.getMongoApp().openConnectionFor(true, false, conn, true)));
		});	
	}

	/**
	 * Sharing needs all three conditions: the flag is on, the node is selectable and it is not a
	 * folder. Folders therefore never show Quick Share here.
	 */
	private void addConnectionShareItem(ShortcutItemNode connNode, Menu parent) {
		if(FeatureFlags.TEAM_SHARING.isEnabled() && connNode.isSelectable() &&
				!connNode.isFolder()) {
		
			MenuPopulator2.addSeparator(parent);
			
			addMenuItem(parent, "&Quick Share connection", event -> {
				connNode.fetchConnection().thenAccept(cfg -> shareResource(cfg, "connection"));
			});
		}
	}
	
	private void addConnectionDeleteItem(ShortcutItemNode connNode, Menu parent) {
		addMenuItem(parent, "&Delete", event -> {
			connNode.fetchConnection()
			.thenAccept(conn ->
				ControlUtil.runOnDisplay(() -> {
					// The same removal pattern as the local delete item, but through
					// ConnectionManager, with a single-element mutable list and a parent shell
					// chosen by setting.
					boolean del = ConnectionManager.getInstance().removeFromRepo(new ArrayList<>(List.of(conn)), 
							AppWindow.getServices().getSettings().useWindowShell()
									? AppWindow.getShell() : this.getShell());
					if(del && isGitItem(connNode)) {
						ToolUsageLogger.INSTANCE.logGitRemoveItemFromRepo();
					}
				}));
		});
	}

	private void addConnectionOpenItem(ShortcutItemNode connNode, Menu parent) {
        // Connect is the default item. A null fetched connection is ignored. Otherwise the open is
        // logged and a profile tab connects asynchronously with MY_RESOURCES as the source.
        final MenuItem defaultItem = addMenuItem(parent, "&Connect", event -> {
			connNode.fetchConnection()
			.thenAccept(conn -> ControlUtil.runOnDisplay(() -> {
                if(conn != null){
                	ToolUsageLogger.INSTANCE.logOpenedConnectionFromMyConnectionResources();
                	this.getMongoApp().connectAsyncProfileTab(conn, true, ConnectSource.MY_RESOURCES);
                }
			}));
		});
        
        parent.setDefaultItem(defaultItem);

		if(connNode.isSelectable()) {
			// Edit is offered only for selectable nodes and passes the owner id as a UUID together
			// with the manager's default config.
			addMenuItem(parent, "&Edit", event -> {
				ConnectionManager.getInstance().edit(UUID.fromString(connNode.getOwnerIdString()), 
						ConnectionManager.getInstance().getDefaultConfig());
			});
		}
	}

	private void addConnectionRenameItem(ShortcutItemNode connNode, Menu parent) {
		final MenuItem defaultItem = buildNodeMenu(connNode, parent); 
		parent.setDefaultItem( defaultItem);
		
		if(connNode.isSelectable()) {
			addMenuItem(parent, "&Rename", event -> {
				connNode.fetchConnection()
				.thenAccept(conn -> ControlUtil.runOnDisplay(() -> 
					ConnectionManager.getInstance().rename( conn, ConnectionManager.getInstance().getLookup().getRootFolder())));
			});
		}
	}

	private void addQueryMenu(QueryNode queryNode, Menu parent) {		
		final MenuItem defaultItem = buildNodeMenu(queryNode, parent); 
		parent.setDefaultItem( defaultItem);
		
		if(queryNode.isSelectable()) {
			addMenuItem(parent, "&Create new query", event -> {
				// The top ancestor is cast to GroupNode. addNewQueryBookmark acts only when it is
				// a LocalResourcesNode or a ResourceNode, and does nothing for other groups.
				addNewQueryBookmark((GroupNode)queryNode.getTopAncestor());
			});
		}

		MenuPopulator2.addSeparator(parent);
		
		if(FeatureFlags.BOOKMARK_MANAGER_TAB.isEnabled()) {
			addMenuItem(parent, "&Open Query Manager", event -> {
				this.appWindow.openQueryManager();
			});
		}
	}

	/**
	 * Create new task appears only for selectable groups, while Manage tasks always appears after
	 * the separator.
	 */
	private void addTaskGroupMenu(TaskGroupNode groupNode, Menu parent) {
		final MenuItem defaultItem = buildNodeMenu(groupNode, parent);

		parent.setDefaultItem(defaultItem);
		
		if(groupNode.isSelectable()) {
			addMenuItem(parent, "&Create new task", event -> {
				this.appWindow.openNewTask();
			});
		}

		MenuPopulator2.addSeparator(parent);

		addMenuItem(parent, "&Manage tasks", event -> {
			this.appWindow.openTasks();
		});
	}

	private void addRepoConnectionMenu(RepoConnectionsNode node, Menu parent) {
		final MenuItem defaultItem = buildNodeMenu(node, parent);

		parent.setDefaultItem(defaultItem);

		// A ConnectionRepoNode is backed by ConnectionManager, and any other repo node by
		// RepoConnectionManager. This choice selects both the lookup and the dialogs opened below.
		boolean isLocal = node instanceof ConnectionRepoNode;
		ConnectionLookup lookup = isLocal ? ConnectionManager.getInstance().getLookup()
				: RepoConnectionManager.getInstance().getLookup();
		// the target for new connections depends on where this node lives
		Supplier<ConnectionInfo> lookupCfg = () -> {
			var parentNode = node.getParent();
			if (parentNode instanceof ResourceNode) {
				return lookup.forResource(((ResourceNode) parentNode).getResource());
			}
			var repoNode = node.getParent();
			if (repoNode instanceof GitRepository) {
				return lookup.forGitRepo((GitRepository) repoNode);
			}
			return lookup.getDefault();
		};

		Consumer<ConnectionInfo> createNewConn;
		Consumer<ConnectionInfo> manageConns;

		if (isLocal) {
			// Local configs are cast to ConnectionConfig for openConnectionFor. The other branch
			// casts to SqlConnectionConfig and opens the SQL/NoSQL dialogs with its info.
			createNewConn = cfg -> this.getMongoApp().openConnectionFor(false, true, (ConnectionConfig) cfg, false);
			manageConns = cfg -> this.getMongoApp().openConnectionFor(true, false, (ConnectionConfig) cfg, true);
		} else {
			createNewConn = cfg -> this.getMongoApp().showSqlNosqlDialog(((t3.sqlnosql.connection.SqlConnectionConfig) cfg).getInfo());
			manageConns = cfg -> this.getMongoApp().showSqlNosqlDialogEdit(((t3.sqlnosql.connection.SqlConnectionConfig) cfg).getInfo());
		}

		// The config is resolved once, when the menu is built, and both items below use that same
		// value.
		var cfg = lookupCfg.get();
		if (node.isSelectable()) {
			addMenuItem(parent, "&Create new connection", event -> {
				createNewConn.accept(cfg);
				// Adding a connection under a git repository is logged as a git repo change.
				if (node.getParent() instanceof GitRepository) {
					ToolUsageLogger.INSTANCE.logGitAddItemToRepo();
				}
			});
		}

		MenuPopulator2.addSeparator(parent);

		addMenuItem(parent, "&Manage connections", event -> {
			manageConns.accept(cfg);
		});
	}

	/**
	 * Rename and "Delete folder for everyone" appear only for shared folders. The access item
	 * changes its label with isShared, and Leave folder is always offered.
	 */
	private void addSharedFolderMenu(ResourceNode folderNode, Menu parent) {
		final MenuItem defaultItem = buildNodeMenu(folderNode, parent); 
		parent.setDefaultItem( defaultItem);
		
		if(folderNode.isShared()) {
			addMenuItem(parent, "&Rename shared folder", event -> renameSharedFolder(folderNode));
		}

		addMenuItem(parent, folderNode.isShared()? "&Manage access and invite members" : "View folder access", event -> showFolderAccess(folderNode));
		
		MenuPopulator2.addSeparator(parent);

		if(folderNode.isShared()) {
			addDeleteFolderItem(folderNode, parent);
		}
		
		addMenuItem(parent, "&Leave folder", event -> {
			boolean isOK = Dialogs.confirm( AppWindow.getShell(), "Leave folder", 
					"Are you sure you want to leave the folder \"" + folderNode.getName() + "\"?");
			if(!isOK) return;
			
			// The leave call runs asynchronously, off the UI thread. A false result brings an
			// error dialog, posted back to the shell because the callback is not on the display
			// thread.
			CompletableFuture.supplyAsync(() -> SharedFolderService.leaveFolder(folderNode.getResource().getId().toHexString())).thenAccept(ok -> {
				if(!ok) {
					ControlUtil.runOnShellLater(AppWindow.getShell(), () -> Dialogs.showError(AppWindow.getShell(), "Leaving failed", 
							"Folder could not be left. Are you the only administrator of this folder?"));
				}
			});
		});
	}

	private void addDeleteFolderItem(ResourceNode folderNode, Menu parent) {
		addMenuItem(parent, "&Delete folder for everyone", event -> {
			boolean isOK = Dialogs.confirm( AppWindow.getShell(), "Delete folder", 
					"Are you sure you want to permanently delete the folder \"" + folderNode.getName() + "\" for everyone?");
			if(!isOK) return;
			
			// Deletion follows the same pattern as leaving: confirm, call the service
			// asynchronously, and report only a false result on the shell.
			CompletableFuture.supplyAsync(() -> SharedFolderService.deleteFolder(folderNode.getResource().getId().toHexString())).thenAccept(ok -> {
				if(!ok) {
					ControlUtil.runOnShellLater(AppWindow.getShell(), () -> Dialogs.showError(AppWindow.getShell(), "Deletion failed", 
							"Folder could not be deleted. Are you not an administrator of this folder?"));
				}
			});
		});
	}

	/**
	 * Public and null-tolerant, so a caller can pass getSelectedSharedFolder() directly even when
	 * it returns null.
	 */
	public void showFolderAccess(ResourceNode folderNode) {
		if(folderNode == null) {
			return;
		}
		new FolderAccessDialog(folderNode.getResource()).open();
	}
	
	/**
	 * Every item added through this wrapper checks the TEAM_SHARING feature when clicked, before
	 * its action runs.
	 */
	private void addTeamSharingItem(Menu parent, String text, Runnable runnable) {
		addMenuItem(parent, text, event -> {
			if( !AppContext.requireFeature(AppWindow.getShell(), Feature.TEAM_SHARING)){
				return;
			}
			
			runnable.run();
		});
	}

	/**
	 * Fixed order: Review, a separator, then Accept and Decline. Both invite node kinds share this
	 * layout.
	 */
	private void addInviteItems(Menu parent, Runnable onReview, Runnable onAccept, Runnable onDecline) {
		addTeamSharingItem(parent, "Review invite", onReview);
		MenuPopulator2.addSeparator(parent);
		addTeamSharingItem(parent, "Accept invite", onAccept);
		addTeamSharingItem(parent, "Decline invite", onDecline);
	}

	private void addInviteMenu(Menu parent, QuickShareInvite inv) {
		addInviteItems(parent, inv::reviewInvite, inv::acceptInvite, inv::declineInvite);
	}
	
	private void addSharedInviteMenu(Menu parent, SharedFolderInvite node) {
		addInviteItems(parent, node::reviewInvite, node::acceptInvite, node::declineInvite);
	}
	
	final void addDeclineQuickShareItem(Menu menu) {
		// Declines all quick-share invitations. It is added under the shared-folder invite items
		// in the InvitesNode menu.
		addTeamSharingItem(menu, "Decline all invites", QuickShareActions.INSTANCE::declineAllQuickShareInvitations);
	}
	
	/**
	 * Review opens InvitesDialog. The bulk accept and decline items act on shared-folder
	 * invitations.
	 */
	final void addInvitesMenu(Menu menu) {
		addTeamSharingItem(menu, "Review invites", () -> new InvitesDialog(AppWindow.getShell()).open());
		MenuPopulator2.addSeparator(menu);
		addTeamSharingItem(menu, "Accept all invites", QuickShareActions.INSTANCE::acceptAllSharedFolderInvitations);
		addTeamSharingItem(menu, "Decline all invites", QuickShareActions.INSTANCE::declineAllSharedFolderInvitations);
	}

	/**
	 * First the feature gate, then the license check. A licensed user gets the share dialog on the
	 * shell thread, and an unlicensed user who is not signed in gets an explanatory message. An
	 * unlicensed user who is signed in gets no further dialog from this method.
	 */
	public void shareResource(SharedResource resource, String name) {
		Shell shell = AppWindow.getShell();
		if (!AppContext.requireFeature(shell, Feature.TEAM_SHARING)) {
			return;
		}
		
		boolean license = LicenseCheck.checkLicense(shell, 
				"Quick Share " + name, "Quick Share a " + name, "quick share resource");
		if(license) {
			ControlUtil.runOnShell(shell, 
					() -> new ShareResourceDialog(AppWindow.getShell(), resource).open());
		} else if(!SharedFolderService.isAuthenticated()) {
			Dialogs.showMessage(shell, "Team Sharing not available", 
					"Team Sharing is currently only available to users of account-based licenses. "
					+ "Please sign in to a Kestrel Account which has a license associated with it.", false);
		}
	}
		
	private void renameSharedFolder(ResourceNode folderNode) {
		// The dialog is pre-filled with the folder's current name and given
		// BookmarkSupport.folderName().
		TextInputDialog inputDialog = new TextInputDialog(AppWindow.getShell(), "Rename shared folder", 
				"Type the new name for the shared folder", folderNode.getResource().getName(), BookmarkSupport.folderName(), true);
		int ret = inputDialog.open();
		if(ret != Window.OK) return;
		
		AtomicBoolean ok = new AtomicBoolean(true);
		// BusyIndicator.showWhile runs the runnable on the calling thread while a busy cursor
		// shows. The AtomicBoolean carries the outcome out of the lambda, and a null result from
		// renameFolder counts as failure.
		BusyIndicator.showWhile(AppWindow.getShell().getDisplay(), () -> MongoRunner.run(() -> {
			var res = SharedFolderService.renameFolder(folderNode.getResource().getId().toHexString(), inputDialog.getValue());
			if(res == null) {
				ok.set(false); return;
			}
			ok.set(true);
		}));
		
		// ok is read only after showWhile has returned. The failure message uses the folder's name
		// as read from the resource at this point.
		if(!ok.get()) {
			Dialogs.showFailure(AppWindow.getShell(), "Renaming Folder Failed", 
					"The folder \"" + folderNode.getResource().getName() + "\" could not be renamed.");
		}
	}
	
	private void addNewQueryBookmark(GroupNode sourceNode) {
		if(!AppContext.requireFeature(AppWindow.getShell(), Feature.SAVED_QUERIES_AND_HISTORY)) {
        	return;
        }
		
		// Local resources target the root folder store and a shared ResourceNode targets that
		// resource's store. Any other group leaves target null, and no dialog opens.
		FolderState target = null;
		if(sourceNode instanceof LocalResourcesNode) {
			target = FolderStore.getRoot().getFolder();

		} else if(sourceNode instanceof ResourceNode) {
			target = FolderStore.forResource(((ResourceNode)sourceNode).getResource()).getFolder();
		}

		if(target != null) {
			NewQueryDialog newQueryDialog = new NewQueryDialog(AppWindow.getShell(), target);
			// The supplier opens the dialog and reports whether it closed with OK, so the logger
			// records whether a query was actually added.
			ToolUsageLogger.INSTANCE.logBookmarkAdded(BookmarkSource.MY_RESOURCES, ActionOrigin.NEW_QUERY_CONTEXT_MENU, () -> newQueryDialog.open() == Window.OK);
		}
	}

	@Override
	public void setBackground(Color color) {
		// The tree is a separate control, so it is given the same color to keep one background.
		super.setBackground(color);

		queryTree.setBackground(color);
	}
	
	/** Fills the context menu of the clicked node with the items of its kind. */
	static class NodeMenuContributor implements CommandRegistry {
		/**
		 * Keeps the panel rather than the menu, so each handle call reads the contextMenu that the
		 * latest populateMenu call stored.
		 */
		private final ResourceTreePanel panel;

		NodeMenuContributor(ResourceTreePanel panel) {
			this.panel = panel;
		}

		private Menu menu() {
			return panel.contextMenu;
		}

		/**
		 * Local resources get only the generic node menu, set as the default.
		 */
		@Override
		public void handle(LocalResourcesNode node) { panel.setDefaultNodeMenu(node); }

		@Override
		public void handle(ShortcutItemNode node) { panel.addConnectionMenu(node, menu()); }

		@Override
		public void handle(RepoConnectionsNode node) { panel.addRepoConnectionMenu(node, menu()); }

		@Override
		public void handle(LocalConnectionNode node) { panel.addLocalConnectionMenu(node, menu()); }

		@Override
		public void handle(QueryNode node) { panel.addQueryMenu(node, menu()); }

		@Override
		public void handle(QueryFolderNode node) { panel.addFolderMenu(node, menu()); }

		@Override
		public void handle(TaskGroupNode node) { panel.addTaskGroupMenu(node, menu()); }

		@Override
		public void handle(TaskNode node) { panel.addTaskMenu(node, menu()); }

		@Override
		public void handle(ResourceNode node) { panel.addSharedFolderMenu(node, menu()); }

		@Override
		public void handle(InvitesNode node) {
			// The InvitesNode menu combines the bulk shared-folder items, a separator and a bulk
			// decline item for quick-share invitations.
			panel.addInvitesMenu(menu());
			MenuPopulator2.addSeparator(menu());
			panel.addDeclineQuickShareItem(menu());
		}

		@Override
		public void handle(QuickShareInvite node) { panel.addInviteMenu(menu(), node); }

		@Override
		public void handle(SharedFolderInvite node) { panel.addSharedInviteMenu(menu(), node); }
	}

	/**
	 * Builds the generic node menu into contextMenu and makes its returned item the default. It
	 * therefore relies on populateMenu having set contextMenu first.
	 */
	private void setDefaultNodeMenu(TreeNode node) {
		contextMenu.setDefaultItem(buildNodeMenu(node, contextMenu));
	}
}
