package t3.bundled;

/**
 * Anchor for the bundled executables packed as classpath resources under t3/bundled/
 * (&lt;platform&gt;/shell/&lt;version&gt;/ and &lt;platform&gt;/tools/&lt;version&gt;/). No binary ships in this repository.
 */
public final class BundledToolsContext {
    private BundledToolsContext() {
    }
}
