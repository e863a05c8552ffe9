package t3.eldanex.gui.folder;

/**
 * Numbers the default names of folders read without a name.
 */
class NewFolderCounter {
	static int count;
}
