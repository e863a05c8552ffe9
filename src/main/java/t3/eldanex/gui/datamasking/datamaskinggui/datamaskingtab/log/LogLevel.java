package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log;

/**
 * The exporter tags INFO, WARNING and ERROR by name. LOG exports untagged.
 */
enum LogLevel {
    /**
     * INFO log level specifies things informational.
     */
    INFO,

    /**
     * WARNING log level specifies a warning.
     */
    WARNING,

    /**
     * ERROR log level specifies an error.
     */
    ERROR,

    /**
     * LOG log level entries are exported without a level tag.
     */
    LOG;
}
