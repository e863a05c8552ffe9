/*
 * Panel descriptor that reports kind 3 and type name "IndexHintComposite" and builds a ScanPanel
 * for a given NetInfo. The Map constructor passes its state to BaseComposite, and createComponent
 * delegates to createComposite.
 */
package eldanex.gui;

import java.util.Map;

import t3.utils.panels.BaseComposite;
import t3.utils.panels.Component;
import t3.utils.panels.NetInfo;

public class IndexHintComposite extends BaseComposite {

   public IndexHintComposite() {
      super();
   }

   public IndexHintComposite(Map state) {
      super(state);
   }

   @Override public int kind() {
      return 3;
   }

   @Override public String getType() {
      return "IndexHintComposite";
   }

   public ScanPanel createComposite(NetInfo netInfo) {
      return new ScanPanel(this, netInfo);
   }

   @Override public Component createComponent(NetInfo netInfo) {
      return createComposite(netInfo);
   }
}
