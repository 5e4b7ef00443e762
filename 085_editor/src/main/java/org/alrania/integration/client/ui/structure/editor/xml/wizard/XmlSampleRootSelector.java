/*
 * A RootSelector that lets the user pick a sample XML file and maps the file's root element onto
 * one of the available roots. The file panel starts inactive. Its selection events tell the
 * container whether a file is chosen, and its action events request apply. getSelectedRoot reads
 * the root with a SAX extractor and parses it with the conforming name factory. An exact match is
 * returned as is; otherwise a unique local-name match is used, and an ambiguous or unknown root
 * raises InvalidRootException. Recently used files are kept in a preferences-backed store.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileSelectionListener;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.file.XmlFileFilter;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.util.preference.PreferencesKey;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.ExpandedNameBag;
import org.alrania.xml.KongaXmlException;
import org.alrania.xml.RootNodeExtractor;
import org.alrania.xml.XmlNameFactory;
import org.w3c.dom.Element;

/**
 * Root node selector that works off a sample XML file.
 */
final class XmlSampleRootSelector implements RootSelector {

    /**
     * Key suffix under which the recent sample files are stored in preferences.
     */
    private static final String LATEST_SAMPLE_FILE = "SampleFile";

    private final RootSelectorContainer container;
    private final FileSelectorPanel filePanel;
    private final ExpandedNameBag availableRoots;

    public XmlSampleRootSelector(
            RootSelectorContainer container,
            final ExpandedNameBag availableRoots) {

        assert container != null;
        assert availableRoots != null;

        this.container = container;
        this.availableRoots = availableRoots;
        this.filePanel = createFilePanel();

        addFilePanelListeners();
    }

    private void addFilePanelListeners() {

        filePanel.addFileSelectionListener(new FileSelectionListener() {

            @Override public void selectionChanged(File file) {
                // Only the presence of a file is reported; whether its root is valid is checked
                // later, in getSelectedRoot.
                container.setSelectionExists(XmlSampleRootSelector.this,
                                             file != null);
            }
        });
        filePanel.addActionListener(new ActionListener() {

            @Override public void actionPerformed(ActionEvent e) {
                container.applySelectionRequested(XmlSampleRootSelector.this);
            }
        });
    }

    private FileSelectorPanel createFilePanel() {

        DefaultFileChooser fileChooser =
                new DefaultFileChooser(ApplicationFileChooserFactory.getFactory());

        RecentFileStore recentFileStore = getRecentFileStore();

        FileSelectorPanel result = FileSelectorFactory.getFactory()
                .singleFilePanel(fileChooser,
                                 FileSelectorPanel.OPEN,
                                 PackageResources.RootSelector.BROWSE_TITLE,
                                 recentFileStore);

        result.setFileFilter(new XmlFileFilter());
        result.setUseTitleLabel(false);
        // Starts inactive; RootSelectorOption turns it on through setActive when this option is
        // chosen.
        result.setActive(false);

        return result;
    }

    private RecentFileStore getRecentFileStore() {

        PreferencesKey key = new PreferencesKey(
                XmlSampleRootSelector.class, LATEST_SAMPLE_FILE);

        return new PreferencesFileStore(key, 10);
    }

    @Override
    public ExpandedName getSelectedRoot() throws InvalidRootException {

        // Nothing is cached, so every call re-reads the file's root, and a file changed on disk is
        // picked up.
        File file = filePanel.getSelectedFile();

        if (file != null) {

            ExpandedName selected = getRootNameFromFile(file);
            return getFinalRoot(selected);

        } else {
            return null;
        }
    }

    /**
     * Roots pushed in from the page are ignored; the chosen sample file stays as it is.
     */
    @Override
    public void setSelectedRoot(ExpandedName root) {
        // nothing to do here, won't select a new sample file
    }

    private ExpandedName getRootNameFromFile(File file)
            throws InvalidRootException {

        try {

            Element selected = RootNodeExtractor.getSaxExtractor()
                    .extractRoot(file);

            // The conforming factory is used here, while the bag was built with the non-conforming
            // one; matching below relies on ExpandedName equality.
            XmlNameFactory nameFactory = XmlNameFactory.conforming();
            return nameFactory.newExpandedName(selected);

        } catch (KongaXmlException ex) {

            // got a problem extracting the root
            throw new InvalidRootException(ex.getMessage(), ex);

        } catch (RuntimeException ex) {
            // Wrapping runtime failures as well means every extraction problem reaches
            // isInputValid as an InvalidRootException, which it logs.
            throw new InvalidRootException(
                    PackageResources.ROOT_EXTRACTION_FAILED, ex);
        }
    }

    private ExpandedName getFinalRoot(ExpandedName selected)
            throws InvalidRootException {

        // Example: the bag holds {urn:a}Order and the file's root is {urn:b}Order. There is no
        // exact match, but local name Order appears once, so {urn:a}Order is returned. If the bag
        // also held {urn:c}Order, the ambiguity error would be thrown.
        if (availableRoots.contains(selected)) {

            return selected;

        } else {

            String localName = selected.getLocalName();

            if (availableRoots.containsLocalName(localName)) {

                ExpandedName[] names =
                        availableRoots.getNamesFromLocalName(localName);

                if (names.length == 1) {
                    return names[0];
                } else {
                    throw new InvalidRootException(
                            PackageResources.RootSelector.getAmbiguousRootMessage(localName));
                }
            } else {
                // Reached when neither the full name nor its local name appears among the
                // available roots.
                throw new InvalidRootException(
                        PackageResources.RootSelector.getInvalidRootMessage(selected));
            }
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        filePanel.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        filePanel.requestFocus();
    }

    @Override
    public void setActive(boolean isActive) {
        filePanel.setActive(isActive);
    }

    @Override
    public void decorate(OptionSelector selector) {
        selector.setText(PackageResources.RootSelector.SAMPLE_FILE_LABEL);
    }

}
