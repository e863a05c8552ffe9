package app.utils.connman;

/** The columns the connection tree can be sorted by. */
public enum SortColumn {
    NAME, SERVER, SECURITY, LAST_ACCESSED, QUICK_CONNECT_SHORTCUT
}
