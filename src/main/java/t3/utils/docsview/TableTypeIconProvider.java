/*
 * Icon registry that loads its icons from the tableTypeIcons/ directory. getInstance lazily
 * creates one shared instance under the class lock.
 */
package t3.utils.docsview;

public class TableTypeIconProvider extends TypeIconRegistry {

    protected static TypeIconRegistry instance;

    @Override
    protected String getIconDirectory() {
        return "tableTypeIcons/"; //$NON-NLS-1$
    }

    public static synchronized TypeIconRegistry getInstance() {
        if (instance == null) {
            instance = new TableTypeIconProvider();
        }
        return instance;
    }
}
