package org.alrania.integration.client.connect.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EditorPanelService;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.NonWizardObjectsFilter;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;

/**
 * Controls the UI for selecting the target text document.
 * <p>
 * A panel for auto-creating a text structure is only shown when the structure
 * factory is available for the current input.
 * 
 * @param <T>
 *            the type of input needed by the factory to perform structure
 *            generation.
 * 
 */
public final class TextTargetPageUi<T> implements UiProvider, Disposable {

    private final TreeWidget<TextDocument> documentSelector;
    private final TextStructureFactory<T> structureFactory;
    /**
     * Volatile because it is written by setStructureFactoryInput and read in
     * CreateStructureWorkflow.doInBackground on a worker thread. The value used is the one present
     * when the worker runs, not when the button was clicked.
     */
    private volatile T structureInput;
    private final EditorPanelService documentDisplayer;
    private final JPanel factoryPanel;
    private final JPanel panel;

    public TextTargetPageUi(
            EntityExplorerSupport explorerSupport,
            TextStructureFactory<T> factory,
            EditorPanel editorPanel,
            String structureLabel) {

        // Must be created first. The selector is built from its project explorer, and
        // Layout.addToContainer reads it during the rebuildLayout call at the end of this
        // constructor.
        this.documentDisplayer = new EditorPanelService(explorerSupport,
                editorPanel);
        this.documentSelector = createDocumentSelector(this.documentDisplayer
                .getProjectExplorer());
        this.structureFactory = factory;
        // Built once and reused. rebuildLayout only decides whether it is shown.
        this.factoryPanel = createFactoryPanel(structureLabel);

        // The contents of this panel are rebuilt each time the layout changes.
        this.panel = new JPanel(new BorderLayout());

        // Make sure the UI is consistent (with no factory panel).
        rebuildLayout(false);
    }

    private TreeWidget<TextDocument> createDocumentSelector(
            EntityExplorerSupport explorerSupport) {

        // A document is listed only if both filters accept it.
        EntityFilter filter = EntityFilters.and(
                EntityFilters.allOfType(EntityType.Document),
                // Filter out wizard-created objects.
                new NonWizardObjectsFilter());

        return new TreeWidget<TextDocument>(explorerSupport,
                EntityType.Document, TextDocument.class, filter);
    }

    private JPanel createFactoryPanel(String structureLabel) {

        return Horizontal.box()
                .addAllWithSpace(10, structureLabel,
                        new AutoCreateStructureAction()).nonOpaque()
                .withBorder(StyleSheet.getDefaultTitleBorder("Auto-Create Text Structure"))
                .container();
    }

    /**
     * Registers the specified selection listener so that it can be notified
     * when the user makes a selection.
     * 
     * @param listener
     *            the selection listener to add
     */
    public void addSelectionListener(SelectionListener listener) {
        documentSelector.addSelectionListener(listener);
    }

    /**
     * Removes the specified selection listener so that it will no longer be
     * notified when the user makes a selection.
     * 
     * @param listener
     *            the selection listener to remove
     */
    public void removeSelectionListener(SelectionListener listener) {
        documentSelector.removeSelectionListener(listener);
    }

    /**
     * Indicates whether a document is selected.
     * 
     * @return <code>true</code> if a document is selected, <code>false</code>
     *         otherwise
     */
    public boolean isInputValid() {
        // Only checks that something is selected. The document's content is not inspected.
        return getSelectedDocument() != null;
    }

    /**
     * Returns the selected document.
     * 
     * @return the selected document
     */
    public TextDocument getSelectedDocument() {
        // Null when nothing is selected; isInputValid relies on this.
        return documentSelector.getSelectedEntity();
    }

    /**
     * Sets the object used for structure generation.
     * 
     * @param input
     *            the object from which structure generation will be performed
     */
    public void setStructureFactoryInput(T input) {

        // Stored before the availability check so the check and a later structure creation use the
        // same input. An input the factory cannot handle hides the factory panel again.
        this.structureInput = input;

        // If the factory is available, include it in the UI.
        rebuildLayout(this.structureFactory.isAvailableFor(this.structureInput));
    }

    /**
     * Builds a fresh grid on every call. When the factory panel is included, it is added before
     * the selector row, so it appears above it.
     */
    private void rebuildLayout(boolean includeFactoryPanel) {

        Layout layout = new Layout();

        if (includeFactoryPanel) {
            layout.addFactoryPanel(this.factoryPanel);
        }

        layout.addSelector();
        layout.addToContainer(this.panel, BorderLayout.CENTER);
    }

    /**
     * Determines whether this UI can be removed from its parent container.
     * 
     * @return <code>true</code> if removal can take place, <code>false</code>
     *         otherwise
     */
    public boolean allowsRemoval() {
        return this.documentDisplayer.prepareForRemoval(true);
    }

    public void dispose() {
        this.documentSelector.dispose();
    }

    public void decorate(UiCanvas canvas) {
        canvas.display(this.panel);
    }

    /**
     * Passes on the focus request to the document selector.
     */
    public void requestFocus() {
        this.documentSelector.requestFocus();
    }

    private class Layout {

        /**
         * A new grid per Layout, so a rebuild never keeps rows from an earlier layout.
         */
        private final NColumnPanel grid = createControlGrid();

        public Layout() {}

        private NColumnPanel createControlGrid() {
            NColumnPanel panel = new NColumnPanel(3, GridBagLayoutPanel.Anchor.WEST);
            panel.setWeights(0, 1.0, 0.0)
                .setFill(0, GridBagLayoutPanel.Fill.HORIZONTAL);
            panel.setInsets(0, 0, 10, 5)
                .setOpaque(false, false);
            return panel;
        }

        public void addSelector() {

            // Only the first two components are used. They fill the first two of the grid's three
            // columns, and the third is left empty.
            JComponent[] layoutComponents = documentSelector.getLayoutComponents(false);
            grid.addRow(
                layoutComponents[0],
                layoutComponents[1],
                null);
        }

        public void addFactoryPanel(JPanel factoryPanel) {
            // The 3 matches the grid's three columns.
            this.grid.add(factoryPanel, 3);
        }

        public void addToContainer(JPanel container, Object constraints) {

            // Clears the old content so repeated rebuilds replace the layout instead of stacking
            // it.
            container.removeAll();
            CaptionLayout.of(this.grid.invisible(), documentDisplayer)
                    .nonOpaque().addToParent(container, constraints);

            // Maybe not necessary, but just in case.
            UiUtils.revalidate(container);
        }
    }

    private class AutoCreateStructureAction extends AbstractAction {

        public AutoCreateStructureAction() {
            super("&Create Structure");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            new CreateStructureWorkflow().execute();
        }
    }

    /**
     * Creates the structure in doInBackground. onSuccess then opens, registers and selects the new
     * document.
     */
    private class CreateStructureWorkflow extends KongaSwingWorker<TextDocument, Void> {

        @Override
        protected TextDocument doInBackground()
                throws Exception {
            // Reads structureInput as it is now, which may differ from the input that made the
            // panel visible.
            return structureFactory.createStructure(structureInput);
        }

        /**
         * The document is added to the selector before it is selected. It is not part of the
         * project tree, so it cannot be selected until it has been added.
         */
        @Override
        protected void onSuccess(TextDocument createdDocument) {

            // Show the user the structure.
            documentDisplayer.getProjectExplorer().openPageFor(createdDocument);
            
            // Make it available in the selector.
            documentSelector.addNonProjectItem(createdDocument);

            // Select it.
            documentSelector.setSelectedEntity(createdDocument);
        }
    }
}
