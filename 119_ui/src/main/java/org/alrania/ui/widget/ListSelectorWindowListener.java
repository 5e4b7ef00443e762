/*
 * Receives highlight changes, the final choice or a cancellation from a selector window.
 */
package org.alrania.ui.widget;

public interface ListSelectorWindowListener<T> {

    void selectionChanged(T item);

    void done(T item);

    void cancelled();
}
