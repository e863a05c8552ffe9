package eldanex.gui;

/**
 * Which tools and file actions the active tab offers; {@link ShellMenuBuilder#applyMenuState}
 * enables the menu items from it.
 */
public class MenuState {
    public boolean collectionTab;
    public boolean aggregation;
    public boolean intelliShell;
    public boolean mapReduce;
    public boolean visualQueryBuilder;
    public boolean aiHelper;
    public boolean queryHistory;
    public boolean savedQueries;
    public boolean refreshView;
    public boolean saveFile;
    public boolean saveQuery;
    public boolean saveScript;
    public boolean loadSaveTask;
    public boolean loadFile;
    public boolean loadScript;
    public boolean viewOptions;
}
