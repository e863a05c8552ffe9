/*
 * Provides a shell executable that ships as a class-path resource next to BundledToolsContext and
 * is copied into the application data directory when needed. locate() works out the target path
 * and compares the MD5 of the resource with the MD5 of any file already unpacked there. It deletes
 * the file and copies it again when they differ, and unpacks licence and library files alongside
 * it. It then checks that the file can be read and marks it executable. Resource and target paths
 * depend on the OS, the CPU architecture and whether the version is a legacy shell. Failures are
 * logged and reported as ShellException.
 */
package t3.utils.shell;

import com.google.common.base.Strings;
import com.google.common.io.Resources;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.pmw.tinylog.Logger;

import t3.bundled.BundledToolsContext;
import app.utils.AppContext;
import app.utils.AppDirectories;
import app.utils.Platform;

/**
 * Mongo version bundled with the application.
 */
public class BundledShell extends Shell2 {
    /**
     * Cache of MD5 sums, keyed by file path or resource URL.
     */
    static private final Map checksumCache = new ConcurrentHashMap<>();

    /**
     * ShellFactory.getBundled creates these and keeps one instance per version in its map.
     */
    BundledShell(ShellVersion version) {
        super(ShellLocation.BUNDLED, version);
    }

    public boolean isLegacyShell() {
        return getVersion().isLegacyShell();
    }

    /**
     * Guava's Resources.getResource throws IllegalArgumentException when the resource is absent,
     * so any exception here counts as not available.
     */
    @Override
    public boolean isAvailable() {
        try {
            return getResourceUrl() != null;
        } catch (Exception ignored) {
        }
        return false;
    }

    static private void evictChecksum(String path) {
        checksumCache.remove(path);
    }

    /**
     * computeIfAbsent computes the digest once per key. If the supplier throws, the exception
     * reaches the caller and nothing is cached, so the next call tries again.
     */
    static private byte[] cachedMd5(String path, Supplier supplier) {
        return (byte[]) checksumCache.computeIfAbsent(path, new Function<String, byte[]>() {
            @Override
            public byte[] apply(String p) {
                return md5(supplier);
            }
        });
    }

    @SuppressFBWarnings(value = "WEAK_MESSAGE_DIGEST_MD5", justification = "MD5 is only used for generating a checksum")
    static private byte[] md5(Supplier supplier) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return md5.digest((byte[]) supplier.get());
        } catch (NoSuchAlgorithmException ex) {
            // Should never happen, MD5 is always available
        }
        return null;
    }

    /**
     * The file set depends on legacy versus newer shell and on the OS. Any exception is only
     * logged, so a licence problem never makes locate() fail.
     */
    private void unpackLicenses(String platformDir, String userString) {
        try {
            if (isLegacyShell()) {
                unpackResource(platformDir, userString, "LICENSE-Community.txt");
                unpackResource(platformDir, userString, "MPL-2");
                unpackResource(platformDir, userString, "THIRD-PARTY-NOTICES");
            } else {
                unpackResource(platformDir, userString, "LICENSE-crypt-library");
                unpackResource(platformDir, userString, "LICENSE-mongosh");
                unpackResource(platformDir, userString, "THIRD_PARTY_NOTICES");
            }

            if (Platform.isWindows()) {
                if (isLegacyShell()) {
                    unpackResource(platformDir, userString, "libeay32.dll");
                    unpackResource(platformDir, userString, "ssleay32.dll");
                    unpackResource(platformDir, userString, "msvcp140.dll");
                    unpackResource(platformDir, userString, "vcruntime140_1.dll");
                } else {
                    unpackResource(platformDir, userString, "mongosh_crypt_v1.dll");
                }
            }
            if (Platform.isMac()) {
                if (isLegacyShell()) {
                    unpackResource(platformDir, userString, "libcrypto.1.0.0.dylib");
                    unpackResource(platformDir, userString, "libssl.1.0.0.dylib");
                } else {
                    unpackResource(platformDir, userString, "mongosh_crypt_v1.dylib");
                }
            }
            // On Linux the legacy shell gets no extra library file.
            if (Platform.isLinux() && !isLegacyShell()) {
                unpackResource(platformDir, userString, "mongosh_crypt_v1.so");
            }
        } catch (Exception ex) {
            Logger.error(ex, "Couldn't unpack resource files");
        }
    }

    /**
     * A target that already exists is left alone, so files unpacked earlier are never refreshed
     * here. Each file has its own try, so one failed copy does not stop the rest.
     */
    private void unpackResource(String platformDir, String userString, String subdirAndFilePatch) {
        File f = getThirdPartyFile(userString, subdirAndFilePatch);
        if (f.exists()) {
            // already unpacked, do not unpack it again
            return;
        }
        try {
            String userStringDir = platformDir;
            // With a null userString the source is looked up directly under platformDir.
            if (userString != null) {
                userStringDir = userStringDir + "/" + userString;
            }
            FileUtils.copyURLToFile(Resources.getResource(BundledToolsContext.class, userStringDir + "/" + subdirAndFilePatch), f);
        } catch (Exception ex) {
            Logger.error(ex, "Couldn't unpack bundled third-party resource: " + subdirAndFilePatch);
        }
    }

    /**
     * Builds <dataDir>/third-party/<app version name>/<"shell" or
     * "mongosh">/<userString>/<destination>. For example, VSH on Windows resolves to
     * .../third-party/<app version>/mongosh/sh-2.4.2/mongosh.exe.
     */
    private File getThirdPartyFile(String userString, String destination) {
        String shell = "shell";
        if (!isLegacyShell()) {
            shell = "mongosh";
        }
        return Paths.get(AppDirectories.getDataDir().toAbsolutePath().toString()
                , "third-party", AppContext.getInstance().getVersionName(), shell, userString, destination).toFile();
    }

    public String getExecutableName() {
        String bundledExecutableName;
        if (isLegacyShell()) {
            bundledExecutableName = "mongo";
        } else {
            bundledExecutableName = "mongosh";
        }
        // Only Windows gets the ".exe" suffix.
        return bundledExecutableName + (Platform.isWindows() ? ".exe" : "");
    }

    @Override
    public String getExecutablePath() {
        String filename = getExecutableName();
        return getThirdPartyFile(getVersion().getUserString(), filename).toString();
    }

    /**
     * Unpack the executable to the path returned by {@link BundledShell#getExecutablePath()}.
     * If the target file exists, the MD5 checksum of the source and the target are compared. If
     * they are different, the existing file is deleted and replaced with the source.
     *
     * @return Path of the unpacked executable.
     * @throws ShellException if the executable could not be unpacked
     */
    @SuppressWarnings("PMD.ExceptionAsFlowControl")
    @Override
    public String locate() throws ShellException {
        try {
            String unpackedLocation = getExecutablePath();
            URL resourceUrl = getResourceUrl();

            File targetFile = new File(unpackedLocation);
            if (targetFile.exists()) {
                byte[] unpackedChecksum = new byte[0];
                try {
                    // The key includes the modification time, so a file rewritten on disk gets a
                    // new checksum instead of a stale cached one. If hashing fails, the checksum
                    // stays an empty array, which never equals the resource digest, so the file is
                    // replaced.
                    unpackedChecksum = cachedMd5(unpackedLocation + "$" + targetFile.lastModified(), () -> {
                        try {
                            return IOUtils.toByteArray(targetFile.toURI());
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    });
                } catch (Exception ex) {
                    Logger.error(ex, "Could not determine signature of file at '" + unpackedLocation + "'.");
                }
                byte[] resourceChecksum;
                try {
                    // A resource that cannot be hashed is fatal, because the same resource would
                    // also be the copy source.
                    resourceChecksum = cachedMd5(resourceUrl.toString(), () -> {
                        try {
                            return IOUtils.toByteArray(resourceUrl);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    });
                } catch (Exception ex) {
                    Logger.error(ex, "Could not determine signature of resource at '" + resourceUrl.toString() + "'.");
                    throw new ShellException(location, unpackedLocation, "Bundled executable could not be unpacked.");
                }
                // On a mismatch the file is only deleted here. The !exists() branch below then
                // copies it afresh.
                if (!Arrays.equals(resourceChecksum, unpackedChecksum)) {
                    Logger.warn("Bundled file at '" + targetFile + "' was modified and will be restored.");
                    try {
                        FileUtils.forceDelete(targetFile);
                    } catch (Exception ex) {
                        Logger.error(ex, "Could not delete out of date bundled file at '" + targetFile + "'.");
                        throw new ShellException(location, unpackedLocation, "Bundled executable could not be unpacked.");
                    }
                }
            }
            // Runs both on first use and after a modified file has been deleted above.
            if (!targetFile.exists()) {
                Logger.info("Bundled executable was not yet unpacked. (expected at '" + unpackedLocation + "')");
                evictChecksum(unpackedLocation);
                try {
                    // If the version's own directory is missing, its grandparent (the shell-kind
                    // directory for this app version) is deleted, which removes other unpacked
                    // versions of that kind. Failure here is only logged.
                    if (!targetFile.getParentFile().exists()) {
                        FileUtils.deleteQuietly(targetFile.getParentFile().getParentFile());
                    }
                } catch (Exception ex) {
                    Logger.error(ex, "Previous bundled executables could not be deleted. (target was '" + unpackedLocation + "')");
                }
                try {
                    FileUtils.forceMkdir(targetFile.getParentFile());
                    // Licences and libraries are unpacked only when the executable itself was just
                    // copied.
                    FileUtils.copyURLToFile(resourceUrl, targetFile);

                    // Unpack licenses from bundle to its own directory
                    unpackLicenses(getPlatformDir(), getVersion().getUserString());
                } catch (Exception ex) {
                    Logger.error(ex, "Bundled executable could not be unpacked. (target was '" + unpackedLocation + "')");
                    throw new ShellException(location, unpackedLocation, "Bundled executable could not be unpacked.");
                }
            }
            try {
                // Reads the whole file and throws the bytes away. This only proves the file is
                // readable.
                IOUtils.toByteArray(targetFile.toURI());
            } catch (Exception ex) {
                Logger.error(ex, "Bundled executable could not be read. (location: '" + unpackedLocation + "')");
                throw new ShellException(location, unpackedLocation, "Bundled executable could not be unpacked.");
            }
            try {
                // Only an exception fails this step. A false result from setExecutable is not
                // checked.
                if (!targetFile.canExecute()) {
                    targetFile.setExecutable(true);
                }
            } catch (Exception ex) {
                Logger.error(ex, "Bundled executable could not be marked as executable. (location: '" + unpackedLocation + "')");
                throw new ShellException(location, unpackedLocation, "Bundled executable could not be unpacked.");
            }
            Logger.debug("Path is '" + unpackedLocation + "'.");
            return unpackedLocation;
        } catch (Exception e) {
            Logger.warn(e, "Unexpected error while trying to locate and unpack the bundled resource.");
            throw new ShellException(location, null, "Bundled executable could not be unpacked.");
        }
    }

    /**
     * Returns the url of resource of the bundled executable.
     *
     * @return Url of the resource corresponding to the bundled executable.
     */
    @SuppressWarnings("ConstantConditions")
    private URL getResourceUrl() {
        String bundledExecutableName = getExecutableName();
        String userString = getVersion().getUserString();
        // For example, VSH on Windows maps to "win/shell/sh-2.4.2/mongosh.exe" relative to
        // BundledToolsContext. unpackResource reads licence files from the same directory.
        return Resources.getResource(BundledToolsContext.class, getPlatformDir() + "/" + userString + "/" + bundledExecutableName);
    }

    /**
     * Returns platform specific subdirectory under {@link BundledToolsContext} path,
     * which is used for storing platform specific compiled binaries of shell.
     *
     * @return Platform specific subdirectory.
     */
    @SuppressWarnings("ConstantConditions")
    private String getPlatformDir() {
        // On an OS that is not Windows, Mac or Linux, platformDir stays null and the result
        // becomes "null/shell".
        String platformDir = null;
        if (Platform.isWindows()) {
            platformDir = "win";
        } else if (Platform.isMac()) {
            if (Platform.isAarch64()) {
                platformDir = "aarch64-mac";
            } else {
                platformDir = "mac";
            }
        } else if (Platform.isLinux()) {
            platformDir = "linux";
        }

        return platformDir + "/shell";
    }

    @Override
    public String getDisplayName() {
        // Dots become underscores. For example, "2.4.2" gives "Bundled 2_4_2", and a null version
        // string gives "Bundled ".
        return "Bundled " + Strings.nullToEmpty(getVersionString()).replace(".", "_");
    }
}
