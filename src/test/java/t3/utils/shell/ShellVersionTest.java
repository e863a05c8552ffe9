/*
 * Pins the three ways a ShellVersion is parsed: stored property strings by prefix, falling back to
 * AUTO for unknown text or null; user strings only on an exact match; and enum names, falling back
 * to DEFAULT.
 */
package t3.utils.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ShellVersionTest {

    @Test
    void propertyStringsMatchByPrefixAndFallBackToAuto() {
        assertEquals(ShellVersion.V50, ShellVersion.fromPropertyString("version 5.0.1"));
        assertEquals(ShellVersion.VSH, ShellVersion.fromPropertyString("2.4.2"));
        assertEquals(ShellVersion.AUTO, ShellVersion.fromPropertyString("AUTO"));
        assertEquals(ShellVersion.AUTO, ShellVersion.fromPropertyString("version 9.9"));
        assertEquals(ShellVersion.AUTO, ShellVersion.fromPropertyString(null));
    }

    @Test
    void userStringsMatchExactlyAndNamesFallBackToTheDefault() {
        assertEquals(ShellVersion.V44, ShellVersion.fromUserString("4.4.x"));
        // 4.4 is not the shown form 4.4.x, so it gives AUTO.
        assertEquals(ShellVersion.AUTO, ShellVersion.fromUserString("4.4"));
        assertEquals(ShellVersion.V36, ShellVersion.getFromValueOrDefault("V36"));
        assertEquals(ShellVersion.DEFAULT, ShellVersion.getFromValueOrDefault("V99"));
        assertFalse(ShellVersion.VSH.isLegacyShell());
        // AUTO counts as a legacy shell while VSH does not.
        assertTrue(ShellVersion.AUTO.isLegacyShell());
    }
}
