/*
 * Writes the product name and version to the info log as one line.
 */
package eldanex.mongodb.app;

import app.utils.AppContext;
import org.pmw.tinylog.Logger;

class VersionLogger {
    static void logVersion() {
        Logger.info(AppContext.getProductName() + " version " + AppContext.getInstance().getVersion());
    }
}
