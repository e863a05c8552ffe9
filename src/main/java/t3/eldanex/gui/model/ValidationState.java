/*
 * Holds a valid flag and an optional error message. getErrorMessage yields an empty string when no
 * message is set, and setErrorMessage with null clears it.
 */
package t3.eldanex.gui.model;

import java.util.Optional;

public class ValidationState {
	public Optional acK;
	private volatile boolean acL;

	public static ValidationState createValid() {
		return new ValidationState(true, Optional.empty());
	}

	public ValidationState(Boolean valid, Optional errorMessage) {
		this.acL = valid;
		this.acK = errorMessage;
	}

	public boolean isValid() {
		return acL;
	}

	public void setValid(Boolean valid) {
		this.acL = valid;
	}

	public void setErrorMessage(String errorMessage) {
		this.acK = Optional.ofNullable(errorMessage);
	}

	public String getErrorMessage() {
		return (String) acK.orElse("");
	}
}
