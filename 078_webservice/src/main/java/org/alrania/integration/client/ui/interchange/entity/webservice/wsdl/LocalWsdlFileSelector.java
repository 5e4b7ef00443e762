/*
 * Lets the user pick a WSDL file from the local disk and turns that pick into either a WsdlFile
 * locator or a processing job. The constructor builds a recent-files selector panel. The panel
 * only accepts the ".wsdl" suffix and remembers up to ten paths in a preferences store. The panel
 * is then set as the north part of the displayed canvas. Each input change in the panel is passed
 * on through fireInputChanged, so listeners of this selector hear about it. getSelectedFile and
 * getProcessingJob both read the panel's current file when called and return null when none is
 * chosen.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.io.File;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.FileSelectorPanelFactory;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.util.preference.PreferencesKey;

/**
 * <code>LocalWsdlFileSelector</code> 
 *
 */
public final class LocalWsdlFileSelector extends AbstractWsdlSelector {

    /**
     * Handed unchanged to each ProcessLocalWsdlJob that getProcessingJob creates.
     */
    private final FileStore     fileStore;
    private final FileSelectorPanel fileSelector;

    /**
     * Constructs a <code>LocalWsdlFileSelector</code> 
     *
     * @param fileStore The file store passed on to the job that processes the 
     *                  selected WSDL file
     */
    public LocalWsdlFileSelector(final FileStore fileStore)
    {
        super();
        this.fileStore = fileStore;
        // The panel must exist before layout runs, because layout wraps this field.
        fileSelector = createFileSelector();
        layout();
    }

    /**
     * Returns a new WsdlFile whose locator is the absolute path of the chosen file, or null when
     * the panel has no file. For example, a relative pick of "a.wsdl" becomes the working
     * directory's full path plus "a.wsdl".
     */
    public WsdlFile getSelectedFile()
    {
        WsdlFile wsdl = null;
        final File fsFile = fileSelector.getSelectedFile();

        if (fsFile != null)
        {
            wsdl = new WsdlFile();
            wsdl.setLocator(fsFile.getAbsolutePath());
        }

        return wsdl;
    }

    /* (non-Javadoc)
     * @see org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlSelector#isValid()
     */
    @Override
    public boolean isValid()
    {
        // Validity is decided entirely by the panel's own input check.
        return fileSelector.isInputValid();
    }
    
    /* (non-Javadoc)
     * @see org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlSelector#installUndoRedo(org.alrania.ui.undo.UndoRedoInstaller)
     */
    @Override
    public void installUndoRedo(final UndoRedoInstaller urInstaller)
    {
        // no undo/redo support is installed for the file selector
    }

    /* (non-Javadoc)
     * @see org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlSelector#setActive(boolean)
     */
    @Override
    public void setActive(final boolean enabled)
    {
        // The panel's enabled flag and active flag both follow the given value.
        fileSelector.setEnabled(enabled);
        fileSelector.setActive(enabled);
    }

    @Override
    public void requestFocus()
    {
        fileSelector.requestFocus();
    }

    /* (non-Javadoc)
     * @see org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlSelector#getProcessingJob()
     */
    @Override
    public WsdlProcessingJob getProcessingJob()
    {
        WsdlProcessingJob job = null;

        final File fsFile = fileSelector.getSelectedFile();
        if (fsFile != null)
        {
            // The job receives the absolute path, which it later reopens as a File to parse and
            // upload.
            job = new ProcessLocalWsdlJob(fileStore, fsFile.getAbsolutePath());
            return job;
        }

        return null;
    }

    /**
     * Creates a file selector with required file extension of "<code>wsdl</code>".
     */
    private FileSelectorPanel createFileSelector()
    {
        final FileSelectorPanelFactory factory = FileSelectorFactory.getFactory();
        final DefaultFileChooser chooser = new DefaultFileChooser(ApplicationFileChooserFactory.getFactory());

        final RecentFileStore recentFileStore = getRecentFileStore();
        // The panel is opened in OPEN mode with the browse dialog title and the preferences-backed
        // recent list, so earlier picks can be offered again.
        final FileSelectorPanel selector = factory.recentFilesPanel(
                                                            chooser, 
                                                            FileSelectorPanel.OPEN, 
                                                            PackageResources.LocalWsdlFileDefiner.BROWSE_DIALOG_TITLE,
                                                            recentFileStore);
        selector.setFileFilter(new SuffixFileChooserFilter(".wsdl"));
        
        selector.setUseTitleLabel(false);
        // Relays each input change of the inner panel as this selector's own input-changed
        // notification.
        selector.addInputChangeListener(new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent event)
            {
                LocalWsdlFileSelector.this.fireInputChanged();
            }
        });

        return selector;
    }

    /**
     * Preference name for the recent local WSDL paths; getRecentFileStore combines it with this
     * class to build the key.
     */
    private static final String LATEST_LOCAL_WSDL = "LatestLocalWsdl";

    private RecentFileStore getRecentFileStore()
    {
        final PreferencesKey key = new PreferencesKey(LocalWsdlFileSelector.class, LATEST_LOCAL_WSDL);
        // The store keeps at most ten recent paths.
        final int MAX_STORED_FILES = 10;

        return new PreferencesFileStore(key, MAX_STORED_FILES);
    }

    private void layout()
    {
        // The canvas that northBorder builds around the panel becomes this selector's displayer.
        setDisplayer(ComponentCanvasFactory.northBorder(fileSelector).getUi());
    }

}
