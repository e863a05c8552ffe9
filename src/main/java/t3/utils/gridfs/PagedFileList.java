/*
 * Holds one page of file entries and its place in the full result: offset of the first entry, page
 * size, loaded and total counts.
 */
package t3.utils.gridfs;

import java.util.List;

public class PagedFileList {

    public List entries;
    public int offset;
    public int pageSize;
    public int loadedCount;
    public int totalCount;

    /**
     * The index advances only when nothing was removed, so shifted entries are not skipped;
     * entries must be GridFsFileInfo.
     */
    public void removeByName(String filename) {
        int index = 0;
        while (index < this.entries.size()) {
            if (((GridFsFileInfo) this.entries.get(index)).getName().equals(filename)) {
                this.entries.remove(index);
            }
            else {
                index++;
            }
        }
    }

    /**
     * Example: offset 50, loadedCount 50, totalCount 120 gives 100 < 120, so more remain.
     */
    public boolean hasMore() {
        return this.offset + this.loadedCount < this.totalCount;
    }
}
