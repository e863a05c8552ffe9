package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/** A view showing a masking tree. */
public interface MaskingTreeHolder {
    MaskingTab getTreeModel();
}
