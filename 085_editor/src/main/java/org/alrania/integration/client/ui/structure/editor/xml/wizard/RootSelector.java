package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import org.alrania.ui.UiProvider;
import org.alrania.ui.util.option.Option;
import org.alrania.xml.ExpandedName;

/**
 * Represents one possible means of enabling the user to select an XML
 * root from a list.
 */
interface RootSelector extends UiProvider, Option {

    /**
     * Returns the currently selected root.
     *
     * @return may be {@code null}
     * @throws InvalidRootException if an invalid root was selected or
     * the current selection could not be translated into a root
     */
    ExpandedName getSelectedRoot() throws InvalidRootException;

    /**
     * Implementations may ignore this, for example when the root comes from a file.
     */
    void setSelectedRoot(ExpandedName root);

    /**
     * Enables or disables the selector's input when its option is chosen or left.
     */
    void setActive(boolean isActive);
}
