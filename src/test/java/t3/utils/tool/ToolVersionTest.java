/*
 * Pins ToolVersion parsing: property strings like version 100.9.1 map to their entry and unknown
 * or empty ones to AUTO, user strings need the exact shown form such as 100.3.x, and a property
 * string given as a name falls back to DEFAULT.
 */
package t3.utils.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ToolVersionTest {

    @Test
    void toolVersionsParseFromTheirStoredAndShownForms() {
        assertEquals(ToolVersion.V1009, ToolVersion.fromPropertyString("version 100.9.1"));
        assertEquals(ToolVersion.V42, ToolVersion.fromPropertyString("version 4.2"));
        assertEquals(ToolVersion.AUTO, ToolVersion.fromPropertyString("version 1.0"));
        assertEquals(ToolVersion.AUTO, ToolVersion.fromPropertyString(""));
        assertEquals(ToolVersion.V1003, ToolVersion.fromUserString("100.3.x"));
        assertEquals(ToolVersion.AUTO, ToolVersion.fromUserString("100.3"));
        assertEquals(ToolVersion.DEFAULT, ToolVersion.getFromValueOrDefault("version 4.2"));
    }
}
