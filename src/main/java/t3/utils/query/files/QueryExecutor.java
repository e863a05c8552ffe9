/*
 * Lists, uploads, downloads, opens, renames and deletes GridFS files and edits their metadata for
 * a file browser view, opening a bucket on the named database for every call. Existing files are
 * located through bsonId, which reads the file first, so a file that is gone fails with
 * IllegalStateException before any change. Every view update goes through ui, which runs it inline
 * on the display thread or waits for it via syncExec, and drops it once the view is disposed.
 * Listing reports failure as false; upload, download and rename failures surface as exceptions.
 */
package t3.utils.query.files;

import com.mongodb.client.MongoCursor;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.gridfs.model.GridFSUploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.bson.BsonValue;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

import com.google.common.base.Strings;

import app.utils.connman.ConnectionHandle;
import app.utils.document.Document2;
import t3.utils.gridfs.ConflictPolicy;
import t3.utils.gridfs.FileBrowserView;
import t3.utils.gridfs.GridFsField;
import t3.utils.gridfs.GridFsFileInfo;
import t3.utils.gridfs.PagedFileList;
import t3.utils.mongo.DocumentConverter;

/**
 * The GridFS file operations of the file browser, run through the driver's GridFSBucket. The
 * collection argument is the bucket name. Results are handed to the view on its UI thread.
 */
public class QueryExecutor {

    /**
     * The bucket name selects the "<name>.files" and "<name>.chunks" collections; runUpdate and
     * updateMetadata address "<name>.files" directly.
     */
    private static GridFSBucket bucket(ConnectionHandle connection, String database, String bucketName) {
        return GridFSBuckets.create(connection.getDatabase(database), bucketName);
    }

    private static void ui(FileBrowserView view, Runnable r) {
        // A null or disposed view means the update is dropped without error.
        if (view == null || view.isDisposed()) {
            return;
        }
        // On the display thread the update runs inline; from any other thread syncExec blocks the
        // caller until the UI thread has run it.
        if (view.getDisplay().getThread() == Thread.currentThread()) {
            r.run();
        } else {
            view.getDisplay().syncExec(() -> {
                // The view can be disposed between the first check and the queued run, so it is
                // checked again.
                if (!view.isDisposed()) {
                    r.run();
                }
            });
        }
    }

    private static Bson filter(String json) {
        // Null, empty or whitespace-only text gives an empty filter that matches every file; any
        // other text must parse as JSON, or Document.parse throws.
        return Strings.isNullOrEmpty(json) || json.isBlank() ? new Document() : Document.parse(json);
    }

    private static Bson byId(GridFsFileInfo info) {
        return new Document("_id", info.getId());
    }

    private static BsonValue bsonId(ConnectionHandle connection, String database, String bucketName, GridFsFileInfo info) {
        // Reading the file first turns a file removed meanwhile into an error that names it, and
        // supplies the BsonValue id that delete, rename and downloadToStream take.
        GridFSFile file = bucket(connection, database, bucketName).find(byId(info)).first();
        if (file == null) {
            throw new IllegalStateException("File no longer exists: " + info.getName());
        }
        return file.getId();
    }

    /** Lists one page of the files matching the filter, sorted by the field (direction 1 or -1). */
    public boolean runUpdate(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            String filterJson, int skip, int limit, GridFsField sortField, int sortDirection) {
        try {
            GridFSBucket bucket = bucket(connection, database, bucketName);
            Bson filter = filter(filterJson);
            PagedFileList page = new PagedFileList();
            page.entries = new ArrayList();
            page.offset = skip;
            page.pageSize = limit;
            // The total counts every match and ignores skip and limit, e.g. 120 matches with skip
            // 50 and limit 25 give totalCount 120 while at most 25 entries load.
            page.totalCount = (int) connection.getDatabase(database).getCollection(bucketName + ".files").countDocuments(filter);
            var find = bucket.find(filter).skip(skip);
            // A limit of zero or less reads every file after the skipped ones.
            if (limit > 0) {
                find = find.limit(limit);
            }
            if (sortField != null) {
                // Any negative direction sorts descending; zero or positive sorts ascending.
                find = find.sort(new Document(sortField.toString(), sortDirection < 0 ? -1 : 1));
            }
            // try-with-resources closes the cursor even when a conversion throws.
            try (MongoCursor<GridFSFile> cursor = find.iterator()) {
                while (cursor.hasNext()) {
                    page.entries.add(GridFsFileInfo.fromGridFsFile(cursor.next()));
                }
            }
            page.loadedCount = page.entries.size();
            // The page is complete before the view receives it.
            ui(view, () -> view.showFiles(page));
            return true;
        } catch (RuntimeException e) {
            // Bad filter JSON or a query error ends up here and is reported as false.
            Logger.error(e, "Could not list GridFS files");
            return false;
        }
    }

    /**
     * Adds a local file under its file name; on a name conflict the policy (ConflictPolicy ordinal)
     * decides. Returns false when nothing was added.
     */
    public boolean runQueryCount(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            String localPath, int chunkSizeKb, int unused, GridFsField unusedField, int conflictPolicy) {
        File file = new File(localPath);
        GridFSBucket bucket = bucket(connection, database, bucketName);
        String name = file.getName();
        if (exists(bucket, name)) {
            // The int is used as an ordinal of ConflictPolicy; a value outside its range throws
            // ArrayIndexOutOfBoundsException.
            switch (ConflictPolicy.values()[conflictPolicy]) {
                case SKIP:
                case BREAK:
                    return false;
                case OVERWRITE:
                    // Deletes every file with that name, since GridFS can hold several files under
                    // one filename, and refreshes the view before the upload.
                    for (GridFSFile old : bucket.find(new Document("filename", name))) {
                        bucket.delete(old.getId());
                    }
                    ui(view, view::refreshView);
                    break;
                default:
                    // Any other policy keeps both: the first free numbered suffix is used, e.g.
                    // "a.txt" with "a.txt (1)" present becomes "a.txt (2)".
                    int n = 1;
                    while (exists(bucket, name + " (" + n + ")")) {
                        n++;
                    }
                    name = name + " (" + n + ")";
            }
        }
        GridFSUploadOptions options = new GridFSUploadOptions();
        // The size is given in kilobytes; zero or less keeps the driver's default chunk size.
        if (chunkSizeKb > 0) {
            options.chunkSizeBytes(chunkSizeKb * 1024);
        }
        try (InputStream in = new FileInputStream(file)) {
            Object id = bucket.uploadFromStream(name, in, options);
            // The stored file is read back by its new id so the view gets the server's record of
            // it.
            GridFSFile added = bucket.find(new Document("_id", id)).first();
            if (added != null) {
                GridFsFileInfo info = GridFsFileInfo.fromGridFsFile(added);
                ui(view, () -> view.addFile(info));
            }
            return true;
        } catch (Exception e) {
            // A missing or unreadable local file or an upload error is logged and rethrown with
            // the path.
            Logger.error(e, "Could not add {} to GridFS", localPath);
            throw new IllegalStateException("Could not add " + localPath + ": " + e.getMessage(), e);
        }
    }

    private static boolean exists(GridFSBucket bucket, String name) {
        // Matches the exact filename, and any one of several files with that name is enough.
        return bucket.find(new Document("filename", name)).first() != null;
    }

    /** Whether a file of this name is in the bucket (checked before adding). */
    public boolean runQueryFlagged(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            String filename, boolean unused, int a, int b, GridFsField field, int c) {
        return exists(bucket(connection, database, bucketName), filename);
    }

    /** Whether any file matches the filter. */
    public boolean runQueryCountFlagged(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            String filterJson, boolean unused, int a, int b, GridFsField field, int c) {
        // Stops at the first matching file.
        return bucket(connection, database, bucketName).find(filter(filterJson)).first() != null;
    }

    /** Saves the files into a folder, each under its file name. */
    public void runBatch(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            List files, String folder) {
        for (Object o : files) {
            GridFsFileInfo info = (GridFsFileInfo) o;
            // Only the last path segment of the stored name is kept, so "dir/a.txt" saves as
            // "a.txt" in the folder, and two files with the same last segment write the same
            // target.
            runFileOp(connection, database, bucketName, view, info, new File(folder, new File(info.getName()).getName()).getPath());
        }
    }

    /** Removes the files. */
    public void runBatch(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            List files) {
        GridFSBucket bucket = bucket(connection, database, bucketName);
        for (Object o : files) {
            GridFsFileInfo info = (GridFsFileInfo) o;
            // Each file is deleted and removed from the view before the next; a failure stops the
            // loop with the earlier files already gone.
            bucket.delete(bsonId(connection, database, bucketName, info));
            ui(view, () -> view.removeFile(info));
        }
    }

    /**
     * Adds local files (File or path). keepPath stores the original path in the metadata; fullName
     * names the file by its whole path instead of its file name.
     */
    public void runBatch(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            List localFiles, boolean keepPath, boolean fullName) {
        GridFSBucket bucket = bucket(connection, database, bucketName);
        int done = 0;
        for (Object o : localFiles) {
            // Entries that are not File objects are taken as paths through String.valueOf.
            File file = o instanceof File ? (File) o : new File(String.valueOf(o));
            GridFSUploadOptions options = new GridFSUploadOptions();
            if (keepPath) {
                options.metadata(new Document("sourcePath", file.getAbsolutePath()));
            }
            try (InputStream in = new FileInputStream(file)) {
                // With fullName the stored name is the absolute path, e.g. "/home/u/a.txt" instead
                // of "a.txt".
                Object id = bucket.uploadFromStream(fullName ? file.getAbsolutePath() : file.getName(), in, options);
                GridFSFile added = bucket.find(new Document("_id", id)).first();
                if (added != null) {
                    GridFsFileInfo info = GridFsFileInfo.fromGridFsFile(added);
                    ui(view, () -> view.addFile(info));
                }
            } catch (Exception e) {
                // A failure stops the batch; files uploaded before it stay in the bucket and the
                // view.
                throw new IllegalStateException("Could not add " + file + ": " + e.getMessage(), e);
            }
            // Integer percent of files done, e.g. with 3 files the view gets 33, 66 and 100; the
            // value sits in its own local so the lambda can capture it.
            int progress = ++done * 100 / localFiles.size();
            ui(view, () -> view.setProgress(progress));
        }
    }

    /** Opens the file with the program the system associates with it. */
    public void runFileOp(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            GridFsFileInfo info) {
        try {
            String name = new File(info.getName()).getName();
            int dot = name.lastIndexOf('.');
            // The temp file keeps the extension so the system picks a matching program, e.g.
            // "report.pdf" gives ".pdf"; a name with no dot, or only a leading one, gets ".bin".
            File temp = File.createTempFile("gridfs-", dot > 0 ? name.substring(dot) : ".bin");
            // The copy is removed when the JVM exits, not when the launched program closes it.
            temp.deleteOnExit();
            runFileOp(connection, database, bucketName, view, info, temp.getPath());
            // The launch runs on the UI thread only after the download has finished.
            ui(view, () -> Program.launch(temp.getPath()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Saves the file's content to a local file. */
    public void runFileOp(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            GridFsFileInfo info, String targetFile) {
        // FileOutputStream creates the target or truncates an existing one before the content is
        // written.
        try (OutputStream out = new FileOutputStream(targetFile)) {
            bucket(connection, database, bucketName).downloadToStream(bsonId(connection, database, bucketName, info), out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not save " + targetFile + ": " + e.getMessage(), e);
        }
    }

    public void refreshFileBrowser(FileBrowserView view) {
        ui(view, view::refreshView);
    }

    /** Renames the file; false when the new name is empty or unchanged. */
    public boolean runFileOpCheck(ConnectionHandle connection, String database, String bucketName, FileBrowserView view,
            GridFsFileInfo info, String newName) {
        // Null, empty or unchanged names return false without contacting the server.
        if (Strings.isNullOrEmpty(newName) || newName.equals(info.getName())) {
            return false;
        }
        bucket(connection, database, bucketName).rename(bsonId(connection, database, bucketName, info), newName);
        // The local info changes only after the server rename succeeded.
        info.setName(newName);
        ui(view, view::refreshView);
        return true;
    }

    /** Replaces the file's metadata document. */
    public void updateMetadata(ConnectionHandle connection, String database, String bucketName, GridFsFileInfo info,
            Document2 metadata) {
        // $set replaces the whole metadata field with the converted document; the info object is
        // updated only after the update call returns.
        connection.getDatabase(database).getCollection(bucketName + ".files").updateOne(byId(info),
                new Document("$set", new Document("metadata", DocumentConverter.toDocument(metadata))));
        info.setMetadata(metadata);
    }
}
