package t3.utils.gui.license.message;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;

import t3.utils.gui.icons.IconName;

/** The one button of a licence section; the icon may be null. */
class NoticeAction
{
  final String label;
  final IconName icon;
  final Consumer<Control> action;

  NoticeAction(String label, IconName icon, Consumer<Control> action)
  {
    this.label = label;
    this.icon = icon;
    this.action = action;
  }
}
