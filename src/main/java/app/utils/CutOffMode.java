package app.utils;

/**
 * How much of long values the JSON view writes out.
 */
public enum CutOffMode {
    CUT_OFF_BINARY_BLOBS,
    CUT_OFF_BINARY_BLOBS_OBJECTS_ARRAYS
}
