/*
 * Lists the settings categories. Each constant carries a category name and a display string, and
 * the one-argument constructor uses the name for both. PreferenceTreeBuilder attaches each
 * category to a page node, and it uses the category name as a page title and a link name.
 */
package t3.utils.gui.preferences;

public enum PreferenceCategory implements PreferenceCategoryContract
{
  PROFILE_AND_LICENSE("Profile and license"),
  APPEARANCE_AND_BEHAVIOR("Appearance and behavior", "Appearance and behavior"),
  APPEARANCE("Appearance"),
  NOTIFICATIONS("Notifications"),
  COLORS("Colors"),
  JSON_VIEW_EDITORS("JSON view/Editors"),
  TABLE_VIEW("Table view"),
  TREE_VIEW("Tree view"),
  TOOLS("Tools"),
  INTELLISHELL("IntelliShell"),
  BEHAVIOR("Behavior"),
  AIHELPER("AI Helper"),
  EXPORT("Export"),
  VISUAL_QUERY_BUILDER("Visual query builder"),
  MIGRATION("Migration"),
  EXTERNAL_TOOLS("External tools"),
  MONGODB_TOOLS("MongoDB tools"),
  JDBC_DRIVERS("JDBC drivers"),
  MCP("MCP"),
  ACCESS_MANAGER("Access Manager"),
  AUTHENTICATION_MANAGER("Authentication Manager"),
  TEAM_SHARING("Team Sharing"),
  COLLECTION_HISTORY("Collection History"),
  BACKGROUND_OPERATIONS("Background operations"),
  KEYMAP("Keymap"),
  ONLINE("Online"),
  ADVANCED_SETTINGS("Advanced settings"),
  NETWORK("Network"),
  SECURITY("Security"),
  LEGACY_UUID("Legacy UUID"),
  SSH("SSH Profiles");

  /**
   * Key handed to pages and links; for example, DataViewPage titles and ViewLink names are built
   * from it.
   */
  private final String categoryName;
  /**
   * Text returned by getDisplayString; for every constant declared here it equals categoryName.
   */
  private final String displayString;

  PreferenceCategory(String categoryName)
  {
    this.categoryName=categoryName;
    this.displayString=categoryName;
  }

  PreferenceCategory(String categoryName,String displayString)
  {
    this.categoryName=categoryName;
    this.displayString=displayString;
  }

  @Override
  public String getCategoryName()
  {
    return categoryName;
  }

  @Override
  public String getDisplayString()
  {
    return displayString;
  }
}
