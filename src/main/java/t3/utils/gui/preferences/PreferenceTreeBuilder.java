/*
 * Assembles the settings tree from top-level category nodes in a fixed order, several with child
 * pages. Some entries are included only under feature flags, an app feature or a found SSH
 * profile. Each category node wraps a PreferenceCategoryPage that gets the same children list as
 * the node. The tree is returned at once, while a task posted to the display thread walks every
 * node, adds it to the tree unless the app is read-only, and loads its content.
 */
package t3.utils.gui.preferences;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.ssh.pages.SshProfilesPage;
import t3.eldanex.gui.ssh.profiles.registry.SshProfile;
import t3.eldanex.gui.ssh.profiles.registry.SshProfileRegistry;
import app.utils.AppContext;
import app.utils.Feature;
import app.utils.FeatureFlags;
import app.utils.document.FieldType;
import t3.utils.gui.dialogs.settings.pages.AiHelperPage;
import t3.utils.gui.dialogs.settings.pages.AppearancePage;
import t3.utils.gui.dialogs.settings.pages.AuthenticationManagerPage;
import t3.utils.gui.dialogs.settings.pages.BackgroundOperationsPage;
import t3.utils.gui.dialogs.settings.pages.BehaviorPage;
import t3.utils.gui.dialogs.settings.pages.CollectionHistoryPage;
import t3.utils.gui.dialogs.settings.pages.DataViewPage;
import t3.utils.gui.dialogs.settings.pages.IntelliShellPage;
import t3.utils.gui.dialogs.settings.pages.JdbcDriversPage;
import t3.utils.gui.dialogs.settings.pages.KeymapPage;
import t3.utils.gui.dialogs.settings.pages.LegacyUuidPage;
import t3.utils.gui.dialogs.settings.pages.McpPage;
import t3.utils.gui.dialogs.settings.pages.MongoDbToolsPage;
import t3.utils.gui.dialogs.settings.pages.NetworkPage;
import t3.utils.gui.dialogs.settings.pages.NotificationsPage;
import t3.utils.gui.dialogs.settings.pages.OnlinePage;
import t3.utils.gui.dialogs.settings.pages.SecurityPage;
import t3.utils.gui.dialogs.settings.pages.TeamSharingPage;
import t3.utils.gui.dialogs.settings.pages.views.JsonViewMode;
import t3.utils.gui.dialogs.settings.pages.views.ViewEditor;
import t3.utils.gui.dialogs.settings.pages.views.ViewLink;
import t3.utils.prefs.AppPreferences;
import t3.utils.prefs.store.JsonViewStore;
import t3.utils.prefs.store.TreeViewStore;

public class PreferenceTreeBuilder
{
  /**
   * All pages share the parent composite. pageLinkActivation goes to every category page, while
   * launchIntelliShellAction goes only to the external tools page.
   */
  public static PreferenceTree createPreferenceTree(final Composite parent, final Consumer<String> pageLinkActivation,
      final Consumer<String> launchIntelliShellAction)
  {
    // The linked set keeps insertion order, which is the order the walk below starts from.
    Set<PreferenceNode> nodes = new LinkedHashSet<>();

    nodes.add(createAppearanceCategory(parent, pageLinkActivation));
    nodes.add(createToolsCategory(parent, pageLinkActivation));
    nodes.add(createExternalToolsCategory(parent, pageLinkActivation, launchIntelliShellAction));
   
    // These optional pages are added only when their feature flags report enabled.
    if(FeatureFlags.ACCESS_MANAGER.isEnabled())
    {
    	nodes.add(new PreferenceNode(PreferenceCategory.AUTHENTICATION_MANAGER,new AuthenticationManagerPage(parent)));
    }
    
    if(FeatureFlags.TEAM_SHARING.isEnabled(true))
    {
    	nodes.add(new PreferenceNode(PreferenceCategory.TEAM_SHARING,new TeamSharingPage(parent)));
    }
      
    nodes.add(new PreferenceNode(PreferenceCategory.COLLECTION_HISTORY, new CollectionHistoryPage(parent)));
	nodes.add(new PreferenceNode(PreferenceCategory.BACKGROUND_OPERATIONS,new BackgroundOperationsPage(parent)));
	nodes.add(new PreferenceNode(PreferenceCategory.KEYMAP,new KeymapPage(parent)));
    nodes.add(new PreferenceNode(PreferenceCategory.ONLINE, new OnlinePage(parent)));
    nodes.add(createAdvancedCategory(parent, pageLinkActivation));

    PreferenceTree tree=new PreferenceTree(nodes);

    //Asynchronously add nodes to the tree and load their content
    parent.getShell().getDisplay().asyncExec(() ->
    {
      // The queue starts with the top-level nodes, and pop and push both work at the front, so the
      // walk is depth first with children in reverse order. For example, a category with children
      // a, b and c is followed by c, b and a before the next top-level node.
      Deque<PreferenceNode> queue=new ArrayDeque<>(nodes);
      while(!queue.isEmpty())
      {
        PreferenceNode n=queue.pop();
        
        // In read-only mode nodes are not added to the tree, but their content is still loaded.
        if(!AppContext.getInstance().isReadOnly())
          tree.add(n, n.getName().toLowerCase());
        
        n.getContent().load();
        for(PreferenceNode nn:n.getChildren())
        	queue.push(nn);
      }
    });
    return tree;
  }


  /**
   * The tools category holds only the IntelliShell page.
   */
  private static PreferenceNode createToolsCategory(Composite parent, Consumer<String> pageLinkActivation)
  {
    List<PreferenceNode> children = List.of(
        new PreferenceNode(PreferenceCategory.INTELLISHELL, new IntelliShellPage(parent)));

    return new PreferenceNode(PreferenceCategory.TOOLS,
        new PreferenceCategoryPage(parent, "Customize the main tools available in " + AppContext.getAppName()
        + ", and tailor their features to suit your workflow and needs.", pageLinkActivation, children), children);
  }

  private static PreferenceNode createExternalToolsCategory(Composite parent, Consumer<String> pageLinkActivation,
      Consumer<String> launchIntelliShellAction)
  {
    PreferenceNode mongoDBTools= new PreferenceNode(PreferenceCategory.MONGODB_TOOLS, new MongoDbToolsPage(parent));
    PreferenceNode ai= new PreferenceNode(PreferenceCategory.AIHELPER,new AiHelperPage(parent));
    PreferenceNode jdbcDrivers= new PreferenceNode(PreferenceCategory.JDBC_DRIVERS, new JdbcDriversPage(parent));
    List<PreferenceNode> children;
    // With the ROBO flag on, only MongoDB tools remain; otherwise the children are AI helper,
    // MongoDB tools and JDBC drivers, in that order.
    if(!FeatureFlags.ROBO.isEnabled())
    {
    	// The list is copied into an ArrayList because the MCP page may be added below, and a
    	// fixed-size Arrays.asList list would throw on add.
    	children = new ArrayList<PreferenceNode>(Arrays.asList(ai,mongoDBTools, jdbcDrivers));
    }
    else
    {
    	children = new ArrayList<PreferenceNode>(Arrays.asList(mongoDBTools));
    }
    
    // The MCP page needs both the feature flag and the app feature.
    if(FeatureFlags.STUDIO3T_MCP_SERVER.isEnabled() && AppContext.hasFeature(Feature.MCP_SERVER))
    {
    	children.add(new PreferenceNode(PreferenceCategory.MCP, new McpPage(parent)));
    }
    return new PreferenceNode(PreferenceCategory.EXTERNAL_TOOLS,
        new PreferenceCategoryPage(parent,
            "Integrate external applications and services to enhance functionality and leverage cutting-edge technologies.",
            pageLinkActivation, children, launchIntelliShellAction), children);
  }

  private static PreferenceNode createAdvancedCategory(Composite parent, Consumer<String> pageLinkActivation)
  {
    PreferenceNode network=new PreferenceNode(PreferenceCategory.NETWORK, new NetworkPage(parent));
    PreferenceNode security=new PreferenceNode(PreferenceCategory.SECURITY, new SecurityPage(parent));
    PreferenceNode ssh = null;
    // The SSH page is added last, and only when the registry finds a profile; it receives that
    // profile.
    Optional<SshProfile> sshProfileRegOptional = SshProfileRegistry.findSshProfile();
    if(sshProfileRegOptional.isPresent())
    {
    	ssh = new PreferenceNode(PreferenceCategory.SSH, new SshProfilesPage(parent, sshProfileRegOptional.get()));
    }
    PreferenceNode legacyUuid=new PreferenceNode(PreferenceCategory.LEGACY_UUID, new LegacyUuidPage(parent));
    List<PreferenceNode> children;
    if(ssh != null)
    {
    	children = Arrays.asList(network, security, legacyUuid, ssh);
    }
    else
    {
    	children = Arrays.asList(network, security, legacyUuid);
    }

    return new PreferenceNode(PreferenceCategory.ADVANCED_SETTINGS,
        new PreferenceCategoryPage(parent,
            "Enhance data security through authentication protocols, encryption methods, and access controls, while enabling compatibility with older systems using legacy UUID support.",
            pageLinkActivation, children), children);
       
  }

  private static PreferenceNode createAppearanceCategory(Composite parent, Consumer<String> pageLinkActivation)
  {
	  PreferenceNode appearance=new PreferenceNode(PreferenceCategory.APPEARANCE, new AppearancePage(parent));
	  PreferenceNode behavior=new PreferenceNode(PreferenceCategory.BEHAVIOR, new BehaviorPage(parent));
	  PreferenceNode notification=new PreferenceNode(PreferenceCategory.NOTIFICATIONS, new NotificationsPage(parent));
	  PreferenceNode colors=createColorsCategory(parent, pageLinkActivation);    
    List<PreferenceNode> children = Arrays.asList(appearance,behavior,notification,colors);

    return new PreferenceNode(PreferenceCategory.APPEARANCE_AND_BEHAVIOR, new PreferenceCategoryPage(parent,
        "Customize " + AppContext.getAppName()
            + " appearance and behavior to fit your needs: change themes, colors and notifications.",
        pageLinkActivation, children), children);
  }

  /**
   * Builds the JSON, table and tree view color pages, each with its own loader and saver. The
   * table and tree pages offer the selectable field types, and the JSON page offers the view
   * modes.
   */
  private static PreferenceNode createColorsCategory(Composite parent, Consumer<String> pageLinkActivation)
  {
    var selectableFieldTypes = List.of(FieldType.getSelectableTypes());

    var jsonViewModes = List.of(JsonViewMode.values());
    final PreferenceCategory tableViewCategory = PreferenceCategory.TABLE_VIEW;
    DataViewPage tableViewFields = new DataViewPage(parent, tableViewCategory.getCategoryName(),
        ViewEditor.tableViewType(), selectableFieldTypes, () -> AppPreferences.getInstance().getTableViews(),
        view -> AppPreferences.getInstance().saveTableView(view), true);
    PreferenceNode tableView=new PreferenceNode(tableViewCategory, tableViewFields);
    final PreferenceCategory treeViewCategory = PreferenceCategory.TREE_VIEW;
    final TreeViewStore treeViewStore = TreeViewStore.getInstance();
    // Tree view saves go to both AppPreferences and the tree view store, and loads read from the
    // store.
    DataViewPage treeViewFields = new DataViewPage(parent, treeViewCategory.getCategoryName(),
        ViewEditor.tableViewType(), selectableFieldTypes, () -> treeViewStore.getTreeViews(), view -> {
      AppPreferences.getInstance().saveTreeView(view);
      treeViewStore.saveView(view);
    }, true);
    PreferenceNode treeView=new PreferenceNode(treeViewCategory, treeViewFields);

    final PreferenceCategory jsonViewCategory = PreferenceCategory.JSON_VIEW_EDITORS;
    DataViewPage jsonViewFields = new DataViewPage(parent, jsonViewCategory.getCategoryName(),
        ViewEditor.jsonViewType(), jsonViewModes, () -> JsonViewStore.getInstance().getJsonViews(), view -> {
      AppPreferences.getInstance().saveJsonView(view);
      JsonViewStore.getInstance().saveView(view);
    }, false);
    PreferenceNode jsonView=new PreferenceNode(jsonViewCategory, jsonViewFields);

    // The cross-links are set after both pages exist, because each link reads the other page's
    // selected views through a method reference.
    tableViewFields
        .setLinkedPages(List.of(new ViewLink(treeViewCategory.getCategoryName(), treeViewFields::getSelectedViews)));
    treeViewFields
        .setLinkedPages(List.of(new ViewLink(tableViewCategory.getCategoryName(), tableViewFields::getSelectedViews)));

    // The children are listed as JSON, table, tree, which differs from the construction order.
    List<PreferenceNode> children = Arrays.asList(jsonView, tableView, treeView);
    return new PreferenceNode(PreferenceCategory.COLORS, new PreferenceCategoryPage(parent,
        "Customize the color scheme of selected data types in Studio 3T.\n", pageLinkActivation, children), children);
  }

}
