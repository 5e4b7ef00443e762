/*
 * Builds the script test panel: a DebugConsole on top and, below it, a split between the data
 * element viewer with a Reset button and a read-only result area. A ScriptDebugModel created for
 * the debuggee is the shared state. displayResult writes the line number and message into it, and
 * ModelListener reacts to its property changes by showing the message on the event thread or by
 * refreshing whether source data element values may be edited. dispose releases both the model and
 * the console.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.integration.client.ui.script.builder.dataelement.DataElementViewer;
import org.alrania.integration.client.ui.script.debug.DebugConsole;
import org.alrania.integration.client.ui.script.debug.ScriptDebugModel;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.debug.client.BreakLocation;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.ui.widget.text.KongaTextArea;

public final class DefaultScriptTestUi implements ScriptTestUi
{
    private final DebugConsole          console;
    private final ScriptDebugModel      model;
    private final DataElementViewer     deViewer;
    private final ResetDataElementsAction resetAction;
    private final KongaTextArea         testArea;
    
    public DefaultScriptTestUi(
        DebugService debugService,
        IntegrationEntity debuggee,
        Iterable<Action> dataElementActions )
    {
        // The model is tied to the debuggee's id; the console and the viewer are built from it, so
        // it must exist first.
        model = new ScriptDebugModel(
            debugService,
            debuggee.getID() );
        
        console = new DebugConsole( model, dataElementActions );
        
        deViewer = new DataElementViewer( model.getDataElementsModel() );
        // Sets the initial editability; later changes arrive through the "testProviderId" branch
        // of ModelListener.
        deViewer.setSourceDataElementValuesEditable( model.areSourceDataElementValuesEditable() );
        
        resetAction = new ResetDataElementsAction();
        
        testArea = KongaTextArea
            .viewer( Size.rows( 10 ), Size.columns( 50 ) );
        
        // Registered last, because the listener uses deViewer and testArea, which are assigned
        // above.
        model.addPropertyChangeListener( new ModelListener() );
    }
    
    @Override
    public ScriptDebugModel getModel()
    {
        return model;
    }
    
    @Override
    public void dispose()
    {
        model.dispose();
        console.dispose();
    }
    
    @Override
    public boolean isTestEnabled()
    {
        // Testing is blocked while the debug service reports an active debugging run.
        return ! model.getDebugService().isDebugging();
    }
    
    @Override
    public void startTest()
    {
        console.startTest();
    }
    
    @Override
    public void setItemLookup( IntegrationEntityLookup itemLookup )
    {
        console.setItemLookup( itemLookup );
    }
    
    @Override
    public void decorate( UiCanvas canvas )
    {
        // Each call builds a new split pane around the same deViewer and testArea instances.
        final BorderLayoutBuilder b = new BorderLayoutBuilder();
        b.north( console )
            .center( createSplitPane() );
        b.decorate( canvas );
    }

	@Override
	public void requestFocus() {
		// no-op
	}
    
    @Override
    public void displayResult( TestResult result )
    {
        final BreakLocation currentLoc = result.getCurrentLocation();
        // A result with no current location sets the line number to -1.
        model.setLineNumber( currentLoc != null ? currentLoc.getLineNumber() : -1 );
        
        String messageText = result.getResult();

        // The Execution Result has failed. Show the errors instead.
		if ( messageText == null || messageText.isEmpty() )
		{
			// A null or empty result counts as a failure, so the errors are shown instead; a
			// result of "" with errors "bad token" gives the message "bad token".
			messageText = result.getErrors();
		}
        
        // Nothing is written to the text area here; the message reaches it only through a
        // "debugMessage" property change handled by ModelListener.
        model.setDebugMessage( messageText );
    }
    
    private void showMessage( final String text )
    {
        // The update runs on the event thread whatever thread fired the change; moving the caret
        // to 0 scrolls the result back to its first line.
        UiUtils.runOnEventThread( new Runnable() {
            @Override
            public void run()
            {
                testArea.setText( text );
                testArea.setCaretPosition( 0 );
            }
        } );
    }
    
    private KongaSplitPane createSplitPane()
    {
        final KongaSplitPane pane = KongaSplitPane.horizontalSplit(
            layoutDataElementsViewer(),
            layoutResultArea() );
        
        // The divider starts in the middle, and extra width is shared equally between the two
        // sides.
        pane.setDividerLocation( 0.5 );
        pane.setResizeWeight( 0.5 );
        return pane;
    }
    
    private JComponent layoutResultArea()
    {
        testArea.setLabel( "Result:" );
        return new KongaScrollPane( testArea.asUiProvider() );
    }
    
    private JComponent layoutDataElementsViewer()
    {
        final BorderLayoutBuilder b = new BorderLayoutBuilder(0, 3);
        final JComponent caption = DataElementViewer.getDefaultCaption();
        b.north( 
            BoxBuilder.horizontal()
                .add( caption )
                .glue()
                .add( resetAction ) )
            .center( deViewer );
        final JComponent panel = b.container();
        // A zero minimum size lets the divider shrink the data element side completely.
        panel.setMinimumSize( new Dimension( 0, 0 ) );
        return panel;
    }
    
    private final class ModelListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange( PropertyChangeEvent event )
        {
            final String property = event.getPropertyName();
            
            // Properties are matched by name; any other change is ignored.
            if( "debugMessage".equals( property ) )
            {
                showMessage( (String) event.getNewValue() );
            }
            else if( "testProviderId".equals( property ) )
            {
                deViewer.setSourceDataElementValuesEditable(
                    model.areSourceDataElementValuesEditable() );
            }
        }
    }
    
    private final class ResetDataElementsAction extends AbstractAction
    {
        public ResetDataElementsAction()
        {
            super( "Reset" );
            putValue( SHORT_DESCRIPTION, "Prepare for a new test by resetting the data element list" );
        }
        
        @Override
        public void actionPerformed( ActionEvent event )
        {
            model.resetDataElements();
        }
    }
}
