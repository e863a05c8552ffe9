/*
 * Turns every entry of a log session into one text line, writes the lines into a text editor or a
 * buffered writer, and then empties the session. Each line is built from the entry's timestamp, a
 * level tag unless the level is LOG, an optional document or field ID prefix chosen by the message
 * kind, and the message text. The public export method checks its arguments and then passes the
 * work to the private writer. A failure while writing is logged and leaves the session's entries
 * in place.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log;

import java.io.BufferedWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.utils.swt.ControlUtil;
import t3.utils.widgets.editor.TextEditor;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.LogKind;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.LogMessage;

public class LogExporter {

    /**
     * Shared by every export call; the z pattern adds the time zone to each stamp.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

    public static void export(LogSession session, Object destination, boolean append) {
        Objects.requireNonNull(session, "Data Masking session cannot be null");
        // A null destination fails both instanceof tests, so it is rejected here as well.
        if (!(destination instanceof TextEditor ||
                destination instanceof BufferedWriter)) {
            throw new IllegalArgumentException("Destination must be an Editor or a BufferedWriter");
        }

        writeLog(session, destination, append);
    }

    private static void writeLog(LogSession session, Object destination, boolean append) {
        // Used to join lines for the editor; the writer path ends lines with newLine instead.
        String lineSeparator = System.getProperty("line.separator");
        final Queue<LogEntry> entries = session.getEntries();
        // With no queue, nothing is written and the session is not cleared.
        if (entries == null) {
            return;
        }

        List<String> logEntries = new ArrayList<>();
        // Entries are visited in queue order, which is the order they were logged. For example, an
        // ERROR entry of kind LOG_WITH_FIELD_ID with ID 7 and text "bad" becomes "[<time>]
        // [ERROR] (Field ID: 7) bad". It has two spaces because both the timestamp and the tag add
        // one.
        for (LogEntry entry : entries) {
            StringBuilder sb = new StringBuilder();
            // Timestamp
            Date timestamp = entry.getTimestamp();
            sb.append("[").append(timestampFormat.format(timestamp)).append("] ");

            // Level
            LogLevel level = entry.getLevel();
            switch (level) {
                case INFO:
                    sb.append(" [INFO] ");
                    break;
                case WARNING:
                    sb.append(" [WARNING] ");
                    break;
                case ERROR:
                    sb.append(" [ERROR] ");
                    break;
                // LOG entries get no tag.
                case LOG:
                default:
                    break;
            }

            final LogMessage message = entry.getMessage();
            LogKind logKind = message.getKind();
            switch (logKind) {
                case LOG_WITH_DOC_ID:
                    sb.append("(Document ID: ").append(message.getId()).append(") ");
                    break;
                case LOG_WITH_FIELD_ID:
                    sb.append("(Field ID: ").append(message.getId()).append(") ");
                    break;
                case NONE:
                    // Do nothing
                    break;
                default:
            }

            sb.append(message.getMessage());
            logEntries.add(sb.toString());
        }

        try {
            if (destination instanceof TextEditor) {
                // The lines are already built as strings, so clearing the session below does not
                // change what the editor receives.
                ControlUtil.runOnUiThread(() -> {
                    // Place the log entries after the existing editor text when appending.
                    TextEditor editor = (TextEditor) destination;
                    String existing = editor.getText();
                    String newText = String.join(lineSeparator, logEntries);
                    // Existing text is kept only when appending and when it has non-whitespace
                    // content; otherwise the editor is overwritten.
                    if (StringUtils.isNotBlank(existing) && append) {
                        newText = existing + lineSeparator + newText;
                    }
                    editor.setText(newText);
                });
            } else if (destination instanceof BufferedWriter) {
                BufferedWriter writer = (BufferedWriter) destination;
                // The writer is neither flushed nor closed here, so the caller keeps that duty.
                for (CharSequence line : logEntries) {
                    writer.append(line);
                    writer.newLine();
                }
            }
            // Reached only when no exception occurred, so a failed write keeps the entries for a
            // later export.
            session.clear();
        } catch (Exception e) {
            // Errors are logged rather than thrown, so export returns normally even when writing
            // fails.
            Logger.error(e);
        }
    }
}
