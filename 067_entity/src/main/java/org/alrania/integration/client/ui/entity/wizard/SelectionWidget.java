/*
 * Declares the contract shared by the wizard's selection widgets: reading the selected entity,
 * selecting one by id, filtering, listening for changes and installing undo support.
 * SelectionWidgetBinding is written against this interface alone.
 */
package org.alrania.integration.client.ui.entity.wizard;

import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.undo.UndoRedoInstaller;

interface SelectionWidget< T extends IntegrationEntity > extends UiProvider, Disposable
{
    T getSelectedEntity();

    /**
     * Selection is set by id rather than by entity, so callers holding an entity pass its getID();
     * the binding passes null when its value is null.
     */
    void setSelectedEntity( IntegrationEntityId id );

    void setNewEntityCallback( UiEntityFactoryCallback callback );

    void addSelectionListener( SelectionListener l );

    void removeSelectionListener( SelectionListener l );

    void setFilter( EntityFilter filter );

    boolean accepts( IntegrationEntity entity );

    void setSelectorLabel( String label );

    void installUndoRedo( UndoRedoInstaller installer );
}
