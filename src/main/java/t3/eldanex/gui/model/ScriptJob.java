/*
 * Models a script job as an id plus an ordered list of ScriptJobUnit, and converts it to and from
 * nested maps. toMap writes schema version 2 with the id as text. The map constructor reads that
 * back and also accepts version 1 maps that hold a UUID object. Both copy methods reuse this round
 * trip. registerConverters must run on an XStream instance before it reads or writes these
 * classes.
 */
package t3.eldanex.gui.model;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.export.ExportConfig;
import t3.utils.export.ExportTarget;

public class ScriptJob {
	private static final int SCHEMA_VERSION = 2;

	UUID acx;
	private List<ScriptJobUnit> acy;

	public ScriptJob(UUID jobId) {
		this.acy = new ArrayList<>();
		this.acx = jobId;
	}

	/**
	 * Example: {version=2, jobId=text} parses the text, while version 1 takes the value as a UUID
	 * object, and a map with no "jobId" key gets a random id. Each map under
	 * "intelliShellScriptJobUnits" becomes a unit, in list order.
	 */
	public ScriptJob(Map data) {
		this.acy = new ArrayList<>();
		int version = 1;
		if (data.containsKey("jobId") && (Integer) data.get("version") > version) {
			acx = UUID.fromString((String) data.get("jobId"));
		} else if (data.containsKey("jobId") && (Integer) data.get("version") == version) {
			acx = (UUID) data.get("jobId");
		} else {
			acx = UUID.randomUUID();
		}
		for (Map unitData : (List<Map>) data.get("intelliShellScriptJobUnits")) {
			acy.add(ScriptJobUnit.fromMap(unitData));
		}
	}

	public UUID getJobId() {
		return acx;
	}

	/**
	 * Keeps the given list itself, not a copy; getUnits also returns the live list.
	 */
	public void setUnits(List<ScriptJobUnit> units) {
		this.acy = units;
	}

	public List<ScriptJobUnit> getUnits() {
		return acy;
	}

	/**
	 * Units are stored as a list of their own maps, so the map constructor restores them in this
	 * order.
	 */
	public Map toMap() {
		Map result = new HashMap();
		result.put("version", SCHEMA_VERSION);
		result.put("jobId", acx.toString());
		result.put("intelliShellScriptJobUnits", acy.stream().map(ScriptJobUnit::toMap).collect(Collectors.toList()));

		return result;
	}

	/**
	 * The copy keeps the job and unit ids, but listeners on the units are lost, since toMap does
	 * not store them.
	 */
	public ScriptJob copy() {
		return new ScriptJob(this.toMap());
	}

	public ScriptJob copyWithNewIds() {
		ScriptJob jobCopy = this.copy();
		jobCopy.renewIds();
		return jobCopy;
	}

	/**
	 * Replaces the job id and every unit id in place with random ones.
	 */
	public void renewIds() {
		this.acx = UUID.randomUUID();

		for (ScriptJobUnit unit : acy) {
			unit.regenerateId();
		}
	}

	/**
	 * getDeclaredField only checks that each field exists and yields the same name. A missing
	 * field throws, is logged, and skips every alias after it.
	 */
	public static void registerConverters(XStream xstream) {
		try {
			xstream.aliasField("IZ", ScriptJob.class, ScriptJob.class.getDeclaredField("acx").getName());
			xstream.aliasField("Ja", ScriptJob.class, ScriptJob.class.getDeclaredField("acy").getName());
			xstream.aliasField("Jb", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("acz").getName());
			xstream.aliasField("fJ", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("Nd").getName());
			xstream.aliasField("Jc", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("acA").getName());
			xstream.aliasField("Jd", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("acB").getName());
			xstream.aliasField("Je", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("acC").getName());
			xstream.aliasField("IA", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("acd").getName());
			xstream.aliasField("Jf", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("acD").getName());
			xstream.aliasField("Jg", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("acE").getName());
			xstream.aliasField("Jh", ScriptJobUnit.class, ScriptJobUnit.class.getDeclaredField("acF").getName());
			// Reusing the alias from ScriptJobUnit's source field is fine, because XStream field
			// aliases apply per declaring class.
			xstream.aliasField("IA", SourceDisplayPath.class, SourceDisplayPath.class.getDeclaredField("acd").getName());
			xstream.aliasField("Ji", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("acG").getName());
			xstream.aliasField("Gb", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("Zl").getName());
			xstream.aliasField("Jj", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("acH").getName());
			xstream.aliasField("Jk", ValidatedExportTarget.class, ValidatedExportTarget.class.getDeclaredField("acI").getName());
			xstream.aliasField("Jl", ValidatedExportTarget.class, ValidatedExportTarget.class.getDeclaredField("acJ").getName());
			xstream.aliasField("Jm", ValidationState.class, ValidationState.class.getDeclaredField("acK").getName());
			xstream.aliasField("Jn", ValidationState.class, ValidationState.class.getDeclaredField("acL").getName());
			xstream.aliasField("bsa", ExportConfig.class, ExportConfig.class.getDeclaredField("aBR").getName());
			xstream.aliasField("boa", ExportConfig.class, ExportConfig.class.getDeclaredField("caz").getName());
			// Aliases for previously serialized class names
			xstream.aliasType("t3.eldanex.gui.h.a.b.a", ScriptJob.class);
			xstream.aliasType("t3.eldanex.gui.h.a.b.b", ScriptJobUnit.class);
			xstream.aliasType("t3.eldanex.gui.h.a.b.d", ScriptUnitRow.class);
			xstream.aliasType("t3.eldanex.gui.h.a.b.e", ValidatedExportTarget.class);
			xstream.aliasType("t3.eldanex.gui.h.a.b.f", ValidationState.class);
			xstream.aliasType("t3.utils.export.u", ExportTarget.class);
			xstream.aliasType("t3.utils.export.w", ExportConfig.class);

		} catch (NoSuchFieldException e) {
			Logger.error(e, "Field not found");
		}
	}
}
