/*
 * Stand-in for a MongoDB server (none can be installed on these machines): starts the in-memory
 * server of de.bwaldvogel:mongo-java-server on localhost, with the user and role commands of
 * UserRoleBackend and the collMod, reIndex and view commands of AdminCommandsBackend, and keeps it
 * running until stopped.
 */
package stub.mongo;

import de.bwaldvogel.mongo.MongoServer;

public final class MongoStandIn {

    private MongoStandIn() {
    }

    public static MongoServer start(int port) {
        MongoServer server = new MongoServer(new AdminCommandsBackend());
        server.bind("localhost", port);
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        MongoServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("MongoDB stand-in listening on " + server.getLocalAddress());
        Thread.currentThread().join();
    }
}
