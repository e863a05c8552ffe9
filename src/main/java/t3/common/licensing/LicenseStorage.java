/*
 * Keeps licence data as key/value pairs in one UTF-8 properties file, re-reading the whole file on
 * every get and rewriting it on every put. No map is held between calls, only the path and version
 * suppliers. put and remove share one load, change and save path, and the synchronized methods
 * serialize calls on one instance.
 */
package t3.common.licensing;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Supplier;

import app.utils.AppContext;
import app.utils.AppDirectories;
import t3.utils.connman.version.Version;

/**
 * The local licence store: one properties file under the user's data directory holding the
 * entered keys, the trial records and their flags. Every call reads or writes the file.
 */
public class LicenseStorage {
    static final String FILE_NAME = "license.properties";

    /**
     * Both suppliers run at each use, not when the class loads, so the data directory and the
     * program version are looked up again on every call.
     */
    private static final LicenseStorage DEFAULT = new LicenseStorage(
            () -> AppDirectories.resolve(FILE_NAME),
            () -> Version.parse(AppContext.getInstance().getVersion()));

    private final Supplier<Path> file;
    private final Supplier<Version> appVersion;

    /**
     * The path and version are fixed here, and the suppliers only return them.
     */
    public LicenseStorage(Path file, Version appVersion) {
        this(() -> file, () -> appVersion);
    }

    private LicenseStorage(Supplier<Path> file, Supplier<Version> appVersion) {
        this.file = file;
        this.appVersion = appVersion;
    }

    /** The store in the current data directory, for the running program's version. */
    public static LicenseStorage getDefault() {
        return DEFAULT;
    }

    public Version getAppVersion() {
        return appVersion.get();
    }

    public synchronized String get(String key) {
        return load().getProperty(key);
    }

    /** A null value removes the key. */
    public synchronized void put(String key, String value) {
        Properties p = load();
        // A null value deletes the key, so remove is just put(key, null).
        if (value == null) {
            p.remove(key);
        } else {
            p.setProperty(key, value);
        }
        save(p);
    }

    public synchronized void remove(String key) {
        put(key, null);
    }

    private Properties load() {
        Properties p = new Properties();
        Path path = file.get();
        // A missing file reads as empty properties, so get returns null. A read error is rethrown
        // as UncheckedIOException.
        if (Files.exists(path)) {
            try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                p.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + path, e);
            }
        }
        return p;
    }

    private void save(Properties p) {
        Path path = file.get();
        try {
            // The parent directories are created so the first save works in a fresh data
            // directory. toAbsolutePath gives a bare file name a non-null parent.
            Files.createDirectories(path.toAbsolutePath().getParent());
            try (Writer out = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                // The whole file is rewritten from the loaded properties on each call. A failed
                // write reaches the caller as UncheckedIOException.
                p.store(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + path, e);
        }
    }
}
