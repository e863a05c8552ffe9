/*
 * Runs a read-only find on one collection with the request's filter, sort, projection and paging,
 * capped at 50 documents and a 30-second server time limit. Any result whose JSON is too long is
 * replaced by a marker holding its first 4096 characters. The reply reports the count, skip and
 * limit actually used.
 */
package t3.mcp.tools;

import com.mongodb.client.FindIterable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bson.Document;

import t3.mcp.context.ServiceContext;

/** find_documents: a read-only find, at most 50 documents of at most 4 KB each, 30 s. */
class FindDocumentsTool extends MongoTool {

    static final int MAX_LIMIT = 50;
    static final int MAX_DOCUMENT_CHARS = 4096;
    private static final long MAX_TIME_SECONDS = 30;

    FindDocumentsTool(ServiceContext context) {
        super(context);
    }

    String execute(FindRequest request) {
        final QueryOptions query = request.query();
        final Document filter = parse(query.filter(), "filter");
        final Document sort = parse(query.sort(), "sort");
        final Document projection = parse(query.projection(), "projection");
        final Integer requested = request.page().limit();
        // A missing, zero or negative limit becomes 50 and larger values are clamped: 10 stays 10,
        // 200 becomes 50, 0 becomes 50.
        final int limit = requested == null || requested < 1 ? MAX_LIMIT : Math.min(requested, MAX_LIMIT);
        // A null skip becomes 0; any other value is passed on as given.
        final int skip = request.page().skip() == null ? 0 : request.page().skip();

        final FindIterable<Document> find = collection(request.connectionId(), request.database(), request.collection())
                .find(filter).sort(sort).projection(projection).skip(skip).limit(limit)
                .maxTime(MAX_TIME_SECONDS, TimeUnit.SECONDS);
        final List<Object> documents = new ArrayList<>();
        for (Document doc : find) {
            final String json = doc.toJson(JSON);
            // Length is measured on the relaxed, indented JSON, so a document that writes out as
            // 5000 characters becomes {_truncated: its first 4096 characters}.
            documents.add(json.length() > MAX_DOCUMENT_CHARS
                    ? new Document("_truncated", json.substring(0, MAX_DOCUMENT_CHARS))
                    : doc);
        }
        return toJson(new Document("count", documents.size()).append("skip", skip).append("limit", limit).append("documents", documents));
    }
}
