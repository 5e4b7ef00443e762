/*
 * Builds the import form: a pack browser with an examine link, a destination folder selector
 * defaulting to the project directory, the options from ImportParametersDefiner and, when an
 * action is set, an import button. A pack chosen in the searcher is pushed into the browser, and
 * browser selection events pass through SelectionNotifier to the registered listeners and to the
 * examine action's enabled state. The Swing tree is built once, on the first decorate, which then
 * binds the import action as the default action and installs undo/redo; dispose releases that
 * controller.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.widget.FolderSelectorPanelBuilder;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.FileSelectionListener;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.widget.DefaultComponentAction;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.preference.PreferencesKey;

public final class ImportJitterPackUi
        implements UiProvider {

    /**
     * Read by ImportJitterPackPage as the help id of the editor.
     */
    public static final String HELP_ID = "Import_Jitterpak";

    private final ProjectManager projectManager;
    private final ApplicationWindow window;
    /**
     * True, the default of the two-argument constructor, wraps the form in an InvisiblePanel;
     * false places it at the north of a border layout container.
     */
    private final boolean fixedWidth;

    /**
     * Stays null until the first decorate call builds it.
     */
    private JComponent ui;
    /**
     * Kept so that a later setDoImportAction can detach the previous action from the browser and
     * searcher; may be null.
     */
    private Action doImportAction;
    private final Action examineFileAction;
    /**
     * While null, the examine action stays disabled.
     */
    private SelectedFileExaminer selectedFileExaminer;

    private final JitterPackBrowser jpBrowser;
    private final ImportParametersDefiner parametersDefiner;
    private final FileSelectorPanel destinationPanel;
    private final JitterPackSearcher jpSearcher;

    private final SelectionNotifier selectionNotifier;
    private UndoRedoController undoRedoController;
    private final JitterPackSelectionListeners selectionListeners;

    public ImportJitterPackUi(ProjectManager projectManager,
            ApplicationWindow window) {

        this(projectManager, window, true);
    }

    public ImportJitterPackUi(ProjectManager projectManager,
            ApplicationWindow window, boolean fixedWidth) {

        this.projectManager = projectManager;
        this.window = window;
        this.fixedWidth = fixedWidth;

        selectionListeners = new JitterPackSelectionListeners();
        // Must exist before createBrowser, which registers it on the browser.
        selectionNotifier = new SelectionNotifier();
        examineFileAction = new ExamineFileAction();

        jpBrowser = createBrowser();
        // projectManager must be non-null, since its project directory becomes the folder
        // selector's default.
        destinationPanel = createDestinationPanel(projectManager.getProjectDirectory().getLocation());
        // Created before createSearcher, which passes it to the searcher.
        parametersDefiner = new ImportParametersDefiner();
        jpSearcher = createSearcher();
    }

    private JitterPackBrowser createBrowser() {

        JitterPackBrowser jpBrowser = new JitterPackBrowser(window);
        jpBrowser.addJitterPackSelectionListener(selectionNotifier);
        return jpBrowser;
    }

    private FileSelectorPanel createDestinationPanel(File projectDirectory) {

        FolderSelectorPanelBuilder folderBuilder = new FolderSelectorPanelBuilder();
        folderBuilder.setPreferenceKey(new PreferencesKey(ImportJitterPackUi.class, "Destination"));
        folderBuilder.setTitle(Strings.getJitterPackString("Import.Destination"));
        folderBuilder.setDefaultFolder(projectDirectory);

        FileSelectorPanel filePanel = folderBuilder.buildPanel(window);
        filePanel.setBrowseButtonText(Strings.get("Import.Destination.Browse"));
        filePanel.decorateTitle(TextStyles.DefaultText.asLabelDecorator(CommonIcons.FOLDER_CLOSED_16));
        return filePanel;
    }

    private JitterPackSearcher createSearcher() {

        JitterPackSearcher searcher = new JitterPackSearcher(window, parametersDefiner);
        // Searcher selections reach this form only by being set on the browser; the searcher
        // itself is not wired to SelectionNotifier.
        searcher.addJitterPackSelectionListener(new JitterPackSelectionListener() {
            @Override
            public void selectionChanged(JitterPack jp) {
                jpBrowser.setSelectedJitterPack(jp);
            }
        });
        return searcher;
    }

    /**
     * Clears only the import options; the selected pack and destination folder are left as they
     * are.
     */
    public void reset() {
        parametersDefiner.reset();
    }

    public ProjectManager getProjectManager() {
        return projectManager;
    }

    /**
     * The browser wins while it is enabled; when it is disabled the searcher's pack is used even
     * if the browser still holds one.
     */
    public JitterPack getJitterPackToImport() {
        return jpBrowser.isEnabled() ? jpBrowser.getJitterPack() : jpSearcher.getJitterPack();
    }

    public ImportParameters getImportParameters() {
        return parametersDefiner.getParameters();
    }

    public void dispose() {
        disposeUndoRedo();
    }

    private void disposeUndoRedo() {
        if (undoRedoController != null) {
            undoRedoController.dispose();
        }
    }

    public File getDestinationFolder() {
        return destinationPanel.getSelectedFile();
    }

    /**
     * The import options are not checked here; the name check lives in ImportParametersValidator.
     */
    public boolean isInputValid() {
        return getJitterPackToImport() != null && getDestinationFolder() != null;
    }

    /**
     * Moves the listener from the old action to the new one on both the browser and the searcher;
     * passing null just detaches the old one. The default action is bound now only if the UI is
     * already built, otherwise decorate binds it later.
     */
    public void setDoImportAction(Action action) {
        if (this.doImportAction != null) {
            jpBrowser.removeActionListener(doImportAction);
            jpSearcher.removeActionListener(doImportAction);
        }
        if (action != null) {
            jpBrowser.addActionListener(action);
            jpSearcher.addActionListener(action);
        }
        this.doImportAction = action;
        setDefaultUiAction(action);
    }

    private void setDefaultUiAction(Action action) {

        // Before the first decorate there is no component to bind to, so this does nothing until
        // decorate calls it again.
        if (ui != null) {
            DefaultComponentAction.whenAncestorOfFocusOwner(ui, action);
        }
    }

    public void setFileExaminer(SelectedFileExaminer selectedFileExaminer) {
        this.selectedFileExaminer = selectedFileExaminer;
        updateExamineFileActionEnabledState();
    }

    private void updateExamineFileActionEnabledState() {
        // Looks only at the browser's pack, not the searcher's, matching what ExamineFileAction
        // examines.
        boolean enabled = selectedFileExaminer != null && jpBrowser.getJitterPack() != null;
        examineFileAction.setEnabled(enabled);
    }

    public void addJitterPackSelectionListener(JitterPackSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeJitterPackSelectionListener(JitterPackSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public void addDestinationFolderListener(FileSelectionListener listener) {
        destinationPanel.addFileSelectionListener(listener);
    }

    public void removeDestinationFolderListener(FileSelectionListener listener) {
        destinationPanel.removeFileSelectionListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {

        // Later decorate calls show the same component again, so the layout, default action and
        // undo/redo are set up only once.
        if (ui == null) {
            ui = createUi();
            setDefaultUiAction(doImportAction);
            installUndoRedo(ui);
        }
        canvas.display(ui);
    }

    private JComponent createUi() {

        OneColumnPanel panel = new OneColumnPanel();
        panel.setFill(OneColumnPanel.HORIZONTAL);
        panel.setWeightX(1);
        panel.withInsets(0, 0, 10, 0);
        // The cast only chooses the add overload taking a GridBagLayoutPanel.
        panel.add((GridBagLayoutPanel) createBrowserCapsule());
        panel.add(destinationPanel);
        panel.add(parametersDefiner);
        // The import button appears only if setDoImportAction ran before this first build; setting
        // an action later does not add it.
        if (doImportAction != null) {
            panel.noFill(createImportButtonCapsule());
        }
        // The wrapped form is made non-opaque as a whole and gets an empty border of 5 on every
        // side.
        JComponent ui = fixedWidth ? InvisiblePanel.of(panel) : new BorderLayoutBuilder().north(panel).container();

        UiUtils.setOpaqueRecursivelySkipDefaults(ui, false);
        ui.setBorder(Empty.border(5));
        return ui;
    }

    private OneColumnPanel createBrowserCapsule() {

        OneColumnPanel holder = new OneColumnPanel();
        // Settings in force at each add apply to that component: the browser gets horizontal
        // weight 1, then the examine link is added with no fill and weight 0 so it keeps its
        // preferred size.
        holder.setWeightX(1);
        holder.add(jpBrowser);
        holder.setFill(OneColumnPanel.NONE);
        holder.setWeightX(0);
        JButton examineLink = ButtonUtils.createLabelButton(examineFileAction, StyleSheet.LinkButton.asTextDecorator());
        ButtonUtils.enableRolloverForButton(examineLink);
        holder.add(examineLink);
        return holder;
    }

    private JComponent createImportButtonCapsule() {

        JComponent capsule = InvisiblePanel.of(new KongaButton(doImportAction));
        capsule.setOpaque(false);
        return capsule;
    }

    private final class SelectionNotifier
            implements JitterPackSelectionListener {

        @Override
        public void selectionChanged(JitterPack jp) {
            // Listeners get getJitterPackToImport rather than the jp argument, so with the browser
            // disabled they receive the searcher's pack.
            fireSelectionEvent();
            updateExamineFileActionEnabledState();
        }
    }

    private void fireSelectionEvent() {
        selectionListeners.call().selectionChanged(getJitterPackToImport());
    }

    private void installUndoRedo(JComponent component) {

        // Disposing first keeps at most one controller attached.
        disposeUndoRedo();
        undoRedoController = UndoRedoControllers.textFactory().newController(component);
    }

    public void requestFocus() {
        jpBrowser.requestFocus();
    }

    /**
     * Starts disabled; it becomes enabled through updateExamineFileActionEnabledState once an
     * examiner is set and the browser holds a pack.
     */
    private final class ExamineFileAction
            extends AbstractAction {

        public ExamineFileAction() {
            super(Strings.get("Examiner.Name"), CommonIcons.VIEW_DETAILS_16);
            putValue(SHORT_DESCRIPTION, Strings.getJitterPackString("Examiner.ToolTip"));
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Both conditions are checked again here, and the examiner receives the pack's file
            // together with the current import parameters, password included.
            if (selectedFileExaminer != null) {
                JitterPack selectedFile = jpBrowser.getJitterPack();
                if (selectedFile != null) {
                    selectedFileExaminer.examine(selectedFile.getFile(), getImportParameters());
                }
            }
        }
    }
}
