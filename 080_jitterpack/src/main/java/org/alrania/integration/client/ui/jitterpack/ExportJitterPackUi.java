/*
 * Builds the export form: a destination file selector, the export parameter options, a comment
 * text area and, when one has been supplied, an export button. The constructor creates the
 * selector, the parameter definer and the comment field, and groups the selector and comment field
 * in an InputPanel. Every InputPanelSite method delegates to an InputPanelSiteImplementor over
 * that panel. decorate assembles the visible layout into the InputPanel and creates a fresh
 * undo/redo controller for it, disposing any previous one. Callers read the result through
 * getDestination, getComment and getExportParameters. getDestination also records the chosen file
 * with ExportDestinationSuggester for the project.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputFieldVisitor;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.InputPanelException;
import org.alrania.ui.input.InputPanelSite;
import org.alrania.ui.input.InputPanelSiteImplementor;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.PathValidators;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.util.preference.PreferencesKey;

public final class ExportJitterPackUi implements UiProvider, InputPanelSite
{
    /**
     * Help topic id, chosen once when the class loads, from ClientInfo.isDataLoader().
     */
    public static final String      HELP_ID  = ( ClientInfo.isDataLoader() ? "jiitterpaks_exporting_an_operation_as_a_jitterpak_htm"
        : "Export_Jitterpak" );

    private final IntegrationProject        project;
    /**
     * May stay null. The selector's action listener and addExportButton both check for it, so the
     * form still works without an action; it just cannot trigger an export.
     */
    private Action                          doExportAction;

    private final FileSelectorPanel         destinationPanel;
    private final TextInputField            commentArea;
    private final ExportParametersDefiner   parametersDefiner;
    private final InputPanel                inputPanel;
    private final InputPanelSite            inputSiteImplementor;
    /**
     * Null until the first decorate. It is recreated on each decorate and disposed in dispose.
     */
    private UndoRedoController              undoRedoController;


    /**
     * Creates this widget for the given project.
     *
     *
     * @param project not <code>null</code>.
     * @throws NullPointerException if any parameter is <code>null</code>.
     */
    public ExportJitterPackUi( IntegrationProject project )
    {
        this.project = project;

        // Order matters: createInputPanel needs destinationPanel and commentArea already built,
        // and setInitialState needs destinationPanel.
        destinationPanel = createDestinationUi();
        parametersDefiner = new ExportParametersDefiner( project );
        commentArea = createCommentArea();

        inputPanel = createInputPanel();
        // Validation and input-change events therefore cover only the fields in inputPanel, which
        // are the destination selector and the comment field; the parameter check boxes are not
        // part of it.
        inputSiteImplementor = new InputPanelSiteImplementor( inputPanel );

        setInitialState();
    }


    private FileSelectorPanel createDestinationUi()
    {
        final FileChooser chooser = new DefaultFileChooser( ApplicationFileChooserFactory.getFactory() );
        // The chooser never asks before overwriting, so choosing an existing file as the
        // destination goes through without a prompt.
        chooser.setOverwriteConfirmer( FileChooser.ALWAYS_ALLOW_OVERWRITES );
        final RecentFileStore fileStore = getRecentFileStore();

        final FileSelectorPanel fsp = FileSelectorFactory.getFactory().singleFilePanel( chooser,
            FileSelectorPanel.SAVE, Strings.getJitterPackString( "Export.FileSelector.Title" ), fileStore );

        fsp.setFileFilter( JitterPackerUi.FILE_FILTER );
        fsp.setPathValidator( PathValidators.FILES_ONLY );
        fsp.decorateTitle( TextStyles.InputLabelText.asLabelDecorator( JitterpackResources.EXPORT_16 ) );
        // Shows the last file kept in the recent-file store. setInitialState then replaces it with
        // a suggestion derived from that file.
        fsp.displayLastFile();
        // The selector's action event is forwarded straight to the export action when one is set.
        fsp.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                if ( doExportAction != null )
                    doExportAction.actionPerformed( e );
            }
        } );

        return fsp;
    }


    private static RecentFileStore getRecentFileStore()
    {
        final PreferencesKey pk = new PreferencesKey( ExportJitterPackUi.class, "SelectedFile" );
        // The selector's remembered file is backed by a preferences entry keyed by this class and
        // "SelectedFile".
        return new PreferencesFileStore( pk, 1 );
    }


    private TextInputField createCommentArea()
    {
        // Pre-fills the field with the comment already stored on the project; the hint text
        // applies only while the field is empty.
        final String comment = getProjectToExport().getProject().getJitterPackComment();
        final KongaTextArea field =
            new KongaTextArea( comment, 10, 40 ).disableTabs();

        final String labelName = Strings.get( "Export.Comment.Title" );
        field.setTextWhenEmpty( "Enter an optional comment for this Jitterpak" );

        return new TextInputField( labelName, field, labelName );
    }


    private InputPanel createInputPanel()
    {
        // The FlowLayout is temporary: createUi replaces it with a BorderLayout when it assembles
        // the visible form.
        final InputPanel panel = new InputPanel( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );

        panel.addInputPanel( destinationPanel );
        panel.addInputField( commentArea );

        return panel;
    }


    private void setInitialState()
    {
        // Replaces the remembered file shown by displayLastFile with a suggestion for this
        // project.
        destinationPanel.setSelectedFile( getFileSuggestion() );
    }


    private File getFileSuggestion()
    {
        final IntegrationProject project = getProjectToExport().getProject();
        // The file currently shown, which may be null, is passed to the suggester as the base for
        // the suggestion.
        final File baseFile = destinationPanel.getSelectedFile();
        return ExportDestinationSuggester.instance().getSuggestedDestination( project, baseFile );
    }


    public ManagedProject getProjectToExport()
    {
        // Looks up the project's ManagedProject extension on each call rather than caching it.
        return project.getExtensionObject( ManagedProject.class );
    }


    public String getComment()
    {
        // Leading and trailing whitespace is removed, so a comment made only of spaces comes back
        // as an empty string.
        return commentArea.getValue().trim();
    }


    public File getDestination()
    {
        // Reading the destination has a side effect: a non-null file is registered with
        // ExportDestinationSuggester for the project, which feeds later suggestions. A null file
        // is returned as is and nothing is registered.
        final File base = destinationPanel.getSelectedFile();
        if ( base != null )
        {
            final IntegrationProject project = getProjectToExport().getProject();
            ExportDestinationSuggester.instance().addDestination( project, base );
        }
        return base;
    }


    public void setDoExportAction( Action action )
    {
        doExportAction = action;
    }


    /**
     * Each call also stores the include-passwords choice in preferences, through
     * ExportParametersDefiner.getParameters.
     */
    public ExportParameters getExportParameters()
    {
        return parametersDefiner.getParameters();
    }


    public void decorate( UiCanvas canvas )
    {
        // Each decorate builds a new component tree with its own controller, so the previous
        // controller is disposed first.
        if ( undoRedoController != null )
            undoRedoController.dispose();

        final JComponent ui = createUi();
        canvas.display( ui );

        undoRedoController = UndoRedoControllers.textFactory().newController( ui );
    }


    private JComponent createUi()
    {
        // The fields built in the constructor are reused on every call; only the column, the
        // caption and the comment capsule are new.
        final OneColumnPanel col = new OneColumnPanel();
        col.withInsets( 5, 5, 10, 5 );
        col.setWeightX( 1 );

        col.add( createCaptionCapsule() );
        col.add( destinationPanel );
        col.add( parametersDefiner );
        col.fillOut( createCommentAreaCapsule() );

        addExportButton( col );

        // inputPanel becomes the outer container. Its layout is switched to BorderLayout and the
        // column is placed in its centre, so the returned component is the same InputPanel that
        // validation runs over.
        inputPanel.setLayout( new BorderLayout() );
        col.addToParent( inputPanel.getUi(), BorderLayout.CENTER );

        UiUtils.setOpaqueRecursivelySkipDefaults( inputPanel.getUi(), false );

        return inputPanel.getUi();
    }


    private void addExportButton( OneColumnPanel col )
    {
        // The check happens at layout time, so setDoExportAction must be called before decorate
        // for the button to appear.
        if ( doExportAction != null )
            col.noFill( new KongaButton( doExportAction ) );
    }


    private JComponent createCaptionCapsule()
    {
        return TextStyles.InfoTextHeader.makeLabel( getCaption( getProjectToExport() ) );
    }


    private JComponent createCommentAreaCapsule()
    {
        return InputFieldFactory.getCapsule( commentArea, true );
    }


    private static String getCaption( ManagedProject project )
    {
        // The caption template gets two arguments: the project name and the literal "Jitterpak".
        return Strings.format( "Export.Caption", project.getProject().getName(), "Jitterpak" );
    }


    public void requestFocus()
    {
        destinationPanel.requestFocus();
    }


    // InputPanelSite


    public boolean isInputValid()
    {
        // Only the destination selector decides validity; the comment field and the parameter
        // options play no part.
        return destinationPanel.isInputValid();
    }


    public void setSendInputChangeEvents( boolean shouldFire )
    {
        inputSiteImplementor.setSendInputChangeEvents( shouldFire );
    }


    public boolean isSendingInputChangeEvents()
    {
        return inputSiteImplementor.isSendingInputChangeEvents();
    }


    public void addInputChangeListener( InputChangeListener listener )
    {
        inputSiteImplementor.addInputChangeListener( listener );
    }


    public void removeInputChangeListener( InputChangeListener listener )
    {
        inputSiteImplementor.removeInputChangeListener( listener );
    }


    public void setSendUndoEvents( boolean shouldFire )
    {
        inputSiteImplementor.setSendUndoEvents( shouldFire );
    }


    public boolean isSendingUndoEvents()
    {
        return inputSiteImplementor.isSendingUndoEvents();
    }


    public void addUndoableEditListener( UndoableEditListener listener )
    {
        inputSiteImplementor.addUndoableEditListener( listener );
    }


    public void removeUndoableEditListener( UndoableEditListener listener )
    {
        inputSiteImplementor.removeUndoableEditListener( listener );
    }


    public void validateInput() throws InputPanelException
    {
        inputSiteImplementor.validateInput();
    }


    public void decorateFields()
    {
        inputSiteImplementor.decorateFields();
    }


    public void dispose()
    {
        // Disposes the input-panel site first, then the undo controller from the latest decorate,
        // if there is one.
        inputSiteImplementor.dispose();

        if ( undoRedoController != null )
            undoRedoController.dispose();
    }


    public void setActive( boolean isActive )
    {
        inputSiteImplementor.setActive( isActive );
    }


    public void visitAllFields( InputFieldVisitor visitor )
    {
        inputSiteImplementor.visitAllFields( visitor );
    }
}
