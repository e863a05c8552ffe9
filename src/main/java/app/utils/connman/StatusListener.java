package app.utils.connman;

/** Told what the connection tree shows (e.g. how many connections). */
public interface StatusListener {
    void statusChanged(String status);
}
