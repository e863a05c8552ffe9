/*
 * Maps BSON binary subtype bytes to short names and longer descriptions for display, and reads the
 * subtype of a field's value. The text for subtype 3 depends on the UUID representation chosen in
 * the application preferences singleton, so it can change when that preference changes.
 */
package app.utils.document;

import org.bson.types.Binary;

import t3.utils.prefs.AppPreferences;

public class BinarySubtypes {

	public static final byte SUBTYPE_BINARY = 0;
    public static final byte SUBTYPE_FUNCTION = 1;
    public static final byte SUBTYPE_LEGACY_BINARY = 2;
    public static final byte SUBTYPE_UUID_LEGACY = 3;
    public static final byte SUBTYPE_UUID = 4;
    public static final byte SUBTYPE_MD5 = 5;

    /**
     * Lists the six named subtypes in numeric order, 0 through 5.
     */
    public static byte KNOWN_SUBTYPES[] = {
            SUBTYPE_BINARY,
            SUBTYPE_FUNCTION,
            SUBTYPE_LEGACY_BINARY,
            SUBTYPE_UUID_LEGACY,
            SUBTYPE_UUID,
            SUBTYPE_MD5
    };
    
    /**
     * Converts a binary type byte value to the user-friendly name
     */
    public static String getTypeName(byte subtype) {
        switch (subtype){
            case 0:
                return "Binary";
            case 1:
                return "Function";
            case 2:
                return "LBinary";
            case 3:
                return AppPreferences.getInstance().getUuidRepresentation().toShortString();
            case 4:
                return "UUID";
            case 5:
                return "MD5";
            default:
                // Java bytes are signed, so masking with 0xff turns a byte such as -1 into 255
                // before the range test. For example, (byte) 0x85 gives "User 0x85" and 6 gives
                // "Unknown 0x06".
                int unsignedByte = (int) subtype & 0xff;
                if (unsignedByte >= 0x80) {
                    return String.format("User 0x%02X", unsignedByte);
                } else {
                    return String.format("Unknown 0x%02X", unsignedByte);
                }
        }
    }

    public static String getTypeDescription(byte subtype) {
        switch (subtype) {
            // -128 is the signed form of 0x80, so only that exact byte gets the generic
            // user-defined text; bytes from 0x81 upward fall through to the formatted default.
            case -128:
                return "User defined (any above 0x80)";
            case SUBTYPE_BINARY:
                return "Binary - Default (0x00)";
            case SUBTYPE_FUNCTION:
                return "Function (0x01)";
            case SUBTYPE_LEGACY_BINARY:
                return "Binary - Legacy (0x02)";
            case SUBTYPE_UUID_LEGACY:
                switch (AppPreferences.getInstance().getUuidRepresentation()) {
                    case CSUUID:
                        return "UUID - Legacy Encoding (0x03) for .NET";
                    case JUUID:
                        return "UUID - Legacy Encoding (0x03) for Java";
                    case PYUUID:
                        return "UUID - Legacy Encoding (0x03) for Python";
                    default:
                        return "UUID - Legacy Encoding (0x03)";
                }
            case SUBTYPE_UUID:
                return "UUID (0x04)";
            case SUBTYPE_MD5:
                return "MD5 (0x05)";
            default:
                int unsignedByte = (int) subtype & 0xff;
                if (unsignedByte >= 0x80) {
                    return String.format("User defined (0x%02X)", unsignedByte);
                } else {
                    return String.format("Unknown (0x%02X)", unsignedByte);
                }

        }
    }

    public static byte getBinarySubtype(Field field) {
        // Non-binary fields, and binary fields whose value is not a Binary, both report 0, which
        // is also the default binary subtype, so the result alone cannot tell these cases apart.
        return field.getFieldType() == FieldType.BINARY ? (byte) (field.getValue() instanceof Binary ? ((Binary) field.getValue()).getType() : 0) : 0;
    }
}
