package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * What an option editor reports as changed: the masking settings, or only the example shown.
 */
public enum MaskingUpdateType {
    METHOD_UPDATE, EXAMPLE_UPDATE
}
