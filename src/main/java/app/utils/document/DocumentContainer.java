package app.utils.document;

import com.google.common.base.Strings;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.viewers.StyledString;

import eldanex.gui.StyledStrings;
import app.utils.EvalContext;
import app.utils.connman.ConnectionHandle;

/**
 * Container for a group of documents.
 */
public class DocumentContainer {
    protected List<Document2> documents;
    protected String name;
    protected StyledString styledLabel;
    private final String storageToken;
    protected boolean visible = false;

    private DocumentContainer(String name, String storageToken) {
        this.name = name;
        this.storageToken = storageToken;
        this.documents = new ArrayList<>();
    }

    private DocumentContainer(String name, String storageToken, StyledString styledLabel) {
        this(name, storageToken);
        this.styledLabel = styledLabel;
    }

    public List<Document2> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document2> documents) {
        ensureIds(documents);
        this.documents = documents;
    }

    public void add(Document2 document) {
        ensureId(document);
        this.documents.add(document);
    }

    public void addAll(Collection<Document2> documents) {
        ensureIds(documents);
        this.documents.addAll(documents);
    }

    private void ensureIds(Collection<Document2> documents) {
        for (Document2 doc : documents) {
            ensureId(doc);
        }
    }

    private void ensureId(Document2 doc) {
        if (doc.getIdField() == null) doc.setIdFieldName("_id");
    }

    public String getName() {
        return this.name;
    }

    public StyledString getStyledLabel() {
        return styledLabel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyledLabel(StyledString styledLabel) {
        this.styledLabel = styledLabel;
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return this.documents.isEmpty();
    }

    public Document2 getFirst() {
        if (this.documents.isEmpty()) return null;
        else return this.documents.get(0);
    }

    public int indexOf(Document2 doc) {
        int sz = this.documents.size();
        for (int i = 0; i < sz; i++) {
            if (this.documents.get(i) == doc) {
                return i;
            }
        }
        return -1;
    }

    public void set(int index, Document2 doc) {
        ensureId(doc);
        this.documents.set(index, doc);
    }

    public Document2 get(int index) {
        if (index >= this.documents.size()) {
            return null;
        }
        return this.documents.get(index);
    }

    @Deprecated
    public Document2 findById(Object idValue) {
        if (idValue == null) return null;
        for (int i1 = 0, size = this.documents.size(); i1 < size; i1++) {
            Document2 readOnlyDocument = this.documents.get(i1);
            if (idValue.equals(readOnlyDocument.getIdValue())) {
                return readOnlyDocument;
            }
        }
        return null;
    }

    public Document2 findByValue(Object idValue, EvalContext ctx) {
        if (idValue == null) return null;
        for (int i1 = 0, size = this.documents.size(); i1 < size; i1++) {
            Document2 readOnlyDocument = this.documents.get(i1);
            if (idValue.equals(readOnlyDocument.getIdValueIn(ctx))) {
                return readOnlyDocument;
            }
        }
        return null;
    }

    public boolean remove(Document2 document) {
        return this.documents.remove(document);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object[] toArray() {
        return this.documents.toArray();
    }

    public FieldType detectFieldType(String path) {

        final Map<FieldType, Integer> counts = new HashMap<>();
        counts.put(FieldType.STRING, 0);

        FieldType bestGuess = FieldType.STRING;

        for (Document2 doc : documents) {

            final Field field = doc.findByPath(path);
            if (field != null) {
                Integer previous = counts.get(field.getFieldType());
                Integer num;
                if (previous == null) {
                    num = 1;
                } else {
                    num = previous.intValue() + 1;
                }
                counts.put(field.getFieldType(), num);
                if (num.intValue() > counts.get(bestGuess).intValue()) bestGuess = field.getFieldType();
            }
        }

        return bestGuess;
    }

    public void clear() {
        this.documents.clear();
    }

    public Optional<String> getStorageToken() {
        return Optional.ofNullable(storageToken);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("T3DocsContainer{");
        sb.append("uniqueStorageToken=").append(this.storageToken);
        sb.append('}');
        return sb.toString();
    }

    public static DocumentContainer empty() {
        return named("");
    }

    public static DocumentContainer named(String name) {
        return new DocumentContainer(name, null);
    }

    public static DocumentContainer forConnection(ConnectionHandle handle, String database, String collection) {
        final String uniqueStorageToken = Optional.ofNullable(handle)
                .map(c -> c.getId().toString()).orElse("")
                + "\u0000" + Strings.nullToEmpty(database)
                + "\u0000" + Strings.nullToEmpty(collection);
        final String storageToken = Hashing.md5().hashString(uniqueStorageToken, StandardCharsets.UTF_8)
                .toString();
        return new DocumentContainer(collection, storageToken, StyledStrings.createLabel(handle, database, collection));
    }
}
