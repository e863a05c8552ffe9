/*
 * Collects log entries in the order they are logged, stamping each with the current time and one
 * of four levels. Each String overload wraps its text with LogMessage.of and delegates to the
 * matching overload. The exporter reads the queue and then empties it through the package-private
 * clear.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.LogMessage;

public class LogSession {

	private final Queue<LogEntry> entries = new LinkedList<>();

	/**
	 * Returns the live queue, not a copy, so changes made through it affect this session.
	 */
	public Queue<LogEntry> getEntries() {
		return this.entries;
	}

	public void logInfo(String message) {
		logInfo(LogMessage.of(message));
	}

	public void logInfo(LogMessage message) {
		entries.add(new LogEntry(LogLevel.INFO, new Date(), message));
	}

	public void logWarning(String message) {
		logWarning(LogMessage.of(message));
	}

	public void logWarning(LogMessage message) {
		entries.add(new LogEntry(LogLevel.WARNING, new Date(), message));
	}

	public void logError(String message) {
		logError(LogMessage.of(message));
	}

	public void logError(LogMessage message) {
		entries.add(new LogEntry(LogLevel.ERROR, new Date(), message));
	}

	public void logGeneral(String message) {
		logGeneral(LogMessage.of(message));
	}

	public void logGeneral(LogMessage message) {
		entries.add(new LogEntry(LogLevel.LOG, new Date(), message));
	}

	void clear() {
		this.entries.clear();
	}

}
