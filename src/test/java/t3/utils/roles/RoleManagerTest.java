/*
 * Exercises RoleManager's callback-based role and user commands against an in-process MongoServer
 * running UserRoleBackend. The server, its connection handle and a temporary data directory are
 * set up once in start() and torn down once in stop(), so all tests share one server state that is
 * never reset: the first test removes what it creates in shop, while the last leaves bob in store.
 * Each call's callbacks complete a CompletableFuture, and await() collects the value.
 */
package t3.utils.roles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.StandInConnections;
import app.utils.connman.ConnectionHandle;
import de.bwaldvogel.mongo.MongoServer;
import stub.mongo.UserRoleBackend;
import t3.utils.roles.model.Privilege;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;

class RoleManagerTest {

    static MongoServer server;
    static ConnectionHandle handle;

    @TempDir
    static Path dataDir;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        server = new MongoServer(new UserRoleBackend());
        // Port 0 lets the operating system pick a free port, so no fixed port is needed.
        server.bind("localhost", 0);
        handle = StandInConnections.connect(server, "roles");
    }

    @AfterAll
    static void stop() {
        handle.close();
        server.shutdownNow();
    }

    /** Waits for the callback; completions run on the UI thread when this thread has a display. */
    static <T> T await(CompletableFuture<T> f) throws Exception {
        // Display.getCurrent() is null on a thread without an SWT display, which skips the loop
        // and leaves f.get to wait alone. On the UI thread the loop pumps events so callbacks
        // posted there can run, sleeping 5 ms whenever no event was waiting, for at most 10 s.
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + 10000;
        while (display != null && !f.isDone() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(5);
            }
        }
        // If pumping hit its deadline, get waits up to 10 s more without pumping, so an unfinished
        // call ends in a TimeoutException after about 20 s.
        return f.get(10, TimeUnit.SECONDS);
    }

    static List<User> users(RoleManager manager) throws Exception {
        CompletableFuture<List<User>> f = new CompletableFuture<>();
        // Only the first callback yields the listed users; the second completes with null, so a
        // test that reaches it fails on the result rather than reading a partial list.
        manager.listUsers(handle, "shop", (list, r) -> f.complete(list), list -> f.complete(null), f::completeExceptionally);
        return await(f);
    }

    @Test
    void createGrantListRevokeAndDrop() throws Exception {
        RoleManager manager = new RoleManager();
        Role role = new Role("reporter", "shop");
        role.getPrivileges().add(new Privilege("shop", "orders", List.of("find")));
        CompletableFuture<Role> created = new CompletableFuture<>();
        manager.createRole(handle, role, (r, res) -> created.complete((Role) r), created::complete, created::completeExceptionally);
        await(created);

        User alice = new User("alice", "shop");
        CompletableFuture<User> user = new CompletableFuture<>();
        manager.createUser(handle, alice, "secret", user::complete, user::completeExceptionally);
        await(user);

        CompletableFuture<List<User>> granted = new CompletableFuture<>();
        manager.grantRoles(handle, List.of(alice), List.of(role), (done, current, r) -> granted.complete(done),
                done -> granted.complete(null), granted::completeExceptionally);
        // Three checks of one grant: the users reported done, the roles added to the alice object
        // passed in, and the roles read back from the server.
        assertEquals(List.of(alice), await(granted));
        assertEquals(List.of(role), alice.getRoles());
        assertEquals(List.of(role), users(manager).get(0).getRoles());

        CompletableFuture<List<Role>> listed = new CompletableFuture<>();
        manager.listRoles(handle, "shop", listed::complete, listed::completeExceptionally);
        Role read = await(listed).get(0);
        assertEquals("reporter", read.getName());
        assertEquals(List.of("find"), read.getPrivileges().get(0).getActions());

        CompletableFuture<List<User>> revoked = new CompletableFuture<>();
        manager.revokeRoles(handle, Map.of(alice, List.of(role)), (done, current, r) -> revoked.complete(done),
                done -> revoked.complete(null), revoked::completeExceptionally);
        assertEquals(List.of(alice), await(revoked));
        assertTrue(alice.getRoles().isEmpty());
        assertTrue(users(manager).get(0).getRoles().isEmpty());

        CompletableFuture<List<Role>> droppedRoles = new CompletableFuture<>();
        manager.dropRoles(handle, List.of(role), (done, current, r) -> droppedRoles.complete(done),
                done -> droppedRoles.complete(null), droppedRoles::completeExceptionally);
        assertEquals(List.of(role), await(droppedRoles));
        CompletableFuture<List<User>> droppedUsers = new CompletableFuture<>();
        manager.dropUsers(handle, "shop", List.of(alice), (done, current, r) -> droppedUsers.complete(done),
                done -> droppedUsers.complete(null), droppedUsers::completeExceptionally);
        assertEquals(List.of(alice), await(droppedUsers));
        // An empty listing relies on no other test creating users in shop.
        assertTrue(users(manager).isEmpty());
    }

    @Test
    void droppingMissingRoleReportsServerErrorAndDropsNothing() throws Exception {
        RoleManager manager = new RoleManager();
        CompletableFuture<List<Role>> failure = new CompletableFuture<>();
        CompletableFuture<Throwable> error = new CompletableFuture<>();
        // The third argument is the success path and completes with null, which would make isEmpty
        // throw; on failure the roles dropped so far (none here) and the error arrive separately.
        manager.dropRoles(handle, List.of(new Role("ghost", "store")), (done, current, r) -> failure.complete(null),
                failure::complete, error::complete);
        assertTrue(await(failure).isEmpty());
        // The error message names the role as name@database.
        assertTrue(await(error).getMessage().contains("ghost@store"), error.get().getMessage());
    }

    @Test
    void grantStopsAtRejectedUserAndOnlyAcceptedUsersGainTheRole() throws Exception {
        RoleManager manager = new RoleManager();
        CompletableFuture<User> created = new CompletableFuture<>();
        User bob = new User("bob", "store");
        manager.createUser(handle, bob, "pw", created::complete, created::completeExceptionally);
        await(created);
        User ghost = new User("ghost", "store");
        Role read = new Role("read", "store");
        CompletableFuture<List<User>> failed = new CompletableFuture<>();
        CompletableFuture<Throwable> error = new CompletableFuture<>();
        // Users are granted in list order: bob exists and is accepted, ghost was never created and
        // is rejected, so the failure callback gets [bob] and only bob's object gains read.
        manager.grantRoles(handle, List.of(bob, ghost), List.of(read), (done, current, r) -> failed.complete(null),
                failed::complete, error::complete);
        assertEquals(List.of(bob), await(failed));
        assertEquals(List.of(read), bob.getRoles());
        assertTrue(ghost.getRoles().isEmpty());
        assertTrue(await(error).getMessage().contains("ghost@store"));
    }
}
