/*
 * Holds a snapshot of one GridFS file: id, name, length, upload date and converted metadata, plus
 * an error flag and message. Instances come only from fromGridFsFile, since the constructor is
 * private. A metadata conversion failure is recorded on the instance instead of thrown, so callers
 * should check hasError before trusting getMetadata.
 */
package t3.utils.gridfs;

import com.google.common.base.Strings;
import com.mongodb.client.gridfs.model.GridFSFile;

import java.util.Date;

import app.utils.document.Document2;
import t3.utils.mongo.DocumentConverter;

public class GridFsFileInfo {

    private Object id;
    private String name;
    private long length;
    private Date uploadDate;
    private Document2 metadata;
    private boolean hasError = false;
    /**
     * Stays empty unless metadata conversion fails, so getErrorMessage never returns null for
     * factory-built instances.
     */
    private String errorMessage = "";

    private GridFsFileInfo(Object id, String name) {
        this.id = id;
        this.name = name;
    }

    public static GridFsFileInfo fromGridFsFile(GridFSFile gridFSFile) {
        GridFsFileInfo gridFsFileInfo = new GridFsFileInfo(gridFSFile.getId(), gridFSFile.getFilename());
        gridFsFileInfo.setLength(gridFSFile.getLength());
        gridFsFileInfo.setUploadDate(gridFSFile.getUploadDate());

        // Any conversion exception is caught before setMetadata runs, leaving metadata null and
        // the error flagged, so one bad metadata document still yields a usable file entry.
        try {
            gridFsFileInfo.setMetadata(DocumentConverter.toDocument2(gridFSFile.getMetadata()));
        } catch (Exception e) {
            gridFsFileInfo.setError(true);
            gridFsFileInfo.setErrorMessage("Invalid meta data value/type: " + e.getMessage());
        }

        return gridFsFileInfo;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    private void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * A null stored name is reported as an empty string, so name comparisons such as
     * PagedFileList.removeByName need no null check.
     */
    public String getName() {
        return Strings.nullToEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getId() {
        return id;
    }

    public Document2 getMetadata() {
        return metadata;
    }

    public void setMetadata(Document2 metadata) {
        this.metadata = metadata;
    }

    public boolean hasError() {
        return hasError;
    }

    public void setError(boolean hasError) {
        this.hasError = hasError;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
