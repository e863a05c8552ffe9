package t3.utils.gui.dialogs.settings.pages.views;

import java.util.List;
import java.util.function.Supplier;

/**
 * Another colour page whose selected views can be copied into this one.
 */
public record ViewLink(String name, Supplier<List> views) {
}
