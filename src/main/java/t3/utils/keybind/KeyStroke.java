package t3.utils.keybind;

import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.SWT;

/**
 * A modifier mask and a key, stored as one SWT accelerator key code (modifiers | key).
 */
public record KeyStroke(int modifiers, int key) {

    public static KeyStroke of(final int modifiers, final int key) {
        // Letters are kept upper-case, as SWT accelerators are written; key codes such as SWT.F1 stay as they are.
        return new KeyStroke(modifiers & SWT.MODIFIER_MASK, key < Character.MIN_SUPPLEMENTARY_CODE_POINT ? Character.toUpperCase(key) : key);
    }

    public static KeyStroke ofKey(final int key) {
        return of(SWT.NONE, key);
    }

    public static KeyStroke fromKeyCode(final int keyCode) {
        return of(keyCode & SWT.MODIFIER_MASK, keyCode & ~SWT.MODIFIER_MASK);
    }

    public int toKeyCode() {
        return modifiers | key;
    }

    /** Menu text in the platform's form, such as "Shift+Ctrl+O"; "" for the empty stroke. */
    public String format() {
        return key == 0 ? "" : SWTKeySupport.getKeyFormatterForPlatform().format(SWTKeySupport.convertAcceleratorToKeyStroke(toKeyCode()));
    }
}
