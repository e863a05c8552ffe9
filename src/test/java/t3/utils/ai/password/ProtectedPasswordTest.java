/*
 * Checks ProtectedPassword, which keeps a password encrypted and gives out the plain text only
 * through useChars or toPlainString. The tests cover wiping the typed array, equality by plain
 * text across different IVs, XStream and Gson storing only ciphertext, and decrypting with the
 * CryptoHelper a password was created with. The data directory is set to a temp folder before each
 * test and cleared afterwards.
 */
package t3.utils.ai.password;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.thoughtworks.xstream.XStream;

import app.utils.AppDirectories;
import t3.utils.security.CryptoHelper;

class ProtectedPasswordTest {
    @TempDir
    Path dataDir;

    @BeforeEach
    void useTempDataDir() {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
    }

    @AfterEach
    void reset() {
        System.clearProperty(AppDirectories.DATA_DIR_PROPERTY);
    }

    @Test
    void thePasswordIsHeldEncryptedAndUsedThroughUseChars() {
        final char[] typed = "s3cret-ü".toCharArray();
        final ProtectedPassword password = new ProtectedPassword(typed);

        // The constructor overwrites the caller's array with one asterisk per character, eight
        // here.
        assertArrayEquals("********".toCharArray(), typed);
        // ISO-8859-1 maps each byte to exactly one char, so any ciphertext bytes can be searched
        // for the plain text.
        assertFalse(new String(password.getEncrypted(), java.nio.charset.StandardCharsets.ISO_8859_1).contains("s3cret"));
        // The cast fixes which functional type String::new is taken as.
        assertEquals("s3cret-ü", password.useChars((Function<char[], String>) String::new));
        // equality and hash follow the plain text, although each instance has its own IV
        final ProtectedPassword same = new ProtectedPassword("s3cret-ü".toCharArray());
        // Each instance gets its own IV, so the two ciphertexts differ even though the plain text
        // is the same.
        assertFalse(Arrays.equals(password.getIv(), same.getIv()));
        assertEquals(password, same);
        assertEquals(password.hashCode(), same.hashCode());
        assertNotEquals(password, new ProtectedPassword("other".toCharArray()));
    }

    @Test
    void xstreamWritesOnlyTheCiphertextAndReadsThePasswordBack() {
        final XStream xs = new XStream();
        // XStream reads back only the types it has been allowed, so ProtectedPassword is allowed
        // before fromXML.
        xs.allowTypes(new Class[] {ProtectedPassword.class});
        ProtectedPassword.registerConverters(xs);

        final String xml = xs.toXML(new ProtectedPassword("s3cret".toCharArray()));

        assertFalse(xml.contains("s3cret"));
        // Reading the XML back must restore the plain text from the ciphertext alone.
        assertEquals("s3cret", ((ProtectedPassword) xs.fromXML(xml)).toPlainString());
    }

    @Test
    void aSavedConnectionKeepsItsPasswordEncrypted() {
        final app.utils.connman.ConnectionInfo connection = new app.utils.connman.ConnectionInfo();
        connection.setPassword("s3cret");
        // Both the connection password and the SSH password must stay out of the JSON.
        connection.setSshSettings(new t3.utils.ssh.SshSettings("gw", 22, "me", "ssh-s3cret", "", null));
        final com.google.gson.Gson gson = new com.google.gson.Gson();

        final String json = gson.toJson(connection);

        assertFalse(json.contains("s3cret"));
        final app.utils.connman.ConnectionInfo read = gson.fromJson(json, app.utils.connman.ConnectionInfo.class);
        // The JSON holds no plain text, yet reading it back restores both passwords.
        assertEquals("s3cret", read.getPassword());
        assertEquals("ssh-s3cret", read.getSshSettings().getPassword());
    }

    @Test
    void aPasswordIsDecryptedWithTheHelperItWasEncryptedWith() {
        final CryptoHelper own = new CryptoHelper(new byte[32]);
        final ProtectedPassword password = new ProtectedPassword("s3cret".toCharArray(), own, true);

        assertEquals("s3cret", password.toPlainString());
        // The copy must equal the original, so copying keeps a way to decrypt with the helper the
        // password was made with.
        assertEquals(password, new ProtectedPassword(password));
    }
}
