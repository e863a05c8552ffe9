/*
 * Contract for a value that can supply its display text and report whether it is empty.
 */
package t3.utils.docsview;

public interface DisplayableValue {

    String getDisplayText();


    boolean isEmpty();
}
