/*
 * Background step that makes a new GridFS bucket. It lists the database's collection names and
 * refuses if either "<bucket>.files" or "<bucket>.chunks" exists. Otherwise it creates both
 * collections and their indexes; for bucket "fs" that is fs.files indexed on filename and
 * uploadDate, and fs.chunks with a unique index on files_id and n.
 */
package eldanex.mongodb.app;

import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.IndexOptions;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;
import t3.utils.tree.DatabaseNode;

/**
 * Checks that the bucket does not exist yet and creates its files and chunks collections with the
 * indexes GridFS uses.
 */
class GridFsBucketCheckTask extends BaseTask {

	final AppController owner;
	final ConnectionHandle connection;
	final DatabaseNode database;
	final String bucketName;

	GridFsBucketCheckTask(final AppController owner, final ConnectionHandle connection, final DatabaseNode database,
			final String bucketName) {
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.bucketName = bucketName;
	}

	@Override
	public void perform() {
		final MongoDatabase db = connection.getDatabase(database.getName());
		final List<String> names = db.listCollectionNames().into(new ArrayList<>());
		// Either collection alone blocks creation, and nothing is created in that case.
		if (names.contains(bucketName + ".files") || names.contains(bucketName + ".chunks")) {
			throw new IllegalStateException("A bucket '" + bucketName + "' already exists!");
		}
		db.createCollection(bucketName + ".files");
		db.createCollection(bucketName + ".chunks");
		db.getCollection(bucketName + ".files").createIndex(new Document("filename", 1).append("uploadDate", 1));
		// The unique index keeps two chunks with the same n of one file from both being stored.
		db.getCollection(bucketName + ".chunks").createIndex(new Document("files_id", 1).append("n", 1),
				new IndexOptions().unique(true));
	}
}
