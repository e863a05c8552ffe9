/*
 * Checks that the shared folder service behaves as if signed out when nothing answers at its URL.
 * A port is reserved and then released, and the service URL property is pointed at it. Adding,
 * renaming and leaving a folder then fail with null or false, and the folder, invite and
 * sent-share lists are empty. The property is cleared afterwards so that it does not carry into
 * later tests.
 */
package t3.sharing.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import app.sharing.ShareRight;

class SharedFolderServiceTest {

    @Test
    void anUnreachableServiceAnswersAsSignedOut() throws Exception {
        int port;
        // The socket closes before the calls, so the port it held has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Every call below goes to this URL and finds nothing listening there.
        System.setProperty(SharedFolderService.URL_PROPERTY, "http://localhost:" + port + "/");
        try {
            // An added folder comes back null, and the lists come back empty rather than throwing.
            assertNull(SharedFolderService.INSTANCE.addFolder("Team", ShareRight.ADMIN));
            assertTrue(SharedFolderService.INSTANCE.getFolders().isEmpty());
            assertTrue(SharedFolderService.INSTANCE.getInvites().isEmpty());
            // Leaving or renaming a folder by id also fails quietly, with false or null.
            assertFalse(SharedFolderService.leaveFolder("0123456789abcdef01234567"));
            assertNull(SharedFolderService.renameFolder("0123456789abcdef01234567", "x"));
            assertEquals(0, SharedFolderService.INSTANCE.getSentShares().size());
        } finally {
            // Cleared in finally, so even a failed assertion does not leave the service pointed at
            // the dead port.
            System.clearProperty(SharedFolderService.URL_PROPERTY);
        }
    }
}
