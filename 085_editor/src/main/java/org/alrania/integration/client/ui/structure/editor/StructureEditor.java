package org.alrania.integration.client.ui.structure.editor;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.data.entity.Transformation;

/**
 * A source or target structure editor. An implementation of this interface
 * should be configured for a specific {@link DataStructure} and
 * {@link SourceTarget}, for example, editor for a flat file target.
 *
 * @see StructureEditorFactory
 */
public interface StructureEditor {

    /**
     * Runs the edit inside the given wizard and returns the result, to be applied to a
     * transformation later.
     */
    EditedStructure edit(Wizard wizard);

    /**
     * The returned object is meant to be passed back to restoreInitialState.
     */
    Object getInitialState(Transformation transformation);

    void restoreInitialState(Object object);
}
