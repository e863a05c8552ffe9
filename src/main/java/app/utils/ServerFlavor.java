package app.utils;

/**
 * The shell a help entry applies to: the legacy mongo shell or mongosh.
 */
public enum ServerFlavor {
    MONGO,
    MONGOSH
}
