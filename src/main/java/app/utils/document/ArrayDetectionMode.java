/*
 * Enumerates the ways dotted field names with numeric parts can be turned into arrays. Each mode
 * pairs a label for display with a normalized token used to save and restore the choice.
 * fromSerializationString maps a token back to its mode, and getHelpText explains all the modes in
 * one text.
 */
package app.utils.document;

import com.google.common.base.Strings;

/**
 * Modes for detecting fields that are arrays.
 *
 */
public enum ArrayDetectionMode{
    DO_NOT_DETECT("Disabled", "disabled"),
    EXACT("Detect array elements by exact field name", "exact"),
    SQUASH("Detect arrays but omit missing elements", "squash"),
    REMOVE_EMPTY("Detect arrays but remove empty elements", "remove");
    
	private final String userFriendlyDescription;

    private final String serializationString;
    
    private ArrayDetectionMode(String userFriendlyDescription, String serializationValue){
        this.userFriendlyDescription = userFriendlyDescription;
        // The token is normalized once here, so lookups only need to normalize their input the
        // same way; a null token would become the empty string.
        this.serializationString = Strings.nullToEmpty(serializationValue).trim().toLowerCase();
    }
    
    public String getUserFriendlyDescription() {
    	return this.userFriendlyDescription;
    }

    public static String getHelpText() {
    	return 
    			"Handle mongo field names in dot notation for sub-fields that have numeric names (zero based indices) e.g. animals.0, animals.2" +
    			"\n                 " +
    			"\n1. Disabled: Do not detect/create arrays based on mongo field names" +
    			"\n                 " +
    			"\n2. Detect array elements by exact field name: convert to array while filling any missing indices with nulls." + 
    			"\ne.g. x.0, x.2 --> [{value of x.0}, null, {value of x.2}." +
    			"\n                 " +
    			"\n3. Detect arrays but omit missing elements: will convert them to arrays while omitting missing indices." + 
    			"\ne.g. x.2, x.11 --> [{value of x.2}, {value of x.11}]" +
    			"\n                 " +
    			"\n4. Detect arrays but remove empty elements: same as #3 but will also remove any elements with empty values";
    }
    
    public String getSerializationString() {
        return this.serializationString;
    }

    public static ArrayDetectionMode fromSerializationString(String value) {
        // The input gets the same null-to-empty, trim and lowercase treatment, so " Squash " finds
        // SQUASH. Modes are scanned in declaration order and the first exact match wins.
        final String s = Strings.nullToEmpty(value).trim().toLowerCase();
        for (ArrayDetectionMode arrayDetectionMode : ArrayDetectionMode.values()) {
            if (arrayDetectionMode.serializationString.equals(s)) {
                return arrayDetectionMode;
            }
        }
        // Unknown, blank or null input yields null rather than a default mode, so callers must
        // handle that result.
        return null;
    }
}
