/*
 * Holds one unit of a script job: a source, a script, a target with its file path text, a unit
 * number and path listeners. The source id and source display path are derived from the source
 * whenever a constructor or setSource sets it. setTarget keeps the file path text in step with the
 * target. toMap and fromMap convert the unit to and from maps. resolve hands each resolved path to
 * the listeners.
 */
package t3.eldanex.gui.model;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import t3.utils.export.source.ExportSourceFactory;
import t3.utils.export.source.ExportSourceType;
import t3.utils.export.source.ExportSource;
import t3.utils.files.paths.PathResolver;

public class ScriptJobUnit {
	UUID acz;
	/**
	 * Copied from the source's id by the constructors and setSource; setSourceId can change it on
	 * its own.
	 */
	UUID Nd;
	String acA;
	String acB;
	SourceDisplayPath acC;
	ExportSource acd;
	ValidatedExportTarget acD;

	/**
	 * Not written by toMap, so units rebuilt from maps start with no listeners.
	 */
	private List<Consumer<String>> acE = new ArrayList<>();

	private Integer acF;

	private ScriptJobUnit(UUID unitId, String script, String targetFilePath, ExportSource source, Integer unitNumber, ValidatedExportTarget target) {
		this.acz = unitId;
		this.Nd = source.getId();
		this.acA = script;
		this.acB = targetFilePath;
		this.acd = source;
		this.acF = unitNumber;
		this.acD = target;

		setSourceDisplay(new SourceDisplayPath(source));
	}

	private ScriptJobUnit(UUID unitId, ExportSource source) {
		this.acz = unitId;
		this.Nd = source.getId();
		this.acd = source;

		setSourceDisplay(new SourceDisplayPath(source));
	}

	/**
	 * A null id gets a random one; the script, file path, target and unit number all start as null
	 * here.
	 */
	public static ScriptJobUnit create(UUID id, ExportSource source) {
		return new ScriptJobUnit(null != id ? id : UUID.randomUUID(), source);
	}

	public UUID getUnitId() {
		return acz;
	}

	public void setSourceDisplay(SourceDisplayPath sourceDisplay) {
		this.acC = sourceDisplay;
	}

	public Integer getUnitNumber() {
		return acF;
	}

	public void setUnitNumber(Integer unitNumber) {
		this.acF = unitNumber;
	}

	public SourceDisplayPath getSourceDisplay() {
		return acC;
	}

	public UUID getSourceId() {
		return Nd;
	}

	public void setSourceId(UUID sourceId) {
		this.Nd = sourceId;
	}

	public String getScript() {
		return acA;
	}

	public void setScript(String script) {
		this.acA = script;
	}

	public ExportSource getSource() {
		return acd;
	}

	public String getTargetFilePath() {
		return acB;
	}

	public void setTargetFilePath(String targetFilePath) {
		this.acB = targetFilePath;
	}

	public void setSource(ExportSource source) {
		this.acd = source;
		this.Nd = source.getId();
		setSourceDisplay(new SourceDisplayPath(source));
	}

	public boolean isSourceValid() {
		return null != this.acd && this.acd.isValid();
	}

	public ValidatedExportTarget getTarget() {
		return acD;
	}

	/**
	 * The target must be non-null, since its display name becomes the new file path text.
	 */
	public void setTarget(ValidatedExportTarget target) {
		this.acD = target;
		this.acB = target.getDisplayName();

	}

	/**
	 * Looks up the connection by source id through the ConnectionManager singleton and shows a
	 * placeholder when none is found; a target must be set.
	 */
	public String describe() {
		ConnectionConfig config = (ConnectionConfig) ConnectionManager.getInstance().getConfig(this.getSourceId());

		StringBuilder sb = new StringBuilder();
		sb.append("Source connection (MongoDB):\n\t").append(config != null ? config.getName() : "<Connection not found>");
		sb.append("\nTarget File path:\n\t ").append(this.getTarget().getDisplayName());

		return sb.toString();
	}

	public String getFileExtension() {
		return ".txt";
	}

	public void regenerateId() {
		this.acz = UUID.randomUUID();
	}

	// Listeners receive the resolved target path
	public void addListener(Consumer<String> listener) {
		this.acE.add(listener);
	}

	/**
	 * Resolves the base through PathResolver and passes the result's string form to every listener
	 * before returning it.
	 */
	public Path resolve(Path base) {
		Path targetPath = PathResolver.resolve(base);
		notifyListeners(targetPath);
		return targetPath;
	}

	public void notifyListeners(Path target) {
		this.acE.forEach(listener -> listener.accept(target.toString()));
	}

	/**
	 * Needs both source and target set, because each writes its own nested map. The id is stored
	 * as text and the version as 2, so fromMap takes its parsing branches.
	 */
	public Map toMap() {
		Map result = new HashMap();
		int versionNumber = 2;
		result.put("version", versionNumber);
		result.put("unitId", acz.toString());
		result.put("script", acA);
		result.put("targetFilePath", acB);
		result.put("source", acd.toMap());
		result.put("unitNumber", acF);
		result.put("intelliShellScriptTarget", acD.toMap());
		return result;
	}

	/**
	 * For a version above 1, the id is parsed from text and the source is rebuilt through
	 * ExportSourceFactory by its "type" entry, which must name an ExportSourceType constant. With
	 * no version, or at version 1, both are taken as stored objects. The target map is read the
	 * same way for every version.
	 */
	public static ScriptJobUnit fromMap(Map data) {
		UUID unitId;
		if (null != data.get("version") && (Integer) data.get("version") > 1) {
			unitId = UUID.fromString((String) data.get("unitId"));
		} else {
			unitId = (UUID) data.get("unitId");
		}
		String script = (String) data.get("script");
		String targetFilePath = (String) data.get("targetFilePath");
		ExportSource source;
		if (null != data.get("version") && (Integer) data.get("version") > 1) {
			Map sourceMap = (Map) data.get("source");
			source = ExportSourceFactory.fromMap(ExportSourceType.valueOf((String) sourceMap.get("type")), sourceMap);
		} else {
			source = (ExportSource) data.get("source");
		}
		Integer unitNumber = (Integer) data.get("unitNumber");
		ValidatedExportTarget target = ValidatedExportTarget.fromMap((Map) data.get("intelliShellScriptTarget"));

		return new ScriptJobUnit(unitId, script, targetFilePath, source, unitNumber, target);
	}
}
