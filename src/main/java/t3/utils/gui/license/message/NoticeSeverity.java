/*
 * Severity of a license notice message; LicenseMessageBuilder uses WARNING and ERROR.
 */
package t3.utils.gui.license.message;

enum NoticeSeverity
{
  INFO, WARNING, ERROR
}
