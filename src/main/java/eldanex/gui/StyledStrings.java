package eldanex.gui;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Static helpers for building styled strings.
 */
public final class StyledStrings {
	/**
	 * Only holds static helpers, so it is never instantiated.
	 */
	private StyledStrings() {
	}

	/**
	 * A styled string for the given fully-qualified name.
	 * 
	 * @param qualifier
	 *            The qualifier, can be null.
	 * @param name
	 *            The name of the object, can be null.
	 * @return a new instance, or null if the qualifier is null.
	 */
	public static StyledString qualifiedName(String qualifier, String name) {
		// A null name still yields the plain qualifier. For example, qualifier "db" with name
		// "users" gives "users (db)", and only "users" is styled.
		if (qualifier == null) {
			return null;
		}
		if (name == null) {
			return new StyledString(qualifier);
		}
		StyledString styledString = new StyledString();
		styledString.append(name, new NameStyler());
		styledString.append(" (" + qualifier + ")");
		return styledString;
	}

	/**
	 * A styled string for the given type and name.
	 * 
	 * @param type
	 *            The short data type, can be null.
	 * @param name
	 *            The name of the object, can be null.
	 * @return a new instance, or null if either argument is null.
	 */
	public static StyledString typedName(String type, String name) {
		// Example: type "int" and name "count" give "int count", and only "int" is styled.
		if ((type == null) || (name == null)) {
			return null;
		}
		StyledString styledString = new StyledString();
		styledString.append(type, new TypeStyler());
		styledString.append(" ");
		styledString.append(name);
		return styledString;
	}

	/**
	 * Append a line, separated by a newline character, to the target string buffer.
	 * 
	 * @param target
	 *            The target buffer being constructed
	 * @param line
	 *            The line to add; null or empty lines are ignored.
	 */
	public static void appendLine(StyledString target, StyledString line) {
		// A null target is ignored as well.
		if (isBlank(target, line)) {
			return;
		}
		// The newline goes only between lines, so the first line appended to an empty target has
		// no leading newline.
		if (!target.isEmpty()) {
			target.append("\n");
		}
		target.append(line);
	}

	private static boolean isBlank(StyledString target, StyledString line) {
		return (null == target) || (null == line) || line.isEmpty();
	}

	/**
	 * The tab label of a collection: the collection name qualified by its database.
	 */
	public static StyledString createLabel(app.utils.connman.ConnectionHandle handle, String database,
			String collection) {
		StyledString label = qualifiedName(database, collection);
		return label != null ? label : new StyledString(collection == null ? "" : collection);
	}

	/** The text styled by a label colour ("#rrggbb"); see color. */
	public static StyledString create(String text, String label) {
		return color(text, label);
	}

	/**
	 * The text in the given colour ("#rrggbb"); a null or unreadable colour leaves it unstyled.
	 */
	public static StyledString color(String text, String color) {
		if (color == null || !color.matches("#\\p{XDigit}{6}")) {
			return new StyledString(text);
		}
		final RGB rgb = new RGB(Integer.parseInt(color.substring(1, 3), 16),
				Integer.parseInt(color.substring(3, 5), 16), Integer.parseInt(color.substring(5, 7), 16));
		return new StyledString(text, new StyledString.Styler() {
			@Override
			public void applyStyles(TextStyle textStyle) {
				textStyle.foreground = new Color(rgb);
			}
		});
	}
}
