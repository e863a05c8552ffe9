/*
 * Reads the saved SSH profiles from the "sshProfiles" settings section on each call and returns
 * only the first.
 */
package t3.eldanex.gui.ssh.profiles.registry;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import t3.utils.ad.store.SettingsBackend;

/**
 * The SSH profiles kept in the settings file (section "sshProfiles").
 */
public final class SshProfileRegistry {
    private SshProfileRegistry() {
    }

    /** The first saved profile, if any. */
    public static Optional<SshProfile> findSshProfile() {
        final List<?> profiles = new SettingsBackend("sshProfiles").get("profiles", List.class);
        // A missing or empty list, or a first entry that is not a map, gives no profile.
        if (profiles == null || profiles.isEmpty() || !(profiles.get(0) instanceof Map)) {
            return Optional.empty();
        }
        final Map<?, ?> p = (Map<?, ?>) profiles.get(0);
        // Missing fields become the text "null" through String.valueOf; a port that is not a
        // Number, such as the string "2222", falls back to 22.
        return Optional.of(new SshProfile(String.valueOf(p.get("name")), String.valueOf(p.get("host")),
                p.get("port") instanceof Number ? ((Number) p.get("port")).intValue() : 22, String.valueOf(p.get("user"))));
    }
}
