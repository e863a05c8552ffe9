package t3.utils.gui.license.message;

/** A line under a licence section, coloured by its severity. */
class NoticeMessage
{
  final String text;
  final NoticeSeverity severity;

  NoticeMessage(String text, NoticeSeverity severity)
  {
    this.text = text;
    this.severity = severity;
  }
}
