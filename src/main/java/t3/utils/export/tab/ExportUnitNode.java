package t3.utils.export.tab;

/**
 * A row of the units tree that stands for a unit.
 */
class ExportUnitNode {

    private final ExportUnit unit;

    ExportUnitNode(ExportUnit unit) {
        this.unit = unit;
    }

    ExportUnit unit() {
        return unit;
    }
}
