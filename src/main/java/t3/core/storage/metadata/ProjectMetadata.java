package t3.core.storage.metadata;

import java.nio.file.Path;

import app.utils.AppDirectories;
import t3.utils.projects.CryptoHelper;

/**
 * The current project; its metadata lives in its own folder of the data directory.
 */
public final class ProjectMetadata {

    private static volatile CryptoHelper current;

    private ProjectMetadata() {
    }

    public static void switchProject(CryptoHelper project, CryptoHelper oldProject) {
        current = project;
    }

    /** The metadata folder of the current project ("metadata" without a project). */
    public static Path getDirectory() {
        final CryptoHelper p = current;
        return AppDirectories.resolve(p == null ? "metadata" : "metadata-" + p.getName());
    }
}
