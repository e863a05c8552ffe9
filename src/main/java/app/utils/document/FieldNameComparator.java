/*
 * Orders fields by name with String.compareTo, so the order is case-sensitive and a null name
 * throws.
 */
package app.utils.document;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class FieldNameComparator implements Comparator {

	public int compareNames(Field n1, Field n2) {
		return n1.name.compareTo(n2.name);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNames((Field)o1, (Field)o2);
	}
}
