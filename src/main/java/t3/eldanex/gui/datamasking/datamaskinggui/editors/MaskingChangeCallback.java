/*
 * Lets panels report a kind of change together with optional data.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

public interface MaskingChangeCallback {
    void notifyChange(Enum missingState, Object data);
}
