package t3.utils.hashtags;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

import t3.eldanex.gui.query.operators.OperatorDoc;
import t3.utils.docs.content.DocSection;
import app.utils.HelpEntry;
import app.utils.ServerFlavor;
import app.utils.TrackingUrl;
import t3.utils.connman.version.ServerVersion;

import static t3.utils.docs.content.DocSection.DESCRIPTION;
import static t3.utils.docs.content.DocSection.EXAMPLE;

public class CompletionData {

    /**
     * Builds a document with a null link and a single DESCRIPTION element holding the given text.
     */
    private static Document createDescription(String text) {
        return buildDocument(null, DocSection.DESCRIPTION, text);
    }

    // args: link, then alternating (DocSection, String value) pairs
    private static Document buildDocument(Object... args) {
        // Needs at least one argument; the first must be a String or null, or the cast throws.
        final String link = (String) args[0];
        final List elements = new ArrayList<>();
        // Reads (section, value) pairs after the link, so args must have odd length; a section
        // with no value after it throws ArrayIndexOutOfBoundsException. For example, (null,
        // DESCRIPTION, "x") yields one element.
        for (int i = 1; i < args.length; i += 2) {
            DocSection section = (DocSection) args[i];
            String value = (String) args[i + 1];
            // Elements keep argument order; a null section throws NullPointerException on
            // toString.
            elements.add(new Document().append("type", section.toString()).append("value", value));
        }
        return new Document().append("link", link).append("elements", elements);
    }

    /**
     * The entry's description comes from the operator definition and carries no link.
     */
    private static HelpEntry op(OperatorDoc operator) {
        return new HelpEntry(operator.getOperatorName(), "operator", createDescription(operator.getDefinition()));
    }

    /**
     * ImmutableList.of keeps the listed order and rejects null entries.
     */
    public static final ImmutableList<HelpEntry> SHELL_HELP_ENTRIES = ImmutableList.of(
            new HelpEntry("help",           "shell-helper", ""),
            new HelpEntry("show ",          "shell-helper", ""),
            new HelpEntry("it",             "shell-helper", ""),
            new HelpEntry("exit",           "shell-helper", ""),
            new HelpEntry("help admin",     "shell-helper", ""),
            new HelpEntry("help connect",   "shell-helper", ""),
            new HelpEntry("help keys",      "shell-helper", ""),
            new HelpEntry("help misc",      "shell-helper", ""),
            new HelpEntry("help mr",        "shell-helper", ""),
            new HelpEntry("show databases",   "shell-helper", ""),
            new HelpEntry("show dbs",         "shell-helper", ""),
            new HelpEntry("show collections", "shell-helper", ""),
            new HelpEntry("show users",       "shell-helper", "").since(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show profile",     "shell-helper", "").since(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show logs",        "shell-helper", "").since(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show log",         "shell-helper", "").since(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show roles",       "shell-helper", ""),
            new HelpEntry("use <database-name>", "shell-helper", ""));

    /**
     * Built with the same ImmutableList.of rules as SHELL_HELP_ENTRIES.
     */
    public static final ImmutableList<HelpEntry> BSON_FUNCTION_ENTRIES = ImmutableList.of(
            new HelpEntry("ObjectId",    "function", "ObjectId(text?)"),
            new HelpEntry("BinData",     "function", "BinData(type, base64)"),
            new HelpEntry("Date",        "function", "Date(text?)"),
            new HelpEntry("DBRef",       "function", "DBRef(ref, id, db?)"),
            new HelpEntry("Code",        "function", "Code(script?)"),
            new HelpEntry("NumberInt",   "function", "NumberInt(number?)"),
            new HelpEntry("NumberLong",  "function", "NumberLong(number?)"),
            new HelpEntry("NumberDecimal", "function", "NumberDecimal(number?)").since(ServerVersion.of(3, 4, 0), null),
            new HelpEntry("Timestamp",   "function", "Timestamp(time?, offset?)"),
            new HelpEntry("MinKey",      "function", "MinKey()"),
            new HelpEntry("MaxKey",      "function", "MaxKey()"),
            new HelpEntry("convertShardKeyToHashed", "function", "convertShardKeyToHashed()").since(ServerVersion.of(4, 0, 0), ServerVersion.of(1, 6, 1))
            );

/**
 * Static table of help and completion entries for operator names, built once when the class is
 * initialised. Every entry built directly here has the kind "operator", and the stage entries come
 * from op() applied to OperatorDoc constants. The // headings only group the source; the list
 * itself has no section markers. ImmutableList keeps insertion order, so entries come out in
 * exactly the order written, with the find-query operators first and the sort value last.
 */
	public static final ImmutableList operators = ImmutableList.of(
			new HelpEntry("$eq", "operator", createDescription("Matches values that are equal to a specified value."))
				.category("find-query-operator"),
			new HelpEntry("$gt", "operator", createDescription("Matches values that are greater than a specified value."))
				.category("find-query-operator"),
			new HelpEntry("$gte", "operator",
					createDescription("Matches values that are greater than or equal to a specified value."))
					.category("find-query-operator"),
			new HelpEntry("$in", "operator", createDescription("Matches any of the values specified in an array."))
				.category("find-query-operator"),
			new HelpEntry("$lt", "operator", createDescription("Matches values that are less than a specified value."))
				.category("find-query-operator"),
			new HelpEntry("$lte", "operator",
					createDescription("Matches values that are less than or equal to a specified value."))
					.category("find-query-operator"),
			new HelpEntry("$ne", "operator",
					createDescription("Matches all values that are not equal to a specified value."))
					.category("find-query-operator"),
			new HelpEntry("$nin", "operator", createDescription("Matches none of the values specified in an array."))
				.category("find-query-operator"),
			new HelpEntry("$and", "operator",
					createDescription("Joins query clauses with a logical AND returns all documents "
							+ "that match the conditions of both clauses."))
							.category("find-query-operator"),
			new HelpEntry("$not", "operator",
					createDescription("Inverts the effect of a query expression and returns documents "
							+ "that do not match the query expression."))
							.category("find-query-operator"),
			new HelpEntry("$nor", "operator",
					createDescription("Joins query clauses with a logical NOR returns all documents "
							+ "that fail to match both clauses."))
							.category("find-query-operator"),
			new HelpEntry("$or", "operator",
					createDescription("Joins query clauses with a logical OR returns all documents "
							+ "that match the conditions of either clause."))
							.category("find-query-operator"),
			//query
			new HelpEntry("$exists", "operator", createDescription("Matches documents that have the specified field."))
				.category("find-query-operator"),
			new HelpEntry("$type", "operator",
					createDescription("Selects documents if a field is of the specified type."))
					.category("find-query-operator"),
			new HelpEntry("$expr", "operator",
					createDescription("Allows use of aggregation expressions within the query language."))
					.category("find-query-operator"),
			new HelpEntry("$jsonSchema", "operator",
					createDescription("Validate documents against the given JSON Schema.")).minVersion(ServerVersion.of(3, 6, 0))
				.category("find-query-operator"),
			new HelpEntry("$mod", "operator",
					createDescription("Performs a modulo operation on the value of a field and selects "
							+ "documents with a specified result.")).category("find-query-operator"),
			new HelpEntry("$regex", "operator",
					createDescription("Selects documents where values match a specified regular expression."))
					.category("find-query-operator"),
			new HelpEntry("$text", "operator", createDescription("Performs text search.")).category("find-query-operator"),
			new HelpEntry("$where", "operator",
					createDescription("Matches documents that satisfy a JavaScript expression."))
					.category("find-query-operator"),
			//$text operator
			new HelpEntry("$search", "operator",
					createDescription("A string of terms that MongoDB parses and uses to query the text index.")),
			new HelpEntry("$language", "operator",
					createDescription("The language that determines the list of stop words for the search "
							+ "and the rules for the stemmer and tokenizer.")),
			new HelpEntry("$diacriticSensitive", "operator",
					createDescription("A boolean flag to enable or disable diacritic sensitive search against "
							+ "version 3 text indexes.")),
			new HelpEntry("$caseSensitive", "operator",
					createDescription("A boolean flag to enable or disable case sensitive search.")),
			//geo
			new HelpEntry("$geoIntersects", "operator",
					createDescription("Selects geometries that intersect with a GeoJSON geometry. "
							+ "The 2dsphere index supports $geoIntersects.")),
			new HelpEntry("$geoWithin", "operator",
					createDescription("Selects geometries within a bounding GeoJSON geometry. The 2dsphere and "
							+ "2d indexes support $geoWithin.")),
			new HelpEntry("$near", "operator",
					createDescription("Returns geospatial objects in proximity to a point. "
							+ "Requires a geospatial index. The 2dsphere and 2d indexes support $near.")),
			new HelpEntry("$nearSphere", "operator",
					createDescription("Returns geospatial objects in proximity to a point on a sphere. Requires a "
							+ "geospatial index. The 2dsphere and 2d indexes support $nearSphere.")),
			//array
			new HelpEntry("$all", "operator",
					createDescription("Matches arrays that contain all elements specified in the query."))
					.category("find-query-operator").category("projection-query-operator"),
			new HelpEntry("$elemMatch", "operator",
					createDescription("Selects documents if element in the array field matches all the specified "
							+ "$elemMatch conditions.")).category("find-query-operator"),
			new HelpEntry("$size", "operator",
					createDescription("Selects documents if the array field is a specified size."))
					.category("find-query-operator"),
			//bitwise
			new HelpEntry("$bitsAllClear", "operator",
					createDescription("Matches numeric or binary values in which a set of bit positions all have "
							+ "a value of 0.")),
			new HelpEntry("$bitsAllSet", "operator",
					createDescription("Matches numeric or binary values in which a set of bit positions all have a "
							+ "value of 1.")),
			new HelpEntry("$bitsAnyClear", "operator",
					createDescription("Matches numeric or binary values in which any bit from a set of bit "
							+ "positions has a value of 0.")),
			new HelpEntry("$bitsAnySet", "operator",
					createDescription("Matches numeric or binary values in which any bit from a set of bit "
							+ "positions has a value of 1.")),
			//projection
			new HelpEntry("$", "operator",
					createDescription("Acts as a placeholder to update or project the first element "
							+ "that matches the query condition.")).category("projection-query-operator"),
			new HelpEntry("$elemMatch", "operator",
					createDescription("Projects the first element in an array that matches the specified "
							+ "$elemMatch condition.")).category("projection-query-operator"),
			new HelpEntry("$meta", "operator",
					createDescription("Projects the document's score assigned during $text operation."))
					.category("projection-query-operator"),
			new HelpEntry("$slice", "operator",
					createDescription("Limits the number of elements projected from an array. Supports skip and "
							+ "limit slices.")).category("projection-query-operator"),
			new HelpEntry("$comment", "operator", createDescription("Adds a comment to a query predicate.")),
			new HelpEntry("$rand", "operator", createDescription("Generates a random float between 0 and 1."))
				.minVersion(ServerVersion.of(5, 0, 0)),
			//update
			new HelpEntry("$currentDate", "operator",
					createDescription("Sets the value of a field to current date, either as a Date or a Timestamp.")),
			new HelpEntry("$inc", "operator",
					createDescription("Increments the value of the field by the specified amount.")),
			new HelpEntry("$min", "operator",
					createDescription("Only updates the field if the specified value is less than the existing "
							+ "field value.")),
			new HelpEntry("$max", "operator",
					createDescription("Only updates the field if the specified value is greater than the existing "
							+ "field value.")),
			new HelpEntry("$mul", "operator",
					createDescription("Multiplies the value of the field by the specified amount.")),
			new HelpEntry("$rename", "operator", createDescription("Renames a field.")),
			new HelpEntry("$set", "operator", createDescription("Sets the value of a field in a document.")),
			new HelpEntry("$setOnInsert", "operator",
					createDescription("Sets the value of a field if an update results in an insert "
							+ "of a document. Has no effect on update operations that modify existing documents.")),
			new HelpEntry("$unset", "operator", createDescription("Removes the specified field from a document.")),
			//array
			new HelpEntry("$[]", "operator",
					createDescription("Acts as a placeholder to update all elements in an array for the "
							+ "documents that match the query condition.")).minVersion(ServerVersion.of(3, 6, 0)),
			new HelpEntry("$[<identifier>]", "operator",
					createDescription("Acts as a placeholder to update all elements that match the arrayFilters "
							+ "condition for the documents that match the query condition."))
							.minVersion(ServerVersion.of(3, 6, 0)),
			new HelpEntry("$addToSet", "operator",
					createDescription("Adds elements to an array only if they do not already exist in the set.")),
			new HelpEntry("$pop", "operator", createDescription("Removes the first or last item of an array.")),
			new HelpEntry("$pull", "operator",
					createDescription("Removes all array elements that match a specified query.")),
			new HelpEntry("$push", "operator", createDescription("Adds an item to an array.")),
			new HelpEntry("$pullAll", "operator", createDescription("Removes all matching values from an array.")),
			new HelpEntry("$sortArray", "operator",
					createDescription("Sorts an array based on its elements. The sort order is user specified."))
					.minVersion(ServerVersion.of(5, 2, 0)),
			//modifier
			new HelpEntry("$each", "operator",
					createDescription("Modifies the $push and $addToSet operators to append "
							+ "multiple items for array updates.")),
			new HelpEntry("$position", "operator",
					createDescription("Modifies the $push operator to specify the "
							+ "position in the array to add elements.")),
			new HelpEntry("$slice", "operator",
					createDescription("Modifies the $push operator to limit the size of updated arrays.")),
			new HelpEntry("$sort", "operator",
					createDescription("Modifies the $push operator to reorder documents stored in an array.")),
			//bitwise
			new HelpEntry("$bit", "operator",
					createDescription("Performs bitwise AND, OR, and XOR updates of integer values.")),
			//isolation
			new HelpEntry("$isolated", "operator",
					createDescription("Prevents a write operation that affects multiple documents "
							+ "from yielding to other reads or writes once the first document is written.")),
			//stage
			op(OperatorDoc.ADDFIELDS),
			op(OperatorDoc.BUCKET),
			op(OperatorDoc.BUCKETAUTO),
			op(OperatorDoc.COLLSTATS),
			op(OperatorDoc.COUNT),
			op(OperatorDoc.CURRENTOP),
            op(OperatorDoc.DENSIFY),
            op(OperatorDoc.DOCUMENTS),
			op(OperatorDoc.FACET),
            op(OperatorDoc.FILL),
			op(OperatorDoc.GEONEAR),
			op(OperatorDoc.GRAPHLOOKUP),
			op(OperatorDoc.GROUP),
			op(OperatorDoc.INDEXSTATS),
			op(OperatorDoc.LIMIT),
			op(OperatorDoc.LISTLOCALSESSIONS),
			op(OperatorDoc.LISTSAMPLEDQUERIES),
			op(OperatorDoc.LISTSEARCHINDEXES),
			op(OperatorDoc.LISTSESSIONS),
			op(OperatorDoc.LOOKUP),
			op(OperatorDoc.MATCH),
			op(OperatorDoc.MERGE),
			op(OperatorDoc.OUT),
			op(OperatorDoc.PLANCACHESTATS),
			op(OperatorDoc.PROJECT),
			op(OperatorDoc.REDACT),
			op(OperatorDoc.REPLACEROOT),
			op(OperatorDoc.REPLACEWITH),
			op(OperatorDoc.SAMPLE),
			op(OperatorDoc.SEARCH),
			op(OperatorDoc.SET),
			op(OperatorDoc.SETWINDOWFIELDS),
			op(OperatorDoc.SKIP),
			op(OperatorDoc.SORT),
			op(OperatorDoc.SORTBYCOUNT),
			op(OperatorDoc.UNIONWITH),
            op(OperatorDoc.UNSET),
			op(OperatorDoc.UNWIND),
			//arithmetic
			new HelpEntry("$abs", "operator", createDescription("Returns the absolute value of a number.")),
			new HelpEntry("$add", "operator",
					createDescription("Adds numbers to return the sum, or adds numbers and a date to return "
							+ "a new date. If adding numbers and a date, treats the numbers as milliseconds. "
							+ "Accepts any number of argument expressions, "
							+ "but at most, one expression can resolve to a date.")),
			new HelpEntry("$ceil", "operator",
					createDescription("Returns the smallest integer greater than or equal to the specified number.")),
			new HelpEntry("$divide", "operator",
					createDescription("Returns the result of dividing the first number by the second. "
							+ "Accepts two argument expressions.")),
			new HelpEntry("$exp", "operator", createDescription("Raises e to the specified exponent.")),
			new HelpEntry("$floor", "operator",
					createDescription("Returns the largest integer less than or equal to the specified number.")),
			new HelpEntry("$ln", "operator", createDescription("Calculates the natural log of a number.")),
			new HelpEntry("$log", "operator", createDescription("Calculates the log of a number in the specified base.")),
			new HelpEntry("$log10", "operator", createDescription("Calculates the log base 10 of a number.")),
			new HelpEntry("$mod", "operator",
					createDescription("Returns the remainder of the first number divided by the second. "
							+ "Accepts two argument expressions.")),
			new HelpEntry("$multiply", "operator",
					createDescription("Multiplies numbers to return the product. "
							+ "Accepts any number of argument expressions.")),
			new HelpEntry("$pow", "operator", createDescription("Raises a number to the specified exponent.")),
			new HelpEntry("$round", "operator",
					createDescription("Rounds a number to a whole integer or to a specified decimal place.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$sqrt", "operator", createDescription("Calculates the square root.")),
			new HelpEntry("$subtract", "operator",
					createDescription("Returns the result of subtracting the second value from the first. "
							+"If the two values are numbers, return the difference. "
							+"If the two values are dates, return the difference in milliseconds. "
							+"If the two values are a date and a number in milliseconds, "
							+"return the resulting date. Accepts two argument expressions. "
							+"If the two values are a date and a number, specify the date argument first "
							+"as it is not meaningful to subtract a date from a number.")),
			new HelpEntry("$trunc", "operator",
					createDescription("Truncates a number to a whole integer or to a specified decimal place.")),
			//array
			new HelpEntry("$arrayElemAt", "operator",
					createDescription("Returns the element at the specified array index.")),
			new HelpEntry("$arrayToObject", "operator",
					createDescription("Converts an array of key value pairs to a document.")).minVersion(ServerVersion.of(3, 4, 4)),
			new HelpEntry("$concatArrays", "operator",
					createDescription("Concatenates arrays to return the concatenated array.")),
			new HelpEntry("$filter", "operator",
					createDescription("Selects a subset of the array to return an array with only "
							+ "the elements that match the filter condition.")),
            new HelpEntry("$first", "operator", createDescription("Returns the first array element.")),
			new HelpEntry("$in", "operator",
					createDescription("Returns a boolean indicating whether a specified value is in an array.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$indexOfArray", "operator",
					createDescription("Searches an array for an occurrence of a specified value and returns the array "
						+ "index of the first occurrence. If the substring is not found, returns -1.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$isArray", "operator",
					createDescription("Determines if the operand is an array. Returns a boolean.")),
			new HelpEntry("$last", "operator", createDescription("Returns the last array element.")),
			new HelpEntry("$map", "operator",
					createDescription("Applies a subexpression to each element of an array and returns the array "
							+ "of resulting values in order. Accepts named parameters.")),
			new HelpEntry("$range", "operator",
					createDescription("Outputs an array containing a sequence of integers "
							+ "according to user-defined inputs.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$reduce", "operator",
					createDescription("Applies an expression to each element in an array and combines them "
							+ "into a single value.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$reverseArray", "operator",
					createDescription("Returns an array with the elements in reverse order.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$size", "operator",
					createDescription("Returns the number of elements in the array. "
							+ "Accepts a single expression as argument.")),
			new HelpEntry("$slice", "operator", createDescription("Returns a subset of an array.")),
			new HelpEntry("$zip", "operator", createDescription("Merge two arrays together.")).minVersion(ServerVersion.of(3, 4, 0)),
			//boolean
			new HelpEntry("$and", "operator",
					createDescription("Returns true only when all its expressions evaluate to true. "
							+ "Accepts any number of argument expressions.")),
			new HelpEntry("$not", "operator",
					createDescription("Returns the boolean value that is the opposite of its argument expression. "
							+ "Accepts a single argument expression.")),
			new HelpEntry("$or", "operator",
					createDescription("Returns true when any of its expressions evaluates to true. "
							+ "Accepts any number of argument expressions.")),
			//comparison
			new HelpEntry("$cmp", "operator",
					createDescription("Returns 0 if the two values are equivalent, 1 if the first value "
							+ "is greater than the second, and -1 if the first value is less than the second.")),
			new HelpEntry("$eq", "operator", createDescription("Returns true if the values are equivalent.")),
			new HelpEntry("$gt", "operator",
					createDescription("Returns true if the first value is greater than the second.")),
			new HelpEntry("$gte", "operator",
					createDescription("Returns true if the first value is greater than or equal to the second.")),
			new HelpEntry("$lt", "operator",
					createDescription("Returns true if the first value is less than the second.")),
			new HelpEntry("$lte", "operator",
					createDescription("Returns true if the first value is less than or equal to the second.")),
			new HelpEntry("$ne", "operator", createDescription("Returns true if the values are not equivalent.")),
			//conditional
			new HelpEntry("$cond", "operator",
					createDescription("A ternary operator that evaluates one expression, and depending on "
							+ "the result, returns the value of one of the other two expressions. "
							+ "Accepts either three expressions in an ordered list "
							+ "or three named parameters.")),
			new HelpEntry("$ifNull", "operator",
					createDescription("Returns either the non-null result of the first expression or the result "
							+ "of the second expression if the first expression results in a null result. "
							+ "Null result encompasses instances of undefined values or missing fields. "
							+ "Accepts two expressions as arguments. "
							+ "The result of the second expression can be null.")).maxVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$ifNull", "operator",
					createDescription("Evaluates input expressions for null values and returns:\n\n"
							+ "* The first non-null input expression value found.\n"
							+ "* Or a replacement expression value if all input expressions evaluate to null. \n\n"
							+ "Null result encompasses instances of undefined values or missing fields. "
							+ "Accepts multiple input expressions as arguments before a replacement expression."))
							.minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$switch", "operator",
					createDescription("Evaluates a series of case expressions. "
							+"When it finds an expression which evaluates to true, $switch executes "
							+"a specified expression and breaks out of the control flow.")).minVersion(ServerVersion.of(3, 4, 0)),
			//custom aggregation expression operators
			new HelpEntry("$function", "operator", createDescription("Defines a custom function.")).minVersion(ServerVersion.of(4, 4, 0)),
			//Data Size Operators
			new HelpEntry("$binarySize", "operator",
					createDescription("Returns the size of a given string or binary data value's "
							+"content in bytes.")).minVersion(ServerVersion.of(4, 4, 0)),
			new HelpEntry("$bsonSize", "operator",
					createDescription("Returns the size in bytes of a given document (i.e. bsontype Object) "
							+"when encoded as BSON.")).minVersion(ServerVersion.of(4, 4, 0)),
			//Date
			new HelpEntry("$dateAdd", "operator", createDescription("Adds a number of time units to a date object."))
				.minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$dateDiff", "operator", createDescription("Returns the difference between two dates.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$dateFromParts", "operator",
					createDescription("Constructs a BSON Date object given the date's constituent parts.")).minVersion(ServerVersion.of(3, 6, 0)),
			new HelpEntry("$dateFromString", "operator",
					createDescription("Converts a date/time string to a date object.")).minVersion(ServerVersion.of(3, 6, 0)),
			new HelpEntry("$dateSubtract", "operator",
					createDescription("Subtracts a number of time units from a date object.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$dateToParts", "operator",
					createDescription("Returns a document containing the constituent parts of a date.")).minVersion(ServerVersion.of(3, 6, 0)),
			new HelpEntry("$dateToString", "operator", createDescription("Returns the date as a formatted string.")),
			new HelpEntry("$dateTrunc", "operator", createDescription("Truncates a date.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$dayOfMonth", "operator",
					createDescription("Returns the day of the month for a date as a number between 1 and 31.")),
			new HelpEntry("$dayOfWeek", "operator",
					createDescription("Returns the day of the week for a date as a number between 1 (Sunday) "
							+ "and 7 (Saturday).")),
			new HelpEntry("$dayOfYear", "operator",
					createDescription("Returns the day of the year for a date as a number between 1 and 366 (leap year).")),
			new HelpEntry("$hour", "operator",
					createDescription("Returns the hour for a date as a number between 0 and 23.")),
			new HelpEntry("$isoDayOfWeek", "operator",
					createDescription("Returns the weekday number in ISO 8601 format, ranging from 1 "
							+ "(for Monday) to 7 (for Sunday)."))
							.minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$isoWeek", "operator",
					createDescription("Returns the week number in ISO 8601 format, ranging from 1 to 53. "
							+ "Week numbers start at 1 with the week (Monday through Sunday) "
							+ "that contains the year's first Thursday.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$isoWeekYear", "operator",
					createDescription("Returns the year number in ISO 8601 format. "
							+ "The year starts with the Monday of week 1 (ISO 8601) "
							+ "and ends with the Sunday of the last week (ISO 8601).")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$millisecond", "operator",
					createDescription("Returns the milliseconds of a date as a number between 0 and 999.")),
			new HelpEntry("$minute", "operator",
					createDescription("Returns the minute for a date as a number between 0 and 59.")),
			new HelpEntry("$month", "operator",
					createDescription("Returns the month for a date as a number between 1 (January) and 12 (December).")),
			new HelpEntry("$second", "operator",
					createDescription("Returns the seconds for a date as a number between 0 and 60 (leap seconds).")),
			new HelpEntry("$toDate", "operator", createDescription("Converts value to a Date.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$week", "operator",
					createDescription("Returns the week number for a date as a number between 0 "
							+ "(the partial week that precedes "
							+ "the first Sunday of the year) and 53 (leap year).")),
			new HelpEntry("$year", "operator",
					createDescription("Returns the year for a date as a number (e.g. 2014).")),
			//literal
			new HelpEntry("$literal", "operator",
					createDescription("Returns a value without parsing. Use for values that the aggregation pipeline "
							+ "may interpret as an expression.")),
			//object
			new HelpEntry("$getField", "operator",
					createDescription("Returns the value of a specified field from a document. "
							+"You can use $getField to retrieve the value of fields with names that "
							+"contain periods (.) or start with dollar signs ($).")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$sampleRate", "operator",
					createDescription("Randomly select documents at a given rate. "
							+"Although the exact number of documents selected varies on each run, "
							+"the quantity chosen approximates the sample rate expressed as a "
							+"percentage of the total number of documents.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$objectToArray", "operator",
					createDescription("Converts a document to an array of documents representing key-value pairs.")).minVersion(ServerVersion.of(3, 4, 4)),
			new HelpEntry("$setField", "operator",
					createDescription("Adds, updates, or removes a specified field in a document. "
							+"You can use $setField to add, update, or remove fields with names that "
							+"contain periods (.) or start with dollar signs ($).")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$unsetField", "operator",
					createDescription("Removes a specified field from a document. "
							+"An alias for $setField to remove fields with names that contain periods "
							+"(.) or that start with dollar signs ($).")).minVersion(ServerVersion.of(5, 0, 0)),
			//Set
			new HelpEntry("$allElementsTrue", "operator",
					createDescription("Returns true if no element of a set evaluates to false, "
							+ "otherwise, returns false. "
							+ "Accepts a single argument expression.")),
			new HelpEntry("$anyElementTrue", "operator",
					createDescription("Returns true if any elements of a set evaluate to true; "
							+ "otherwise, returns false. "
							+ "Accepts a single argument expression.")),
			new HelpEntry("$setDifference", "operator",
					createDescription("Returns a set with elements that appear in the first set but not "
							+ "in the second set; i.e. performs a relative complement of the second set "
							+ "relative to the first. Accepts exactly two argument expressions.")),
			new HelpEntry("$setEquals", "operator",
					createDescription("Returns true if the input sets have the same distinct "
							+ "elements. Accepts two or more argument expressions.")),
			new HelpEntry("$setIntersection", "operator",
					createDescription("Returns a set with elements that appear in all of the input sets. "
							+ "Accepts any number of argument expressions.")),
			new HelpEntry("$setIsSubset", "operator",
					createDescription("Returns true if all elements of the first set appear in the second set, "
							+ "including when the first set equals the second set; i.e. not a strict subset. "
							+ "Accepts exactly two argument expressions.")),
			new HelpEntry("$setUnion", "operator",
					createDescription("Returns a set with elements that appear in any of the input sets.")),
			//Timestamp Operators
			new HelpEntry("$tsIncrement", "operator",
					createDescription("Returns the incrementing ordinal from a timestamp as a long.")).minVersion(ServerVersion.of(5, 1, 0)),
			new HelpEntry("$tsSecond", "operator",
					createDescription("Returns the seconds from a timestamp as a long.")).minVersion(ServerVersion.of(5, 1, 0)),
			//string
			new HelpEntry("$concat", "operator",
					createDescription("Concatenates any number of strings.")),
			new HelpEntry("$indexOfBytes", "operator",
					createDescription("Searches a string for an occurrence of a substring "
						+ "and returns the UTF-8 byte index of the first occurrence. "
						+ "If the substring is not found, returns -1.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$indexOfCP", "operator",
					createDescription("Searches a string for an occurrence of a substring "
						+ "and returns the UTF-8 code point index of the first occurrence. "
						+ "If the substring is not found, returns -1.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$ltrim", "operator",
					createDescription("Removes whitespace or the specified characters from "
							+ "the beginning of a string.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$regexFind", "operator",
					createDescription("Applies a regular expression (regex) to a string and "
							+ "returns information on the first matched substring.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$regexFindAll", "operator",
					createDescription("Applies a regular expression (regex) to a string and "
							+ "returns information on the all matched substrings.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$regexMatch", "operator",
					createDescription("Applies a regular expression (regex) to a string and "
							+ "returns a boolean that indicates if a match is found or not.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$replaceOne", "operator",
					createDescription("Replaces the first instance of a matched string "
						+ "in a given input.")).minVersion(ServerVersion.of(4, 4, 0)),
			new HelpEntry("$replaceAll", "operator",
					createDescription("Replaces all instances of a matched string "
						+ "in a given input.")).minVersion(ServerVersion.of(4, 4, 0)),
			new HelpEntry("$rtrim", "operator",
					createDescription("Removes whitespace or the specified characters from "
							+ "the end of a string.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$split", "operator",
					createDescription("Splits a string into substrings based on a delimiter. "
						+"Returns an array of substrings. "
						+"If the delimiter is not found within the string, "
						+"returns an array containing the original string.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$strLenBytes", "operator",
					createDescription("Returns the number of UTF-8 encoded bytes "
						+"in a string.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$strLenCP", "operator",
					createDescription("Returns the number of UTF-8 code points "
						+"in a string.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$strcasecmp", "operator",
					createDescription("Performs case-insensitive string comparison and returns: "
							+ "0 if two strings are equivalent, "
							+ "1 if the first string is greater than the second, and "
							+ "-1 if the first string is less than the second.")),
			new HelpEntry("$substr", "operator", createDescription("Deprecated. Use $substrBytes or $substrCP.")),
			new HelpEntry("$substrBytes", "operator",
					createDescription("Returns the substring of a string. Starts with the character at the "
							+ "specified UTF-8 byte index (zero-based) in the string and continues for the "
							+ "specified number of bytes.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$substrCP", "operator",
					createDescription("Returns the substring of a string. Starts with the character at the "
							+ "specified UTF-8 code point (CP) index (zero-based) in the string and continues "
							+ "for the number of code points specified.")).minVersion(ServerVersion.of(3, 4, 0)),
			new HelpEntry("$toLower", "operator",
					createDescription("Converts a string to lowercase. Accepts a single argument expression.")),
			new HelpEntry("$toString", "operator", createDescription("Converts value to a string.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$trim", "operator",
					createDescription("Removes whitespace or the specified characters from "
							+ "the beginning and end of a string.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$toUpper", "operator",
					createDescription("Converts a string to uppercase. Accepts a single argument expression.")),
			//text search
			new HelpEntry("$meta", "operator",
					createDescription("Access available per-document metadata related to the aggregation operation.")),
			//trig
			new HelpEntry("$sin", "operator",
					createDescription("Returns the sine of a value that is measured in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$cos", "operator",
					createDescription("Returns the cosine of a value that is measured in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$tan", "operator",
					createDescription("Returns the tangent of a value that is measured in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$asin", "operator",
					createDescription("Returns the inverse sin (arc sine) of a value in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$acos", "operator",
					createDescription("Returns the inverse cosine (arc cosine) of a value in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$atan", "operator",
					createDescription("Returns the inverse tangent (arc tangent) of a value in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$atan2", "operator",
					createDescription("Returns the inverse tangent (arc tangent) of y / x in radians, "
							+ "where y and x are the first and second values passed to the expression respectively.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$asinh", "operator",
					createDescription("Returns the inverse hyperbolic sine (hyperbolic arc sine) of a value in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$acosh", "operator",
					createDescription("Returns the inverse hyperbolic cosine (hyperbolic arc cosine) of a value in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$atanh", "operator",
					createDescription("Returns the inverse hyperbolic tangent (hyperbolic arc tangent) of a value in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$sinh", "operator",
					createDescription("Returns the hyperbolic sine of a value that is measured in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$cosh", "operator",
					createDescription("Returns the hyperbolic cosine of a value that is measured in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$tanh", "operator",
					createDescription("Returns the hyperbolic tangent of a value that is measured in radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$degreesToRadians", "operator",
					createDescription("Converts a value from degrees to radians.")).minVersion(ServerVersion.of(4, 2, 0)),
			new HelpEntry("$radiansToDegrees", "operator",
					createDescription("Converts a value from radians to degrees.")).minVersion(ServerVersion.of(4, 2, 0)),
			//type
			new HelpEntry("$convert", "operator",
					createDescription("Converts a value to a specified type.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$isNumber","operator",
					createDescription("Returns boolean true if the specified expression resolves to an integer, "
						+"decimal, double, or long.\nReturns boolean false if the expression resolves to any "
						+"other BSON type, null, or a missing field.")).minVersion(ServerVersion.of(4, 4, 0)),
			new HelpEntry("$toBool", "operator",
					createDescription("Converts value to a boolean.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$toDecimal", "operator",
					createDescription("Converts value to a Decimal128.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$toDouble", "operator",
					createDescription("Converts value to a double.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$toInt", "operator",
					createDescription("Converts value to an integer.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$toLong", "operator",
					createDescription("Converts value to a long.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$toObjectId", "operator",
					createDescription("Converts value to an ObjectId.")).minVersion(ServerVersion.of(4, 0, 0)),
			new HelpEntry("$type", "operator",
					createDescription("Returns a string that specifies the BSON type of the argument.")).minVersion(ServerVersion.of(3, 4, 0)),
			//Accumulators
			new HelpEntry("$accumulator", "operator",
					createDescription("Returns the result of a user-defined accumulator function.")).minVersion(ServerVersion.of(4, 4, 0)),
			new HelpEntry("$addToSet", "operator",
					createDescription("Returns an array of unique expression values for each group. "
							+ "Order of the array elements is undefined.")),
			new HelpEntry("$avg", "operator",
					createDescription("Returns an average of numerical values. Ignores non-numeric values.")),
			new HelpEntry("$count", "operator", createDescription("Returns the number of documents in a group.")),
			new HelpEntry("$first", "operator",
						createDescription("Returns a value from the first document for each group. "
								+ "Order is only defined if the documents are sorted.")).minVersion(ServerVersion.of(4, 4, 0)),
			new HelpEntry("$last", "operator",
						createDescription("Returns a value from the last document for each group. "
								+ "Order is only defined if the documents are sorted.")).minVersion(ServerVersion.of(4, 4, 0)),
			new HelpEntry("$max", "operator", createDescription("Returns the highest expression value for each group.")),
			new HelpEntry("$mergeObjects", "operator", 
					createDescription("Returns a document created by combining the input documents for each group.")).minVersion(ServerVersion.of(3, 6, 0)),
			new HelpEntry("$min", "operator", createDescription("Returns the lowest expression value for each group.")),
			new HelpEntry("$push", "operator",
					createDescription("Returns an array of expression values for documents in each group.")),
			new HelpEntry("$stdDevPop", "operator",
					createDescription("Returns the population standard deviation of the input values.")),
			new HelpEntry("$stdDevSamp", "operator",
					createDescription("Returns the sample standard deviation of the input values.")),
			new HelpEntry("$sum", "operator",
					createDescription("Returns a sum of numerical values. Ignores non-numeric values.")),
			new HelpEntry("$bottom", "operator", 
					createDescription("Returns the bottom element within a group according to the specified "
							+ "sort order.")).minVersion(ServerVersion.of(5, 2, 0)),
			new HelpEntry("$bottomN", "operator", 
					createDescription("Returns an aggregation of the bottom n fields within a group, "
							+ "according to the specified sort order.")).minVersion(ServerVersion.of(5, 2, 0)),
			new HelpEntry("$firstN", "operator", 
					createDescription("Returns an aggregation of the first n elements within a group. "
							+ "Only meaningful when documents are in a defined order.\n\n\n"
							+ "When used as an 'array operator', returns a specified "
							+ "number of elements from the beginning of an array."))
							.minVersion(ServerVersion.of(5, 2, 0)),
			new HelpEntry("$lastN", "operator", 
					createDescription("Returns an aggregation of the last n elements within a group. "
							+ "Only meaningful when documents are in a defined order.\n\n\n"
							+ "When used as an 'array operator', returns a specified "
							+ "number of elements from the end of an array."))
							.minVersion(ServerVersion.of(5, 2, 0)),
			new HelpEntry("$maxN", "operator", 
					createDescription("Returns an aggregation of the n maximum valued elements in a group.\n\n\n"
							+ "When used as an 'array operator', returns the n largest values in an array"))
							.minVersion(ServerVersion.of(5, 2, 0)),
			new HelpEntry("$top", "operator", 
					createDescription("Returns the top element within a group according to the specified "
							+ "sort order.")).minVersion(ServerVersion.of(5, 2, 0)),
			new HelpEntry("$topN", "operator", 
					createDescription("Returns an aggregation of the top n fields within a group, according to the specified sort order.")).minVersion(ServerVersion.of(5, 2, 0)),
			new HelpEntry("$median", "operator", 
					createDescription("Returns an approximation of the median, the 50th percentile, as a scalar value.")).minVersion(ServerVersion.of(7, 0, 0)),
			new HelpEntry("$percentile", "operator", 
					createDescription("Returns an array of scalar values that correspond to specified percentile values.")).minVersion(ServerVersion.of(7, 0, 0)),
			//Variable Operator
			new HelpEntry("$let", "operator",
					createDescription("Defines variables for use within the scope of a subexpression "
							+ "and returns the result of the subexpression. "
							+ "Accepts named parameters. Accepts any number of argument expressions.")),
			//Window Operators
			new HelpEntry("$covariancePop", "operator", 
					createDescription("Returns the population covariance of two numeric expressions.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$covarianceSamp", "operator", 
					createDescription("Returns the sample covariance of two numeric expressions.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$denseRank", "operator", 
					createDescription("Returns the document position (known as the rank) relative to other "+
					"documents in the $setWindowFields stage partition. "+
					"There are no gaps in the ranks. Ties receive the same rank.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$derivative", "operator", 
					createDescription("Returns the average rate of change within the specified window.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$documentNumber", "operator", 
					createDescription("Returns the position of a document (known as the document number) "+
							"in the $setWindowFields stage partition. Ties result in different adjacent "+
							"document numbers.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$expMovingAvg", "operator", 
					createDescription("Returns the exponential moving average for the numeric expression.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$integral", "operator", 
					createDescription("Returns the approximation of the area under a curve.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$linearFill", "operator", 
					createDescription("Fills null and missing fields in a window using linear interpolation "+
							"based on surrounding field values.")).minVersion(ServerVersion.of(5, 3, 0)),
			new HelpEntry("$locf", "operator", 
					createDescription("Last observation carried forward. Sets values for null "+
							"and missing fields in a window to the last non-null value for the field."))
							.minVersion(ServerVersion.of(5, 3, 0)),
			new HelpEntry("$minN", "operator", 
					createDescription("Returns an aggregation of the n minimum valued elements in a group.\n\n\n"
							+ "When used as an array operator, returns the n smallest values in an array"))
							.minVersion(ServerVersion.of(5, 2, 0)),
			new HelpEntry("$rank", "operator", 
					createDescription("Returns the document position (known as the rank) relative to other "+
					"documents in the $setWindowFields stage partition.")).minVersion(ServerVersion.of(5, 0, 0)),
			new HelpEntry("$shift", "operator", 
					createDescription("Returns the value from an expression applied to a document in a " + 
					"specified position relative to the current document in the $setWindowFields stage partition.")).minVersion(ServerVersion.of(5, 0, 0)),
			//query modifier
			new HelpEntry("$comment", "operator",
					createDescription("Adds a comment to the query to identify queries in the database profiler output.")),
			new HelpEntry("$explain", "operator",
					createDescription("Forces MongoDB to report on query execution plans. See explain().")),
			new HelpEntry("$hint", "operator", createDescription("Forces MongoDB to use a specific index. See hint()")),
			new HelpEntry("$maxScan", "operator", createDescription("Limits the number of documents scanned.")),
			new HelpEntry("$max", "operator",
					createDescription("Specifies an exclusive upper limit for the index to use in a query. See max().")),
			new HelpEntry("$maxTimeMS", "operator",
					createDescription("Specifies a cumulative time limit in milliseconds for processing operations "
							+ "on a cursor. See maxTimeMS().")),
			new HelpEntry("$min", "operator",
					createDescription("Specifies an inclusive lower limit for the index to use in a query. See min().")),
			new HelpEntry("$orderby", "operator",
					createDescription("Returns a cursor with documents sorted according to a sort specification. "
							+ "See sort().")),
			new HelpEntry("$query", "operator", createDescription("Wraps a query document.")),
			new HelpEntry("$returnKey", "operator",
					createDescription("Forces the cursor to only return fields included in the index.")),
			new HelpEntry("$showDiskLoc", "operator",
					createDescription("Modifies the documents returned to include references to the on-disk"
						+ " location of each document.")),
			//sort value
			new HelpEntry("$natural", "operator",
					createDescription("A special sort order that orders documents using the order of documents on disk."))
						.category("sort-query-operator")
			);

    /**
     * Static fields are initialized in the order they appear, and this list is built before completions. So
     * createDescription runs during class initialization, before completions is assigned. Anything
     * it reads from completions at that point would be null. ImmutableList.of keeps this order and
     * rejects null entries. Adding or moving an entry changes where it is offered, not whether it
     * exists. Every entry uses the kind "hashtag" and a name starting with "#". The
     * "#thisweek"/"#thiscalweek", "#thismonth"/"#thiscalmonth" and "#thisyear"/"#thiscalyear"
     * pairs have identical descriptions. Both names of each pair are listed as separate entries,
     * so both are offered. The plain week, month and year forms differ from their "cal" forms.
     * "#lastweek" is described as the last seven days. "#lastcalweek" is the whole calendar week
     * before the current one.
     */
    public final static ImmutableList<HelpEntry> timeHashtags =
        ImmutableList.of(
            new HelpEntry(
                "#nexthour", "hashtag",
                createDescription("Within the next hour.")
            ),
            new HelpEntry(
                "#lasthour", "hashtag",
                createDescription("Within the last hour.")
            ),
            new HelpEntry(
                "#nextminute", "hashtag",
                createDescription("Within the next minute.")
            ),
            new HelpEntry(
                "#lastminute", "hashtag",
                createDescription("Within the last minute.")
            ),

            new HelpEntry(
                "#uptonow", "hashtag",
                createDescription("Any time before now (in the past).")
            ),
            new HelpEntry(
                "#fromnow", "hashtag",
                createDescription("Any time from now (in the future).")
            ),
            new HelpEntry(
                "#aftertoday", "hashtag",
                createDescription("Any time after today.")
            ),
            new HelpEntry(
                "#beforetoday", "hashtag",
                createDescription("Any time before today.")
            ),

            new HelpEntry(
                "#today", "hashtag",
                createDescription("Any time today.")
            ),
            new HelpEntry(
                "#tomorrow", "hashtag",
                createDescription("Any time tomorrow.")
            ),
            new HelpEntry(
                "#yesterday", "hashtag",
                createDescription("Any time yesterday.")
            ),

            new HelpEntry(
                "#lastweek", "hashtag",
                createDescription("The last seven days.")
            ),
            new HelpEntry(
                "#lastcalweek", "hashtag",
                createDescription("The calendar week before the current calendar week.")
            ),
            new HelpEntry(
                "#nextweek", "hashtag",
                createDescription("The next week (the rest of today plus the next 7 calendar days).")
            ),
            new HelpEntry(
                "#nextcalweek", "hashtag",
                createDescription("The next calendar week following the current calendar week.")
            ),
            new HelpEntry(
                "#thisweek", "hashtag",
                createDescription("The current calendar week (Monday to Sunday).")
            ),
            new HelpEntry(
                "#thiscalweek", "hashtag",
                createDescription("The current calendar week (Monday to Sunday).")
            ),

            new HelpEntry(
                "#lastmonth", "hashtag",
                createDescription("The last month leading up to and including the start of today until now.")
            ),
            new HelpEntry(
                "#lastcalmonth", "hashtag",
                createDescription("The last calendar month before the current month.")
            ),
            new HelpEntry(
                "#nextmonth", "hashtag",
                createDescription("The next month from today including the rest of today.")
            ),
            new HelpEntry(
                "#nextcalmonth", "hashtag",
                createDescription("The next calendar month following the current month.")
            ),
            new HelpEntry(
                "#thismonth", "hashtag",
                createDescription("The current calendar month.")
            ),
            new HelpEntry(
                "#thiscalmonth", "hashtag",
                createDescription("The current calendar month.")
            ),

            new HelpEntry(
                "#lastyear", "hashtag",
                createDescription("The last year up to and including the start of today until now.")
            ),
            new HelpEntry(
                "#lastcalyear", "hashtag",
                createDescription("The last calendar year before this year.")
            ),
            new HelpEntry(
                "#nextyear", "hashtag",
                createDescription("The next year from now including the rest of today.")
            ),
            new HelpEntry(
                "#nextcalyear", "hashtag",
                createDescription("The next calendar year after this year.")
            ),
            new HelpEntry(
                "#thisyear", "hashtag",
                createDescription("The current calendar year.")
            ),
            new HelpEntry(
                "#thiscalyear", "hashtag",
                createDescription("The current calendar year.")
            )
        );

    // Object type -> method name -> types of the value that method returns
    public final static ImmutableMap<String, ImmutableMap<String, ImmutableSet<String>>> completions =
            ImmutableMap.<String, ImmutableMap<String, ImmutableSet<String>>>builder()
                    .put(
                        "collection",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put("find", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("aggregate", ImmutableSet.<String>of("command-cursor", "prettyable"))
                            .put("explain", ImmutableSet.<String>of("collection_explain"))
                            .put("getPlanCache", ImmutableSet.<String>of("planCache"))
                            .put("initializeOrderedBulkOp", ImmutableSet.<String>of("bulk"))
                            .put("initializeUnorderedBulkOp", ImmutableSet.<String>of("bulk"))
                            .build())
                    .put(
                        "query-cursor",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put("_addSpecial", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("addOption", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("batchSize", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("collation", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("hint", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("limit", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("max", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("maxScan", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("maxTimeMS", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("min", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("noCursorTimeout", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("readConcern", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("readPref", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("returnKey", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("showDiskLoc", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("showRecordId", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("skip", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("snapshot", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("sort", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("pretty", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("tailable", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("allowPartialResults", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .put("allowDiskUse", ImmutableSet.<String>of("query-cursor", "prettyable"))
                            .build())
                    .put(
                        "bulk",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put(
                                "find",
                                ImmutableSet.<String>of("bulk_find")
                            )
                            .build()
                    )
                    .put(
                        "bulk_find",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put(
                                "upsert",
                                ImmutableSet.<String>of("bulk_find_upsert")
                            )
                            .build()
                    )
                    .put(
                        "database",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put(
                                "getMongo",
                                ImmutableSet.<String>of("connection")
                            )
                            .put(
                                "getSiblingDB",
                                ImmutableSet.<String>of("database")
                            )
                            .put(
                                "getSisterDB",
                                ImmutableSet.<String>of("database")
                            )
                            .put(
                                "getCollection",
                                ImmutableSet.<String>of("collection")
                            )
                            .build()
                    )
                    .put(
                        "connection",
                        ImmutableMap.<String, ImmutableSet<String>>builder()
                            .put(
                                "getDB",
                                ImmutableSet.<String>of("database")
                            )
                            .build()
                    )
                    .build();


    // Help entries for the methods of the shell's db object.
    public static final ImmutableList<HelpEntry> shellMethodHelp =  ImmutableList.of(
            
             new HelpEntry("aggregate", "function", "aggregate(pipeline, options?)", "aggregate([{|}])", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.aggregate/",DESCRIPTION, "Runs a specified admin/diagnostic pipeline which does not require an underlying collection.", DESCRIPTION, "The pipeline parameter is an array of stages to execute. It must start with a compatible stage that does not require an underlying collection, such as $currentOp or $listLocalSessions.", DESCRIPTION, "The following example runs a pipeline with two stages. The first stage runs the $currentOp operation and the second stage filters the results of that operation.", EXAMPLE, "use admin\n" +
            "db.aggregate([\n" +
            "{ $currentOp : { allUsers: true, idleConnections: true } },\n" +
            "{ $match : { shard: \"shard01\" } }\n" +
            "])")).since(ServerVersion.of(3, 6, 0), null),
             new HelpEntry("cloneCollection", "function", "cloneCollection(from, collection, query?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.cloneCollection/",DESCRIPTION, "Removed in MongoDB 4.4", DESCRIPTION, "Copies data directly between MongoDB instances.", DESCRIPTION, "mongos does not support db.cloneCollection(). db.cloneCollection() cannot be used if the from server has authorization enabled.", DESCRIPTION, "This operation copies the profiles collection from the users database on the server at mongodb.example.net. The operation only copies documents that satisfy the query { 'active' : true }.", EXAMPLE, "db.cloneCollection('mongodb.example.net:27017', 'users.profile',\n" +
            "                    { 'active' : true } )")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 4, 0), null),
             new HelpEntry("cloneDatabase", "function", "cloneDatabase(hostname)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.cloneDatabase/",DESCRIPTION, "Copies a remote database to the current database. The command assumes that the remote database has the same name as the current database.", DESCRIPTION, "To clone a database named importdb on a host named hostname, issue the following:", EXAMPLE, "use importdb\n" +
            "db.cloneDatabase(\"hostname\")")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
             new HelpEntry("commandHelp", "function", "commandHelp(command)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.commandHelp/",DESCRIPTION, "Displays help text for the specified database command.")),
             new HelpEntry("copyDatabase", "function", "copyDatabase(fromdb, todb, fromhost?, username?, password?, mechanism?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.copyDatabase/",DESCRIPTION, "Copies a database either from one mongod instance to the current mongod instance or within the current mongod.", DESCRIPTION, "The following operation copies a database named records into a database named archive_records:", EXAMPLE, "db.copyDatabase('records', 'archive_records')")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
             new HelpEntry("createCollection", "function", "createCollection(name, options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.createCollection/",DESCRIPTION, "Because MongoDB creates a collection implicitly when the collection is first referenced in a command, this method is used primarily for creating new collections that use specific options. For example, you use db.createCollection() to create a capped collection, or to create a new collection that uses document validation.", DESCRIPTION, "This command creates a collection named log with a maximum size of 5 megabytes and a maximum of 5000 documents.", EXAMPLE, "db.createCollection(\"log\", { capped : true, size : 5242880, max : 5000 } )", DESCRIPTION, "The following example creates a contacts collection with a validator that specifies that inserted or updated documents should match at least one of three following conditions:", EXAMPLE, "db.createCollection( \"contacts\",\n" +
            "{  validator: { $or:\n" +
            "    [\n" +
            "      { phone: { $type: \"string\" } },\n" +
            "      { email: { $regex: /@mongodb\\.com$/ } },\n" +
            "      { status: { $in: [ \"Unknown\", \"Incomplete\" ] } }\n" +
            "    ]\n" +
            "  }\n" +
            "})")),
             new HelpEntry("createView", "function", "createView(view, source, pipeline, options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.createView/",DESCRIPTION, "Creates a view as the result of the applying the specified aggregation pipeline to the source collection or view. Views act as read-only collections, and are computed on demand during read operations. MongoDB executes read operations on views as part of the underlying aggregation pipeline.", DESCRIPTION, "The following operation creates a managementRatings view with the _id, feedback.management, and department fields:", EXAMPLE, "db.createView(\n" +
            "  \"managementRatings\",\n" +
            "  \"survey\",\n" +
            "  [ { $project: {\n" +
            "    management: \"$feedback.management\",\n" +
            "    department: 1  } } ]\n" +
            ")")),
             new HelpEntry("currentOp", "function", "currentOp(operations?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.currentOp/",DESCRIPTION, "Returns a document that contains information on in-progress operations for the database instance.", DESCRIPTION, "The following example returns information on all write operations that are waiting for a lock:", EXAMPLE, "db.currentOp({\n" +
            "  \"waitingForLock\" : true,\n" +
            "  $or: [\n" +
            "    { \"op\" : { \"$in\" : [ \"insert\", \"update\", \"remove\" ] } },\n" +
            "    { \"query.findandmodify\": { $exists: true } }\n" +
            "  ]\n" +
            "})", DESCRIPTION, "The following example returns information on all active operations for database db1 that have been running longer than 3 seconds:", EXAMPLE, "db.currentOp({\n" +
            "  \"active\" : true,\n" +
            "  \"secs_running\" : { \"$gt\" : 3 },\n" +
            "  \"ns\" : /^db1\\./\n" +
            "})")).since(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("disableFreeMonitoring", "function", "disableFreeMonitoring()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.disableFreeMonitoring/",DESCRIPTION, "Disables free Cloud monitoring.", DESCRIPTION, "To run db.disableFreeMonitoring(), you must have specified --enableFreeMonitoring command-line option or cloud.monitoring.free.state configuration file set to runtime.\n" +
            "Otherwise, you can only enable or disable at startup.")).since(ServerVersion.of(4, 0, 0), ServerVersion.of(0, 2, 2)),
             new HelpEntry("dropDatabase", "function", "dropDatabase(writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropDatabase/",DESCRIPTION, "Removes the current database, deleting the associated data files.", DESCRIPTION, "WARNING\n" +
            "  This command obtains a global write lock and will block other operations until it has completed.", DESCRIPTION, "The following example in the MongoDB Shell uses the use <database> operation to switch the current database to the temp database and then uses the db.dropDatabase() method to drops the temp database:", EXAMPLE, "use temp\n" +
            "db.dropDatabase()")),
             new HelpEntry("enableFreeMonitoring", "function", "enableFreeMonitoring()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.enableFreeMonitoring/",DESCRIPTION, "Enables free monitoring for standalones and replica sets and returns the free monitoring status.", DESCRIPTION, "To run db.enableFreeMonitoring(), you must have specified --enableFreeMonitoring command-line option or cloud.monitoring.free.state configuration file set to runtime.\n" +
            "Otherwise, you can only enable or disable at startup.")).since(ServerVersion.of(4, 0, 0), null),
             new HelpEntry("eval", "function", "eval(function, arguments?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.eval/",DESCRIPTION, "Provides the ability to run JavaScript code on the MongoDB server.", DESCRIPTION, "The following is an example of the db.eval() method:", EXAMPLE, "db.eval( function(name, incAmount) {\n" +
            "  var doc = db.myCollection.findOne( { name : name } );\n" +
            "\n" +
            "  doc = doc || { name : name , num : 0 , total : 0 , avg : 0 };\n" +
            "\n" +
            "   doc.num++;\n" +
            "   doc.total += incAmount;\n" +
            "   doc.avg = doc.total / doc.num;\n" +
            "\n" +
            "  db.myCollection.insert( doc );\n" +
            "  return doc;\n" +
            "}, \"eliot\", 5 );")),
            new HelpEntry("fsyncLock","function","fsyncLock()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.fsyncLock/",DESCRIPTION, "Forces the mongod to flush all pending write operations to disk and locks the entire mongod instance to prevent additional writes until the user releases the lock with the db.fsyncUnlock() command.", DESCRIPTION, "db.fsyncLock() is an administrative command.")),
             new HelpEntry("fsyncUnlock", "function", "fsyncUnlock()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.fsyncUnlock/",DESCRIPTION, "Unlocks a mongod instance to allow writes and reverses the operation of a db.fsyncLock() operation. Typically you will use db.fsyncUnlock() following a database backup operation.", DESCRIPTION, "db.fsyncUnlock() is an administrative operation.")),
             new HelpEntry("getCollection", "function", "getCollection(name)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getCollection/",DESCRIPTION, "Returns a collection object that is functionally equivalent to using the db.<collectionName> syntax. The method is useful for a collection whose name might interact with the shell itself, such as names that begin with _ or that match a database shell method.", DESCRIPTION, "The following example uses db.getCollection() to access the auth collection and insert a document into it.", EXAMPLE, "var authColl = db.getCollection(\"auth\")\n" +
            "\n" +
            "authColl.insertOne({\n" +
            "  usrName : \"John Doe\",\n" +
            "  usrDept : \"Sales\",\n" +
            "  usrTitle : \"Executive Account Manager\",\n" +
            "  authLevel : 4,\n" +
            "  authDept : [ \"Sales\", \"Customers\"]\n" +
            "})")),
             new HelpEntry("getCollectionInfos", "function", "getCollectionInfos(filter?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getCollectionInfos/",DESCRIPTION, "Returns an array of documents with collection information, i.e. collection name and options, for the current database.", DESCRIPTION, "The following returns information for all collections in the example database:", EXAMPLE, "use example\n" +
            "db.getCollectionInfos()", DESCRIPTION, "To request collection information for a specific collection, specify the collection name when calling the method, as in the following:", EXAMPLE, "use example\n" +
            "db.getCollectionInfos( { name: \"restaurants\" } )")),
             new HelpEntry("getCollectionNames", "function", "getCollectionNames()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getCollectionNames/",DESCRIPTION, "Returns an array containing the names of all collections in the current database.", DESCRIPTION, "The following returns the names of all collections in the records database:", EXAMPLE, "use records\n" +
            "db.getCollectionNames()")),
             new HelpEntry("getFreeMonitoringStatus", "function", "getFreeMonitoringStatus()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getFreeMonitoringStatus/",DESCRIPTION, "Returns information on free monitoring status.", DESCRIPTION, "The following returns a document with information on free monitoring status", EXAMPLE, "db.getFreeMonitoringStatus()")).since(ServerVersion.of(4, 0, 0), null),
             new HelpEntry("getLastError", "function", "getLastError(w?, wtimeout?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getLastError/",DESCRIPTION, "Specifies the level of write concern for confirming the success of previous write operation issued over the same connection and returns the error string for that operation.", DESCRIPTION, "When using db.getLastError(), clients must issue the db.getLastError() on the same connection as the write operation they wish to confirm.", DESCRIPTION, "The following example issues a db.getLastError() operation that verifies that the preceding write operation, issued over the same connection, has propagated to at least two members of the replica set.", EXAMPLE, "db.getLastError(2)")).since(null, ServerVersion.of(0, 3, 1)),
             new HelpEntry("getLastErrorObj", "function", "getLastErrorObj(w?, wtimeout?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getLastErrorObj/",DESCRIPTION, "Specifies the level of write concern for confirming the success of previous write operation issued over the same connection and returns the document for that operation.", DESCRIPTION, "When using db.getLastErrorObj(), clients must issue the db.getLastErrorObj() on the same connection as the write operation they wish to confirm.", DESCRIPTION, "The following example issues a db.getLastErrorObj() operation that verifies that the preceding write operation, issued over the same connection, has propagated to at least two members of the replica set.", EXAMPLE, "db.getLastErrorObj(2)")).since(null, ServerVersion.of(0, 3, 1)),
             new HelpEntry("getLogComponents", "function", "getLogComponents()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getLogComponents/",DESCRIPTION, "Returns the current verbosity settings. The verbosity settings determine the amount of Log Messages that MongoDB produces for each log message component.")),
             new HelpEntry("getMongo", "function", "getMongo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getMongo/",DESCRIPTION, "Returns the current database connection.")),
             new HelpEntry("getName", "function", "getName()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getName/",DESCRIPTION, "Returns the current database name.")),
             new HelpEntry("getPrevError", "function", "getPrevError()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getPrevError/",DESCRIPTION, "Removed in MongoDB 4.2", DESCRIPTION, "This output reports all errors since the last time the database received a resetError (also db.resetError()) command.")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
             new HelpEntry("getProfilingLevel", "function", "getProfilingLevel()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getProfilingLevel/",DESCRIPTION, "This method provides a wrapper around the database command “profile” and returns the current profiling level.", DESCRIPTION, "Deprecated since version 1.8.4: Use db.getProfilingStatus() for related functionality.")),
             new HelpEntry("getProfilingStatus", "function", "getProfilingStatus()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getProfilingStatus/",DESCRIPTION, "Returns the current profile level and slowOpThresholdMs setting.")),
             new HelpEntry("getReplicationInfo", "function", "getReplicationInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getReplicationInfo/",DESCRIPTION, "Returns a document with the status of the replica set, using data polled from the oplog. Use this output when diagnosing issues with replication.")).since(null, ServerVersion.of(0, 5, 0)),
             new HelpEntry("getSiblingDB", "function", "getSiblingDB(database)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getSiblingDB/",DESCRIPTION, "Used to return another database without modifying the db variable in the shell environment.", DESCRIPTION, "You can use db.getSiblingDB() as an alternative to the use <database> helper. This is particularly useful when writing scripts using the MongoDB Shell where the use helper is not available. Consider the following sequence of operations:", EXAMPLE, "db = db.getSiblingDB('users')\n" +
            "db.active.count()", DESCRIPTION, "This operation sets the db object to point to the database named users, and then returns a count of the collection named active. You can create multiple db objects, that refer to different databases, as in the following sequence of operations:", EXAMPLE, "users = db.getSiblingDB('users')\n" +
            "records = db.getSiblingDB('records')\n" +
            "\n" +
            "users.active.count()\n" +
            "users.active.findOne()\n" +
            "\n" +
            "records.requests.count()\n" +
            "records.requests.findOne()")),
             new HelpEntry("hello", "function", "hello()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.hello/",DESCRIPTION, "Returns a document that describes the role of the mongod instance.")).since(ServerVersion.of(3, 6, 21), ServerVersion.of(0, 12, 1)),
             new HelpEntry("help", "function", "help()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.help/",DESCRIPTION, "Returns text output listing common methods on the db object.")),
             new HelpEntry("hostInfo", "function", "hostInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.hostInfo/",DESCRIPTION, "Returns a document with information about the underlying system that the mongod or mongos runs on. Some of the returned fields are only included on some platforms.")),
             new HelpEntry("isMaster", "function", "isMaster()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.isMaster/",DESCRIPTION, "Returns a document that describes the role of the mongod instance.", DESCRIPTION, "If the mongod is a member of a replica set, then the ismaster and secondary fields report if the instance is the primary or if it is a secondary member of the replica set.")).since(null, ServerVersion.of(0, 5, 0)),
             new HelpEntry("killOp", "function", "killOp(opid)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.killOp/",DESCRIPTION, "Terminates an operation as specified by the operation ID. To find operations and their corresponding IDs, see db.currentOp().", DESCRIPTION, "WARNING\n" +
            "  Terminate running operations with extreme caution. Only use db.killOp() to terminate operations initiated by clients and do not terminate internal database operations.")).since(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("listCommands", "function", "listCommands()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.listCommands/",DESCRIPTION, "Provides a list of all database commands.")).since(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("loadServerScripts", "function", "loadServerScripts()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.loadServerScripts/",DESCRIPTION, "db.loadServerScripts() loads all scripts in the system.js collection for the current database into the MongoDB Shell session.", DESCRIPTION, "The documents in the system.js collection provide functions that your applications can use in any JavaScript context with MongoDB in this database. These contexts include $where clauses and mapReduce operations.")),
             new HelpEntry("logout", "function", "logout()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.logout/",DESCRIPTION, "Ends the current authentication session. This function has no effect if the current session is not authenticated.")),
             new HelpEntry("printCollectionStats", "function", "printCollectionStats()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printCollectionStats/",DESCRIPTION, "Provides a wrapper around the db.collection.stats() method. Returns statistics from every collection separated by three hyphen characters.")),
             new HelpEntry("printReplicationInfo", "function", "printReplicationInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printReplicationInfo/",DESCRIPTION, "Prints a formatted report of the replica set member’s oplog.")).since(null, ServerVersion.of(0, 5, 0)),
             new HelpEntry("printShardingStatus", "function", "printShardingStatus(verbose?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printShardingStatus/",DESCRIPTION, "Prints a formatted report of the sharding configuration and the information regarding existing chunks in a sharded cluster.")).since(null, ServerVersion.of(0, 5, 0)),
             new HelpEntry("printSlaveReplicationInfo", "function", "printSlaveReplicationInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printSlaveReplicationInfo/",DESCRIPTION, "Returns a formatted report of the status of a replica set from the perspective of the secondary member of the set.")).since(ServerVersion.of(0, 5, 0), null).removedIn(ServerVersion.of(4, 4, 1), null).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}),
             new HelpEntry("printSecondaryReplicationInfo", "function", "printSecondaryReplicationInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.printSecondaryReplicationInfo/",DESCRIPTION, "Prints a formatted report of the replica set status from the perspective of the secondary member of the set.")).since(ServerVersion.of(4, 4, 1), null),
             new HelpEntry("repairDatabase", "function", "repairDatabase()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.repairDatabase/",DESCRIPTION, "Removed in MongoDB 4.2", DESCRIPTION, "db.repairDatabase() provides a wrapper around the database command repairDatabase, and has the same effect as the run-time option mongod --repair option, limited to only the current database.")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
             new HelpEntry("resetError", "function", "resetError()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.resetError/",DESCRIPTION, "Removed in MongoDB 5.0.", DESCRIPTION, "Resets the error message returned by db.getPrevError or getPrevError.")).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(5, 0, 0), null),
             new HelpEntry("runCommand", "function", "runCommand(command)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.runCommand/",DESCRIPTION, "Provides a helper to run specified database commands. This is the preferred method to issue database commands, as it provides a consistent interface between the shell and drivers.")),
             new HelpEntry("serverBuildInfo", "function", "serverBuildInfo()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.serverBuildInfo/",DESCRIPTION, "Provides a wrapper around the buildInfo database command. buildInfo returns a document that contains an overview of parameters used to compile this mongod instance.")).since(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("serverCmdLineOpts", "function", "serverCmdLineOpts()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.serverCmdLineOpts/",DESCRIPTION, "Returns a document that reports on the arguments and configuration options used to start the mongod or mongos instance.")),
             new HelpEntry("serverStatus", "function", "serverStatus(options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.serverStatus/",DESCRIPTION, "Returns a document that provides an overview of the database process’s state.")).since(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("setLogLevel", "function", "setLogLevel(level, component?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.setLogLevel/",DESCRIPTION, "Sets a single verbosity level for log messages.", DESCRIPTION, "Omit the <component> parameter to set the default verbosity for all components; i.e. the systemLog.verbosity setting. The operation sets the default verbosity to 1:", EXAMPLE, "db.setLogLevel(1)", DESCRIPTION, "Specify the <component> parameter to set the verbosity for the component. The following operation updates the systemLog.component.storage.journal.verbosity to 2:", EXAMPLE, "db.setLogLevel(2, \"storage.journal\" )")).since(null, ServerVersion.of(0, 2, 2)),
             new HelpEntry("setProfilingLevel", "function", "setProfilingLevel(level, slowms?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.setProfilingLevel/",DESCRIPTION, "Modifies the current database profiler level used by the database profiling system to capture data about performance.")),
             new HelpEntry("shutdownServer", "function", "shutdownServer()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.shutdownServer/",DESCRIPTION, "Shuts down the current mongod or mongos process cleanly and safely.")),
             new HelpEntry("stats", "function", "stats(scale?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.stats/",DESCRIPTION, "Returns statistics that reflect the use state of a single database.", DESCRIPTION, "The following example converts the returned values to kilobytes:", EXAMPLE, "db.stats(1024)")),
             new HelpEntry("version", "function", "version()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.version/",DESCRIPTION, "Returns the version of the mongod or mongos instance.")),
             new HelpEntry("upgradeCheck", "function", "upgradeCheck({ collection? }?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.upgradeCheck/",DESCRIPTION, "Performs a preliminary check for upgrade preparedness to 2.6. The helper, available in the 2.6 MongoDB Shell, can run connected to either a 2.4 or a 2.6 server.", DESCRIPTION, "The following example connects to a secondary running on localhost and runs db.upgradeCheck() against the employees collection in the records database. Because the output from the method can be quite large, the example pipes the output to a file.", EXAMPLE, "./mongo --eval \"db.getMongo().setSlaveOk(); db.upgradeCheck( { collection: 'employees' } )\"  localhost/records | tee /tmp/upgradecheck.txt")),
             new HelpEntry("upgradeCheckAllDBs", "function", "upgradeCheckAllDBs()", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.upgradeCheckAllDBs/",DESCRIPTION, "Performs a preliminary check for upgrade preparedness to 2.6. The helper, available in the 2.6 MongoDB Shell, can run connected to either a 2.4 or a 2.6 server in the admin database.", DESCRIPTION, "The following example connects to a secondary running on localhost and runs db.upgradeCheckAllDBs() against the admin database. Because the output from the method can be quite large, the example pipes the output to a file.", EXAMPLE, "./mongo --eval \"db.getMongo().setSlaveOk(); db.upgradeCheckAllDBs();\" localhost/admin | tee /tmp/upgradecheckalldbs.txt")),
             new HelpEntry("auth", "function", "auth(username, password)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.auth/",DESCRIPTION, "Allows a user to authenticate to the database from within the shell.", DESCRIPTION, "The db.auth() method can accept either the username and password:", EXAMPLE, "db.auth( <username>, <password> )", DESCRIPTION, "a user document that contains the username and password, and optionally, the authentication mechanism and a digest password flag:", EXAMPLE, "db.auth({\n" +
            "  user: <username>,\n" +
            "  pwd: <password>,\n" +
            "  mechanism: <authentication mechanism>,\n" +
            "  digestPassword: <boolean>\n" +
            "})")),
             new HelpEntry("createUser", "function", "createUser(user, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.createUser/",DESCRIPTION, "Creates a new user for the database where the method runs. db.createUser() returns a duplicate user error if the user already exists on the database.", DESCRIPTION, "The following operation creates accountUser in the products database and gives the user the readWrite and dbAdmin roles.", EXAMPLE, "use products\n" +
            "db.createUser({\n" +
            "  user: \"accountUser\",\n" +
            "  pwd: \"password\",\n" +
            "  roles: [ \"readWrite\", \"dbAdmin\" ],\n" +
            "  authenticationRestrictions: [\n" +
            "        {\n" +
            "          clientSource: [\"<IP>\" | \"<CIDR range>\", ...],\n" +
            "          serverAddress: [\"<IP>\", | \"<CIDR range>\", ...]\n" +
            "        }],    // Optional, added in MongoDB 3.6\n" +
            "  mechanisms: [ \"SCRAM-SHA-256\" ]    // Optional, added in MongoDB 4.0\n" +
            "})", DESCRIPTION, "The following operation creates a user named appAdmin in the admin database and gives the user readWrite access to the config database, which lets the user change certain settings for sharded clusters, such as to the balancer setting.", EXAMPLE, "use admin\n" +
            "db.createUser({\n" +
            "  user: \"appAdmin\",\n" +
            "  pwd: \"password\",\n" +
            "  roles:\n" +
            "    [\n" +
            "      { role: \"readWrite\", db: \"config\" },\n" +
            "      \"clusterAdmin\"\n" +
            "    ],\n" +
            "  authenticationRestrictions: [{\n" +
            "        clientSource: [\"192.0.2.0\"],\n" +
            "        serverAddress: [\"198.51.100.0\"]\n" +
            "     }],    // Optional, added in MongoDB 3.6\n" +
            "  mechanisms: [ \"SCRAM-SHA-256\" ]    // Optional, added in MongoDB 4.0\n" +
            "})")),
             new HelpEntry("updateUser", "function", "updateUser(username, update, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.updateUser/",DESCRIPTION, "Updates the user’s profile on the database on which you run the method. An update to a field completely replaces the previous field’s values. This includes updates to the user’s roles array.", DESCRIPTION, "The following db.updateUser() method completely replaces the user’s customData and roles data:", EXAMPLE, "use products\n" +
            "db.updateUser( \"appClient01\", {\n" +
            "  customData : { employeeId : \"0x3039\" },\n" +
            "  roles : [\n" +
            "    { role : \"read\", db : \"assets\"  }\n" +
            "  ],\n" +
            "  authenticationRestrictions: [ {\n" +
            "        clientSource: [\"192.0.2.0\"],\n" +
            "        serverAddress: [\"198.51.100.0\"]\n" +
            "     }],    // Optional,  in version 3.6\n" +
            "  mechanisms: [ \"SCRAM-SHA-256\" ]    // Optional, added in MongoDB 4.0\n" +
            "})")),
             new HelpEntry("changeUserPassword", "function", "changeUserPassword(username, password, mechanism?, digestPassword?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.changeUserPassword/",DESCRIPTION, "Updates a user’s password. Run the method in the database where the user is defined, i.e. the database you created the user.", DESCRIPTION, "The following operation changes the password of the user named accountUser in the products database to SOh3TbYhx8ypJPxmt1oOfL:", EXAMPLE, "use products\n" +
            "db.changeUserPassword(\n" +
            "  \"accountUser\", \"SOh3TbYhx8ypJPxmt1oOfL\"\n" +
            ")")),
             new HelpEntry("removeUser", "function", "removeUser(username)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.removeUser/",DESCRIPTION, "Removes the specified username from the database.", DESCRIPTION, "Deprecated since version 2.6: Use db.dropUser() instead of db.removeUser()")),
             new HelpEntry("dropAllUsers", "function", "dropAllUsers(writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropAllUsers/",DESCRIPTION, "Removes all users from the current database.", DESCRIPTION, "The following db.dropAllUsers() operation drops every user from the products database.", EXAMPLE, "use products\n" +
            "db.dropAllUsers( {w: \"majority\", wtimeout: 5000} )")),
             new HelpEntry("dropUser", "function", "dropUser(username, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropUser/",DESCRIPTION, "Removes the user from the current database.", DESCRIPTION, "The following db.dropUser() operation drops the reportUser1 user on the products database.", EXAMPLE, "use products\n" +
            "db.dropUser(\"reportUser1\", {w: \"majority\", wtimeout: 5000})")),
             new HelpEntry("grantRolesToUser", "function", "grantRolesToUser(username, roles, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.grantRolesToUser/",DESCRIPTION, "Grants additional roles to a user.", DESCRIPTION, "The following grantRolesToUser() operation gives accountUser01 the readWrite role on the products database and the read role on the stock database.", EXAMPLE, "use products\n" +
            "db.grantRolesToUser(\n" +
            "  \"accountUser01\",\n" +
            "  [ \"readWrite\" , { role: \"read\", db: \"stock\" } ],\n" +
            "  { w: \"majority\" , wtimeout: 4000 }\n" +
            ")")),
             new HelpEntry("revokeRolesFromUser", "function", "revokeRolesFromUser(user, roles, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.revokeRolesFromUser/",DESCRIPTION, "Removes a one or more roles from a user on the current database.", DESCRIPTION, "The following db.revokeRolesFromUser() method removes the two of the user’s roles: the read role on the stock database and the readWrite role on the products database, which is also the database on which the method runs:", EXAMPLE, "use products\n" +
            "db.revokeRolesFromUser( \"accountUser01\",\n" +
            "  [ { role: \"read\", db: \"stock\" }, \"readWrite\" ],\n" +
            "  { w: \"majority\" }\n" +
            ")")),
             new HelpEntry("getUser", "function", "getUser(username, { showPrivileges?, showCredentials? }?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getUser/",DESCRIPTION, "Returns user information for a specified user. Run this method on the user’s database. The user must exist on the database on which the method runs.", DESCRIPTION, "The following sequence of operations returns information about the appClient user on the accounts database:", EXAMPLE, "use accounts\n" +
            "db.getUser(\"appClient\")")),
             new HelpEntry("getUsers", "function", "getUsers(options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getUsers/",DESCRIPTION, "Returns information for all the users in the database.", DESCRIPTION, "The \n" +
            " db.getUsers() method can take the following options:", DESCRIPTION, "db.getUsers( {\n" +
            "   showCredentials: <Boolean>,    // Optional\n" +
            "   showCustomData: <Boolean>,    // Optional, added in MongoDB 5.2\n" +
            "   filter: <document>    // Optional, added in MongoDB 4.0\n" +
            "} )")),
             new HelpEntry("createRole", "function", "createRole(role, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.createRole/",DESCRIPTION, "Creates a role in a database. You can specify privileges for the role by explicitly listing the privileges or by having the role inherit privileges from other roles or both. The role applies to the database on which you run the method.", DESCRIPTION, "The following db.createRole() method creates the myClusterwideAdmin role on the admin database:", EXAMPLE, "use admin\n" +
            "db.createRole(\n" +
            "  {\n" +
            "    role: \"myClusterwideAdmin\",\n" +
            "    privileges: [\n" +
            "      { resource: { cluster: true }, actions: [ \"addShard\" ] },\n" +
            "      { resource: { db: \"config\", collection: \"\" }, actions: [ \"find\", \"update\", \"insert\", \"remove\" ] },\n" +
            "      { resource: { db: \"users\", collection: \"usersCollection\" }, actions: [ \"update\", \"insert\", \"remove\" ] },\n" +
            "      { resource: { db: \"\", collection: \"\" }, actions: [ \"find\" ] }\n" +
            "    ],\n" +
            "    roles: [\n" +
            "      { role: \"read\", db: \"admin\" }\n" +
            "    ],\n" +
            "  authenticationRestrictions: [ {\n" +
            "        clientSource: [\"192.0.2.0\"],\n" +
            "        serverAddress: [\"198.51.100.0\"]\n" +
            "     }],    // Optional, added in MongoDB 3.6\n" +
            "  },\n" +
            "  { w: \"majority\" , wtimeout: 5000 }\n" +
            ")")),
             new HelpEntry("updateRole", "function", "updateRole(rolename, update, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.updateRole/",DESCRIPTION, "Updates a user-defined role. The db.updateRole() method must run on the role’s database.", DESCRIPTION, "The following db.updateRole() method replaces the privileges and the roles for the inventoryControl role that exists in the products database. The method runs on the database that contains inventoryControl:", EXAMPLE, "use products\n" +
            "db.updateRole(\n" +
            "  \"inventoryControl\",\n" +
            "  {\n" +
            "    privileges:\n" +
            "      [\n" +
            "        {\n" +
            "          resource: { db:\"products\", collection:\"clothing\" },\n" +
            "          actions: [ \"update\", \"createCollection\", \"createIndex\"]\n" +
            "        }\n" +
            "      ],\n" +
            "    roles:\n" +
            "      [\n" +
            "        {\n" +
            "          role: \"read\",\n" +
            "          db: \"products\"\n" +
            "        }\n" +
            "      ],\n" +
            "  authenticationRestrictions: [ {\n" +
            "        clientSource: [\"192.0.2.0\"],\n" +
            "        serverAddress: [\"198.51.100.0\"]\n" +
            "     }],    // Optional, added in MongoDB 3.6\n" +
            "  },\n" +
            "  { w:\"majority\" }\n" +
            ")")),
             new HelpEntry("dropRole", "function", "dropRole(rolename, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropRole/",DESCRIPTION, "Deletes a user-defined role from the database on which you run the method.", DESCRIPTION, "The following operations remove the readPrices role from the products database:", EXAMPLE, "use products\n" +
            "db.dropRole( \"readPrices\", { w: \"majority\" } )")),
             new HelpEntry("dropAllRoles", "function", "dropAllRoles(writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.dropAllRoles/",DESCRIPTION, "Deletes all user-defined roles on the database where you run the method.", DESCRIPTION, "The following operations drop all user-defined roles from the products database and uses a write concern of majority.", EXAMPLE, "use products\n" +
            "db.dropAllRoles( { w: \"majority\" } )")),
             new HelpEntry("grantPrivilegesToRole", "function", "grantPrivilegesToRole(rolename, privileges, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.grantPrivilegesToRole/",DESCRIPTION, "Grants additional privileges to a user-defined role.", DESCRIPTION, "The following db.grantPrivilegesToRole() operation grants two additional privileges to the role inventoryCntrl01, which exists on the products database. The operation is run on that database:", EXAMPLE, "use products\n" +
            "db.grantPrivilegesToRole(\n" +
            "  \"inventoryCntrl01\",\n" +
            "  [\n" +
            "    {\n" +
            "      resource: { db: \"products\", collection: \"\" },\n" +
            "      actions: [ \"insert\" ]\n" +
            "    },\n" +
            "    {\n" +
            "      resource: { db: \"products\", collection: \"system.js\" },\n" +
            "      actions: [ \"find\" ]\n" +
            "    }\n" +
            "  ],\n" +
            "  { w: \"majority\" }\n" +
            ")")),
             new HelpEntry("revokePrivilegesFromRole", "function", "revokePrivilegesFromRole(rolename, privileges, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.revokePrivilegesFromRole/",DESCRIPTION, "Removes the specified privileges from the user-defined role on the database where the method runs.", DESCRIPTION, "The following operation removes multiple privileges from the associates role:", EXAMPLE, "db.revokePrivilegesFromRole(\n" +
            "  \"associate\",\n" +
            "  [\n" +
            "    {\n" +
            "       resource: { db: \"products\", collection: \"\" },\n" +
            "       actions: [ \"createCollection\", \"createIndex\", \"find\" ]\n" +
            "    },\n" +
            "    {\n" +
            "      resource: { db: \"products\", collection: \"orders\" },\n" +
            "      actions: [ \"insert\" ]\n" +
            "    }\n" +
            "  ],\n" +
            "  { w: \"majority\" }\n" +
            ")")),
             new HelpEntry("grantRolesToRole", "function", "grantRolesToRole(rolename, roles, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.grantRolesToRole/",DESCRIPTION, "Grants roles to a user-defined role.", DESCRIPTION, "The following grantRolesToRole() operation updates the productsReaderWriter role in the products database to inherit the privileges of productsReader role:", EXAMPLE, "use products\n" +
            "db.grantRolesToRole(\n" +
            "  \"productsReaderWriter\",\n" +
            "  [ \"productsReader\" ],\n" +
            "  { w: \"majority\" , wtimeout: 5000 }\n" +
            ")")),
             new HelpEntry("revokeRolesFromRole", "function", "revokeRolesFromRole(rolename, roles, writeConcern?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.revokeRolesFromRole/",DESCRIPTION, "Removes the specified inherited roles from a role.", DESCRIPTION, "The following db.revokeRolesFromRole() operation on the emea database removes two roles from the purchaseAgents role:", EXAMPLE, "use emea\n" +
            "db.revokeRolesFromRole( \n" +
            "  \"purchaseAgents\",\n" +
            "  [\n" +
            "    \"writeOrdersCollection\",\n" +
            "    \"readOrdersCollection\"\n" +
            "  ],\n" +
            "  { w: \"majority\" , wtimeout: 5000 }\n" +
            ")")),
             new HelpEntry("getRole", "function", "getRole(rolename, { showPrivileges?, showBuiltinRoles? }?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getRole/",DESCRIPTION, "Returns the roles from which this role inherits privileges. Optionally, the method can also return all the role’s privileges.", DESCRIPTION, "The following operation returns role inheritance information for the role associate defined on the products database:", EXAMPLE, "use products\n" +
            "db.getRole( \"associate\" )", DESCRIPTION, "The following operation returns role inheritance information and privileges for the role associate defined on the products database:", EXAMPLE, "use products\n" +
            "db.getRole( \"associate\", { showPrivileges: true } )")),
             new HelpEntry("getRoles", "function", "getRoles({ rolesInfo?, showPrivileges?, showBuiltinRoles? }?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.getRoles/",DESCRIPTION, "Returns information for all the roles in the database on which the command runs.", DESCRIPTION, "The following operations return documents for all the roles on the products database, including role privileges and built-in roles:", EXAMPLE, "db.getRoles({\n" +
            "  rolesInfo: 1,\n" +
            "  showPrivileges:true,\n" +
            "  showBuiltinRoles: true\n" +
            "})")),
             
             new HelpEntry("addUser","function","addUser(document)"),
            new HelpEntry("adminCommand","function","adminCommand(command)"),
            new HelpEntry("currentOP", "function", "currentOP(operations?)"),
            new HelpEntry("dbEval","function","dbEval(function, arguments?)"),
            new HelpEntry("forceError","function","forceError()"),
            new HelpEntry("getLastErrorCmd","function","getLastErrorCmd()"),
            new HelpEntry("getSisterDB","function","getSisterDB(database)"),
            new HelpEntry("getSlaveOk", "function", "getSlaveOk()"),
            new HelpEntry("getWriteConcern", "function","getWriteConcern()").onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}),
            new HelpEntry("group","function","group(parameters)"),
            new HelpEntry("groupcmd", "function", "groupcmd(parameters)"),
            new HelpEntry("groupeval", "function", "groupeval(parameters)"),
            new HelpEntry("killOP", "function", "killOP(opid)"),
            new HelpEntry("serverBits", "function", "serverBits()"),
            new HelpEntry("setSlaveOk", "function", "setSlaveOk(ok?)"),
            new HelpEntry("setWriteConcern","function", "setWriteConcern(writeConcern)").onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}),
            new HelpEntry("tojson","function","tojson()"),
            new HelpEntry("toString", "function", "toString()"),
            new HelpEntry("unsetWriteConcern","function","unsetWriteConcern()"),
            new HelpEntry("watch", "function","watch(pipeline?, options?)", buildDocument(
            TrackingUrl.mongoMethodReference.asString() + "db.watch/",DESCRIPTION, "For replica sets and sharded clusters only.\n" +
            "Opens a change stream cursor for a database to report on all its non-system collections."))
                 
  );
    
    


  // Shell completion entries, keyed by the scope (object or cursor kind) they apply to.
  public static final ImmutableMap completionsByScope = ImmutableMap.builder()
    .put("root", ImmutableList.of(
      new HelpEntry("rs", "object", ""),
      new HelpEntry("sh", "object", ""),
      new HelpEntry("db", "database", ""),
      new HelpEntry("connect", "function", "connect(url, user?, password?)"),
      new HelpEntry("cat", "function", "cat(filename)"),
      new HelpEntry("version", "function", "version()"),
      new HelpEntry("cd", "function", "cd(path)"),
      new HelpEntry("sleep", "function", "sleep(timeout)"),
      new HelpEntry("copyDbpath", "function", "copyDbpath()"),
      new HelpEntry("resetDbpath", "function", "resetDbpath()"),
      new HelpEntry("fuzzFile", "function", "fuzzFile(filename)"),
      new HelpEntry("getHostName", "function", "getHostName()"),
      new HelpEntry("getMemInfo", "function", "getMemInfo()"),
      new HelpEntry("hostname", "function", "hostname()"),
      new HelpEntry("_isWindows", "function", "_isWindows()"),
      new HelpEntry("listFiles", "function", "listFiles()"),
      new HelpEntry("load", "function", "load(filename)").since(null, ServerVersion.of(0, 9, 0)),
      new HelpEntry("ls", "function", "ls()"),
      new HelpEntry("md5sumFile", "function", "md5sumFile(filename)"),
      new HelpEntry("mkdir", "function", "mkdir(path)"),
      new HelpEntry("pwd", "function", "pwd()"),
      new HelpEntry("quit", "function", "quit()"),
      new HelpEntry("_rand", "function", "_rand()"),
      new HelpEntry("removeFile", "function", "removeFile(filename)"),
      new HelpEntry("setVerboseShell", "function", "setVerboseShell(isVerbose?)"),
      new HelpEntry("_srand", "function", "_srand()"),
      new HelpEntry("print", "function", "print(text)")
    ))
    .put("root.db", CompletionData.shellMethodHelp)
    .put("collection_explain", ImmutableList.of(
      new HelpEntry("aggregate", "function", "aggregate(pipeline, options?)", "aggregate([{|}])"),
      new HelpEntry("count", "function", "count(query?, options?)").since(null, ServerVersion.of(0, 7, 7)),
      new HelpEntry("distinct", "function", "distinct(field, query?)").since(null, ServerVersion.of(0, 7, 7)),
      new HelpEntry("find", "function", "find(criteria?, projection?)", "find({|})"),
      new HelpEntry("findAndModify", "function", "findAndModify(document)", "findAndModify({|})")
        .since(null, ServerVersion.of(0, 7, 7)),
      new HelpEntry("group", "function", "group({ key, reduce, initial, keyf?, cond?, finalize? })"),
      new HelpEntry("remove", "function", "remove(query, justOne?, writeConcern?)")
        .since(null, ServerVersion.of(0, 7, 7)),
      new HelpEntry("update", "function", "update(query, update, options?)")
        .since(null, ServerVersion.of(0, 7, 7))
    ))
    .put("collection", ImmutableList.of(
      new HelpEntry(
        "help",
        "function",
        "help()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString(),
          DocSection.DESCRIPTION, "Show help on collection methods.",
          DocSection.DESCRIPTION, "The <collection> can be the name of an existing collection or a non-existing collection."
        )
      ),
      new HelpEntry(
        "aggregate",
        "function",
        "aggregate(pipeline, options?)",
        "aggregate([{|}])",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.aggregate/",
          DocSection.DESCRIPTION, "Calculates aggregate values for the data in a collection.",
          DocSection.DESCRIPTION, "The following aggregation operation selects documents with status equal to \"A\", groups the matching documents by the cust_id field and calculates the total for each cust_id field from the sum of the amount field, and sorts the results by the total field in descending order:",
          DocSection.EXAMPLE, "db.orders.aggregate([\n  { $match: { status: \"A\" } },\n  { $group: {\n    _id: \"$cust_id\",\n    total: { $sum: \"$amount\" }\n  } },\n  { $sort: { total: -1 } }\n])"
        )
      ),
      new HelpEntry(
        "bulkWrite",
        "function",
        "bulkWrite(operations, { writeConcern? , ordered? }?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.bulkWrite/",
          DocSection.DESCRIPTION, "Performs multiple write operations with controls for order of execution.",
          DocSection.DESCRIPTION, "bulkWrite() has the following syntax:",
          DocSection.EXAMPLE, "db.collection.bulkWrite(\n  [ <operation 1>, <operation 2>, ... ],\n  {\n    writeConcern : <document>,\n    ordered : <boolean>\n  }\n)",
          DocSection.DESCRIPTION, "The following code represents an unordered bulkWrite() with six operations:",
          DocSection.EXAMPLE, "db.collection.bulkWrite(\n  [\n    { insertOne : <document> },\n    { updateOne : <document> },\n    { updateMany : <document> },\n    { replaceOne : <document> },\n    { deleteOne : <document> },\n    { deleteMany : <document> }\n  ],\n  { ordered : false }\n)"
        )
      ),
      new HelpEntry(
        "count",
        "function",
        "count(query?, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.count/",
          DocSection.DESCRIPTION, "Returns the count of documents that would match a find() query. The db.collection.count() method does not perform the find() operation but instead counts and returns the number of results that match a query.",
          DocSection.DESCRIPTION, "To count the number of all documents in the orders collection, use the following operation:",
          DocSection.EXAMPLE, "db.orders.count()",
          DocSection.DESCRIPTION, "Count the number of the documents in the orders collection with the field ord_dt greater than new Date('01/01/2012'):",
          DocSection.EXAMPLE, "db.orders.count({\n  ord_dt: { $gt: new Date('01/01/2012') }\n})"
        )
      ),
      new HelpEntry(
        "countDocuments",
        "function",
        "countDocuments(query?, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.countDocuments/",
          DocSection.DESCRIPTION, "Returns the count of documents that match the query for a collection or view.",
          DocSection.DESCRIPTION, "Unlike db.collection.count(), db.collection.countDocuments() does not use the metadata \nto return the count. Instead, it performs an aggregation of the document to return an accurate count.",
          DocSection.DESCRIPTION, "The following operation counts the number of the documents in the orders collection with the field ord_dt greater than new Date('01/01/2012') with the limit of 100:",
          DocSection.EXAMPLE, "db.orders.countDocuments(\n  { ord_dt: { $gt: new Date('01/01/2012') } },\n  { limit: 100 }\n)"
        )
      ),
      new HelpEntry(
        "estimatedDocumentCount",
        "function",
        "estimatedDocumentCount(options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.estimatedDocumentCount/",
          DocSection.DESCRIPTION, "Returns the count of all documents in a collection or view.",
          DocSection.DESCRIPTION, "db.collection.estimatedDocumentCount() does not take a query filter\nand instead uses metadata to return the count for a collection.",
          DocSection.DESCRIPTION, "The following example uses \ndb.collection.estimatedDocumentCount()\n to retrieve the count of all documents in the orders collection:",
          DocSection.EXAMPLE, "db.orders.estimatedDocumentCount({})"
        )
      ),
      new HelpEntry(
        "copyTo",
        "function",
        "copyTo(newCollection)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.copyTo/",
          DocSection.DESCRIPTION, "Copies all documents from collection into newCollection using server-side JavaScript. If newCollection does not exist, MongoDB creates it.",
          DocSection.DESCRIPTION, "The following operation copies all documents from the source collection into the target collection.",
          DocSection.EXAMPLE, "db.source.copyTo(target)"
        )
      ),
      new HelpEntry(
        "createIndex",
        "function",
        "createIndex(keys, options?, commitQuorum?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.createIndex/",
          DocSection.DESCRIPTION, "Creates indexes on collections.",
          DocSection.DESCRIPTION, "The following example creates an ascending index on the field orderDate.",
          DocSection.EXAMPLE, "db.collection.createIndex( { orderDate: 1 } )",
          DocSection.DESCRIPTION, "The following example creates a compound index on the orderDate field (in ascending order) and the zipcode field (in descending order).",
          DocSection.EXAMPLE, "db.collection.createIndex(\n  { orderDate: 1, zipcode: -1 },\n  { },\n  \"majority\"    // commitQuorum parameter is added in MongoDB 4.4\n)"
        )
      ),
      new HelpEntry(
        "createIndexes",
        "function",
        "createIndexes([ keyPatterns ], options?, commitQuorum?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.createIndexes/",
          DocSection.DESCRIPTION, "Creates one or more indexes on a collection.",
          DocSection.DESCRIPTION, "The following example creates an ascending index on the field orderDate.",
          DocSection.EXAMPLE, "db.collection.createIndex( { orderDate: 1 } )",
          DocSection.DESCRIPTION, "The following example creates two indexes on the restaurants collection: an ascending index on the borough field and a 2dsphere index on the location field.",
          DocSection.EXAMPLE, "db.restaurants.createIndexes(\n  [\n    {\"borough\": 1},\n    {\"location\": \"2dsphere\"}\n  ],\n  { },\n  \"majority\"    // commitQuorum parameter is added in MongoDB 4.4. It is supported in mongosh since v1.2.3\n)"
        )
      ),
      new HelpEntry(
        "dataSize",
        "function",
        "dataSize()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.dataSize/",
          DocSection.DESCRIPTION, "The size of the collection. This method provides a wrapper around the size output of the collStats (i.e. db.collection.stats()) command."
        )
      ),
      new HelpEntry(
        "deleteOne",
        "function",
        "deleteOne(filter, { writeConcern?, collation? }?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.deleteOne/",
          DocSection.DESCRIPTION, "Removes a single document from a collection.",
          DocSection.DESCRIPTION, "The following operation deletes the order with _id: ObjectId(\"563237a41a4d68582c2509da\"):",
          DocSection.EXAMPLE, "try {\n  db.orders.deleteOne({\n    \"_id\" : ObjectId(\"563237a41a4d68582c2509da\")\n  });\n} catch (e) {\n  print(e);\n}",
          DocSection.DESCRIPTION, "The following operation deletes the first document with expiryts greater than ISODate(\"2015-11-01T12:40:15Z\"):",
          DocSection.EXAMPLE, "try {\n  db.orders.deleteOne({\n    \"expiryts\" : {\n      $lt: ISODate(\"2015-11-01T12:40:15Z\")\n    }\n  });\n} catch (e) {\n  print(e);\n}"
        )
      ),
      new HelpEntry(
        "deleteMany",
        "function",
        "deleteMany(filter, { writeConcern?, collation? }? )",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.deleteMany/",
          DocSection.DESCRIPTION, "Removes all documents that match the filter from a collection.",
          DocSection.DESCRIPTION, "The following operation deletes all documents where client : \"Crude Traders Inc.\":",
          DocSection.EXAMPLE, "try {\n  db.orders.deleteMany({\n    \"client\" : \"Crude Traders Inc.\"\n  });\n} catch (e) {\n  print (e);\n}",
          DocSection.DESCRIPTION, "The following operation deletes all documents where stock : \"Brent Crude Futures\" and limit is greater than 48.88:",
          DocSection.EXAMPLE, "try {\n  db.orders.deleteMany({\n    \"stock\" : \"Brent Crude Futures\",\n    \"limit\" : { $gt : 48.88 }\n  });\n} catch (e) {\n  print (e);\n}"
        )
      ),
      new HelpEntry(
        "distinct",
        "function",
        "distinct(field, { collation? }? )",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.distinct/",
          DocSection.DESCRIPTION, "Finds the distinct values for a specified field across a single collection and returns the results in an array.",
          DocSection.DESCRIPTION, "The following example returns the distinct values for the field dept from all documents in the inventory collection:",
          DocSection.EXAMPLE, "db.inventory.distinct( \"dept\" )",
          DocSection.DESCRIPTION, "The following example returns the distinct values for the field sku, embedded in the item field, from the documents whose dept is equal to \"A\":",
          DocSection.EXAMPLE, "db.inventory.distinct( \"item.sku\", { dept: \"A\" } )"
        )
      ),
      new HelpEntry(
        "drop",
        "function",
        "drop()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.drop/",
          DocSection.DESCRIPTION, "Removes a collection from the database. The method also removes any indexes associated with the dropped collection.",
          DocSection.DESCRIPTION, "db.collection.drop() has the form:",
          DocSection.EXAMPLE, "db.collection.drop()",
          DocSection.DESCRIPTION, "The following operation drops the students collection in the current database.",
          DocSection.EXAMPLE, "db.students.drop()"
        )
      ),
      new HelpEntry(
        "hideIndex",
        "function",
        "hideIndex(index)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.hideIndex/",
          DocSection.DESCRIPTION, "Hides an existing index from the query planner..",
          DocSection.DESCRIPTION, "To hide an index, you must have featureCompatibilityVersion set to 4.4 or greater.",
          DocSection.DESCRIPTION, "NOTE\n  You cannot hide the _id index.",
          DocSection.DESCRIPTION, "To hide the index catIdx, you can use either the index name:",
          DocSection.EXAMPLE, "db.pets.hideIndex( \"catIdx\" )",
          DocSection.DESCRIPTION, "Or you can use the index specification document { \"cat\" : -1 }:",
          DocSection.EXAMPLE, "db.pets.hideIndex( { \"cat\" : -1 } )"
        )
      ).since(ServerVersion.of(4, 4, 0), null),
      new HelpEntry(
        "unhideIndex",
        "function",
        "unhideIndex(index)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.unhideIndex/",
          DocSection.DESCRIPTION, "Unhides an existing index from the query planner..",
          DocSection.DESCRIPTION, "To hide an index, you must have featureCompatibilityVersion set to 4.4 or greater.",
          DocSection.DESCRIPTION, "To unhide the index catIdx, you can use either the index name:",
          DocSection.EXAMPLE, "db.pets.unhideIndex( \"catIdx\" )",
          DocSection.DESCRIPTION, "Or you can use the index specification document { \"cat\" : -1 }:",
          DocSection.EXAMPLE, "db.pets.unhideIndex( { \"cat\" : -1 } )"
        )
      ).since(ServerVersion.of(4, 4, 0), null),
      new HelpEntry(
        "dropIndex",
        "function",
        "dropIndex(index)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.dropIndex/",
          DocSection.DESCRIPTION, "Drops or removes the specified index from a collection.",
          DocSection.DESCRIPTION, "NOTE\n  You cannot drop the default index on the _id field.",
          DocSection.DESCRIPTION, "To drop the index catIdx, you can use either the index name:",
          DocSection.EXAMPLE, "db.pets.dropIndex( \"catIdx\" )",
          DocSection.DESCRIPTION, "Or you can use the index specification document { \"cat\" : -1 }:",
          DocSection.EXAMPLE, "db.pets.dropIndex( { \"cat\" : -1 } )"
        )
      ),
      new HelpEntry(
        "dropIndexes",
        "function",
        "dropIndexes(indexes?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.dropIndexes/",
          DocSection.DESCRIPTION, "To drop all but the _id index from the collection, omit the parameter.\n\nTo drop a single index, specify either the index name, the index specification document (unless the index is a text index), or an array of the index name. To drop a text index, specify the index name or an array of the index name instead of the index specification document.\n\nTo drop multiple indexes (Available starting in MongoDB 4.2), specify an array of the index names."
        )
      ),
      new HelpEntry(
        "ensureIndex",
        "function",
        "ensureIndex(keys, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.ensureIndex/",
          DocSection.DESCRIPTION, "Removed in MongoDB 5.0.",
          DocSection.DESCRIPTION, "Creates an index on the specified field if the index does not already exist.",
          DocSection.DESCRIPTION, "The following example creates an ascending index on the field orderDate.",
          DocSection.EXAMPLE, "db.collection.ensureIndex( { orderDate: 1 } )",
          DocSection.DESCRIPTION, "The following example creates a compound index on the orderDate field (in ascending order) and the zipcode field (in descending order).",
          DocSection.EXAMPLE, "db.collection.ensureIndex( { orderDate: 1, zipcode: -1 } )"
        )
      ).removedIn(ServerVersion.of(5, 0, 0), null),
      new HelpEntry(
        "explain",
        "function",
        "explain(verbosity?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.explain/",
          DocSection.DESCRIPTION, "Returns information on the query plan for the following operations: aggregate(); count(); distinct(); find(); group(); remove(); and update() methods.",
          DocSection.DESCRIPTION, "To use db.collection.explain(), append to db.collection.explain() the method(s) available to explain:",
          DocSection.EXAMPLE, "db.products.explain().remove( { category: \"apparel\" }, { justOne: true } )"
        )
      ),
      new HelpEntry(
        "find",
        "function",
        "find(criteria?, projection?)",
        "find({|})",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.find/",
          DocSection.DESCRIPTION, "Selects documents in a collection and returns a cursor to the selected documents.",
          DocSection.DESCRIPTION, "The following query uses $gt to return documents where the value of qty is greater than 4.",
          DocSection.EXAMPLE, "db.collection.find( { qty: { $gt: 4 } } )",
          DocSection.DESCRIPTION, "The following operation uses dot notation to access fields in an embedded document.",
          DocSection.EXAMPLE, "db.bios.find({\n  \"name.first\": \"Yukihiro\",\n  \"name.last\": \"Matsumoto\"\n})"
        )
      ),
      new HelpEntry(
        "findAndModify",
        "function",
        "findAndModify(document)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.findAndModify/",
          DocSection.DESCRIPTION, "Modifies and returns a single document. By default, the returned document does not include the modifications made on the update. To return the document with the modifications made on the update, use the new option.",
          DocSection.DESCRIPTION, "The following method updates and returns an existing document in the people collection where the document matches the query criteria:",
          DocSection.EXAMPLE, "db.people.findAndModify({\n  query: { name: \"Tom\", state: \"active\", rating: { $gt: 10 } },\n  sort: { rating: 1 },\n  update: { $inc: { score: 1 } }\n})"
        )
      ),
      new HelpEntry(
        "findOne",
        "function",
        "findOne(criteria?, projection?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.findOne/",
          DocSection.DESCRIPTION, "Returns one document that satisfies the specified query criteria.",
          DocSection.DESCRIPTION, "The following operation returns a single document from the bios collection:",
          DocSection.EXAMPLE, "db.bios.findOne()",
          DocSection.DESCRIPTION, "The following operation returns the first matching document from the bios collection where either the field first in the embedded document name starts with the letter G or where the field birth is less than new Date('01/01/1945'):",
          DocSection.EXAMPLE, "db.bios.findOne({\n  $or: [\n    { 'name.first' : /^G/ },\n    { birth: { $lt: new Date('01/01/1945') } }\n  ]\n})"
        )
      ),
      new HelpEntry(
        "findOneAndDelete",
        "function",
        "findOneAndDelete(filter, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.findOneAndDelete/",
          DocSection.DESCRIPTION, "Deletes a single document based on the filter and sort criteria, returning the deleted document.",
          DocSection.DESCRIPTION, "The following operation finds the first document where name : M. Tagnum and deletes it:",
          DocSection.EXAMPLE, "db.scores.findOneAndDelete(\n  { \"name\" : \"M. Tagnum\" }\n)",
          DocSection.DESCRIPTION, "The following operation first finds all documents where name : \"A. MacDyver\". It then sorts by points ascending before deleting the document with the lowest points value:",
          DocSection.EXAMPLE, "db.scores.findOneAndDelete(\n  { \"name\" : \"A. MacDyver\" },\n  { sort : { \"points\" : 1 } }\n)"
        )
      ),
      new HelpEntry(
        "findOneAndReplace",
        "function",
        "findOneAndReplace(filter, replacement, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.findOneAndReplace/",
          DocSection.DESCRIPTION, "Modifies and replaces a single document based on the filter and sort criteria.",
          DocSection.DESCRIPTION, "The following operation finds the first document with score less than 20000 and replaces it:",
          DocSection.EXAMPLE, "db.scores.findOneAndReplace(\n  { \"score\" : { $lt : 20000 } },\n  { \"team\" : \"Observant Badgers\", \"score\" : 20000 }\n)",
          DocSection.DESCRIPTION, "The following operation sorts the result of the filter by score ascending, and replaces the lowest scoring document:",
          DocSection.EXAMPLE, "db.scores.findOneAndReplace(\n  { \"score\" : { $lt : 20000 } },\n  { \"team\" : \"Observant Badgers\", \"score\" : 20000 },\n  { sort: { \"score\" : 1 } }\n)"
        )
      ),
      new HelpEntry(
        "findOneAndUpdate",
        "function",
        "findOneAndUpdate(filter, update, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.findOneAndUpdate/",
          DocSection.DESCRIPTION, "Updates a single document based on the filter and sort criteria.",
          DocSection.DESCRIPTION, "The following operation finds the first document where name : R. Stiles and increments the score by 5:",
          DocSection.EXAMPLE, "db.scores.findOneAndUpdate(\n  { \"name\" : \"R. Stiles\" },\n  { $inc: { \"points\" : 5 } }\n)",
          DocSection.DESCRIPTION, "The following operation updates a document where name : \"A. MacGyver\". The operation sorts the matching documents by points ascending to update the matching document with the least points.",
          DocSection.EXAMPLE, "db.scores.findOneAndUpdate(\n  { \"name\" : \"A. MacDyver\" },\n  { $inc : { \"points\" : 5 } },\n  { sort : { \"points\" : 1 } }\n)"
        )
      ),
      new HelpEntry(
        "getIndexes",
        "function",
        "getIndexes()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.getIndexes/",
          DocSection.DESCRIPTION, "Returns an array that holds a list of documents that identify and describe the existing indexes on the collection."
        )
      ),
      new HelpEntry(
        "getShardDistribution",
        "function",
        "getShardDistribution()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.getShardDistribution/",
          DocSection.DESCRIPTION, "Prints the data distribution statistics for a sharded collection.",
          DocSection.DESCRIPTION, "You must call the getShardDistribution() method on a sharded collection, as in the following example:",
          DocSection.EXAMPLE, "db.myShardedCollection.getShardDistribution()"
        )
      ).since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry(
        "getShardVersion",
        "function",
        "getShardVersion()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.getShardVersion/",
          DocSection.DESCRIPTION, "This method returns information regarding the state of data in a sharded cluster that is useful when diagnosing underlying issues with a sharded cluster.",
          DocSection.DESCRIPTION, "For internal and diagnostic use only."
        )
      ).since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry(
        "group",
        "function",
        "group({ key, reduce, initial, keyf?, cond?, finalize?, collation? })",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.group/",
          DocSection.DESCRIPTION, "Removed in MongoDB 4.2",
          DocSection.DESCRIPTION, "Groups documents in a collection by the specified keys and performs simple aggregation functions such as computing counts and sums.",
          DocSection.DESCRIPTION, "NOTE\nBecause db.collection.group() uses JavaScript, it is subject to a number of performance limitations. For most cases the $group operator in the aggregation pipeline provides a suitable alternative with fewer restrictions.",
          DocSection.DESCRIPTION, "The following example groups by the ord_dt and item.sku fields, those documents that have ord_dt greater than 01/01/2011 and calculates the sum of the qty field for each grouping:",
          DocSection.EXAMPLE, "db.orders.group({\n  key: { ord_dt: 1, 'item.sku': 1 },\n  cond: { ord_dt: { $gt: new Date( '01/01/2012' ) } },\n  reduce: function( curr, result ) {\n      result.total += curr.item.qty;\n    },\n  initial: { total : 0 }\n})"
        )
      ).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
      new HelpEntry(
        "insert",
        "function",
        "insert(document, { writeConcern?, ordered? }?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.insert/",
          DocSection.DESCRIPTION, "Inserts a document or documents into a collection.",
          DocSection.DESCRIPTION, "In the following example, the document passed to the insert() method does not contain the _id field:",
          DocSection.EXAMPLE, "db.products.insert( { item: \"card\", qty: 15 } )",
          DocSection.DESCRIPTION, "The following example performs a bulk insert of three documents by passing an array of documents to the insert() method.",
          DocSection.EXAMPLE, "db.products.insert([\n  { _id: 11, item: \"pencil\", qty: 50, type: \"no.2\" },\n  { item: \"pen\", qty: 20 },\n  { item: \"eraser\", qty: 25 }\n])"
        )
      ),
      new HelpEntry(
        "insertOne",
        "function",
        "insertOne(document, { writeConcern? }?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.insertOne/",
          DocSection.DESCRIPTION, "Inserts a document into a collection.",
          DocSection.DESCRIPTION, "In the following example, the document passed to the insertOne() method does not contain the _id field:",
          DocSection.EXAMPLE, "try {\n  db.products.insertOne( { item: \"card\", qty: 15 } );\n} catch (e) {\n  print (e);\n};"
        )
      ),
      new HelpEntry(
        "insertMany",
        "function",
        "insertMany(documents, { writeConcern?, ordered? }?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.insertMany/",
          DocSection.DESCRIPTION, "Inserts multiple documents into a collection.",
          DocSection.DESCRIPTION, "The following example uses db.collection.insertMany() to insert documents that do not contain the _id field:",
          DocSection.EXAMPLE, "try {\n  db.products.insertMany([\n    { item: \"card\", qty: 15 },\n    { item: \"envelope\", qty: 20 },\n    { item: \"stamps\" , qty: 30 }\n  ]);\n} catch (e) {\n  print (e);\n}"
        )
      ),
      new HelpEntry(
        "isCapped",
        "function",
        "isCapped()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.isCapped/",
          DocSection.DESCRIPTION, "Returns true if the collection is a capped collection, otherwise returns false."
        )
      ),
      new HelpEntry(
        "latencyStats",
        "function",
        "latencyStats({ histograms? }?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.latencyStats/",
          DocSection.DESCRIPTION, "Returns latency statistics for a given collection. It is a wrapper around $collStats."
        )
      ).since(ServerVersion.of(3, 4, 0), null),
      new HelpEntry(
        "mapReduce",
        "function",
        "mapReduce(map, reduce, options)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.mapReduce/",
          DocSection.DESCRIPTION, "The db.collection.mapReduce() method allows you to run map-reduce aggregation operations over a collection.",
          DocSection.DESCRIPTION, "Perform the map-reduce operation on the orders collection to group by the cust_id, and calculate the sum of the price for each cust_id:",
          DocSection.EXAMPLE, "var mapFunction1 = function() {\n  emit(this.cust_id, this.price);\n};\nvar reduceFunction1 = function(keyCustId, valuesPrices) {\n return Array.sum(valuesPrices);\n};\ndb.orders.mapReduce(\n  mapFunction1,\n  reduceFunction1,\n  { out: \"map_reduce_example\" }\n)",
          DocSection.DESCRIPTION, "This operation outputs the results to a collection named map_reduce_example."
        )
      ).since(null, ServerVersion.of(0, 4, 0)),
      new HelpEntry(
        "reIndex",
        "function",
        "reIndex()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.reIndex/",
          DocSection.DESCRIPTION, "The db.collection.reIndex() drops all indexes on a collection and recreates them. This operation may be expensive for collections that have a large amount of data and/or a large number of indexes.",
          DocSection.DESCRIPTION, "Call this method, which takes no arguments, on a collection object. For example:",
          DocSection.EXAMPLE, "db.collection.reIndex()"
        )
      ),
      new HelpEntry(
        "replaceOne",
        "function",
        "replaceOne(filter, replacement, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.replaceOne/",
          DocSection.DESCRIPTION, "Replaces a single document within the collection based on the filter.",
          DocSection.DESCRIPTION, "The following operation replaces a single document where name: \"Central Perk Cafe\":",
          DocSection.EXAMPLE, "try {\n  db.restaurant.replaceOne(\n    { \"name\" : \"Central Perk Cafe\" },\n    { \"name\" : \"Central Pork Cafe\", \"Borough\" : \"Manhattan\" }\n  );\n} catch (e){\n  print(e);\n}",
          DocSection.DESCRIPTION, "The following operation attempts to replace the document with name : \"Pizza Rat's Pizzaria\", with upsert : true:",
          DocSection.EXAMPLE, "try {\n  db.restaurant.replaceOne(\n    { \"name\" : \"Pizza Rat's Pizzaria\" },\n    { \"_id\": 4, \"name\" : \"Pizza Rat's Pizzaria\", \"Borough\" : \"Manhattan\", \"violations\" : 8 },\n    { upsert: true }\n  );\n} catch (e){\n  print(e);\n}"
        )
      ),
      new HelpEntry(
        "remove",
        "function",
        "remove(query, { justOne?, writeConcern?, collation? }?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.remove/",
          DocSection.DESCRIPTION, "Removes documents from a collection.",
          DocSection.DESCRIPTION, "To remove all documents in a collection, call the remove method with an empty query document {}. The following operation deletes all documents from the bios collection:",
          DocSection.EXAMPLE, "db.bios.remove( { } )",
          DocSection.DESCRIPTION, "The following operation removes all the documents from the collection products where qty is greater than 20:",
          DocSection.EXAMPLE, "db.products.remove( { qty: { $gt: 20 } } )"
        )
      ),
      new HelpEntry(
        "renameCollection",
        "function",
        "renameCollection(target, dropTarget?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.renameCollection/",
          DocSection.DESCRIPTION, "Renames a collection.",
          DocSection.DESCRIPTION, "Call the db.collection.renameCollection() method on a collection object. For example:",
          DocSection.EXAMPLE, "db.rrecord.renameCollection(\"record\")",
          DocSection.DESCRIPTION, "This operation will rename the rrecord collection to record. If the target name (i.e. record) is the name of an existing collection, then the operation will fail."
        )
      ),
      new HelpEntry(
        "save",
        "function",
        "save(document, { writeConcern? }?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.save/",
          DocSection.DESCRIPTION, "Updates an existing document or inserts a new document, depending on its document parameter.",
          DocSection.DESCRIPTION, "In the following example, save() method performs an insert since the document passed to the method does not contain the _id field:",
          DocSection.EXAMPLE, "db.products.save( { item: \"book\", qty: 40 } )",
          DocSection.DESCRIPTION, "In the following example, save() performs an update with upsert:true since the document contains an _id field:",
          DocSection.EXAMPLE, "db.products.save( { _id: 100, item: \"water\", qty: 30 } )"
        )
      ).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}),
      new HelpEntry(
        "stats",
        "function",
        "stats(scale?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.stats/",
          DocSection.DESCRIPTION, "Returns statistics about the collection.",
          DocSection.DESCRIPTION, "The following operation returns stats on the restaurants collection:",
          DocSection.EXAMPLE, "db.restaurants.stats()",
          DocSection.DESCRIPTION, "The following operation changes the scale of data from bytes to kilobytes by specifying a scale of 1024:",
          DocSection.EXAMPLE, "db.restaurants.stats( { scale : 1024 } )"
        )
      ),
      new HelpEntry(
        "storageSize",
        "function",
        "storageSize()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.storageSize/",
          DocSection.DESCRIPTION, "The total amount of storage allocated to this collection for document storage."
        )
      ),
      new HelpEntry(
        "totalSize",
        "function",
        "totalSize()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.totalSize/",
          DocSection.DESCRIPTION, "The total size in bytes of the data in the collection plus the size of every indexes on the collection."
        )
      ),
      new HelpEntry(
        "totalIndexSize",
        "function",
        "totalIndexSize()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.totalIndexSize/",
          DocSection.DESCRIPTION, "The total size of all indexes for the collection. "
        )
      ),
      new HelpEntry(
        "update",
        "function",
        "update(query, update, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.update/",
          DocSection.DESCRIPTION, "Modifies an existing document or documents in a collection.",
          DocSection.DESCRIPTION, "The following operation uses the $inc operator to increment the stock field; and the $set operator to replace the value of the item field, the publisher field in the info embedded document, the tags field, and the second element in the ratings array.",
          DocSection.EXAMPLE, "db.books.update(\n  { _id: 1 },\n  {\n    $inc: { stock: 5 },\n    $set: {\n      item: \"ABC123\",\n      \"info.publisher\": \"2222\",\n      tags: [ \"software\" ],\n      \"ratings.1\": { by: \"xyz\", rating: 3 }\n    }\n  }\n)",
          DocSection.DESCRIPTION, "The following operation uses the $unset operator to remove the tags field:",
          DocSection.EXAMPLE, "db.books.update( { _id: 1 }, { $unset: { tags: 1 } } )"
        )
      ),
      new HelpEntry(
        "updateOne",
        "function",
        "updateOne(filter, update, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.updateOne/",
          DocSection.DESCRIPTION, "Updates a single document within the collection based on the filter.",
          DocSection.DESCRIPTION, "The following operation updates a single document where name: \"Central Perk Cafe\" with the violations field:",
          DocSection.EXAMPLE, "try {\n  db.restaurant.updateOne(\n    { \"name\" : \"Central Perk Cafe\" },\n    { $set: { \"violations\" : 3 } }\n  );\n} catch (e) {\n  print(e);\n}",
          DocSection.DESCRIPTION, "The following operation attempts to update the document with name : \"Pizza Rat's Pizzaria\", while upsert: true :",
          DocSection.EXAMPLE, "try {\n  db.restaurant.updateOne(\n    { \"name\" : \"Pizza Rat's Pizzaria\" },\n    { $set: {\"_id\" : 4, \"violations\" : 7, \"borough\" : \"Manhattan\" } },\n    { upsert: true }\n  );\n} catch (e) {\n  print(e);\n}"
        )
      ),
      new HelpEntry(
        "updateMany",
        "function",
        "updateMany(filter, update, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.updateMany/",
          DocSection.DESCRIPTION, "Updates multiple documents within the collection based on the filter.",
          DocSection.DESCRIPTION, "The following operation updates all documents where violations are greater than 4 and $set a flag for review:",
          DocSection.EXAMPLE, "try {\n  db.restaurant.updateMany(\n    { violations: { $gt: 4 } },\n    { $set: { \"Review\" : true } }\n  );\n} catch (e) {\n  print(e);\n}"
        )
      ),
      new HelpEntry(
        "validate",
        "function",
        "validate(documents?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.validate/",
          DocSection.DESCRIPTION, "Validates a collection.",
          DocSection.DESCRIPTION, "The method scans a collection\u2019s data structures for correctness and returns a single document that describes the relationship between the logical collection and the physical representation of the data.",
          DocSection.DESCRIPTION, "The db.collection.validate() method has the following syntax:",
          DocSection.DESCRIPTION, "db.collection.validate({\n   full: <boolean>,    // Optional\n   repair: <boolean>    // Optional, added in MongoDB 5.0\n})"
        )
      ).since(null, ServerVersion.of(0, 4, 0)),
      new HelpEntry(
        "getPlanCache",
        "function",
        "getPlanCache()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.getPlanCache/",
          DocSection.DESCRIPTION, "Returns an interface to access the query plan cache for a collection. The interface provides methods to view and clear the query plan cache."
        )
      ).since(null, ServerVersion.of(0, 3, 1)),
      new HelpEntry(
        "initializeOrderedBulkOp",
        "function",
        "initializeOrderedBulkOp()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.initializeOrderedBulkOp/",
          DocSection.DESCRIPTION, "Initializes and returns a new Bulk() operations builder for a collection. The builder constructs an ordered list of write operations that MongoDB executes in bulk.",
          DocSection.DESCRIPTION, "The following initializes a Bulk() operations builder on the users collection, adds a series of write operations, and executes the operations:",
          DocSection.EXAMPLE, "var bulk = db.users.initializeOrderedBulkOp();\nbulk.insert( { user: \"abc123\", status: \"A\", points: 0 } );\nbulk.insert( { user: \"ijk123\", status: \"A\", points: 0 } );\nbulk.insert( { user: \"mop123\", status: \"P\", points: 0 } );\nbulk.find( { status: \"D\" } ).remove();\nbulk.find( { status: \"P\" } ).update( { $set: { comment: \"Pending\" } } );\nbulk.execute();"
        )
      ).since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry(
        "initializeUnorderedBulkOp",
        "function",
        "initializeUnorderedBulkOp()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.initializeUnorderedBulkOp/",
          DocSection.DESCRIPTION, "Initializes and returns a new Bulk() operations builder for a collection. The builder constructs an unordered list of write operations that MongoDB executes in bulk.",
          DocSection.DESCRIPTION, "The following initializes a Bulk() operations builder and adds a series of insert operations to add multiple documents:",
          DocSection.EXAMPLE, "var bulk = db.users.initializeUnorderedBulkOp();\nbulk.insert( { user: \"abc123\", status: \"A\", points: 0 } );\nbulk.insert( { user: \"ijk123\", status: \"A\", points: 0 } );\nbulk.insert( { user: \"mop123\", status: \"P\", points: 0 } );\nbulk.execute();"
        )
      ).since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry(
        "watch",
        "function",
        "watch(pipeline?, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "db.collection.watch/",
          DocSection.DESCRIPTION, "For replica sets and sharded clusters only\nOpens a change stream cursor on the collection.\n"
        )
      )
    ))
    .put("query-cursor", ImmutableList.of(
      new HelpEntry("_addSpecial", "function", "_addSpecial(name, value)"),
      new HelpEntry("addOption", "function", "addOption(flag)"),
      new HelpEntry(
        "batchSize",
        "function",
        "batchSize(size)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.batchSize/",
          DocSection.DESCRIPTION, "Specifies the number of documents to return in each batch of the response from the MongoDB instance. In most cases, modifying the batch size will not affect the user or the application, as the MongoDB Shell and most drivers return results as if MongoDB returned a single batch.",
          DocSection.DESCRIPTION, "The following example sets the batch size for the results of a query (i.e. find()) to 10. The batchSize() method does not change the output in the MongoDB Shell, which, by default, iterates over the first 20 documents.",
          DocSection.EXAMPLE, "db.inventory.find().batchSize(10)"
        )
      ).since(null, ServerVersion.of(0, 7, 7)),
      new HelpEntry(
        "close",
        "function",
        "close()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.close/",
          DocSection.DESCRIPTION, "Instructs the server to close a cursor and free associated server resources.",
          DocSection.DESCRIPTION, "The server will automatically close cursors that have no remaining results, as well as cursors that have been idle for a period of time and lack the cursor.noCursorTimeout() option."
        )
      ),
      new HelpEntry(
        "collation",
        "function",
        "collation(<collation document>)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.collation/",
          DocSection.DESCRIPTION, "Specifies the collation for the cursor returned by the db.collection.find(). To use, append to the db.collection.find().",
          DocSection.DESCRIPTION, "The following operation specifies a query filter of 'x: \"a\"'. The operation also includes a collation option with 'locale: \"en_US\"' (US English locale) and 'strength: 1' (compare base characters only; i.e. ignore case and diacritics):",
          DocSection.EXAMPLE, "db.foo.find( { x: \"a\" } ).collation( {\n  locale: \"en_US\",\n  strength: 1\n} )"
        )
      ).since(ServerVersion.of(3, 4, 0), null),
      new HelpEntry(
        "comment",
        "function",
        "comment(comment)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.comment/",
          DocSection.DESCRIPTION, "Adds a comment field to the query.",
          DocSection.DESCRIPTION, "The following operation attaches a comment to a query on the restaurants collection:",
          DocSection.EXAMPLE, "db.restaurants.find(\n  { \"borough\" : \"Manhattan\" }\n).comment( \"Find all Manhattan restaurants\" )"
        )
      ),
      new HelpEntry(
        "count",
        "function",
        "count(applySkipLimit?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.count/",
          DocSection.DESCRIPTION, "Counts the number of documents referenced by a cursor.",
          DocSection.DESCRIPTION, "The following operation counts the number of all documents in the orders collection:",
          DocSection.EXAMPLE, "db.orders.find().count()",
          DocSection.DESCRIPTION, "The following operation counts the number of the documents in the orders collection with the field ord_dt greater than new Date('01/01/2012') taking into account the effect of the limit(5):",
          DocSection.EXAMPLE, "db.orders.find({\n  ord_dt: { $gt: new Date('01/01/2012') }\n}).limit(5).count(true)"
        )
      ),
      new HelpEntry(
        "explain",
        "function",
        "explain(verbosity?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.explain/",
          DocSection.DESCRIPTION, "Provides information on the query plan for the db.collection.find() method.",
          DocSection.DESCRIPTION, "The following example runs cursor.explain() in \u201cexecutionStats\u201d verbosity mode to return the query planning and execution information for the specified db.collection.find() operation:",
          DocSection.EXAMPLE, "db.products.find(\n  { quantity: { $gt: 50 }, category: \"apparel\" }\n).explain(\"executionStats\")"
        )
      ),
      new HelpEntry(
        "forEach",
        "function",
        "forEach(function)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.forEach/",
          DocSection.DESCRIPTION, "Iterates the cursor to apply a JavaScript function to each document from the cursor.",
          DocSection.DESCRIPTION, "The following example invokes the forEach() method on the cursor returned by find() to print the name of each user in the collection:",
          DocSection.EXAMPLE, "db.users.find().forEach(function(myDoc) {\nprint( \"user: \" + myDoc.name );\n});"
        )
      ),
      new HelpEntry(
        "hasNext",
        "function",
        "hasNext()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.hasNext/",
          DocSection.DESCRIPTION, "cursor.hasNext() returns true if the cursor returned by the db.collection.find() query can iterate further to return more documents."
        )
      ),
      new HelpEntry(
        "hint",
        "function",
        "hint(index)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.hint/",
          DocSection.DESCRIPTION, "Call this method on a query to override MongoDB\u2019s default index selection and query optimization process.",
          DocSection.DESCRIPTION, "The following example returns all documents in the collection named users using the index on the age field.",
          DocSection.EXAMPLE, "db.users.find().hint( { age: 1 } )",
          DocSection.DESCRIPTION, "You can also specify the index using the index name:",
          DocSection.EXAMPLE, "db.users.find().hint( \"age_1\" )"
        )
      ),
      new HelpEntry(
        "itcount",
        "function",
        "itcount()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.itcount/",
          DocSection.DESCRIPTION, "Counts the number of documents remaining in a cursor."
        )
      ),
      new HelpEntry(
        "limit",
        "function",
        "limit(maxNumDocuments)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.limit/",
          DocSection.DESCRIPTION, "Use the limit() method on a cursor to specify the maximum number of documents the cursor will return.",
          DocSection.DESCRIPTION, "Use limit() to maximize performance and prevent MongoDB from returning more results than required for processing."
        )
      ),
      new HelpEntry(
        "map",
        "function",
        "map(function)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.map/",
          DocSection.DESCRIPTION, "Applies function to each document visited by the cursor and collects the return values from successive application into an array.",
          DocSection.EXAMPLE, "db.users.find().map(function(u) {\n  return u.name;\n});"
        )
      ),
      new HelpEntry(
        "maxScan",
        "function",
        "maxScan(maxScan)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.maxScan/",
          DocSection.DESCRIPTION, "Removed in MongoDB 4.2",
          DocSection.DESCRIPTION, "Specifies a maximum number of documents or index keys the query plan will scan. Once the limit is reached, the query terminates execution and returns the current batch of results.",
          DocSection.DESCRIPTION, "Assuming this query were answered with a collection scan, the following limits the number of documents to scan to 5:",
          DocSection.EXAMPLE, "db.collection.find({\n  \"status\" : \"OK\"\n}).maxScan(5)"
        )
      ).onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 2, 0), null),
      new HelpEntry(
        "maxTimeMS",
        "function",
        "maxTimeMS(timeLimit)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.maxTimeMS/",
          DocSection.DESCRIPTION, "Specifies a cumulative time limit in milliseconds for processing operations on a cursor.",
          DocSection.DESCRIPTION, "The following query specifies a time limit of 50 milliseconds:",
          DocSection.EXAMPLE, "db.collection.find({\n  description: /August [0-9]+, 1969/\n}).maxTimeMS(50)"
        )
      ),
      new HelpEntry(
        "maxAwaitTimeMS",
        "function",
        "maxAwaitTimeMS(timeLimit)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.maxAwaitTimeMS/",
          DocSection.DESCRIPTION, "Specifies the maximum time for the server to wait for new documents that match a tailable cursor query on a capped collection.",
          DocSection.DESCRIPTION, "The following example Queries the capped sales collection to find agent Mary Kay's weekly sales totals::",
          DocSection.EXAMPLE, "db.sales.find(\n   { agent: \"Mary Kay\" },\n   { _id: 0, agent: 1, weeklyTotal: 1}\n).tailable({ \nawaitData: true \n}).maxAwaitTimeMS(1000)"
        )
      ).since(null, ServerVersion.of(0, 4, 0)),
      new HelpEntry(
        "max",
        "function",
        "max(<index bounds>)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.max/",
          DocSection.DESCRIPTION, "Specifies the exclusive upper bound for a specific index in order to constrain the results of find(). max() provides a way to specify an upper bound on compound key indexes.",
          DocSection.DESCRIPTION, "Using the ordering of { item: 1, type: 1 } index, max() limits the query to the documents that are below the bound of item equal to apple and type equal to jonagold:",
          DocSection.EXAMPLE, "db.products.find().max({\n  item: 'apple', type: 'jonagold'\n}).hint({\n  item: 1, type: 1\n})"
        )
      ),
      new HelpEntry(
        "min",
        "function",
        "min(<index bounds>)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.min/",
          DocSection.DESCRIPTION, "Specifies the inclusive lower bound for a specific index in order to constrain the results of find(). min() provides a way to specify lower bounds on compound key indexes.",
          DocSection.DESCRIPTION, "Using the ordering of the { item: 1, type: 1 } index, min() limits the query to the documents that are at or above the index key bound of item equal to apple and type equal to jonagold, as in the following:",
          DocSection.EXAMPLE, "db.products.find().min({\n  item: 'apple', type: 'jonagold'\n}).hint({\n  item: 1, type: 1\n})"
        )
      ),
      new HelpEntry(
        "next",
        "function",
        "next()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.next/",
          DocSection.DESCRIPTION, "The next document in the cursor returned by the db.collection.find() method."
        )
      ),
      new HelpEntry(
        "noCursorTimeout",
        "function",
        "noCursorTimeout()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.noCursorTimeout/",
          DocSection.DESCRIPTION, "Instructs the server to avoid closing a cursor automatically after a period of inactivity."
        )
      ),
      new HelpEntry(
        "objsLeftInBatch",
        "function",
        "objsLeftInBatch()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.objsLeftInBatch/",
          DocSection.DESCRIPTION, "cursor.objsLeftInBatch() returns the number of documents remaining in the current batch."
        )
      ),
      new HelpEntry(
        "readConcern",
        "function",
        "readConcern(level)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.readConcern/",
          DocSection.DESCRIPTION, "Specify a read concern for the db.collection.find() method."
        )
      ),
      new HelpEntry(
        "readPref",
        "function",
        "readPref(mode, tagSet?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.readPref/",
          DocSection.DESCRIPTION, "Append readPref() to a cursor to control how the client routes the query to members of the replica set.",
          DocSection.DESCRIPTION, "NOTE\n  You must apply readPref() to the cursor before retrieving any documents from the database."
        )
      ),
      new HelpEntry(
        "returnKey",
        "function",
        "returnKey()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.returnKey/",
          DocSection.DESCRIPTION, "Modifies the cursor to return index keys rather than the documents."
        )
      ),
      new HelpEntry("showDiskLoc", "function", "showDiskLoc()"),
      new HelpEntry(
        "showRecordId",
        "function",
        "showRecordId()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.showRecordId/",
          DocSection.DESCRIPTION, "Modifies the output of a query by adding a field $recordId to matching documents. $recordId is the internal key which uniquely identifies a document in a collection.",
          DocSection.DESCRIPTION, "The following operation appends the showRecordId() method to the db.collection.find() method in order to include storage engine record information in the matching documents:",
          DocSection.EXAMPLE, "db.collection.find(\n  { a: 1 }\n).showRecordId()"
        )
      ),
      new HelpEntry(
        "size",
        "function",
        "size()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.size/",
          DocSection.DESCRIPTION, "A count of the number of documents that match the db.collection.find() query after applying any cursor.skip() and cursor.limit() methods."
        )
      ),
      new HelpEntry(
        "skip",
        "function",
        "skip(numDocumentsToSkip)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.skip/",
          DocSection.DESCRIPTION, "Call the cursor.skip() method on a cursor to control where MongoDB begins returning results.",
          DocSection.DESCRIPTION, "NOTE\n  You must apply cursor.skip() to the cursor before retrieving any documents from the database."
        )
      ),
      new HelpEntry(
        "snapshot",
        "function",
        "snapshot()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.snapshot/",
          DocSection.DESCRIPTION, "Append the snapshot() method to a cursor to toggle the \u201csnapshot\u201d mode.",
          DocSection.DESCRIPTION, "This ensures that the query will not return a document multiple times, even if intervening write operations result in a move of the document  due to the growth in document size."
        )
      ),
      new HelpEntry(
        "sort",
        "function",
        "sort(sort)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.sort/",
          DocSection.DESCRIPTION, "Specifies the order in which the query returns matching documents.",
          DocSection.DESCRIPTION, "The following query specifies a sort on the amount field in descending order.",
          DocSection.EXAMPLE, "db.orders.find().sort({ amount: -1 })",
          DocSection.DESCRIPTION, "The following query specifies the sort order using the fields from an embedded document item. The query sorts first by the category field in ascending order, and then within each category, by the type field in ascending order.",
          DocSection.EXAMPLE, "db.orders.find().sort(\n  { \"item.category\": 1, \"item.type\": 1 }\n)"
        )
      ),
      new HelpEntry(
        "tailable",
        "function",
        "tailable(isAwaitData)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.tailable/",
          DocSection.DESCRIPTION, "Marks the cursor as tailable. A tailable cursor performs a collection scan over a capped collection. It remains open even after reaching the end of the collection. Applications can continue to iterate the tailable cursor as new data is inserted into the collection.",
          DocSection.DESCRIPTION, "For use against a capped collection only. Using tailable against a non-capped collection will return an error."
        )
      ),
      new HelpEntry(
        "toArray",
        "function",
        "toArray()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.toArray/",
          DocSection.DESCRIPTION, "The toArray() method returns an array that contains all the documents from a cursor.",
          DocSection.DESCRIPTION, "The method iterates completely the cursor, loading all the documents into RAM and exhausting the cursor."
        )
      ),
      new HelpEntry(
        "allowPartialResults",
        "function",
        "allowPartialResults()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.allowPartialResults/",
          DocSection.DESCRIPTION, "When used with db.collection.find() operations against a sharded collection, returns partial results, rather than an error, if one or more queried shards are unavailable."
        )
      ),
      new HelpEntry(
        "allowDiskUse",
        "function",
        "allowDiskUse()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.allowDiskUse/",
          DocSection.DESCRIPTION, "allowDiskUse() is used to either allow or prohibit writing temporary files on disk when a pipeline stage exceeds the 100 megabyte limit.",
          DocSection.DESCRIPTION, "Starting in MongoDB 6.0, operations that require greater than 100 megabytes of memory automatically write data to temporary files by default.",
          DocSection.DESCRIPTION, "allowDiskUse() has the following form:",
          DocSection.EXAMPLE, "db.collection.find(<match>)\n     .sort(<sort>)\n     .allowDiskUse()"
        )
      ).onlyFor(new ServerFlavor[]{ServerFlavor.MONGOSH})
    ))
    .put("command-cursor", ImmutableList.of(
      new HelpEntry(
        "close",
        "function",
        "close()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.close/",
          DocSection.DESCRIPTION, "Instructs the server to close a cursor and free associated server resources.",
          DocSection.DESCRIPTION, "The server will automatically close cursors that have no remaining results, as well as cursors that have been idle for a period of time and lack the cursor.noCursorTimeout() option."
        )
      ),
      new HelpEntry(
        "forEach",
        "function",
        "forEach(function)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.forEach/",
          DocSection.DESCRIPTION, "Iterates the cursor to apply a JavaScript function to each document from the cursor.",
          DocSection.DESCRIPTION, "The following example invokes the forEach() method on the cursor returned by find() to print the name of each user in the collection:",
          DocSection.EXAMPLE, "db.users.find().forEach(function(myDoc) {\nprint( \"user: \" + myDoc.name );\n});"
        )
      ),
      new HelpEntry(
        "hasNext",
        "function",
        "hasNext()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.hasNext/",
          DocSection.DESCRIPTION, "cursor.hasNext() returns true if the cursor returned by the db.collection.find() query can iterate further to return more documents."
        )
      ),
      new HelpEntry(
        "itcount",
        "function",
        "itcount()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.itcount/",
          DocSection.DESCRIPTION, "Counts the number of documents remaining in a cursor."
        )
      ),
      new HelpEntry(
        "next",
        "function",
        "next()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.next/",
          DocSection.DESCRIPTION, "The next document in the cursor returned by the db.collection.find() method."
        )
      ),
      new HelpEntry(
        "objsLeftInBatch",
        "function",
        "objsLeftInBatch()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.objsLeftInBatch/",
          DocSection.DESCRIPTION, "cursor.objsLeftInBatch() returns the number of documents remaining in the current batch."
        )
      ),
      new HelpEntry(
        "toArray",
        "function",
        "toArray()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.toArray/",
          DocSection.DESCRIPTION, "The toArray() method returns an array that contains all the documents from a cursor.",
          DocSection.DESCRIPTION, "The method iterates completely the cursor, loading all the documents into RAM and exhausting the cursor."
        )
      )
    ))
    .put("prettyable", ImmutableList.of(
      new HelpEntry(
        "pretty",
        "function",
        "pretty()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "cursor.pretty/",
          DocSection.DESCRIPTION, "Configures the cursor to display results in an easy-to-read format."
        )
      )
    ))
    .put("database", CompletionData.shellMethodHelp)
    .put("planCache", ImmutableList.of(
      new HelpEntry("help", "function", "help()").since(null, ServerVersion.of(0, 3, 1)),
      new HelpEntry("listQueryShapes", "function", "listQueryShapes()").onlyFor(new ServerFlavor[]{ServerFlavor.MONGO})
        .removedIn(ServerVersion.of(4, 4, 0), null),
      new HelpEntry("getPlansByQuery", "function", "getPlansByQuery(query, projection?, sort?)")
        .onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}).removedIn(ServerVersion.of(4, 4, 0), null),
      new HelpEntry("clearPlansByQuery", "function", "clearPlansByQuery(query, projection?, sort?)")
        .since(null, ServerVersion.of(0, 3, 1)),
      new HelpEntry("clear", "function", "clear()").since(null, ServerVersion.of(0, 3, 1)),
      new HelpEntry("list", "function", "list(<pipeline>)")
        .since(ServerVersion.of(4, 4, 0), ServerVersion.of(0, 3, 1))
    ))
    .put("bulk", ImmutableList.of(
      new HelpEntry("insert", "function", "insert(document)").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("find", "function", "find(query)").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("execute", "function", "execute(writeConcern?)").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("getOperations", "function", "getOperations()").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("tojson", "function", "tojson()").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("toString", "function", "toString()").since(null, ServerVersion.of(0, 2, 2))
    ))
    .put("bulk_find", ImmutableList.of(
      new HelpEntry("collation", "function", "collation(document)")
        .since(ServerVersion.of(3, 4, 0), ServerVersion.of(0, 2, 2)),
      new HelpEntry("removeOne", "function", "removeOne()").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("remove", "function", "remove()").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("replaceOne", "function", "replaceOne(document)").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("updateOne", "function", "updateOne(update)").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("update", "function", "update(update)").since(null, ServerVersion.of(0, 2, 2)),
      new HelpEntry("upsert", "function", "upsert()").since(null, ServerVersion.of(0, 2, 2))
    ))
    .put("bulk_find_upsert", ImmutableList.of(
      new HelpEntry("update", "function", "update(update)"),
      new HelpEntry("updateOne", "function", "updateOne(update)"),
      new HelpEntry("replaceOne", "function", "replaceOne(document)")
    ))
    .put("root.rs", ImmutableList.of(
      new HelpEntry("add", "function", "add(host, arbiterOnly?)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("addArb", "function", "addArb(host)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("conf", "function", "conf()").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("freeze", "function", "freeze(seconds)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("help", "function", "help()"),
      new HelpEntry("initiate", "function", "initiate(configuration?)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("printReplicationInfo", "function", "printReplicationInfo()")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("printSlaveReplicationInfo", "function", "printSlaveReplicationInfo()")
        .since(ServerVersion.of(0, 5, 0), null).removedIn(ServerVersion.of(4, 4, 1), null)
        .onlyFor(new ServerFlavor[]{ServerFlavor.MONGO}),
      new HelpEntry("printSecondaryReplicationInfo", "function", "printSecondaryReplicationInfo()")
        .since(ServerVersion.of(4, 4, 1), null),
      new HelpEntry("reconfig", "function", "reconfig(configuration, force?)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("reconfigForPSASet", "function", "reconfigForPSASet( memberIndex, config, options?)")
        .since(ServerVersion.of(5, 0, 0), null),
      new HelpEntry("remove", "function", "remove(hostname)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("slaveOk", "function", "slaveOk()"),
      new HelpEntry("status", "function", "status()").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("stepDown", "function", "stepDown(stepDownSecs?, secondaryCatchUpPeriodSecs?)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("syncFrom", "function", "syncFrom(host)").since(null, ServerVersion.of(0, 5, 0))
    ))
    .put("root.sh", ImmutableList.of(
      new HelpEntry("_adminCommand", "function", "_adminCommand(command, checkMongos)"),
      new HelpEntry("balancerCollectionStatus", "function", "balancerCollectionStatus(namespace)")
        .since(ServerVersion.of(4, 4, 0), ServerVersion.of(0, 5, 0)),
      new HelpEntry("getBalancerLockDetails", "function", "getBalancerLockDetails()"),
      new HelpEntry(
        "getShardedDataDistribution",
        "function",
        "getShardedDataDistribution()",
        buildDocument(
          TrackingUrl.aggregationOperatorsManual.asString() + "shardedDataDistribution/",
          DocSection.DESCRIPTION, "Runs the $shardedDataDistribution aggregation stage and returns a cursor for the result"
        )
      ).onlyFor(new ServerFlavor[]{ServerFlavor.MONGOSH}).since(null, ServerVersion.of(1, 6, 0)),
      new HelpEntry("_checkFullName", "function", "_checkFullName(namespace)"),
      new HelpEntry("_checkMongos", "function", "_checkMongos()"),
      new HelpEntry("_lastMigration", "function", "_lastMigration(namespace)"),
      new HelpEntry("addShard", "function", "addShard(host)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("addShardTag", "function", "addShardTag(shard, tag)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("addShardToZone", "function", "addShardToZone(shard, zone)")
        .since(ServerVersion.of(3, 4, 0), ServerVersion.of(0, 5, 0)),
      new HelpEntry("addTagRange", "function", "addTagRange(namespace, min, max, tag)")
        .since(ServerVersion.of(3, 4, 0), ServerVersion.of(0, 5, 0)),
      new HelpEntry(
        "enableAutoSplit",
        "function",
        "enableAutoSplit()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "enableAutoSplit/",
          DocSection.DESCRIPTION, "Enables the autosplit flag in the config.settings collection. When auto-splitting is enabled for a sharded cluster, MongoDB automatically splits chunks based on the shard key values the chunk represents to keep the chunks from growing too large.",
          DocSection.DESCRIPTION, "You can only run sh.enableAutoSplit() from a mongosh session that is connected to a mongos instance."
        )
      ).onlyFor(new ServerFlavor[]{ServerFlavor.MONGOSH}).since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry(
        "disableAutoSplit",
        "function",
        "disableAutoSplit()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "disableAutoSplit/",
          DocSection.DESCRIPTION, "Disables the autosplit flag in the config.settings collection. When auto-splitting is enabled for a sharded cluster, MongoDB automatically splits chunks based on the shard key values the chunk represents to keep the chunks from growing too large.",
          DocSection.DESCRIPTION, "You can only run sh.disableAutoSplit() from a mongosh session that is connected to a mongos instance."
        )
      ).onlyFor(new ServerFlavor[]{ServerFlavor.MONGOSH}).since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("updateZoneKeyRange", "function", "updateZoneKeyRange(namespace, min, max, zone)")
        .since(ServerVersion.of(3, 4, 0), ServerVersion.of(0, 5, 0)),
      new HelpEntry("removeTagRange", "function", "removeTagRange(namespace, min, max, tag)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("removeRangeFromZone", "function", "removeRangeFromZone(namespace, min, max)")
        .since(ServerVersion.of(3, 4, 0), ServerVersion.of(0, 5, 0)),
      new HelpEntry("disableBalancing", "function", "disableBalancing(namespace)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry(
        "reshardCollection",
        "function",
        "reshardCollection(namespace, key, unique?, options?)",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "reshardCollection/",
          DocSection.DESCRIPTION, "This method changes the shard key for a collection and changes the distribution of your data."
        )
      ).since(ServerVersion.of(5, 0, 0), ServerVersion.of(0, 14, 0)),
      new HelpEntry("enableBalancing", "function", "enableBalancing(namespace)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("enableSharding", "function", "enableSharding(database)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("getBalancerHost", "function", "getBalancerHost()"),
      new HelpEntry("getBalancerState", "function", "getBalancerState()").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("help", "function", "help()"),
      new HelpEntry("isBalancerRunning", "function", "isBalancerRunning()").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("moveChunk", "function", "moveChunk(namespace, query, destination)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("removeShardTag", "function", "removeShardTag(shard, tag)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("removeShardFromZone", "function", "removeShardFromZone(shard, zone)")
        .since(ServerVersion.of(3, 4, 0), ServerVersion.of(0, 5, 0)),
      new HelpEntry("setBalancerState", "function", "setBalancerState(state)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("shardCollection", "function", "shardCollection(namespace, key, unique?, options?)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("splitAt", "function", "splitAt(namespace, query)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("splitFind", "function", "splitFind(namespace, query)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("startBalancer", "function", "startBalancer(timeout?, interval?)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("status", "function", "status(verbose?)").since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("stopBalancer", "function", "stopBalancer(timeout, interval)")
        .since(null, ServerVersion.of(0, 5, 0)),
      new HelpEntry("waitForBalancer", "function", "waitForBalancer(wait?, timeout, interval)"),
      new HelpEntry("waitForBalancerOff", "function", "waitForBalancerOff(timeout, interval)"),
      new HelpEntry("waitForDLock", "function", "waitForDLock(lockname, wait?, timeout, interval)"),
      new HelpEntry("waitForPingChange", "function", "waitForPingChange(activePings, timeout, interval)")
    ))
    .put("connection", ImmutableList.of(
      new HelpEntry("getDB", "function", "getDB(database)"),
      new HelpEntry("getDBNames", "function", "getDBNames()").since(null, ServerVersion.of(0, 13, 1)),
      new HelpEntry("getDBs", "function", "getDBs()").since(null, ServerVersion.of(0, 13, 1)),
      new HelpEntry("getReadPrefMode", "function", "getReadPrefMode()"),
      new HelpEntry("getReadPrefTagSet", "function", "getReadPrefTagSet()"),
      new HelpEntry("setReadPref", "function", "setReadPref(mode, tagSet?)")
        .since(null, ServerVersion.of(0, 3, 1)),
      new HelpEntry("setReadConcern", "function", "setReadConcern(level)").since(null, ServerVersion.of(0, 3, 1)),
      new HelpEntry("getReadConcern", "function", "getReadConcern()").since(null, ServerVersion.of(0, 3, 1)),
      new HelpEntry(
        "setWriteConcern",
        "function",
        "setWriteConcern()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "Mongo.setWriteConcern/",
          DocSection.DESCRIPTION, "Sets the write concern for the Mongo() connection object.",
          DocSection.DESCRIPTION, "The command takes the following form:",
          DocSection.EXAMPLE, "db.getMongo().setWriteConcern({   w: <value>,\n   j: <boolean>,\n   wtimeout: <number>\n})"
        )
      ).since(null, ServerVersion.of(0, 14, 0)),
      new HelpEntry(
        "getWriteConcern",
        "function",
        "getWriteConcern()",
        buildDocument(
          TrackingUrl.mongoMethodReference.asString() + "Mongo.getWriteConcern/",
          DocSection.DESCRIPTION, "Returns the current write concern for the Mongo() connection object.\n"
        )
      ).since(null, ServerVersion.of(0, 14, 0)),
      new HelpEntry("setSlaveOk", "function", "setSlaveOk()")
    ))
    .put("operators", CompletionData.operators)
    .put("hashtags", CompletionData.timeHashtags)
    .build();

    /**
     * The entries of one completionsByScope scope that the given server version, shell version and
     * shell flavour support (null does not filter). An unknown scope gives an empty list.
     */
    public static List<HelpEntry> entriesFor(String scope, ServerVersion serverVersion, ServerVersion shellVersion,
            ServerFlavor flavor) {
        List<HelpEntry> entries = (List<HelpEntry>) completionsByScope.getOrDefault(scope, ImmutableList.of());
        return entries.stream()
                .filter(entry -> entry.isAvailable(serverVersion, shellVersion, flavor))
                .collect(Collectors.toList());
    }
}
