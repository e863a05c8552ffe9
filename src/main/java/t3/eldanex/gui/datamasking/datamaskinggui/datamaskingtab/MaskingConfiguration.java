/*
 * Holds one options object per configurable masking method, each created once and never replaced,
 * so getInfo hands out live objects whose edits change this configuration. toMap and fromMap
 * flatten the three values to a map and back, which is how FieldItem copies a configuration, and
 * equals compares those maps.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The options of every masking method for one field or type; getInfo gives the options object of
 * a method.
 */
public class MaskingConfiguration {

    private final ShowLastCharsInfo showLastChars = new ShowLastCharsInfo();
    private final RandomStringInfo randomString = new RandomStringInfo();
    private final NegateBoolValInfo negateBool = new NegateBoolValInfo();

    public MaskingConfiguration() {
    }

    /** The options of the method; null for a method without options. */
    public Object getInfo(MaskingMethod method) {
        switch (method) {
            case SHOW_ONLY_LAST_CHARACTERS:
                return showLastChars;
            case MASK_WITH_RANDOM_STRING:
                return randomString;
            case NEGATE_BOOLEAN_VALUE:
                return negateBool;
            default:
                return null;
        }
    }

    /**
     * Three keys, each holding one method's single number.
     */
    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("showLastChars", showLastChars.getShowLastCharsValue());
        map.put("randomStringLength", randomString.getNumberOfCharacters());
        map.put("randomnessFactor", negateBool.getRandomnessFactor());
        return map;
    }

    /**
     * Each of the three keys must be present with a Number value; otherwise the casts and unboxing
     * throw.
     */
    public static MaskingConfiguration fromMap(Map map) {
        MaskingConfiguration c = new MaskingConfiguration();
        c.showLastChars.setShowLastCharsValue(((Number) map.get("showLastChars")).intValue());
        c.randomString.setNumberOfCharacters(((Number) map.get("randomStringLength")).intValue());
        c.negateBool.setRandomnessFactor(((Number) map.get("randomnessFactor")).intValue());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaskingConfiguration && toMap().equals(((MaskingConfiguration) o).toMap());
    }

    @Override
    public int hashCode() {
        // Hashes the same map that equals compares, so equal configurations share a hash code.
        return Objects.hash(toMap());
    }
}
