package t3.utils.hashtags;

import com.google.common.collect.ImmutableList;
import app.utils.HelpEntry;
import app.utils.ServerFlavor;
import app.utils.TrackingUrl;
import t3.utils.connman.version.ServerVersion;

import static t3.utils.text.doc.DocSection.DESCRIPTION;
import static t3.utils.text.doc.DocSection.EXAMPLE;

public class CompletionData {
    // Help entries for the methods of the shell's db object.
    public static final ImmutableList<HelpEntry> shellMethodHelp =  ImmutableList.of(
            
             new HelpEntry("aggregate", "function", "aggregate(pipeline, options?)", "aggregate([{|}])", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.aggregate/",DESCRIPTION, "Runs a specified admin/diagnostic pipeline which does not require an underlying collection.", DESCRIPTION, "The pipeline parameter is an array of stages to execute. It must start with a compatible stage that does not require an underlying collection, such as $currentOp or $listLocalSessions.", DESCRIPTION, "The following example runs a pipeline with two stages. The first stage runs the $currentOp operation and the second stage filters the results of that operation.", EXAMPLE, "use admin\n" +
            "db.aggregate([\n" +
            "{ $currentOp : { allUsers: true, idleConnections: true } },\n" +
            "{ $match : { shard: \"shard01\" } }\n" +
            "])")).addedIn(ServerVersion.of(3, 6, 0), null),
             new HelpEntry("cloneCollection", "function", "cloneCollection(from, collection, query?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.cloneCollection/",DESCRIPTION, "Removed in MongoDB 4.4", DESCRIPTION, "Copies data directly between MongoDB instances.", DESCRIPTION, "mongos does not support db.cloneCollection(). db.cloneCollection() cannot be used if the from server has authorization enabled.", DESCRIPTION, "This operation copies the profiles collection from the users database on the server at mongodb.example.net. The operation only copies documents that satisfy the query { 'active' : true }.", EXAMPLE, "db.cloneCollection('mongodb.example.net:27017', 'users.profile',\n" +
            "                    { 'active' : true } )")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 4, 0), null),
             new HelpEntry("cloneDatabase", "function", "cloneDatabase(hostname)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.cloneDatabase/",DESCRIPTION, "Copies a remote database to the current database. The command assumes that the remote database has the same name as the current database.", DESCRIPTION, "To clone a database named importdb on a host named hostname, issue the following:", EXAMPLE, "use importdb\n" +
            "db.cloneDatabase(\"hostname\")")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
             new HelpEntry("commandHelp", "function", "commandHelp(command)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.commandHelp/",DESCRIPTION, "Displays help text for the specified database command.")),
             new HelpEntry("copyDatabase", "function", "copyDatabase(fromdb, todb, fromhost?, username?, password?, mechanism?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.copyDatabase/",DESCRIPTION, "Copies a database either from one mongod instance to the current mongod instance or within the current mongod.", DESCRIPTION, "The following operation copies a database named records into a database named archive_records:", EXAMPLE, "db.copyDatabase('records', 'archive_records')")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
             new HelpEntry("createCollection", "function", "createCollection(name, options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.createCollection/",DESCRIPTION, "Because MongoDB creates a collection implicitly when the collection is first referenced in a command, this method is used primarily for creating new collections that use specific options. For example, you use db.createCollection() to create a capped collection, or to create a new collection that uses document validation.", DESCRIPTION, "This command creates a collection named log with a maximum size of 5 megabytes and a maximum of 5000 documents.", EXAMPLE, "db.createCollection(\"log\", { capped : true, size : 5242880, max : 5000 } )", DESCRIPTION, "The following example creates a contacts collection with a validator that specifies that inserted or updated documents should match at least one of three following conditions:", EXAMPLE, "db.createCollection( \"contacts\",\n" +
            "{  validator: { $or:\n" +
            "    [\n" +
            "      { phone: { $type: \"string\" } },\n" +
            "      { email: { $regex: /@mongodb\\.com$/ } },\n" +
            "      { status: { $in: [ \"Unknown\", \"Incomplete\" ] } }\n" +
            "    ]\n" +
            "  }\n" +
            "})")),
             new HelpEntry("createView", "function", "createView(view, source, pipeline, options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.createView/",DESCRIPTION, "Creates a view as the result of the applying the specified aggregation pipeline to the source collection or view. Views act as read-only collections, and are computed on demand during read operations. MongoDB executes read operations on views as part of the underlying aggregation pipeline.", DESCRIPTION, "The following operation creates a managementRatings view with the _id, feedback.management, and department fields:", EXAMPLE, "db.createView(\n" +
            "  \"managementRatings\",\n" +
            "  \"survey\",\n" +
            "  [ { $project: {\n" +
            "    management: \"$feedback.management\",\n" +
            "    department: 1  } } ]\n" +
            ")")),
             new HelpEntry("currentOp", "function", "currentOp(operations?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.currentOp/",DESCRIPTION, "Returns a document that contains information on in-progress operations for the database instance.", DESCRIPTION, "The following example returns information on all write operations that are waiting for a lock:", EXAMPLE, "db.currentOp({\n" +
            "  \"waitingForLock\" : true,\n" +
            "  $or: [\n" +
            "    { \"op\" : { \"$in\" : [ \"insert\", \"update\", \"remove\" ] } },\n" +
            "    { \"query.findandmodify\": { $exists: true } }\n" +
            "  ]\n" +
            "})", DESCRIPTION, "The following example returns information on all active operations for database db1 that have been running longer than 3 seconds:", EXAMPLE, "db.currentOp({\n" +
            "  \"active\" : true,\n" +
            "  \"secs_running\" : { \"$gt\" : 3 },\n" +
            "  \"ns\" : /^db1\\./\n" +
            "})")).addedIn(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("disableFreeMonitoring", "function", "disableFreeMonitoring()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.disableFreeMonitoring/",DESCRIPTION, "Disables free Cloud monitoring.", DESCRIPTION, "To run db.disableFreeMonitoring(), you must have specified --enableFreeMonitoring command-line option or cloud.monitoring.free.state configuration file set to runtime.\n" +
            "Otherwise, you can only enable or disable at startup.")).addedIn(ServerVersion.of(4, 0, 0), ServerVersion.of(0, 2, 2)),
             new HelpEntry("dropDatabase", "function", "dropDatabase(writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropDatabase/",DESCRIPTION, "Removes the current database, deleting the associated data files.", DESCRIPTION, "WARNING\n" +
            "  This command obtains a global write lock and will block other operations until it has completed.", DESCRIPTION, "The following example in the MongoDB Shell uses the use <database> operation to switch the current database to the temp database and then uses the db.dropDatabase() method to drops the temp database:", EXAMPLE, "use temp\n" +
            "db.dropDatabase()")),
             new HelpEntry("enableFreeMonitoring", "function", "enableFreeMonitoring()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.enableFreeMonitoring/",DESCRIPTION, "Enables free monitoring for standalones and replica sets and returns the free monitoring status.", DESCRIPTION, "To run db.enableFreeMonitoring(), you must have specified --enableFreeMonitoring command-line option or cloud.monitoring.free.state configuration file set to runtime.\n" +
            "Otherwise, you can only enable or disable at startup.")).addedIn(ServerVersion.of(4, 0, 0), null),
             new HelpEntry("eval", "function", "eval(function, arguments?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.eval/",DESCRIPTION, "Provides the ability to run JavaScript code on the MongoDB server.", DESCRIPTION, "The following is an example of the db.eval() method:", EXAMPLE, "db.eval( function(name, incAmount) {\n" +
            "  var doc = db.myCollection.findOne( { name : name } );\n" +
            "\n" +
            "  doc = doc || { name : name , num : 0 , total : 0 , avg : 0 };\n" +
            "\n" +
            "   doc.num++;\n" +
            "   doc.total += incAmount;\n" +
            "   doc.avg = doc.total / doc.num;\n" +
            "\n" +
            "  db.myCollection.insert( doc );\n" +
            "  return doc;\n" +
            "}, \"eliot\", 5 );")),
            new HelpEntry("fsyncLock","function","fsyncLock()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.fsyncLock/",DESCRIPTION, "Forces the mongod to flush all pending write operations to disk and locks the entire mongod instance to prevent additional writes until the user releases the lock with the db.fsyncUnlock() command.", DESCRIPTION, "db.fsyncLock() is an administrative command.")),
             new HelpEntry("fsyncUnlock", "function", "fsyncUnlock()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.fsyncUnlock/",DESCRIPTION, "Unlocks a mongod instance to allow writes and reverses the operation of a db.fsyncLock() operation. Typically you will use db.fsyncUnlock() following a database backup operation.", DESCRIPTION, "db.fsyncUnlock() is an administrative operation.")),
             new HelpEntry("getCollection", "function", "getCollection(name)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getCollection/",DESCRIPTION, "Returns a collection object that is functionally equivalent to using the db.<collectionName> syntax. The method is useful for a collection whose name might interact with the shell itself, such as names that begin with _ or that match a database shell method.", DESCRIPTION, "The following example uses db.getCollection() to access the auth collection and insert a document into it.", EXAMPLE, "var authColl = db.getCollection(\"auth\")\n" +
            "\n" +
            "authColl.insertOne({\n" +
            "  usrName : \"John Doe\",\n" +
            "  usrDept : \"Sales\",\n" +
            "  usrTitle : \"Executive Account Manager\",\n" +
            "  authLevel : 4,\n" +
            "  authDept : [ \"Sales\", \"Customers\"]\n" +
            "})")),
             new HelpEntry("getCollectionInfos", "function", "getCollectionInfos(filter?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getCollectionInfos/",DESCRIPTION, "Returns an array of documents with collection information, i.e. collection name and options, for the current database.", DESCRIPTION, "The following returns information for all collections in the example database:", EXAMPLE, "use example\n" +
            "db.getCollectionInfos()", DESCRIPTION, "To request collection information for a specific collection, specify the collection name when calling the method, as in the following:", EXAMPLE, "use example\n" +
            "db.getCollectionInfos( { name: \"restaurants\" } )")),
             new HelpEntry("getCollectionNames", "function", "getCollectionNames()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getCollectionNames/",DESCRIPTION, "Returns an array containing the names of all collections in the current database.", DESCRIPTION, "The following returns the names of all collections in the records database:", EXAMPLE, "use records\n" +
            "db.getCollectionNames()")),
             new HelpEntry("getFreeMonitoringStatus", "function", "getFreeMonitoringStatus()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getFreeMonitoringStatus/",DESCRIPTION, "Returns information on free monitoring status.", DESCRIPTION, "The following returns a document with information on free monitoring status", EXAMPLE, "db.getFreeMonitoringStatus()")).addedIn(ServerVersion.of(4, 0, 0), null),
             new HelpEntry("getLastError", "function", "getLastError(w?, wtimeout?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getLastError/",DESCRIPTION, "Specifies the level of write concern for confirming the success of previous write operation issued over the same connection and returns the error string for that operation.", DESCRIPTION, "When using db.getLastError(), clients must issue the db.getLastError() on the same connection as the write operation they wish to confirm.", DESCRIPTION, "The following example issues a db.getLastError() operation that verifies that the preceding write operation, issued over the same connection, has propagated to at least two members of the replica set.", EXAMPLE, "db.getLastError(2)")).addedIn(null, ServerVersion.of(0, 3, 1)),
             new HelpEntry("getLastErrorObj", "function", "getLastErrorObj(w?, wtimeout?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getLastErrorObj/",DESCRIPTION, "Specifies the level of write concern for confirming the success of previous write operation issued over the same connection and returns the document for that operation.", DESCRIPTION, "When using db.getLastErrorObj(), clients must issue the db.getLastErrorObj() on the same connection as the write operation they wish to confirm.", DESCRIPTION, "The following example issues a db.getLastErrorObj() operation that verifies that the preceding write operation, issued over the same connection, has propagated to at least two members of the replica set.", EXAMPLE, "db.getLastErrorObj(2)")).addedIn(null, ServerVersion.of(0, 3, 1)),
             new HelpEntry("getLogComponents", "function", "getLogComponents()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getLogComponents/",DESCRIPTION, "Returns the current verbosity settings. The verbosity settings determine the amount of Log Messages that MongoDB produces for each log message component.")),
             new HelpEntry("getMongo", "function", "getMongo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getMongo/",DESCRIPTION, "Returns the current database connection.")),
             new HelpEntry("getName", "function", "getName()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getName/",DESCRIPTION, "Returns the current database name.")),
             new HelpEntry("getPrevError", "function", "getPrevError()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getPrevError/",DESCRIPTION, "Removed in MongoDB 4.2", DESCRIPTION, "This output reports all errors since the last time the database received a resetError (also db.resetError()) command.")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
             new HelpEntry("getProfilingLevel", "function", "getProfilingLevel()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getProfilingLevel/",DESCRIPTION, "This method provides a wrapper around the database command “profile” and returns the current profiling level.", DESCRIPTION, "Deprecated since version 1.8.4: Use db.getProfilingStatus() for related functionality.")),
             new HelpEntry("getProfilingStatus", "function", "getProfilingStatus()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getProfilingStatus/",DESCRIPTION, "Returns the current profile level and slowOpThresholdMs setting.")),
             new HelpEntry("getReplicationInfo", "function", "getReplicationInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getReplicationInfo/",DESCRIPTION, "Returns a document with the status of the replica set, using data polled from the oplog. Use this output when diagnosing issues with replication.")).addedIn(null, ServerVersion.of(0, 5, 0)),
             new HelpEntry("getSiblingDB", "function", "getSiblingDB(database)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getSiblingDB/",DESCRIPTION, "Used to return another database without modifying the db variable in the shell environment.", DESCRIPTION, "You can use db.getSiblingDB() as an alternative to the use <database> helper. This is particularly useful when writing scripts using the MongoDB Shell where the use helper is not available. Consider the following sequence of operations:", EXAMPLE, "db = db.getSiblingDB('users')\n" +
            "db.active.count()", DESCRIPTION, "This operation sets the db object to point to the database named users, and then returns a count of the collection named active. You can create multiple db objects, that refer to different databases, as in the following sequence of operations:", EXAMPLE, "users = db.getSiblingDB('users')\n" +
            "records = db.getSiblingDB('records')\n" +
            "\n" +
            "users.active.count()\n" +
            "users.active.findOne()\n" +
            "\n" +
            "records.requests.count()\n" +
            "records.requests.findOne()")),
             new HelpEntry("hello", "function", "hello()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.hello/",DESCRIPTION, "Returns a document that describes the role of the mongod instance.")).addedIn(ServerVersion.of(3, 6, 21), ServerVersion.of(0, 12, 1)),
             new HelpEntry("help", "function", "help()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.help/",DESCRIPTION, "Returns text output listing common methods on the db object.")),
             new HelpEntry("hostInfo", "function", "hostInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.hostInfo/",DESCRIPTION, "Returns a document with information about the underlying system that the mongod or mongos runs on. Some of the returned fields are only included on some platforms.")),
             new HelpEntry("isMaster", "function", "isMaster()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.isMaster/",DESCRIPTION, "Returns a document that describes the role of the mongod instance.", DESCRIPTION, "If the mongod is a member of a replica set, then the ismaster and secondary fields report if the instance is the primary or if it is a secondary member of the replica set.")).addedIn(null, ServerVersion.of(0, 5, 0)),
             new HelpEntry("killOp", "function", "killOp(opid)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.killOp/",DESCRIPTION, "Terminates an operation as specified by the operation ID. To find operations and their corresponding IDs, see db.currentOp().", DESCRIPTION, "WARNING\n" +
            "  Terminate running operations with extreme caution. Only use db.killOp() to terminate operations initiated by clients and do not terminate internal database operations.")).addedIn(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("listCommands", "function", "listCommands()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.listCommands/",DESCRIPTION, "Provides a list of all database commands.")).addedIn(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("loadServerScripts", "function", "loadServerScripts()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.loadServerScripts/",DESCRIPTION, "db.loadServerScripts() loads all scripts in the system.js collection for the current database into the MongoDB Shell session.", DESCRIPTION, "The documents in the system.js collection provide functions that your applications can use in any JavaScript context with MongoDB in this database. These contexts include $where clauses and mapReduce operations.")),
             new HelpEntry("logout", "function", "logout()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.logout/",DESCRIPTION, "Ends the current authentication session. This function has no effect if the current session is not authenticated.")),
             new HelpEntry("printCollectionStats", "function", "printCollectionStats()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printCollectionStats/",DESCRIPTION, "Provides a wrapper around the db.collection.stats() method. Returns statistics from every collection separated by three hyphen characters.")),
             new HelpEntry("printReplicationInfo", "function", "printReplicationInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printReplicationInfo/",DESCRIPTION, "Prints a formatted report of the replica set member’s oplog.")).addedIn(null, ServerVersion.of(0, 5, 0)),
             new HelpEntry("printShardingStatus", "function", "printShardingStatus(verbose?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printShardingStatus/",DESCRIPTION, "Prints a formatted report of the sharding configuration and the information regarding existing chunks in a sharded cluster.")).addedIn(null, ServerVersion.of(0, 5, 0)),
             new HelpEntry("printSlaveReplicationInfo", "function", "printSlaveReplicationInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printSlaveReplicationInfo/",DESCRIPTION, "Returns a formatted report of the status of a replica set from the perspective of the secondary member of the set.")).addedIn(ServerVersion.of(0, 5, 0), null).removedIn(ServerVersion.of(4, 4, 1), null).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}),
             new HelpEntry("printSecondaryReplicationInfo", "function", "printSecondaryReplicationInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printSecondaryReplicationInfo/",DESCRIPTION, "Prints a formatted report of the replica set status from the perspective of the secondary member of the set.")).addedIn(ServerVersion.of(4, 4, 1), null),
             new HelpEntry("repairDatabase", "function", "repairDatabase()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.repairDatabase/",DESCRIPTION, "Removed in MongoDB 4.2", DESCRIPTION, "db.repairDatabase() provides a wrapper around the database command repairDatabase, and has the same effect as the run-time option mongod --repair option, limited to only the current database.")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
             new HelpEntry("resetError", "function", "resetError()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.resetError/",DESCRIPTION, "Removed in MongoDB 5.0.", DESCRIPTION, "Resets the error message returned by db.getPrevError or getPrevError.")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(5, 0, 0), null),
             new HelpEntry("runCommand", "function", "runCommand(command)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.runCommand/",DESCRIPTION, "Provides a helper to run specified database commands. This is the preferred method to issue database commands, as it provides a consistent interface between the shell and drivers.")),
             new HelpEntry("serverBuildInfo", "function", "serverBuildInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.serverBuildInfo/",DESCRIPTION, "Provides a wrapper around the buildInfo database command. buildInfo returns a document that contains an overview of parameters used to compile this mongod instance.")).addedIn(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("serverCmdLineOpts", "function", "serverCmdLineOpts()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.serverCmdLineOpts/",DESCRIPTION, "Returns a document that reports on the arguments and configuration options used to start the mongod or mongos instance.")),
             new HelpEntry("serverStatus", "function", "serverStatus(options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.serverStatus/",DESCRIPTION, "Returns a document that provides an overview of the database process’s state.")).addedIn(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("setLogLevel", "function", "setLogLevel(level, component?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.setLogLevel/",DESCRIPTION, "Sets a single verbosity level for log messages.", DESCRIPTION, "Omit the <component> parameter to set the default verbosity for all components; i.e. the systemLog.verbosity setting. The operation sets the default verbosity to 1:", EXAMPLE, "db.setLogLevel(1)", DESCRIPTION, "Specify the <component> parameter to set the verbosity for the component. The following operation updates the systemLog.component.storage.journal.verbosity to 2:", EXAMPLE, "db.setLogLevel(2, \"storage.journal\" )")).addedIn(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("setProfilingLevel", "function", "setProfilingLevel(level, slowms?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.setProfilingLevel/",DESCRIPTION, "Modifies the current database profiler level used by the database profiling system to capture data about performance.")),
             new HelpEntry("shutdownServer", "function", "shutdownServer()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.shutdownServer/",DESCRIPTION, "Shuts down the current mongod or mongos process cleanly and safely.")),
             new HelpEntry("stats", "function", "stats(scale?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.stats/",DESCRIPTION, "Returns statistics that reflect the use state of a single database.", DESCRIPTION, "The following example converts the returned values to kilobytes:", EXAMPLE, "db.stats(1024)")),
             new HelpEntry("version", "function", "version()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.version/",DESCRIPTION, "Returns the version of the mongod or mongos instance.")),
             new HelpEntry("upgradeCheck", "function", "upgradeCheck({ collection? }?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.upgradeCheck/",DESCRIPTION, "Performs a preliminary check for upgrade preparedness to 2.6. The helper, available in the 2.6 MongoDB Shell, can run connected to either a 2.4 or a 2.6 server.", DESCRIPTION, "The following example connects to a secondary running on localhost and runs db.upgradeCheck() against the employees collection in the records database. Because the output from the method can be quite large, the example pipes the output to a file.", EXAMPLE, "./mongo --eval \"db.getMongo().setSlaveOk(); db.upgradeCheck( { collection: 'employees' } )\"  localhost/records | tee /tmp/upgradecheck.txt")),
             new HelpEntry("upgradeCheckAllDBs", "function", "upgradeCheckAllDBs()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.upgradeCheckAllDBs/",DESCRIPTION, "Performs a preliminary check for upgrade preparedness to 2.6. The helper, available in the 2.6 MongoDB Shell, can run connected to either a 2.4 or a 2.6 server in the admin database.", DESCRIPTION, "The following example connects to a secondary running on localhost and runs db.upgradeCheckAllDBs() against the admin database. Because the output from the method can be quite large, the example pipes the output to a file.", EXAMPLE, "./mongo --eval \"db.getMongo().setSlaveOk(); db.upgradeCheckAllDBs();\" localhost/admin | tee /tmp/upgradecheckalldbs.txt")),
             new HelpEntry("auth", "function", "auth(username, password)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.auth/",DESCRIPTION, "Allows a user to authenticate to the database from within the shell.", DESCRIPTION, "The db.auth() method can accept either the username and password:", EXAMPLE, "db.auth( <username>, <password> )", DESCRIPTION, "a user document that contains the username and password, and optionally, the authentication mechanism and a digest password flag:", EXAMPLE, "db.auth({\n" +
            "  user: <username>,\n" +
            "  pwd: <password>,\n" +
            "  mechanism: <authentication mechanism>,\n" +
            "  digestPassword: <boolean>\n" +
            "})")),
             new HelpEntry("createUser", "function", "createUser(user, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.createUser/",DESCRIPTION, "Creates a new user for the database where the method runs. db.createUser() returns a duplicate user error if the user already exists on the database.", DESCRIPTION, "The following operation creates accountUser in the products database and gives the user the readWrite and dbAdmin roles.", EXAMPLE, "use products\n" +
            "db.createUser({\n" +
            "  user: \"accountUser\",\n" +
            "  pwd: \"password\",\n" +
            "  roles: [ \"readWrite\", \"dbAdmin\" ],\n" +
            "  authenticationRestrictions: [\n" +
            "        {\n" +
            "          clientSource: [\"<IP>\" | \"<CIDR range>\", ...],\n" +
            "          serverAddress: [\"<IP>\", | \"<CIDR range>\", ...]\n" +
            "        }],    // Optional, added in MongoDB 3.6\n" +
            "  mechanisms: [ \"SCRAM-SHA-256\" ]    // Optional, added in MongoDB 4.0\n" +
            "})", DESCRIPTION, "The following operation creates a user named appAdmin in the admin database and gives the user readWrite access to the config database, which lets the user change certain settings for sharded clusters, such as to the balancer setting.", EXAMPLE, "use admin\n" +
            "db.createUser({\n" +
            "  user: \"appAdmin\",\n" +
            "  pwd: \"password\",\n" +
            "  roles:\n" +
            "    [\n" +
            "      { role: \"readWrite\", db: \"config\" },\n" +
            "      \"clusterAdmin\"\n" +
            "    ],\n" +
            "  authenticationRestrictions: [{\n" +
            "        clientSource: [\"192.0.2.0\"],\n" +
            "        serverAddress: [\"198.51.100.0\"]\n" +
            "     }],    // Optional, added in MongoDB 3.6\n" +
            "  mechanisms: [ \"SCRAM-SHA-256\" ]    // Optional, added in MongoDB 4.0\n" +
            "})")),
             new HelpEntry("updateUser", "function", "updateUser(username, update, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.updateUser/",DESCRIPTION, "Updates the user’s profile on the database on which you run the method. An update to a field completely replaces the previous field’s values. This includes updates to the user’s roles array.", DESCRIPTION, "The following db.updateUser() method completely replaces the user’s customData and roles data:", EXAMPLE, "use products\n" +
            "db.updateUser( \"appClient01\", {\n" +
            "  customData : { employeeId : \"0x3039\" },\n" +
            "  roles : [\n" +
            "    { role : \"read\", db : \"assets\"  }\n" +
            "  ],\n" +
            "  authenticationRestrictions: [ {\n" +
            "        clientSource: [\"192.0.2.0\"],\n" +
            "        serverAddress: [\"198.51.100.0\"]\n" +
            "     }],    // Optional,  in version 3.6\n" +
            "  mechanisms: [ \"SCRAM-SHA-256\" ]    // Optional, added in MongoDB 4.0\n" +
            "})")),
             new HelpEntry("changeUserPassword", "function", "changeUserPassword(username, password, mechanism?, digestPassword?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.changeUserPassword/",DESCRIPTION, "Updates a user’s password. Run the method in the database where the user is defined, i.e. the database you created the user.", DESCRIPTION, "The following operation changes the password of the user named accountUser in the products database to SOh3TbYhx8ypJPxmt1oOfL:", EXAMPLE, "use products\n" +
            "db.changeUserPassword(\n" +
            "  \"accountUser\", \"SOh3TbYhx8ypJPxmt1oOfL\"\n" +
            ")")),
             new HelpEntry("removeUser", "function", "removeUser(username)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.removeUser/",DESCRIPTION, "Removes the specified username from the database.", DESCRIPTION, "Deprecated since version 2.6: Use db.dropUser() instead of db.removeUser()")),
             new HelpEntry("dropAllUsers", "function", "dropAllUsers(writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropAllUsers/",DESCRIPTION, "Removes all users from the current database.", DESCRIPTION, "The following db.dropAllUsers() operation drops every user from the products database.", EXAMPLE, "use products\n" +
            "db.dropAllUsers( {w: \"majority\", wtimeout: 5000} )")),
             new HelpEntry("dropUser", "function", "dropUser(username, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropUser/",DESCRIPTION, "Removes the user from the current database.", DESCRIPTION, "The following db.dropUser() operation drops the reportUser1 user on the products database.", EXAMPLE, "use products\n" +
            "db.dropUser(\"reportUser1\", {w: \"majority\", wtimeout: 5000})")),
             new HelpEntry("grantRolesToUser", "function", "grantRolesToUser(username, roles, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.grantRolesToUser/",DESCRIPTION, "Grants additional roles to a user.", DESCRIPTION, "The following grantRolesToUser() operation gives accountUser01 the readWrite role on the products database and the read role on the stock database.", EXAMPLE, "use products\n" +
            "db.grantRolesToUser(\n" +
            "  \"accountUser01\",\n" +
            "  [ \"readWrite\" , { role: \"read\", db: \"stock\" } ],\n" +
            "  { w: \"majority\" , wtimeout: 4000 }\n" +
            ")")),
             new HelpEntry("revokeRolesFromUser", "function", "revokeRolesFromUser(user, roles, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.revokeRolesFromUser/",DESCRIPTION, "Removes a one or more roles from a user on the current database.", DESCRIPTION, "The following db.revokeRolesFromUser() method removes the two of the user’s roles: the read role on the stock database and the readWrite role on the products database, which is also the database on which the method runs:", EXAMPLE, "use products\n" +
            "db.revokeRolesFromUser( \"accountUser01\",\n" +
            "  [ { role: \"read\", db: \"stock\" }, \"readWrite\" ],\n" +
            "  { w: \"majority\" }\n" +
            ")")),
             new HelpEntry("getUser", "function", "getUser(username, { showPrivileges?, showCredentials? }?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getUser/",DESCRIPTION, "Returns user information for a specified user. Run this method on the user’s database. The user must exist on the database on which the method runs.", DESCRIPTION, "The following sequence of operations returns information about the appClient user on the accounts database:", EXAMPLE, "use accounts\n" +
            "db.getUser(\"appClient\")")),
             new HelpEntry("getUsers", "function", "getUsers(options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getUsers/",DESCRIPTION, "Returns information for all the users in the database.", DESCRIPTION, "The \n" +
            " db.getUsers() method can take the following options:", DESCRIPTION, "db.getUsers( {\n" +
            "   showCredentials: <Boolean>,    // Optional\n" +
            "   showCustomData: <Boolean>,    // Optional, added in MongoDB 5.2\n" +
            "   filter: <document>    // Optional, added in MongoDB 4.0\n" +
            "} )")),
             new HelpEntry("createRole", "function", "createRole(role, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.createRole/",DESCRIPTION, "Creates a role in a database. You can specify privileges for the role by explicitly listing the privileges or by having the role inherit privileges from other roles or both. The role applies to the database on which you run the method.", DESCRIPTION, "The following db.createRole() method creates the myClusterwideAdmin role on the admin database:", EXAMPLE, "use admin\n" +
            "db.createRole(\n" +
            "  {\n" +
            "    role: \"myClusterwideAdmin\",\n" +
            "    privileges: [\n" +
            "      { resource: { cluster: true }, actions: [ \"addShard\" ] },\n" +
            "      { resource: { db: \"config\", collection: \"\" }, actions: [ \"find\", \"update\", \"insert\", \"remove\" ] },\n" +
            "      { resource: { db: \"users\", collection: \"usersCollection\" }, actions: [ \"update\", \"insert\", \"remove\" ] },\n" +
            "      { resource: { db: \"\", collection: \"\" }, actions: [ \"find\" ] }\n" +
            "    ],\n" +
            "    roles: [\n" +
            "      { role: \"read\", db: \"admin\" }\n" +
            "    ],\n" +
            "  authenticationRestrictions: [ {\n" +
            "        clientSource: [\"192.0.2.0\"],\n" +
            "        serverAddress: [\"198.51.100.0\"]\n" +
            "     }],    // Optional, added in MongoDB 3.6\n" +
            "  },\n" +
            "  { w: \"majority\" , wtimeout: 5000 }\n" +
            ")")),
             new HelpEntry("updateRole", "function", "updateRole(rolename, update, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.updateRole/",DESCRIPTION, "Updates a user-defined role. The db.updateRole() method must run on the role’s database.", DESCRIPTION, "The following db.updateRole() method replaces the privileges and the roles for the inventoryControl role that exists in the products database. The method runs on the database that contains inventoryControl:", EXAMPLE, "use products\n" +
            "db.updateRole(\n" +
            "  \"inventoryControl\",\n" +
            "  {\n" +
            "    privileges:\n" +
            "      [\n" +
            "        {\n" +
            "          resource: { db:\"products\", collection:\"clothing\" },\n" +
            "          actions: [ \"update\", \"createCollection\", \"createIndex\"]\n" +
            "        }\n" +
            "      ],\n" +
            "    roles:\n" +
            "      [\n" +
            "        {\n" +
            "          role: \"read\",\n" +
            "          db: \"products\"\n" +
            "        }\n" +
            "      ],\n" +
            "  authenticationRestrictions: [ {\n" +
            "        clientSource: [\"192.0.2.0\"],\n" +
            "        serverAddress: [\"198.51.100.0\"]\n" +
            "     }],    // Optional, added in MongoDB 3.6\n" +
            "  },\n" +
            "  { w:\"majority\" }\n" +
            ")")),
             new HelpEntry("dropRole", "function", "dropRole(rolename, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropRole/",DESCRIPTION, "Deletes a user-defined role from the database on which you run the method.", DESCRIPTION, "The following operations remove the readPrices role from the products database:", EXAMPLE, "use products\n" +
            "db.dropRole( \"readPrices\", { w: \"majority\" } )")),
             new HelpEntry("dropAllRoles", "function", "dropAllRoles(writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropAllRoles/",DESCRIPTION, "Deletes all user-defined roles on the database where you run the method.", DESCRIPTION, "The following operations drop all user-defined roles from the products database and uses a write concern of majority.", EXAMPLE, "use products\n" +
            "db.dropAllRoles( { w: \"majority\" } )")),
             new HelpEntry("grantPrivilegesToRole", "function", "grantPrivilegesToRole(rolename, privileges, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.grantPrivilegesToRole/",DESCRIPTION, "Grants additional privileges to a user-defined role.", DESCRIPTION, "The following db.grantPrivilegesToRole() operation grants two additional privileges to the role inventoryCntrl01, which exists on the products database. The operation is run on that database:", EXAMPLE, "use products\n" +
            "db.grantPrivilegesToRole(\n" +
            "  \"inventoryCntrl01\",\n" +
            "  [\n" +
            "    {\n" +
            "      resource: { db: \"products\", collection: \"\" },\n" +
            "      actions: [ \"insert\" ]\n" +
            "    },\n" +
            "    {\n" +
            "      resource: { db: \"products\", collection: \"system.js\" },\n" +
            "      actions: [ \"find\" ]\n" +
            "    }\n" +
            "  ],\n" +
            "  { w: \"majority\" }\n" +
            ")")),
             new HelpEntry("revokePrivilegesFromRole", "function", "revokePrivilegesFromRole(rolename, privileges, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.revokePrivilegesFromRole/",DESCRIPTION, "Removes the specified privileges from the user-defined role on the database where the method runs.", DESCRIPTION, "The following operation removes multiple privileges from the associates role:", EXAMPLE, "db.revokePrivilegesFromRole(\n" +
            "  \"associate\",\n" +
            "  [\n" +
            "    {\n" +
            "       resource: { db: \"products\", collection: \"\" },\n" +
            "       actions: [ \"createCollection\", \"createIndex\", \"find\" ]\n" +
            "    },\n" +
            "    {\n" +
            "      resource: { db: \"products\", collection: \"orders\" },\n" +
            "      actions: [ \"insert\" ]\n" +
            "    }\n" +
            "  ],\n" +
            "  { w: \"majority\" }\n" +
            ")")),
             new HelpEntry("grantRolesToRole", "function", "grantRolesToRole(rolename, roles, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.grantRolesToRole/",DESCRIPTION, "Grants roles to a user-defined role.", DESCRIPTION, "The following grantRolesToRole() operation updates the productsReaderWriter role in the products database to inherit the privileges of productsReader role:", EXAMPLE, "use products\n" +
            "db.grantRolesToRole(\n" +
            "  \"productsReaderWriter\",\n" +
            "  [ \"productsReader\" ],\n" +
            "  { w: \"majority\" , wtimeout: 5000 }\n" +
            ")")),
             new HelpEntry("revokeRolesFromRole", "function", "revokeRolesFromRole(rolename, roles, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.revokeRolesFromRole/",DESCRIPTION, "Removes the specified inherited roles from a role.", DESCRIPTION, "The following db.revokeRolesFromRole() operation on the emea database removes two roles from the purchaseAgents role:", EXAMPLE, "use emea\n" +
            "db.revokeRolesFromRole( \n" +
            "  \"purchaseAgents\",\n" +
            "  [\n" +
            "    \"writeOrdersCollection\",\n" +
            "    \"readOrdersCollection\"\n" +
            "  ],\n" +
            "  { w: \"majority\" , wtimeout: 5000 }\n" +
            ")")),
             new HelpEntry("getRole", "function", "getRole(rolename, { showPrivileges?, showBuiltinRoles? }?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getRole/",DESCRIPTION, "Returns the roles from which this role inherits privileges. Optionally, the method can also return all the role’s privileges.", DESCRIPTION, "The following operation returns role inheritance information for the role associate defined on the products database:", EXAMPLE, "use products\n" +
            "db.getRole( \"associate\" )", DESCRIPTION, "The following operation returns role inheritance information and privileges for the role associate defined on the products database:", EXAMPLE, "use products\n" +
            "db.getRole( \"associate\", { showPrivileges: true } )")),
             new HelpEntry("getRoles", "function", "getRoles({ rolesInfo?, showPrivileges?, showBuiltinRoles? }?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getRoles/",DESCRIPTION, "Returns information for all the roles in the database on which the command runs.", DESCRIPTION, "The following operations return documents for all the roles on the products database, including role privileges and built-in roles:", EXAMPLE, "db.getRoles({\n" +
            "  rolesInfo: 1,\n" +
            "  showPrivileges:true,\n" +
            "  showBuiltinRoles: true\n" +
            "})")),
             
             new HelpEntry("addUser","function","addUser(document)"),
            new HelpEntry("adminCommand","function","adminCommand(command)"),
            new HelpEntry("currentOP", "function", "currentOP(operations?)"),
            new HelpEntry("dbEval","function","dbEval(function, arguments?)"),
            new HelpEntry("forceError","function","forceError()"),
            new HelpEntry("getLastErrorCmd","function","getLastErrorCmd()"),
            new HelpEntry("getSisterDB","function","getSisterDB(database)"),
            new HelpEntry("getSlaveOk", "function", "getSlaveOk()"),
            new HelpEntry("getWriteConcern", "function","getWriteConcern()").onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}),
            new HelpEntry("group","function","group(parameters)"),
            new HelpEntry("groupcmd", "function", "groupcmd(parameters)"),
            new HelpEntry("groupeval", "function", "groupeval(parameters)"),
            new HelpEntry("killOP", "function", "killOP(opid)"),
            new HelpEntry("serverBits", "function", "serverBits()"),
            new HelpEntry("setSlaveOk", "function", "setSlaveOk(ok?)"),
            new HelpEntry("setWriteConcern","function", "setWriteConcern(writeConcern)").onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}),
            new HelpEntry("tojson","function","tojson()"),
            new HelpEntry("toString", "function", "toString()"),
            new HelpEntry("unsetWriteConcern","function","unsetWriteConcern()"),
            new HelpEntry("watch", "function","watch(pipeline?, options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.watch/",DESCRIPTION, "For replica sets and sharded clusters only.\n" +
            "Opens a change stream cursor for a database to report on all its non-system collections."))
                 
  );
    
    
}
