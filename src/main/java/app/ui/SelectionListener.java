/*
 * Receives a CheckBox and its tag when the box reports itself.
 */
package app.ui;

public interface SelectionListener {
    boolean onItemAction(CheckBox item, Object tag);
}
