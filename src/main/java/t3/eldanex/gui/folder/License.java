package t3.eldanex.gui.folder;

import java.util.UUID;

import app.sharing.ConnectionContext;
import t3.utils.gui.icons.IconName;

/**
 * The local store of the query tree's folder records (the class name is historic). TE, the store
 * itself, is the repository every locally stored item belongs to.
 */
public class License implements ConnectionContext {

	public static final License TE = new License();

	private static final UUID EMPTY_ID = new UUID(0L, 0L);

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
}
