package t3.utils.keybind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.MenuItem;

/**
 * The handlers of one window part, keyed by action. A key stroke runs the first enabled handler
 * whose action the program's {@link ShortcutRegistry} binds to that stroke (see
 * {@link ShortcutBinder#install}). Menu items bound through the table are collected too.
 */
public class ShortcutTable {

    private final List<Binding> bindings = new ArrayList<>();
    private final Map<MainMenuAction, List<MenuItem>> menuItems = new LinkedHashMap<>();

    public Binding add(final MainMenuAction action) {
        final Binding binding = new Binding(action);
        bindings.add(binding);
        return binding;
    }

    public Binding on(final MainMenuAction action) {
        return add(action);
    }

    public Binding binding(final MainMenuAction action) {
        return add(action);
    }

    public Binding forAction(final MainMenuAction action) {
        return add(action);
    }

    public Binding register(final MainMenuAction action) {
        return add(action);
    }

    public Binding bind(final MainMenuAction action) {
        return add(action);
    }

    void addMenuItem(final MainMenuAction action, final MenuItem item) {
        menuItems.computeIfAbsent(action, a -> new ArrayList<>()).add(item);
    }

    public List<MenuItem> getMenuItems(final MainMenuAction action) {
        return menuItems.getOrDefault(action, List.of());
    }

    /**
     * Runs the first enabled handler bound to the stroke. State-dependent conditions see the given
     * state; without one they count as not met.
     *
     * @return true when a handler ran
     */
    public boolean handle(final KeyStroke stroke, final ShortcutRegistry registry, final Object state) {
        for (final Binding binding : bindings) {
            if (binding.handler != null && registry.getShortcuts(binding.action).contains(stroke)
                    && binding.condition.test(state)) {
                binding.handler.run();
                return true;
            }
        }
        return false;
    }

    public static class Binding {
        private final MainMenuAction action;
        private Predicate<Object> condition = state -> true;
        private Runnable handler;

        Binding(final MainMenuAction action) {
            this.action = action;
        }

        public Binding enabledIf(final BooleanSupplier enabled) {
            condition = state -> enabled.getAsBoolean();
            return this;
        }

        public Binding enabledWhen(final BooleanSupplier enabled) {
            return enabledIf(enabled);
        }

        @SuppressWarnings("unchecked")
        public Binding enabledWhen(final Predicate<?> enabled) {
            condition = state -> state != null && ((Predicate<Object>) enabled).test(state);
            return this;
        }

        public Binding setAction(final Runnable action) {
            handler = action;
            return this;
        }

        public Binding execute(final Runnable action) {
            return setAction(action);
        }

        public Binding run(final Runnable action) {
            return setAction(action);
        }

        public Binding onInvoke(final Runnable action) {
            return setAction(action);
        }

        public Binding handle(final Runnable action) {
            return setAction(action);
        }

        public Binding onAction(final Runnable action) {
            return setAction(action);
        }
    }
}
