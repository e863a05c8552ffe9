package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log;

import java.util.Date;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.LogMessage;

/**
 * One log line. The Date is stored and returned by reference, not copied.
 */
class LogEntry {

	private final LogLevel level;
	private final LogMessage message;
	private final Date timestamp;
	
	/**
	 * Initializes a new instance of the <code>LogEntry</code> class marked with the specified level, timestamp and message.
	 * 
	 * @param level The log level of the entry.
	 * @param timestamp The timestamp of the entry.
	 * @param message The message of the entry.
	 */
	LogEntry(LogLevel level, Date timestamp, LogMessage message) {
		this.level = level;
		this.message = message;
		this.timestamp = timestamp;
	}
	
	/**
	 * The level of this log entry. 
	 * 
	 * @return The log entry level.
	 */
	LogLevel getLevel() {
		return this.level;
	}
	
	/**
	 * The content of this log entry.
	 * @return The log entry message.
	 */
	LogMessage getMessage() {
		return this.message;
	}
	
	/**
	 * The timestamp applied to the <code>LogEntry</code> object.
	 * @return The timestamp date object.
	 */
	Date getTimestamp() {
		return this.timestamp;
	}
}
