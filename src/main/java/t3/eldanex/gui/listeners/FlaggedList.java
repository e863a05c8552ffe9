/*
 * Holds a boolean fixed at construction together with a mutable list that starts empty.
 */
package t3.eldanex.gui.listeners;

import java.util.ArrayList;
import java.util.List;

class FlaggedList {

    final boolean flag;
    final List items;

    FlaggedList(final boolean flag) {
        this.flag = flag;
        this.items = new ArrayList();
    }
}
