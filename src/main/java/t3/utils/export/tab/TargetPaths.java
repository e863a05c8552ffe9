package t3.utils.export.tab;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import t3.utils.export.FolderLayout;
import t3.utils.export.item.ExportItem;
import t3.utils.export.source.ExportSource;

/**
 * Target file paths from the general export settings: the target folder, the folder layout and
 * the file name pattern with ${connection}, ${database} and ${collection}, plus the extension of
 * the unit's format.
 */
public final class TargetPaths {

    private static final Pattern INVALID = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1f]");

    private TargetPaths() {
    }

    public static String buildPath(String folder, ExportItem item, FolderLayout layout, String fileName) {
        ExportSource source = item.source();
        String name = fileName.replace("${connection}", source.getRootName())
                .replace("${database}", source.getFirstLevel())
                .replace("${collection}", source.getSecondLevel());
        String extension = item.type().extension();
        if (extension != null && !name.toLowerCase().endsWith("." + extension)) {
            name = name + "." + extension;
        }
        List<String> parts = new ArrayList<>();
        parts.add(folder);
        if (layout == FolderLayout.CONNECTION_DATABASE) {
            parts.add(clean(source.getRootName()));
        }
        if (layout != FolderLayout.FLAT) {
            parts.add(clean(source.getFirstLevel()));
        }
        parts.add(clean(name));
        return Paths.get(parts.get(0), parts.subList(1, parts.size()).toArray(new String[0])).toString();
    }

    /** The path of a unit without a target of its own. */
    public static String buildDefaultPath(String folder, ExportItem item, FolderLayout layout, String fileName) {
        return buildPath(folder, item, layout, fileName);
    }

    /** The parts of a path, each with the characters file names cannot hold replaced by "_". */
    public static List<String> splitPath(String path, FolderLayout layout) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split(Pattern.quote(File.separator), -1)) {
            parts.add(parts.isEmpty() && part.matches("[A-Za-z]:") ? part : clean(part));
        }
        return parts;
    }

    private static String clean(String part) {
        return INVALID.matcher(part).replaceAll("_");
    }
}
