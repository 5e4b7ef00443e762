/*
 * Shows an action as an icon-only button that the application window can place as a quick
 * launcher. The button starts hidden; decorate puts it on a canvas and publish or hide later
 * switch its visibility. A mouse listener swaps between a plain border and a light grey line
 * border to give hover feedback, since the content area is not filled.
 */
package org.alrania.application.ui.window;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;

final class ActionBasedApplicationWindowQuickLauncher implements QuickLauncher
{
    private static final Border normalIconButtonBorder = Empty.border( 1 );
    private static final Border rollOverIconButtonBorder = new LineBorder( Color.LIGHT_GRAY );

    private final JButton button;

    /**
     * Constructor
     * 
     * @param a the action on which to base the launcher
     */
    public ActionBasedApplicationWindowQuickLauncher( final Action a )
    {
        this.button = new KongaButton( a ).setUseMediumActionIcon( true );
        
        // The text is cleared so only the medium action icon shows.
        this.button.setText( null );
        this.button.setContentAreaFilled( false );
        this.button.setBorder( normalIconButtonBorder );
        this.button.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseEntered( final MouseEvent e )
            {
                ActionBasedApplicationWindowQuickLauncher.this.button.setBorder( rollOverIconButtonBorder );
            }
            @Override
            public void mouseExited( final MouseEvent e )
            {
                ActionBasedApplicationWindowQuickLauncher.this.button.setBorder( normalIconButtonBorder );
            }
        } );
        // Stays hidden until publish is called, even after decorate has put it on the canvas.
        this.button.setVisible( false );
    }

    @Override
    public void decorate( final UiCanvas canvas )
    {
        canvas.display( this.button );
    }

    @Override
    public void requestFocus()
    {
        this.button.requestFocusInWindow();
    }

    @Override
    public void publish()
    {
        // Visibility and revalidation are handed to UiUtils.runOnEventThread together in one
        // Runnable, so layout is refreshed right after the button appears; hide does the same in
        // reverse.
        UiUtils.runOnEventThread( new Runnable()
        {
            @Override
            public void run()
            {
                ActionBasedApplicationWindowQuickLauncher.this.button.setVisible( true );
                UiUtils.revalidate( ActionBasedApplicationWindowQuickLauncher.this.button );
            }
        } );
    }

    @Override
    public void hide()
    {
        UiUtils.runOnEventThread( new Runnable()
        {
            @Override
            public void run()
            {
                ActionBasedApplicationWindowQuickLauncher.this.button.setVisible( false );
                UiUtils.revalidate( ActionBasedApplicationWindowQuickLauncher.this.button );
            }
        } );
    }
}
