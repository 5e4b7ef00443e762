package org.alrania.integration.filetransfer.client.upload;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;

/**
 * Displays a screen to let the user enter the location of required files that are not found on
 * the server and must be uploaded.
 */
final class RequiredFilesDisplayer implements UiProvider
{
    private final RequiredFiles dependency;
    private final File suggestedDirectory;
    private final JComponent displayer;
    private final List<RequiredFileCapsule> fileCapsules;

    /**
     * Create a new user interface.
     * @param dependency The dependency to show to the user.
     * @param suggestedDirectory The initial suggested directory.
     */
    public RequiredFilesDisplayer( RequiredFiles dependency, File suggestedDirectory )
    {
        this.dependency = dependency;
        this.suggestedDirectory = suggestedDirectory;

        // The capsules must exist before createLayout() runs, because the layout adds every
        // capsule to the panel.
        fileCapsules = createFileCapsules();
        displayer = createLayout();
    }

    /**
     * Get the input provided by the user so far.
     * @return The input provided by the user so far.
     */
    public RequiredFiles getInput()
    {
        final List<File> files = Lists.newArrayList();
        for ( final RequiredFileCapsule capsule : fileCapsules )
            files.add( capsule.getSpecifiedFile() );

        // The parent stays the same. The file list holds what the user entered, one entry per
        // required file, in the order of dependency.getRequiredFiles().
        return new RequiredFiles( dependency.getParentFile(), files );
    }

    /**
     * Validate the user's input up to this point.
     * @return <code>true</code> if valid, <code>false</code> otherwise.
     */
    public boolean validate()
    {
        boolean valid = true;

        for ( final RequiredFileCapsule capsule : fileCapsules )
        {
            // This does not stop at the first failure, so validate() runs on every capsule.
            if ( !capsule.validate() )
                valid = false;
        }
        return valid;
    }

    /**
     * Get the parent file in question.
     * @return The parent file in question.
     */
    public ServerFile getParentFile()
    {
        return dependency.getParentFile();
    }

    /**
     * Get the files specified so far by the user.
     * @return The files specified so far by the user.
     */
    public List<File> getSpecifiedFiles()
    {
        final List<File> files = Lists.newArrayList();

        for ( final RequiredFileCapsule capsule : fileCapsules )
            files.add( capsule.getSpecifiedFile() );

        return files;
    }

    /**
     * Create the sub-components that manage the required files.
     * @return The sub-components that manage the required files.
     */
    private List<RequiredFileCapsule> createFileCapsules()
    {
        final List<RequiredFileCapsule> capsules = Lists.newArrayList();
        // Each required file gets its own capsule, and every capsule starts from the same
        // suggested directory.
        for ( final File file : dependency.getRequiredFiles() )
            capsules.add( new RequiredFileCapsule( file, suggestedDirectory ) );

        return capsules;
    }

    /**
     * Create the layout.
     */
    private JComponent createLayout()
    {
        final String title = getTitle();

        final OneColumnPanel panel = new OneColumnPanel()
                                        .withInsets( 5, 5, 5, 5 )
                                        .withBorder( StyleSheet.getDefaultTitleBorder( title ) );
        panel.setWeightX( 1.0 );

        for ( final RequiredFileCapsule capsule : fileCapsules )
            panel.add( capsule );

        return BorderLayoutBuilder.fillWith( panel );
    }

    /**
     * Get the panel title.
     * @return The panel title.
     */
    private String getTitle()
    {
        // The parent's server path is wrapped in a File, so the message pattern receives the File
        // and formats it with toString().
        return Strings.format( "FileUpload.FilePrompter.ParentFileLabel", new File( dependency.getParentFile().getFilePath() ) );
    }

    /**
     * {@inheritDoc}
     */
    public void decorate( final UiCanvas canvas )
    {
        canvas.display( displayer );
    }

    /**
     * Focus on this object.
     */
    public void requestFocus()
    {
        // A dependency with no required files has no capsules, and get(0) would throw.
        if ( !fileCapsules.isEmpty() )
            fileCapsules.get( 0 ).requestFocus();
    }
}
