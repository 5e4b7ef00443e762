/*
 * Receives provisional and final editor picks, and requests to close one editor or all the others.
 */
package org.alrania.application.ui.window.editor;

public interface EditorSelectorListener {

    void temporarySelection( Editor editor );

    void finalSelection( Editor editor );

    void closeRequested( Editor editor );

    void closeOthersRequested( Editor doNotCloseThis );
}
