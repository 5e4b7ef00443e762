package org.alrania.integration.filetransfer.client.upload;

import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.ui.Empty;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;

/**
 * Prompts the user to enter the location of required files that are not found on the server and must be
 * uploaded.
 */
final class RequiredFilesPrompter extends KongaDialog
{
    /**
     * This chooser is shared by every prompter and kept between calls, so it remembers the last
     * directory the user visited.
     */
    private static JFileChooser fileChooser;

    /**
     * The suggested directory to look for the files in.
     */
    private File suggestedDirectory;

    /**
     * A descriptor of what the user should do.
     */
    private JLabel caption;

    /**
     * An additional explanation regarding suggested file paths.
     */
    private JLabel suggestedFilesExplanation;

    /**
     * The button panel.
     */
    private JPanel buttonPanel;

    /**
     * The required files in question.
     */
    private List<RequiredFiles> requiredFiles;

    /**
     * The displayers managing the user's interaction.
     */
    private List<RequiredFilesDisplayer> displayers;

    /**
     * Create a new prompter.
     * @param parent The parent frame.
     * @param suggestedDirectory  The initial suggested directory.
     * @param requiredFiles The dependencies to show to the user.
     */
    private RequiredFilesPrompter( final JFrame parent, final File suggestedDirectory, final List<RequiredFiles> requiredFiles )
    {
        // The dialog is modal, so setVisible(true) in getInput() blocks until the user closes it.
        super( parent, Strings.get( "FileUpload.FilePrompter.Title" ), true );

        this.suggestedDirectory = suggestedDirectory;
        this.requiredFiles = requiredFiles;

        // The components must exist before pack() sizes the dialog. The height cap is applied
        // after pack() because pack() sets the preferred size first.
        createDialog();
        pack();
        checkInitialHeight();
    }

    /**
     * Limit the initial dialog height.
     */
    private void checkInitialHeight()
    {
        final Dimension size = getSize();
        int height = size.height;
        // Only the height is capped, at 600 pixels. For example, a packed size of 450x900 becomes
        // 450x600. The rest is reachable through the scroll pane set up in layoutComponents().
        if ( height > 600 )
            height = 600;
        setSize( size.width, height );
    }

    /**
     * Get the input provided by the user so far.
     * @return The input provided by the user so far.
     */
    private List<RequiredFiles> getInput()
    {
        final List<RequiredFiles> previousFiles = Lists.newArrayList();
        for ( final RequiredFilesDisplayer displayer : displayers )
            previousFiles.add( displayer.getInput() );
        return previousFiles;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onOk()
    {
        // OK closes the dialog only when every entry validates. Otherwise the dialog stays open
        // and an error is shown.
        if ( isInputValid() )
            super.onOk();
        else
             Alert.error( getRootPane(),
                          Strings.get( "FileUpload.FilePrompter.InvalidEntries.Title" ),
                          Strings.get( "FileUpload.FilePrompter.InvalidEntries.Message" ) );
    }

    /**
     * Check whether the input is valid.
     * @return <code>true</code> if the input is valid, <code>false</code> otherwise.
     */
    private boolean isInputValid()
    {
        boolean valid = true;

        for ( final RequiredFilesDisplayer displayer : displayers )
        {
            // This does not stop at the first failure, so every displayer is validated.
            if ( !displayer.validate() )
                valid = false;
        }
        return valid;
    }

    /**
     * Create this dialog.
     */
    private void createDialog()
    {
        createComponents();
        layoutComponents();
    }

    /**
     * Create the components that comprise this dialog.
     */
    private void createComponents()
    {
        caption = TextStyles.DefaultBold.makeLabel( Strings.get( "FileUpload.FilePrompter.Caption" ) );
        suggestedFilesExplanation = TextStyles.InfoText.makeLabel( Strings.get( "FileUpload.FilePrompter.Suggestions" ) );

        displayers = Lists.newArrayList();
        for ( final RequiredFiles files : requiredFiles )
            displayers.add( new RequiredFilesDisplayer( files, suggestedDirectory ) );

        buttonPanel = getButtonPanel( OK_CANCEL, 15 );
    }

    /**
     * Lay out the components on the screen.
     */
    private void layoutComponents()
    {
        final JComponent northComponent = getNorthComponent();
        final JComponent centerComponent = getCenterComponent();

        buttonPanel.setBorder( Empty.border( 10 ) );

        final BorderLayoutBuilder builder = new BorderLayoutBuilder();
        builder.northToSouth( northComponent, centerComponent, buttonPanel );

        // The buttons sit inside the scroll pane together with the content, so capping the height
        // never hides them for good.
        setContentPane( new KongaScrollPane( builder.container() ) );
    }

    /**
     * Get the north section component.
     * @return The north section component.
     */
    private JComponent getNorthComponent()
    {
        final JPanel north = new JPanel( new GridBagLayout() );

        final GridBagConstraints leftConstraints = getLeftConstraints();
        north.add( caption, leftConstraints );
        // GridBagLayout copies the constraints on add, so reusing one object is fine. With gridx 0
        // and the default relative gridy, the second label goes below the first.
        north.add( suggestedFilesExplanation, leftConstraints );

        // A leading FlowLayout keeps the labels at their preferred size and aligned to the left,
        // instead of stretching across the dialog.
        final JPanel flow = new JPanel( new FlowLayout( FlowLayout.LEADING ) );
        flow.add( north );
        flow.setBorder( Empty.border( 5 ) );

        return flow;
    }

    /**
     * Get the left-aligned constraints for the main panel.
     * @return The left-aligned constraints for the main panel.
     */
    private static final GridBagConstraints getLeftConstraints()
    {
        final GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.insets = new Insets( 3, 5, 10, 10 );
        cons.gridx = 0;
        return cons;
    }

    /**
     * Get the center component.
     * @return The center component.
     */
    private JComponent getCenterComponent()
    {
        final OneColumnPanel center = new OneColumnPanel();
        center.setWeightX( 1.0 );
        center.withInsets( 5, 5, 10, 5 );

        for ( final RequiredFilesDisplayer displayer : displayers )
            center.add( displayer );

        return ComponentCanvasFactory.northBorder( center ).getUi();
    }

    /**
     * Get the file chooser.
     * @param suggestedDirectory The initial suggested directory to display.
     * @return The file chooser.
     */
    static JFileChooser getFileChooser( final File suggestedDirectory )
    {
        if ( fileChooser == null )
        {
            // On the first call, a null suggestion falls back to the application directory.
            final File current = suggestedDirectory != null ? suggestedDirectory : getDefaultFolder();
            fileChooser = ApplicationFileChooserFactory.getFactory().newFileChooser( current );
        }
        else if ( suggestedDirectory != null )
        {
            // On later calls, a null suggestion keeps whatever directory the chooser showed last.
            fileChooser.setCurrentDirectory( suggestedDirectory );
        }
        return fileChooser;
    }

    /**
     * Get the application's home directory.
     * @return The application's home directory.
     */
    private static File getDefaultFolder()
    {
        return Application.getApplicationDirectory().getLocation();
    }

    /**
     * Create a prompter and return the user's input. The prompter is only displayed if the
     * initial input is not valid.
     * @param requiredFiles The files that were not found on the server and so must be uploaded.
     * @param suggestedDirectory The initial suggested directory for the file chooser dialog.
     * @return The user's input if the user clicked OK, <code>null</code> if the user selected Cancel.
     */
    static List<RequiredFiles> getInput( final List<RequiredFiles> requiredFiles, final File suggestedDirectory )
    {
        final JFrame mainWindow = UiUtils.getActiveFrame();
        final RequiredFilesPrompter prompter = new RequiredFilesPrompter( mainWindow, suggestedDirectory, requiredFiles );

        // When the initial entries already validate, the dialog is never shown, though it is still
        // built.
        if ( prompter.isInputValid() )
            return prompter.getInput();

        prompter.manageLocation();
        prompter.setVisible( true );
        // This returns null whenever OK was not pressed, matching the contract of
        // RequiredFilesProvider.
        return prompter.wasOkPressed() ? prompter.getInput() : null;
    }
}
