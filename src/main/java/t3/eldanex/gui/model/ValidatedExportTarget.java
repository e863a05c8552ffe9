/*
 * Wraps an ExportTarget with a validation state that starts valid. It converts both to and from a
 * map in which an "invalidPath" entry is present only for invalid targets.
 */
package t3.eldanex.gui.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.export.ExportTarget;

public class ValidatedExportTarget {
	private final ValidationState acI = ValidationState.createValid();;

	private ExportTarget acJ;

	public ValidatedExportTarget(ExportTarget container) {
		this.acJ = container;
	}

	public ExportTarget getContainer() {
		return acJ;
	}

	public String getType() {
		return acJ.getType();
	}

	public Map toMap() {
		Map result = new HashMap<>();
		result.put("container", acJ.toMap());
		if (!isValid()) result.put("invalidPath", getInvalidPath());

		return result;
	}

	/**
	 * Any non-null "invalidPath" marks the result invalid and keeps that text as the error
	 * message; a map without it stays valid.
	 */
	public static ValidatedExportTarget fromMap(Map data) {
		ValidatedExportTarget result = new ValidatedExportTarget(ExportTarget.fromMap((Map) data.get("container")));
		if (null != data.get("invalidPath")) {
			result.setInvalidPath((String) data.get("invalidPath"));
			result.setValid(false);
		}
		return result;
	}

	/**
	 * Only the wrapped target counts, so a valid and an invalid wrapper of equal targets are equal
	 * and hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ValidatedExportTarget that = (ValidatedExportTarget) o;
		return Objects.equals(acJ, that.acJ);
	}

	@Override
	public int hashCode() {
		return Objects.hash(acJ);
	}

	/**
	 * The wrapped target's toString, which ScriptJobUnit.setTarget also stores as the file path.
	 */
	public String getDisplayName() {
		return acJ.toString();
	}

	public void setValid(boolean valid) {
		this.acI.setValid(valid);
	}

	public void setInvalidPath(String invalidPath) {
		this.acI.setErrorMessage(invalidPath);
	}

	public boolean isValid() {
		return this.acI.isValid();
	}

	public String getInvalidPath() {
		return this.acI.getErrorMessage();
	}
}
