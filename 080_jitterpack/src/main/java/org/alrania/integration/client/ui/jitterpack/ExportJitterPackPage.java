/*
 * Hosts the Jitterpak export form as an editor page in the application window and ties one export
 * action to both a toolbar button and the form. The action is created once in the constructor and
 * shared. The form receives it in setupUi, the toolbar button wraps it, and an input-change
 * listener keeps its enabled state in step with the form's isInputValid. The form's panel is built
 * only when the page is added to a window. The form is disposed only after the window has actually
 * removed the page.
 */
package org.alrania.integration.client.ui.jitterpack;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.widget.ApplicationToolBar;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.integration.client.project.jitterpack.Exporter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.button.KongaButton;

public class ExportJitterPackPage extends GenericEditor
{
    /**
     * Returned by getObject as the object this editor edits; its name is also passed to the
     * superclass as the page title.
     */
    private final IntegrationProject    project;
    private final ExportJitterPackUi    ui;
    private final Action                exportAction;


    public ExportJitterPackPage( IntegrationProject project, ApplicationWindow appWin, ExportJitterPackUi ui,
        Exporter exporter )
    {
        super( EditorIdGenerator.get( ExportJitterPackPage.class ), "Export as Jitterpak", project.getName() );
        Preconditions.checkNotNull( appWin, "appWin" );
        Preconditions.checkNotNull( ui, "ui" );

        this.project = project;
        this.ui = ui;

        // One action instance is shared by the toolbar button and the form, and
        // updateExportActionEnabledState drives its enabled flag. Creating a second instance would
        // leave one of the two controls out of sync.
        exportAction = new DoExportAction( appWin, ui, exporter, null, null );

        // The toolbar needs only exportAction, so it is built here; the form panel waits for
        // addToWindow.
        createToolBarButtons();
    }


    @Override
    public void addToWindow( ApplicationWindow appWin )
    {
        super.addToWindow( appWin );
        // The main panel, title and toolbar are assembled only after the superclass has attached
        // the page to the window.
        prepareForDisplay();
    }


    @Override
    public boolean removeFromWindow( boolean doublecheckDirty )
    {
        final boolean ok = super.removeFromWindow( doublecheckDirty );

        // The form is released only when the removal went through. If the superclass reports
        // false, the form stays intact and the page keeps working.
        if ( ok )
            ui.dispose();

        return ok;
    }


    public Object getObject()
    {
        return project;
    }


    private void createToolBarButtons()
    {
        final List<JButton> buttons = new ArrayList<JButton>();

        buttons.add( createExportButtonForToolBar() );
        buttons.add( null );

        setToolbarButtons( buttons );
    }


    private JButton createExportButtonForToolBar()
    {
        final KongaButton button = new KongaButton( exportAction );
        ApplicationToolBar.configureTextOnlyButton( button, true );
        return button;
    }


    private void prepareForDisplay()
    {
        // setupUi runs first so the form already holds exportAction before it is wrapped for
        // display; the form adds its own export button only when the action is set.
        setupUi();
        setMainPanel( createMainPanel() );
        createTitlePanel();
        setToolBar( createToolBar() );
    }


    private void setupUi()
    {
        ui.setDoExportAction( exportAction );
        // Undo events are switched off. Input-change events are switched on because they drive the
        // export action's enabled state.
        ui.setSendUndoEvents( false );
        ui.setSendInputChangeEvents( true );

        ui.addInputChangeListener( new InputChangeListener() {
            public void inputChanged( InputChangeEvent event )
            {
                updateExportActionEnabledState();
            }
        } );

        ui.addUndoableEditListener( this );

        // Called once here so the action reflects the current input before any change event
        // arrives.
        updateExportActionEnabledState();
    }


    private void updateExportActionEnabledState()
    {
        // Export is allowed only while the form reports valid input, which in ExportJitterPackUi
        // depends only on the destination selector.
        exportAction.setEnabled( ui.isInputValid() );
    }


    private JComponent createMainPanel()
    {
        final JComponent u = BorderLayoutBuilder.fillWith( ui );
        // Made non-opaque so the editor's background shows through the wrapper.
        u.setOpaque( false );
        return u;
    }
}
