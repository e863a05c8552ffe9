/*
 * Checks that a script job and its units survive conversion to a map and back, and that
 * copyWithNewIds gives fresh ids. Units are built over a collection source on a random connection
 * id, with a target path wrapped in a validated export target. The map round trip must keep the
 * ids, script, target and unit number, and an invalid target must stay invalid. Reading starts
 * from an older version-1 map that stores the job id as a UUID object. AppDirectories is pointed
 * at a temporary folder before any test runs.
 */
package t3.eldanex.gui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;

import t3.utils.export.ExportConfig;
import t3.utils.export.source.ExportSourceCollection;

class ScriptJobTest {

    @TempDir
    static Path dataDir;

    @BeforeAll
    static void useTemporaryDataDir() {
        // Set once for the whole class, so that anything the model writes lands in the JUnit
        // temporary folder.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
    }

    /**
     * Builds unit number 1 with a fixed script over sales.orders. The connection id is random, so
     * it matches no known connection.
     */
    private static ScriptJobUnit unit(String targetPath) {
        ScriptJobUnit unit = ScriptJobUnit.create(null, new ExportSourceCollection(UUID.randomUUID(), "sales", "orders"));
        unit.setScript("db.orders.find({})");
        unit.setTarget(new ValidatedExportTarget(ExportConfig.fromString(targetPath)));
        unit.setUnitNumber(1);
        return unit;
    }

    @Test
    void mapRoundTripKeepsJobAndUnits() {
        ScriptJob job = new ScriptJob(UUID.randomUUID());
        List<ScriptJobUnit> units = new ArrayList<>();
        units.add(unit("/tmp/orders.txt"));
        job.setUnits(units);

        // The copy is rebuilt only from the map, so every assertion below checks a field that
        // toMap wrote and the map constructor read back.
        ScriptJob read = new ScriptJob(job.toMap());

        assertEquals(job.getJobId(), read.getJobId());
        ScriptJobUnit original = job.getUnits().get(0);
        ScriptJobUnit copy = read.getUnits().get(0);
        assertEquals(original.getUnitId(), copy.getUnitId());
        assertEquals(original.getSourceId(), copy.getSourceId());
        assertEquals("db.orders.find({})", copy.getScript());
        assertEquals("/tmp/orders.txt", copy.getTargetFilePath());
        assertEquals(original.getTarget(), copy.getTarget());
        assertEquals(Integer.valueOf(1), copy.getUnitNumber());
        assertEquals("sales", copy.getSourceDisplay().getFirstLevel());
        assertEquals("orders", copy.getSource().getSecondLevel());

        // The renewed job must get a new job id and new unit ids.
        ScriptJob renewed = job.copyWithNewIds();
        assertNotEquals(job.getJobId(), renewed.getJobId());
        assertNotEquals(original.getUnitId(), renewed.getUnits().get(0).getUnitId());
    }

    @Test
    void versionOneMapHoldsTheIdObject() {
        UUID id = UUID.randomUUID();
        // A raw map is used because version 1 stores the UUID object itself under "jobId", not its
        // text form.
        Map data = new HashMap();
        data.put("version", 1);
        data.put("jobId", id);
        data.put("intelliShellScriptJobUnits", new ArrayList<>());
        assertEquals(id, new ScriptJob(data).getJobId());
    }

    @Test
    void invalidTargetSurvivesTheRoundTripAndShowsItsPath() {
        ScriptJobUnit unit = unit("/tmp/a.txt");
        // The unit's configured path is /tmp/a.txt, so the row must show this invalid path to
        // pass.
        unit.getTarget().setInvalidPath("/no/such/dir/a.txt");
        unit.getTarget().setValid(false);

        ScriptJobUnit read = ScriptJobUnit.fromMap(unit.toMap());

        assertFalse(read.getTarget().isValid());
        assertEquals("/no/such/dir/a.txt", new ScriptUnitRow(1, read).getTargetPath());
        // A target that was never marked invalid reads back as valid.
        assertTrue(ValidatedExportTarget.fromMap(unit(("/tmp/b.txt")).getTarget().toMap()).isValid());
    }

    @Test
    void sourceOfAnUnknownConnectionIsInvalid() {
        ScriptJobUnit unit = unit("/tmp/a.txt");
        // The random connection id from unit() is not registered, so the source is reported
        // invalid and describe() shows the placeholder.
        assertFalse(unit.isSourceValid());
        assertTrue(unit.describe().contains("<Connection not found>"));
    }
}
