package t3.utils.hashtags;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.eldanex.gui.query.operators.OperatorDoc;
import t3.utils.docs.content.DocSection;
import app.utils.HelpEntry;
import t3.utils.connman.version.ServerVersion;

public class CompletionData {

    /**
     * Builds a document with a null link and a single DESCRIPTION element holding the given text.
     */
    private static Document createDescription(String text) {
        return buildDocument(null, DocSection.DESCRIPTION, text);
    }

    // args: link, then alternating (DocSection, String value) pairs
    private static Document buildDocument(Object... args) {
        // Needs at least one argument; the first must be a String or null, or the cast throws.
        final String link = (String) args[0];
        final List elements = new ArrayList<>();
        // Reads (section, value) pairs after the link, so args must have odd length; a section
        // with no value after it throws ArrayIndexOutOfBoundsException. For example, (null,
        // DESCRIPTION, "x") yields one element.
        for (int i = 1; i < args.length; i += 2) {
            DocSection section = (DocSection) args[i];
            String value = (String) args[i + 1];
            // Elements keep argument order; a null section throws NullPointerException on
            // toString.
            elements.add(new Document().append("type", section.toString()).append("value", value));
        }
        return new Document().append("link", link).append("elements", elements);
    }

    /**
     * The entry's description comes from the operator definition and carries no link.
     */
    private static HelpEntry operatorEntry(OperatorDoc operator) {
        return new HelpEntry(operator.getOperatorName(), "operator", createDescription(operator.getDefinition()));
    }

    /**
     * ImmutableList.of keeps the listed order and rejects null entries.
     */
    public static final ImmutableList<HelpEntry> SHELL_HELP_ENTRIES = ImmutableList.of(
            new HelpEntry("help",           "shell-helper", ""),
            new HelpEntry("show ",          "shell-helper", ""),
            new HelpEntry("it",             "shell-helper", ""),
            new HelpEntry("exit",           "shell-helper", ""),
            new HelpEntry("help admin",     "shell-helper", ""),
            new HelpEntry("help connect",   "shell-helper", ""),
            new HelpEntry("help keys",      "shell-helper", ""),
            new HelpEntry("help misc",      "shell-helper", ""),
            new HelpEntry("help mr",        "shell-helper", ""),
            new HelpEntry("show databases",   "shell-helper", ""),
            new HelpEntry("show dbs",         "shell-helper", ""),
            new HelpEntry("show collections", "shell-helper", ""),
            new HelpEntry("show users",       "shell-helper", "").versionRange(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show profile",     "shell-helper", "").versionRange(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show logs",        "shell-helper", "").versionRange(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show log",         "shell-helper", "").versionRange(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show roles",       "shell-helper", ""),
            new HelpEntry("use <database-name>", "shell-helper", ""));

    /**
     * Built with the same ImmutableList.of rules as SHELL_HELP_ENTRIES.
     */
    public static final ImmutableList<HelpEntry> BSON_FUNCTION_ENTRIES = ImmutableList.of(
            new HelpEntry("ObjectId",    "function", "ObjectId(text?)"),
            new HelpEntry("BinData",     "function", "BinData(type, base64)"),
            new HelpEntry("Date",        "function", "Date(text?)"),
            new HelpEntry("DBRef",       "function", "DBRef(ref, id, db?)"),
            new HelpEntry("Code",        "function", "Code(script?)"),
            new HelpEntry("NumberInt",   "function", "NumberInt(number?)"),
            new HelpEntry("NumberLong",  "function", "NumberLong(number?)"),
            new HelpEntry("NumberDecimal", "function", "NumberDecimal(number?)").versionRange(ServerVersion.of(3, 4, 0), null),
            new HelpEntry("Timestamp",   "function", "Timestamp(time?, offset?)"),
            new HelpEntry("MinKey",      "function", "MinKey()"),
            new HelpEntry("MaxKey",      "function", "MaxKey()"),
            new HelpEntry("convertShardKeyToHashed", "function", "convertShardKeyToHashed()").versionRange(ServerVersion.of(4, 0, 0), ServerVersion.of(1, 6, 1))
            );

}
