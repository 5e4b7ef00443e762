/*
 * Keeps a Property and a SelectionWidget in step in both directions: selection changes in the
 * widget are pushed into the model, and model values are pushed to the widget by id. The widget
 * listener is registered in the constructor and removed only by disposeUiListener.
 */
package org.alrania.integration.client.ui.entity.wizard;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.util.Property;

final class SelectionWidgetBinding< T extends IntegrationEntity >
    extends AbstractBinding< T >
{
    private final SelectionWidget< T > selector;
    /**
     * One listener instance per binding, so the same object can later be removed; every widget
     * selection event calls syncModel.
     */
    private final SelectionListener uiListener = new SelectionListener()
    {
        public void selectionChanged( final SelectionChangedEvent e )
        {
            syncModel();
        }
    };

    public SelectionWidgetBinding( final SelectionWidget< T > selector,
            final Property< T > property )
    {
        super( property );
        this.selector = selector;

        selector.addSelectionListener( uiListener );
    }

    @Override
    protected void updateUiWithValue( final T value )
    {
        // A null value maps to a null id, so clearing the property reaches the widget instead of
        // failing on getID().
        IntegrationEntityId id = value == null ? null : value.getID();
        selector.setSelectedEntity( id );
    }

    @Override
    protected T getValueFromUi()
    {
        return selector.getSelectedEntity();
    }

    protected void disposeUiListener()
    {
        selector.removeSelectionListener( uiListener );
    }
}
