package org.alrania.application.ui.window;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.SimpleTabPane;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.NoTopEtchedBorder;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Provides an abstract skeletal implementation of the WindowSectionContent interface, to
 * minimize the effort required to implement this interface.  The skeletal implementation
 * includes a default "title panel" that displays a title and a collection of buttons.
 * 
 */
public abstract class AbstractWindowSectionContent extends AbstractWindowElement implements WindowSectionContent
{
    private final WindowSection section;
    private final CloseAction closeAction;


    /**
     * Constructor
     * 
     * @param id the id of this content
     * @param section the window section that will contain this content
     */
    protected AbstractWindowSectionContent( final String id, final WindowSection section )
    {
        super( id );
        Preconditions.checkNotNull( section );
        this.section = section;
        
        // One close action per content, so getCloseAction always returns the same instance.
        this.closeAction = new CloseAction();
    }

    @Override
    public final WindowSection getWindowSection()
    {
        return this.section;
    }

    @Override
    public Icon getIcon()
    {
        // No icon by default.
        return null;
    }
    
    @Override
    public boolean isDetachable()
    {
        return true;
    }
    
    /**
     * Return the action that closes this window section content.
     * 
     * @return an action. Will never be {@code null}.
     */
    public final Action getCloseAction()
    {
        return this.closeAction;
    }

    
    /**
     * Fill the content pane of this window section content with the given component, {@code ui}, and add a 
     * default title panel to the top of the pane.
     * 
     * @param contentPane the content pane for this window section content
     * @param ui the ui component, e.g. the main panel, to show under the title panel
     */
    protected final void doDefaultDecoration( final JComponent contentPane, final UiProvider ui )
    {
        BorderLayoutBuilder.from( contentPane )
            .north( getTitlePanel() )
            .center( ui )
            .withBackground( StyleSheet.GenericEditorPanelClass.getBackground() );
        
        // Request focus later on the event thread.
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                ui.requestFocus();
            }
        } );
    }
    
    
    /**
     * Null means the title panel shows no title label.
     */
    protected String getTitlePanelTitle()
    {
        return null;
    }
    
    /**
     * Create a panel that contains a title for the content, and a toolbar with a collection
     * of related buttons.
     * 
     * @return a default title panel
     */
    protected final JComponent getTitlePanel()
    {
        final String titleText = getTitlePanelTitle();
        // The title may be null even when an additional title component is supplied.
        final JLabel title = titleText == null ? null : new JLabel( titleText );
        final BorderLayoutBuilder bldr = new BorderLayoutBuilder();
        
        final JComponent cmp = getAdditionalTitleComponent();
        if ( cmp == null )
        {
            bldr.west( title );
        }
        else
        {
            bldr.west( Horizontal.box().of( new Component[] { title, cmp } ) );
        }
        
        
        // Glue fills the center, which keeps the title at the west edge and the toolbar at the
        // east edge.
        bldr.center( Box.createGlue() ).east( createToolBar() );
        bldr.withBorder( getTitlePanelBorder() );
        // Backgrounds are set after the panel is built, so the title, the extra component and the
        // toolbar are all covered.
        UiUtils.setPanelBackgrounds( bldr.container(), getTitlePanelColor() );
        
        return bldr.container();
    }
    
    
    protected JComponent getAdditionalTitleComponent()
    {
        return null;
    }
    
    /**
     * The background color of the title panel.
     * 
     * @return a color
     */
    protected static final Color getTitlePanelColor()
    {
        // Switches on SimpleTabPane.SUPPORTED, the same flag as getTitlePanelBorder, so the color
        // and border change together.
        return ( SimpleTabPane.SUPPORTED ? Colors.LIGHT_BLUE_BACKGROUND : Colors.NEUTRAL_BACKGROUND );
    }
    
    /**
     * The border for the title panel.
     * 
     * @return a border
     */
    protected static final Border getTitlePanelBorder()
    {
        // With SimpleTabPane.SUPPORTED the etched border has no top edge; the inner empty border
        // adds 2 pixels left and right.
        final Border top = ( SimpleTabPane.SUPPORTED ? new NoTopEtchedBorder() : new EtchedBorder() );
        return new CompoundBorder( top, Empty.border( 0, 2, 0, 2 ) );
    }
    
    /**
     * Create/return the toolbar to use in the title panel.
     * 
     * @return a toolbar. 
     */
    protected JToolBar createToolBar()
    {
        final JToolBar tb = createEmptyToolBar();
        populateToolBar( tb );
        return tb;
    }

    /**
     * Add actions to the toolbar, wrapped as JButton objects.
     * 
     * @param tb the toolbar to populate
     */
    protected void populateToolBar( final JToolBar tb )
    {
        // The default toolbar holds only the close button. Overrides should call super to keep it.
        tb.add( createToolBarButton( this.closeAction ) );
    }
    
    private static JToolBar createEmptyToolBar()
    {
        final JToolBar tb = new JToolBar();
        tb.setBorder( Empty.border() );
        // Fixed in place and transparent, so the title panel background shows through.
        tb.setFloatable( false );
        tb.setRollover( true );
        tb.setOpaque( false );
        return tb;
    }
    
    /**
     * Create a toolbar button from the given action.
     * 
     * @param a an action
     * 
     * @return a non-{@code null} button
     */
    protected static final JButton createToolBarButton( final Action a )
    {
        return KongaButton.forToolbar( a );
    }
    
    /**
     * Create a toolbar button from the given icon.
     *
     * @param icon the action icon
     * @param tooltip the tooltip
     *
     * @return a non-{@code null} button
     */
    protected static JButton createToolBarButton( final Icon icon, final String tooltip )
    {
        final JButton b = new KongaButton( icon ).makeToolbarButton();
        b.setToolTipText( tooltip );
        return b;
    }

    private class CloseAction extends AbstractAction
    {
        public CloseAction()
        {
            ActionDecorators.CLOSE.decorate( this );
        }
        @Override
        public void actionPerformed( final ActionEvent e )
        {
            // Removes this content from the section given at construction. The worker is tied to
            // getWindow(), which is null while the content is not in a window.
            final BusyWorker bw = new BusyWorker( getWindow() )
            {
                @Override
                protected void doWork()
                {
                    AbstractWindowSectionContent.this.section.removeContent( AbstractWindowSectionContent.this );
                }
            };
            bw.setDelay( 75 );
            bw.run();
        }
    }
}
