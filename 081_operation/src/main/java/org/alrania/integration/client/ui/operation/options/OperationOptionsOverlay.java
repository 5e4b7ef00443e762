package org.alrania.integration.client.ui.operation.options;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.input.InputPanelOverlay;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

/**
 * Model container for displaying operation option selection panels as an
 * overlay popup window.
 */
public final class OperationOptionsOverlay
{
    private final OperationOptionsPanel panel;
    private final Receiver< OperationOptions > receiver;
    private OverlayContainer container;

    public OperationOptionsOverlay( OperationOptionsPanel panel, Receiver< OperationOptions > receiver )
    {
        this.panel = panel;
        panel.setBorder( new BorderBuilder().etched().empty( 10 ) );
        this.receiver = receiver;
    }

    /**
     * Shows this overlay in the given container.
     *
     * This method has no effect if this overlay has already been shown.
     */
    public void show( OverlayContainer container )
    {
        // Guard for a single showing: container is set before the overlay appears and is never
        // cleared, so a later call does nothing, even after the overlay has been hidden.
        if ( this.container != null )
        {
            return;
        }

        this.container = container;

        createOverlay().show( container, new OverlayCenterPositioner() );
    }

    /**
     * Creates a new decorating parent panel with the given panel as child
     * component and an Ok and Cancel button.
     */
    private OverlayDecorator createOverlay()
    {
        OverlayDecorator result =
            new InputPanelOverlay( panel, "Operation Options", true )
            {
                @Override
                protected void onHidden()
                {
                    // Hiding disposes the panel, so the panel can't be reused in another overlay.
                    panel.dispose();
                }

                @Override
                protected void onOk()
                {
                    receiver.handle( panel.getDefinedOptions() );
                }

                @Override
                protected void onCancel()
                {
                    // Cancel reports null, so receivers must treat null as "no options chosen"
                    // rather than as empty options.
                    receiver.handle( null );
                }
            };

        result.setFadeIn( AnimationPreference.get() );
        result.setBlocking( true );
        result.useOkAndCancel();
        return result;
    }
}
