package t3.eldanex.gui.folder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.sharing.ConnectionContext;
import app.sharing.NodeType;
import app.sharing.ResourceNode;
import app.utils.AppDirectories;
import t3.utils.gui.icons.IconName;

/**
 * The local store of the query tree's folder records (the class name is historic). TE, the store
 * itself, is the repository every locally stored item belongs to. The records (folders, saved
 * queries ...) are kept in resources.json in the data directory; a record sits in the folder whose
 * own id is its pending id (none: the top of the local queries; a shared folder's key: that folder).
 */
public class License implements ConnectionContext {

	public static final License TE = new License();

	private static final UUID EMPTY_ID = new UUID(0L, 0L);
	private static final String FILE_NAME = "resources.json";
	private static final String TYPE_KEY = "type";

	private static List<ResourceNode> records;
	private static Path loadedFrom;
	private static FolderRecord localFolder;
	private static final Map<UUID, FolderRecord> sharedRoots = new HashMap<>();
	private static final List<Runnable> listeners = new ArrayList<>();

	private License() {
	}

	/** The nil id stands for "no folder" in stored records. */
	public static boolean isEmptyId(UUID id) {
		return EMPTY_ID.equals(id);
	}

	@Override
	public IconName getIcon() {
		return IconName.LocalFolder;
	}

	@Override
	public String getDescription() {
		return "local queries";
	}

	/** The top folder of the local queries. */
	public static synchronized FolderRecord getLocalFolder() {
		if (localFolder == null) {
			localFolder = new FolderRecord("Queries", null);
			localFolder.setOwnerId(EMPTY_ID);
		}
		return localFolder;
	}

	/** The top folder of the queries stored in the shared folder with the key. */
	public static synchronized FolderRecord getFolder(UUID key) {
		return sharedRoots.computeIfAbsent(key, k -> {
			FolderRecord root = new FolderRecord("Shared", null);
			root.setOwnerId(k);
			return root;
		});
	}

	private static List<ResourceNode> records() {
		Path file = AppDirectories.resolve(FILE_NAME);
		// read again when the data directory setting points elsewhere
		if (records == null || !file.equals(loadedFrom)) {
			records = new ArrayList<>();
			loadedFrom = file;
			if (Files.exists(file)) {
				boolean complete = true;
				try {
					List<Map> maps = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), new TypeToken<List<Map>>() {}.getType());
					for (Map m : maps) {
						if (m.get(StorageItem.updatedAtKey()) instanceof Number) {
							m.put(StorageItem.updatedAtKey(), ((Number) m.get(StorageItem.updatedAtKey())).longValue());
						}
						Object r = NodeType.fromJsonString((String) m.get(TYPE_KEY)).getConstructor().apply(m, new AtomicBoolean());
						if (r != null) records.add((ResourceNode) r); else complete = false;
					}
				} catch (Exception e) {
					Logger.error(e, "Failed to read " + file);
					complete = false;
				}
				if (!complete) {
					AppDirectories.keepUnreadCopy(file);
				}
			}
		}
		return records;
	}

	public static synchronized List<ResourceNode> getRecords() {
		return new ArrayList<>(records());
	}

	public static synchronized ResourceNode getRecord(UUID id) {
		return records().stream().filter(r -> id != null && id.equals(r.getOwnerId())).findFirst().orElse(null);
	}

	/** The records directly in a folder. */
	public static synchronized List<ResourceNode> getChildren(ResourceNode folder) {
		UUID id = folder.getOwnerId();
		return records().stream().filter(r -> isEmptyId(id)
				? r.getPendingId() == null || isEmptyId(r.getPendingId())
				: Objects.equals(id, r.getPendingId())).toList();
	}

	/** Stores a new record or the changes of a stored one. */
	public static void update(ResourceNode record) {
		synchronized (License.class) {
			if (!records().contains(record)) records().add(record);
			save();
		}
		changed();
	}

	/** Adds a record without saving (see commit). */
	public static synchronized void add(ResourceNode record) {
		records().add(record);
	}

	/** Saves the store and tells the trees. */
	public static void commit() {
		save();
		changed();
	}

	/** Removes the records (not the records inside them). */
	public static void deleteRecords(List removed) {
		synchronized (License.class) {
			records().removeAll(removed);
			save();
		}
		changed();
	}

	/** Removes a record and, for a folder, everything in it. */
	public static void delete(ResourceNode record) {
		synchronized (License.class) {
			List<ResourceNode> all = new ArrayList<>();
			collect(record, all);
			records().removeAll(all);
			save();
		}
		changed();
	}

	private static void collect(ResourceNode record, List<ResourceNode> all) {
		all.add(record);
		if (record.isFolder()) getChildren(record).forEach(c -> collect(c, all));
	}

	/** Stores a copy (with new ids) of the record and of everything in it, in the folder with the id. */
	public static synchronized ResourceNode copyTree(ResourceNode record, UUID folderId) {
		Map m = new HashMap(((StorageItem) record).toMap());
		m.put(StorageItem.ownerIdKey(), "");
		m.put(StorageItem.pendingIdKey(), folderId == null ? "" : folderId.toString());
		ResourceNode copy = (ResourceNode) ((StorageItem) record).getType().getConstructor().apply(m, new AtomicBoolean());
		records().add(copy);
		if (record.isFolder()) getChildren(record).forEach(c -> copyTree(c, copy.getOwnerId()));
		return copy;
	}

	public static synchronized void save() {
		List<Map> maps = new ArrayList<>();
		for (ResourceNode r : records()) {
			Map m = new HashMap(((StorageItem) r).toMap());
			m.put(TYPE_KEY, r.getTypeString());
			maps.add(m);
		}
		try {
			Path file = AppDirectories.resolve(FILE_NAME);
			Files.createDirectories(file.getParent());
			Files.writeString(file, new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(maps), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.error(e, "Failed to save the stored queries");
		}
	}

	public static synchronized void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public static synchronized void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	private static void changed() {
		List<Runnable> copy;
		synchronized (License.class) {
			copy = new ArrayList<>(listeners);
		}
		copy.forEach(Runnable::run);
	}
}
