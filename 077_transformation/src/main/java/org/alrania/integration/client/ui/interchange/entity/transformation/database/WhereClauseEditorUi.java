/*
 * Contract that WhereClauseEditor relies on: snapshot and restore through an opaque State, end any
 * edit in progress, and write to the transformation.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.database;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.ui.UiProvider;

public interface WhereClauseEditorUi extends UiProvider {

    void terminateEdit();

    void applyTo(final Transformation transformation);

    State getMemento();

    void setMemento(final State state);

    public static interface State {

        /**
         * The editor compares two states to decide whether to save, so implementations need value
         * equality.
         */
        @Override
        boolean equals(Object other);
    }
}
