/*
 * Shows a "Test In Progress" dialog over the application frame that describes the running session
 * and offers to stop it and continue with the new test, to resume it, or to cancel. The caller
 * supplies the stop and continue handlers. Each handler is wrapped in an action that hides the
 * dialog and then calls the handler on a later turn of the event queue. A new dialog is built on
 * every call to display.
 */
package org.alrania.integration.client.ui.debug;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.debug.action.DebugActionDictionary;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;

final class TestInProgressMessage
{
    private final ActiveSessionDescription sessionDescription;
    private final ActionListener continueHandler;
    private final ActionListener stopHandler;

    public TestInProgressMessage(
        DebugSession activeSession,
        IntegrationEntityLookup entityLookup,
        ActionListener continueHandler,
        ActionListener stopHandler )
    {
        // The description's labels are built here, so an unexpected provider throws from this
        // constructor before any dialog exists.
        this.sessionDescription = new ActiveSessionDescription( activeSession, entityLookup );
        this.continueHandler = continueHandler;
        this.stopHandler = stopHandler;
    }

    public void display()
    {
        createDialog().setVisible( true );
    }

    private KongaDialog createDialog()
    {
        KongaDialog dialog = new KongaDialog( ApplicationUi.getAppWinFrame(), "Test In Progress", true );

        BorderLayoutBuilder layout = new BorderLayoutBuilder( 0, 10 );

        layoutMessage( layout );

        // The stop action is created before the buttons so that the same instance can also be made
        // the default button below.
        Action stopAction = createActionWrapper( "action.debug.Stop", stopHandler, dialog );
        layout.south( layoutButtons( dialog, stopAction ) );

        layout.withBorder( Empty.border( 10 ) );
        layout.asContentPaneFor( dialog );
        dialog.pack();
        // Passing null centres the packed dialog on the screen.
        dialog.setLocationRelativeTo( null );
        dialog.setResizable( false );
        dialog.manageLocation();

        dialog.setDefaultButton( stopAction );

        return dialog;
    }

    private BoxBuilder layoutButtons( KongaDialog dialog, Action stopAction )
    {
        Action continueAction = createActionWrapper( "action.debug.Resume", continueHandler, dialog );

        // This runs after createActionWrapper has applied the dictionary decoration, so the longer
        // label replaces the dictionary name and is not reset by it.
        stopAction.putValue( Action.NAME, "Stop Current Test and Continue With New Test" );
        JButton cancelButton = dialog.createCancelButton();

        BoxBuilder buttons = Horizontal.box().withSmallSizedIconsForActions();
        // Stop and resume sit side by side with a gap of 10, and the glue pushes the cancel button
        // to the far end of the row.
        buttons.addAllWithSpace( 10, stopAction, continueAction )
                .glue()
                .add( cancelButton );
        return buttons;
    }

    private void layoutMessage( UiCanvas canvas )
    {
        JLabel header = new JLabel( "Another test is running." );
        header.setIcon( CommonIcons.WARNING_24 );

        BorderLayoutBuilder layout = new BorderLayoutBuilder( 0, 5 );
        // The message reads top to bottom: the warning header, the session details panel, then the
        // question.
        layout.northToSouth( header, sessionDescription, "What do you want to do?" );

        layout.decorate( canvas );
    }

    private Action createActionWrapper( String dictionaryKey, ActionListener handler, KongaDialog dialog )
    {
        ActionWrapper action = new ActionWrapper( dialog, handler );
        ActionDecorators.decorateFromDictionary( action, DebugActionDictionary.DICTIONARY, dictionaryKey );
        return action;
    }

    /**
     * Adapts a plain listener into an Action so the dictionary can give it a name and an icon, and
     * ties it to the dialog it has to close.
     */
    private static class ActionWrapper extends AbstractAction
    {
        private final KongaDialog dialog;
        private final ActionListener handler;

        public ActionWrapper( KongaDialog dialog, ActionListener handler )
        {
            this.dialog = dialog;
            this.handler = handler;
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // Posting to the event queue lets the button press finish before the dialog is hidden,
            // and the handler still receives the original event.
            EventQueue.invokeLater( new Runnable() {
                @Override
                public void run()
                {
                    closeDialogAndInvokeHandler( e );
                }
            } );
        }

        private void closeDialogAndInvokeHandler( ActionEvent e )
        {
            // The dialog is taken out of location management and hidden before the handler runs,
            // so any UI the handler opens appears with this dialog already gone.
            dialog.removeFromLocationManager();
            dialog.setVisible( false );
            handler.actionPerformed( e );
        }
    }
}
