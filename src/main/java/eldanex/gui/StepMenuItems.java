/*
 * Holder for the View menu's step into column, step into cell and step out items, all passed in
 * together at construction; the fields are final, so the set cannot be swapped afterwards.
 */
package eldanex.gui;

import org.eclipse.swt.widgets.MenuItem;

/**
 * The step into/out items of the View menu.
 */
class StepMenuItems {
    private final MenuItem stepIntoColumnItem;
    private final MenuItem stepIntoCellItem;
    private final MenuItem stepOutItem;

    StepMenuItems(MenuItem stepIntoColumnItem, MenuItem stepIntoCellItem, MenuItem stepOutItem) {
        this.stepIntoColumnItem = stepIntoColumnItem;
        this.stepIntoCellItem = stepIntoCellItem;
        this.stepOutItem = stepOutItem;
    }

    MenuItem getStepIntoColumnItem() {
        return stepIntoColumnItem;
    }

    MenuItem getStepIntoCellItem() {
        return stepIntoCellItem;
    }

    MenuItem getStepOutItem() {
        return stepOutItem;
    }
}
