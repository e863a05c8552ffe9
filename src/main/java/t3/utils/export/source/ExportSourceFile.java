package t3.utils.export.source;

/**
 * A source read from a file. Imports read files; nothing in the export tab makes one, so a unit's
 * source is never of this kind here.
 */
public abstract class ExportSourceFile implements ExportSource {
}
