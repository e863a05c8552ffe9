/*
 * Lists the field types used by the document model, each with an optional display description and
 * an optional value string. Static lookups map a description, a value string or a numeric type id
 * back to a constant. Two static collections are built at class load: the selectable types sorted
 * by description, and all non-null value strings sorted alphabetically. toMap serialises a
 * constant by its name.
 */
package app.utils.document;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.ToolDefinition;
import t3.utils.gui.common.model.serial.data.MapConvertible;

public enum FieldType implements ToolDefinition, MapConvertible {
    NULL("Null", "null"),
    OBJECT_ID("ObjectId", "ObjectId"),
    DBREF("Reference", "DBRef"),
    OBJECT("Object"),
    ARRAY("Array"),
    STRING("String"),
    NUMBER("Double"),
    NUMBER_INT("Int32", "NumberInt"),
    NUMBER_LONG("Int64", "NumberLong"),
    NUMBER_DECIMAL("Decimal128", "NumberDecimal"),
    BOOLEAN("Bool"),
    DATE("Date", "Date"),
    TIMESTAMP("Timestamp", "Timestamp"),
    CODE("Code"),
    CODE_WITH_SCOPE("Code (with scope)"),
    REGEX("RegEx"),
    BINARY("Binary", "BinData"),
    HEXADECIMAL("HexaDecimal", "HexData"),
    SYMBOL("Symbol", "Symbol"),
    MIN_KEY("Min key", "MinKey"),
    MAX_KEY("Max key", "MaxKey"),
    MIN_KEY_BRACE("MinKey()", "MinKey()"),
    MAX_KEY_BRACE("MaxKey()", "MaxKey()"),
    UNDEFINED("Undefined", "undefined"),
    ISODATE("ISO Date", "ISODate"),
    LUUID("LUUID", "LUUID"),
    CSUUID("CSUUID", "CSUUID"),
    JUUID("JUUID", "JUUID"),
    PYUUID("PYUUID", "PYUUID"),
    UUID("UUID", "UUID"),
    NAN("nan", "nan"),
    INFINITY("infinity", "infinity"),
    PLUS_INFINITY("+infinity", "+infinity"),
    MINUS_INFINITY("-infinity", "-infinity"),
    FUNCTION("function", "function"),
    CODEWSCOPE("CodeWScope", "CodeWScope"),
    TRUE("true", "true"),
    FALSE("false", "false"),
    UNKNOWN("Unknown"),
    MIXED("Mixed"),
    DOCUMENT("Document"),
    COLLECTION("Collection"),
    TIMESERIES_COLLECTION("CollectionTimeseries"),
    CLUSTERED_COLLECTION("CollectionClustered"),
    MULTIPLE("..."),
    /**
     * Declared without arguments, so both description and value are null: toString shows
     * "(unknown)", and neither fromString nor fromValue can return these two.
     */
    ARRAY_DOCUMENT,
    ALL_TEXT_FIELDS
    ;

    private final String description;
    private final String value;

    /**
     * Holds exactly 21 types for selection. All of them have a description, which the sort below
     * needs because a null sort key would throw.
     */
    private static FieldType selectableTypes[] = {STRING, ARRAY, BINARY, BOOLEAN,
        CODE, CODE_WITH_SCOPE, DATE, DBREF, NULL, NUMBER, NUMBER_INT, NUMBER_LONG,NUMBER_DECIMAL,
        OBJECT, OBJECT_ID, REGEX, SYMBOL, TIMESTAMP, MIN_KEY, MAX_KEY, UNDEFINED};

    static{
        // Static blocks run after the enum constants exist. Sorting by description puts "Array"
        // before "Binary" and "Bool", and "Undefined" last.
        Arrays.sort(selectableTypes, Comparator.comparing(FieldType::getDescription));
    }

    // Sorted list of the non-null type values
    private static List fieldTypes;

    static{
        // Values are collected in declaration order and then sorted by natural String order, which
        // is case-sensitive: "BinData" sorts before "null", and "+infinity" and "-infinity" come
        // before any letter.
        fieldTypes = new ArrayList();
        for (FieldType type : FieldType.values()){
            if (null != type.value){
                fieldTypes.add(type.value);
            }
        }
        Collections.sort(fieldTypes);
    }

    /**
     * Constants built with only a description get a null value, so fieldTypes and fromValue skip
     * them.
     */
    private FieldType(String description){
        this.description = description;
        value = null;
    }

    private FieldType(String description, String value){
        this.description = description;
        this.value = value;
    }

    private FieldType(){
        description = null;
        value = null;
    }

    public static FieldType fromString(String type){
        // Matches the description exactly and case-sensitively, returning the first match in
        // declaration order; null, empty or unmatched input gives UNKNOWN. For example, "Int32"
        // gives NUMBER_INT and "int32" gives UNKNOWN.
        if(Strings.isNullOrEmpty(type)) return FieldType.UNKNOWN;
        for(FieldType t : FieldType.values()){
            if(type.equals(t.description)){
                return t;
            }
        }
        return FieldType.UNKNOWN;
    }
    
    public static FieldType fromValue(String value){
        // Unlike fromString, this returns null rather than UNKNOWN for empty or unmatched input;
        // "NumberLong" gives NUMBER_LONG.
        if(Strings.isNullOrEmpty(value)) return null;
        for(FieldType type : FieldType.values()){
            if(value.equals(type.value)){
                return type;
            }
        }
        return null;
    }

    public static List fieldTypes() {
        // Returns the shared sorted list itself, not a copy; getSelectableTypes likewise hands out
        // the array itself.
        return fieldTypes;
    }

    public String toEnumString(){
        // Enum's own toString, which is the constant name, because this class overrides toString
        // to show the description.
        return super.toString();
    }

    @Override
    public String toString(){
        return description != null ? description : "(unknown)";
    }

    @Override
    public String getDescription(){
        return description;
    }

    public String getValue(){
        return value;
    }
    
    public int getMongoTypeId(){
        // Returns a fixed numeric id per type. The 21 listed ids are all distinct, and every other
        // constant falls through to 0.
        switch(this){
            case NULL : return 10;
            case OBJECT_ID : return 7;
            case DBREF : return 12;
            case OBJECT : return 3;
            case ARRAY : return 4;
            case STRING : return 2;
            case NUMBER : return 1;
            case NUMBER_INT : return 16;
            case NUMBER_LONG: return 18;
            case NUMBER_DECIMAL: return 19;
            case BOOLEAN: return 8;
            case DATE : return 9;
            case TIMESTAMP : return 17;
            case CODE: return 13;
            case CODE_WITH_SCOPE : return 15;
            case REGEX: return 11;
            case BINARY: return 5;
            case SYMBOL : return 14;
            case MIN_KEY : return -1;
            case MAX_KEY : return 127;
            case UNDEFINED : return 6;
            default: return 0;
        }
    }
    
    public static FieldType fromMongoTypeId(int id) {
        // Scans in declaration order, so id 0 returns HEXADECIMAL, the first constant that uses
        // the default. An id that no constant returns, such as 20, gives UNKNOWN.
        for(FieldType type : FieldType.values()){
            if(id == type.getMongoTypeId())
                return type;
        }
        return FieldType.UNKNOWN;
    }
    
    public static FieldType[] getSelectableTypes(){
        return selectableTypes;
    }
    
    /**
     * True for exactly 15 types. Switching on a null type throws NullPointerException.
     */
    public static boolean isInPlaceEditable(FieldType type) {
        switch(type) {
            case OBJECT_ID:
            case DBREF:
            case STRING:
            case NUMBER: 
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
            case BOOLEAN: 
            case DATE: 
            case TIMESTAMP: 
            case CODE: 
            case CODE_WITH_SCOPE:
            case REGEX: 
            case BINARY: 
            case SYMBOL: return true;
            default: return false;
        }
    }

    @Override
    public Map toMap() {
        Map m = new HashMap();
        // Stores the constant name, such as "NUMBER_INT", under "value", not the description or
        // the value string.
        m.put("type", "bsonFieldType");
        m.put("value", name());
        return m;
    }
}
