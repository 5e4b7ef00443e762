package org.alrania.integration.client.ui.structure.editor.xml.wizard;

/**
 * Interface for callbacks called by concrete implementations of {@link
 * RootSelector}.
 */
interface RootSelectorContainer {

    /**
     * Indicates if the given selector has a current selection. This is invoked
     * immediately after a selection has been made. The selection exists should
     * be checked by invoking {@link RootSelector#getSelectedRoot()}, which is
     * why no expanded name is provided as a parameter.
     */
    void setSelectionExists(RootSelector source, boolean hasSelection);

    /**
     * Notification that the user has initiated action to apply the current
     * selection. This is typically invoked when the user double-clicks or
     * presses the Enter key.
     */
    void applySelectionRequested(RootSelector source);
}
