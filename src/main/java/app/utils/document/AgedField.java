/*
 * Rebuilds a Document2 from another one's name, id field name, bYf, value and bYb, and records
 * when it was built so callers can test its age in milliseconds.
 */
package app.utils.document;

import java.util.Date;

public class AgedField extends Document2 {
  private final Date createdAt;

  public AgedField(Document2 doc) {
    super(doc.getName(), doc.getIdFieldName());
    this.bYf = doc.bYf;
    this.value = doc.value;
    this.bYb = doc.bYb;
    createdAt = new Date();
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  /**
   * True once at least millis have passed since construction, for example 500 when built 600 ms
   * ago.
   */
  public boolean isOlderThan(final int millis) {
    Date now = new Date();
    return (now.getTime() - getCreatedAt().getTime()) >= millis;
  }


}
