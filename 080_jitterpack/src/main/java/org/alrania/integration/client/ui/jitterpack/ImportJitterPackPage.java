/*
 * Editor page that hosts the import form and a bold, text-only toolbar import button, and keeps
 * the import action enabled only while the form's input is complete. The constructor builds a
 * DoImportAction from the form, the importer factory and the unpack callback, and gives it this
 * editor's wait service. Nothing is laid out until addToWindow, which attaches through the base
 * class and then builds the main panel, title and toolbar. The form is disposed only when the base
 * class actually removes the page.
 */
package org.alrania.integration.client.ui.jitterpack;

import com.google.common.base.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.widget.ApplicationToolBar;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.file.FileSelectionListener;
import org.alrania.ui.widget.button.KongaButton;

public class ImportJitterPackPage
        extends GenericEditor {

    private final ImportJitterPackUi ui;
    private final DoImportAction importAction;

    public ImportJitterPackPage(ImportJitterPackUi ui,
            ImporterFactory importerFactory, UnpackCallback unpackCallback) {

        super(EditorIdGenerator.get(ImportJitterPackPage.class),
                Strings.getJitterPackString("Import.Title"),
                Strings.get("Import.SubTitle"));

        // Only ui and unpackCallback are checked; importerFactory goes to DoImportAction as given.
        Preconditions.checkNotNull(ui, "ui");
        Preconditions.checkNotNull(unpackCallback, "unpackCallback");

        this.ui = ui;
        importAction = new DoImportAction(ui, importerFactory, unpackCallback);
        importAction.setWaitService(getWaitService());

        setIcon(JitterpackResources.IMPORT_16);
        setHelpId(ImportJitterPackUi.HELP_ID);
    }

    public final void reset() {
        ui.reset();
    }

    @Override
    public final void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        prepareForDisplay();
    }

    @Override
    public final boolean removeFromWindow(boolean checkForSave) {

        // If the base class refuses removal and returns false, the form keeps its undo/redo
        // controller and stays usable.
        boolean removed = super.removeFromWindow(checkForSave);
        if (removed) {
            ui.dispose();
        }
        return removed;
    }

    public final void requestFocus() {
        ui.requestFocus();
    }

    private JButton createImportButtonForToolBar() {

        KongaButton importButton = new KongaButton(importAction);
        ApplicationToolBar.configureTextOnlyButton(importButton, true);
        Fonts.convertToBold(importButton);
        return importButton;
    }

    /**
     * setupUi runs first so the form already holds the import action and its listeners before the
     * main panel is built from it; ImportJitterPackUi adds its own import button only when an
     * action was set before it builds its components.
     */
    private void prepareForDisplay() {
        setupUi();
        setMainPanel(createMainPanel());
        createTitlePanel();
        setToolbarButtons(createToolBarButtons());
        setToolBar(createToolBar());
    }

    /**
     * Protected, unlike the other members, so a subclass can supply a different button list; the
     * list ends with a null entry after the import button, and setToolbarButtons receives it as it
     * is.
     */
    protected List<JButton> createToolBarButtons() {

        List<JButton> buttons = new ArrayList<>();
        buttons.add(createImportButtonForToolBar());
        buttons.add(null);
        return buttons;
    }

    /**
     * Pack selection and destination folder changes both recompute the enabled state; the last
     * call sets the initial state before any event arrives.
     */
    private void setupUi() {

        ui.setDoImportAction(importAction);

        ui.addJitterPackSelectionListener(new JitterPackSelectionListener() {
            @Override
            public void selectionChanged(JitterPack jp) {
                updateImportActionEnabledState();
            }
        });

        ui.addDestinationFolderListener(new FileSelectionListener() {
            @Override
            public void selectionChanged(File selectedFile) {
                updateImportActionEnabledState();
            }
        });
        updateImportActionEnabledState();
    }

    /**
     * isInputValid is true only when the form has a pack to import and a selected destination
     * folder, so the button stays disabled until both exist.
     */
    private void updateImportActionEnabledState() {
        importAction.setEnabled(ui.isInputValid());
    }

    private JComponent createMainPanel() {
        JComponent mainPanel = BorderLayoutBuilder.fillWith(ui);
        // A non-opaque panel does not paint its own background, so whatever is behind it shows
        // through.
        mainPanel.setOpaque(false);
        return mainPanel;
    }
}
