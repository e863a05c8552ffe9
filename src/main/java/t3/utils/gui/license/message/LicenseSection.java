package t3.utils.gui.license.message;

/** What the licence page shows for one licence item. Action and message may be null. */
class LicenseSection
{
  final String title;
  final String info;
  final NoticeAction action;
  final boolean active;
  final NoticeMessage message;

  LicenseSection(String title, String info, NoticeAction action, boolean active, NoticeMessage message)
  {
    this.title = title;
    this.info = info;
    this.action = action;
    this.active = active;
    this.message = message;
  }
}
