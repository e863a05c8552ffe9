package t3.utils.hashtags;

import com.google.common.collect.ImmutableList;

import t3.eldanex.gui.query.aggregation.OperatorDoc;
import app.utils.HelpEntry;
import t3.utils.connman.version.ServerVersion;

/**
 * Static table of help and completion entries for operator names, built once when the class is
 * initialised. Every entry built directly here has the kind "operator", and the stage entries come
 * from op() applied to OperatorDoc constants. The // headings only group the source; the list
 * itself has no section markers. ImmutableList keeps insertion order, so entries come out in
 * exactly the order written, with the find-query operators first and the sort value last.
 */
public class CompletionData
{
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
}
