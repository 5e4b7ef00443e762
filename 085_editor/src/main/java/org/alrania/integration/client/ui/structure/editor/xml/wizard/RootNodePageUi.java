/*
 * Builds the root-node page of the XML structure wizard from a collection of candidate root names,
 * parsed into a bag with the non-conforming name factory. With no names, no selectors exist and
 * the page shows an error label. Otherwise it offers a list selector plus a sample-file selector
 * as options in an InputOptionPanel, with the first option preselected. The list selector is the
 * single- or multiple-namespace variant, chosen by namespace count. As the selectors' container,
 * it enables continuing on selection changes and asks the wizard for the next page on apply
 * requests. isInputValid stores the active selector's root, which getSelectedRoot then returns as
 * a string.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.option.InputOption;
import org.alrania.ui.util.option.InputOptionPanel;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.ExpandedNameBag;
import org.alrania.xml.XmlNameFactory;

/**
 * UI for the root node page of the XML structure wizard.
 */
final class RootNodePageUi implements UiProvider, RootSelectorContainer {

    private final XmlStructureWizardRootNodePage page;
    /**
     * Parsed once in the constructor and shared by every selector, so all of them offer the same
     * names.
     */
    private final ExpandedNameBag availableRoots;
    private final RootSelector[] rootSelectors;
    private final InputOptionPanel<RootSelector> selectorsPanel;
    /**
     * Assigned only by isInputValid, so getSelectedRoot reflects the last validation, not live
     * selector state.
     */
    private ExpandedName selectedRoot;
    private JPanel displayPanel;

    @SuppressWarnings("ConstantConditions") public RootNodePageUi(
            XmlStructureWizardRootNodePage page,
            Collection<String> unfilteredRootNames) {

        this.page = page;
        this.availableRoots = createBagOfAvailableRoots(unfilteredRootNames);

        int numberOfNames = availableRoots.getNumberOfNames();
        // Both stay null when there are no names. setSelectedRoot, dispose and requestFocus check
        // for this; createUi only reaches the panel when names exist.
        this.rootSelectors = numberOfNames > 0 ? createRootSelectors() : null;
        // Must follow the line above, because createOptionPanel reads rootSelectors.
        this.selectorsPanel = numberOfNames > 0 ? createOptionPanel() : null;

        setInitialState();
    }

    /**
     * Pushes the stored root name to every selector; a null or empty name, or a page without
     * selectors, leaves all selections untouched.
     */
    public void setSelectedRoot(XmlStructure xmlStructure) {

        if (rootSelectors == null) {
            return;
        }

        String selectedRootName = xmlStructure.getRootNodeName();

        if (selectedRootName == null || selectedRootName.length() == 0) {
            return;
        }

        // Uses the same non-conforming factory as the bag, so a stored name parses to a value the
        // list rows can match by equals.
        ExpandedName expandedName = getXmlNameFactory()
                .newExpandedName(selectedRootName);

        for (RootSelector selector : rootSelectors) {
            selector.setSelectedRoot(expandedName);
        }
    }

    private ExpandedNameBag createBagOfAvailableRoots(
            Collection<String> unfilteredNames) {

        ExpandedNameBag result = new ExpandedNameBag();
        result.addAll(unfilteredNames, getXmlNameFactory());

        return result;
    }

    private static XmlNameFactory getXmlNameFactory() {
        return XmlNameFactory.nonConforming();
    }

    private RootSelector[] createRootSelectors() {

        List<RootSelector> result = Lists.newArrayList();

        // Exactly one namespace gets the flat list variant; any other count uses the
        // multiple-namespace variant.
        if (availableRoots.getNumberOfNamespaces() == 1) {
            result.add(createSingleNamespaceRootSelector());
        } else {
            result.add(createMultipleNamespaceRootSelector());
        }

        // The sample-file selector is always added last, after the list selector.
        result.add(new XmlSampleRootSelector(this, availableRoots));

        return result.toArray(new RootSelector[result.size()]);
    }

    private RootSelector createSingleNamespaceRootSelector() {

        assert availableRoots.getNumberOfNamespaces() == 1;

        String namespace = availableRoots.getNamespaces()[0];
        ExpandedName[] names = availableRoots.getNamesFromNamespace(namespace);

        // Mirrors SingleNamespaceRootSelector's own precondition of more than one name.
        assert names.length > 1;

        return new SingleNamespaceRootSelector(this, names);
    }

    private RootSelector createMultipleNamespaceRootSelector() {

        assert availableRoots.getNumberOfNamespaces() > 1;

        return new MultipleNamespaceRootSelector(this, availableRoots);
    }

    private InputOptionPanel<RootSelector> createOptionPanel() {

        int numberOfOptions = rootSelectors.length;
        RootSelectorOption[] options =
                new RootSelectorOption[numberOfOptions];

        // One option per selector in the same order, so options[0] wraps the list selector.
        for (int call = 0; call < numberOfOptions; call++) {
            options[call] = new RootSelectorOption(rootSelectors[call]);
        }

        InputOptionPanel<RootSelector> result =
                new InputOptionPanel<RootSelector>(options);

        // Preselecting the first option makes the list selector the active one when the page
        // opens.
        result.setSelectedOption(options[0]);

        return result;
    }

    @Override
    public void applySelectionRequested(RootSelector source) {
        // An apply request from either selector advances the wizard; the source is not consulted.
        page.getWizard().nextPageRequested();
    }

    @Override
    public void setSelectionExists(RootSelector source, boolean hasSelection) {
        // The source is ignored, so whichever selector reported last decides whether the page may
        // continue.
        page.setCanContinue(hasSelection);
    }

    public void dispose() {

        if (selectorsPanel != null) {
            selectorsPanel.dispose();
        }
    }

    public String getSelectedRoot() {
        return selectedRoot.toString();       
    }

    /**
     * Returns true only when the active selector yields a root. A null root shows an alert, while
     * an InvalidRootException is logged through ErrorLog and returns false.
     */
    public boolean isInputValid() {
        try {
            // The panel's value is the RootSelector wrapped by the currently chosen option.
            selectedRoot = selectorsPanel.getValue().getSelectedRoot();

            boolean hasSelection = selectedRoot != null;
            if (!hasSelection) {
                displayError(PackageResources.NO_ROOT_SELECTED);
            }

            return hasSelection;

        } catch (InvalidRootException ex) {

            ErrorLog.attention(
                    RootNodePageUi.class, PackageResources.ROOT_EXTRACTION_FAILED, ex);
            return false;
        }
    }

    private void displayError(String message) {

        Alert.error(displayPanel, message,
                ApplicationResources.STRINGS.getString("Error"));
    }

    public void installUndoRedo(UndoRedoInstaller installer) {
        // nothing to install here
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(createUi());
    }

    private JComponent createUi() {

        OneColumnPanel result = new OneColumnPanel();

        // An empty bag shows the error caption instead of the selectors, matching the null
        // selector fields.
        if (availableRoots.getNumberOfNames() == 0) {
            addNoRootsErrorMessage(result);
        } else {
            addOptionPanel(result);
        }

        return result.deeplyNonOpaque().invisible();
    }

    private void addNoRootsErrorMessage(OneColumnPanel panel) {

        JLabel message = TextStyles.CaptionText.makeLabel(
            PackageResources.RootNodePage.NO_ROOTS_ERROR);

        message.setIcon(CommonIcons.ERROR_16);
        message.setVerticalTextPosition(SwingConstants.TOP);

        panel.add(message);
    }

    private void addOptionPanel(OneColumnPanel panel) {

        panel.withInsets(0, 5, 20, 0);

        JLabel message = TextStyles.AdminHint.makeLabel(
            PackageResources.RootNodePage.MULTIPLE_ROOTS_MESSAGE);

        message.setIcon(CommonIcons.WARNING_16);
        message.setVerticalTextPosition(SwingConstants.TOP);
        panel.add(message);

        panel.withInsets(0, 0, 20, 0);
        panel.add(selectorsPanel);
    }

    @Override
    public void requestFocus() {

        if (selectorsPanel != null) {
            selectorsPanel.requestFocus();
        }
    }

    private void setInitialState() {

        EventQueue.invokeLater(new Runnable() {

            // deferred to the event thread

            @Override public void run() {
                // Runs after construction on the event thread; an empty bag keeps the page from
                // continuing until names exist.
                page.setCanContinue(availableRoots.getNumberOfNames() > 0);
            }
        });
    }

    /**
     * Adapts a RootSelector to InputOption and forwards display, focus and activation to it.
     */
    private static final class RootSelectorOption
            implements InputOption<RootSelector> {

        private final RootSelector rootSelector;
        private boolean isActive;

        public RootSelectorOption(RootSelector rootSelector) {

            assert rootSelector != null;

            this.rootSelector = rootSelector;
        }

        @Override
        public RootSelector getValue() {
            return rootSelector;
        }

        @Override
        public boolean isActive() {
            return isActive;
        }

        @Override
        public void setActive(boolean isActive) {

            // Forwards only real changes, so repeated calls with the same value do not retrigger
            // the selector's side effects, such as the list selector's queued focus request.
            if (isActive != this.isActive) {

                this.isActive = isActive;
                rootSelector.setActive(isActive);
            }
        }

        @Override
        public void decorate(OptionSelector selector) {
            rootSelector.decorate(selector);
        }

        @Override
        public void decorate(UiCanvas canvas) {
            rootSelector.decorate(canvas);
        }

        @Override
        public void requestFocus() {
            rootSelector.requestFocus();
        }
    }
}
