package app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A document written as text, with the start and end offset of each field in it.
 */
public class FormattedText {
    public String text;
    public Map fieldStarts = new HashMap();
    public Map fieldEnds = new HashMap();
}
