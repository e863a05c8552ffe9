/*
 * Accepts only text that parses as an int above zero: null means valid, otherwise an error message
 * is returned.
 */
package t3.eldanex.gui.listeners;

import org.eclipse.jface.dialogs.IInputValidator;

class PositiveIntegerValidator implements IInputValidator {

	final DialogContext owner;

	PositiveIntegerValidator(final DialogContext owner) {
		this.owner = owner;
	}

	@Override
	public String isValid(final String userInput) {
		// Non-numeric, null or beyond-int text throws here.
		try {
			final int v = Integer.parseInt(userInput);
			if(v <= 0)
				return "Value should be greater than 0.";
			return null;
		} catch (NumberFormatException e) {
			return "Value should be a positive integer.";
		}
	}
}
