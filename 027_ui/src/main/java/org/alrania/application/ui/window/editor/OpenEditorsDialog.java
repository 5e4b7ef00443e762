/*
 * Modal-style dialog that lists the service's open editors and offers buttons to activate or close
 * the selected ones. The constructor builds the content, packs and positions the dialog; opening
 * it registers a listener that reloads the list whenever an editor opens or closes, and closing it
 * unregisters that listener. The close action follows the list's selection, and the activate
 * action is the list's default action.
 */
package org.alrania.application.ui.window.editor;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.border.Border;

import org.alrania.ui.Empty;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class OpenEditorsDialog extends KongaDialog {

    private static final Border COMPONENT_BORDER = Empty.border(5, 5, 0, 5);

    private final EditorService editorService;

    private EditorListWidget editorList;
    private CloseSelectedEditorsAction closeEditorsAction;
    private SetActiveEditorAction setActiveEditorAction;
    private JComponent listPanel;

    /**
     * Created in onDialogOpened and removed in onDialogClose, so it is only attached while the
     * dialog is shown.
     */
    private EditorServiceListener editorListener;

    private OpenEditorsDialog(Window window, EditorService editorService) {
        super(window, Strings.get("Editor.OpenEditorsDialog.Title"));
        this.editorService = editorService;

        createContents();
        pack();
        // Runs after pack so that the dialog's final size is known when it is placed.
        manageLocation();
    }

    /**
     * Programmatically displays the pages dialog for the given window.
     *
     * @param window owner window
     * @param service editor service
     */
    public static void displayPages(Window window, EditorService service) {
        new OpenEditorsDialog(window, service).setVisible(true);
    }

    @Override
    protected void onDialogClose() {
        editorService.removeEditorServiceListener(editorListener);
        super.onDialogClose();
    }

    @Override
    protected void onDialogOpened() {
        editorListener = new EditorListener();
        editorService.addEditorServiceListener(editorListener);

        super.onDialogOpened();
    }

    /**
     * The order matters: the list is decorated into listPanel, the actions need editorList, and
     * the OK button panel is added to listPanel's south side.
     */
    private void createContents() {
        createContentPane();
        createList();
        createControlPanel();
        createButtonPanel();
    }

    private void createContentPane() {
        listPanel = new JPanel(new BorderLayout());
        listPanel.setBorder(COMPONENT_BORDER);
        getContentPane().add(listPanel, BorderLayout.CENTER);
    }

    private void createList() {
        editorList = new EditorListWidget(getOpenEditors()) {
            @Override
            protected void customizeFactory(KongaListFactory factory, ListModel model) {
                // The row count is kept between 10 and 20: 5 editors show 10 rows, 15 show 15, and
                // 30 show 20 with scrolling.
                factory.setVisibleRowCount(Math.max(10, Math.min(model.getSize(), 20)));
                factory.setBorder(Empty.border(2, 2, 2, 10));
            }
        };
        ContainerCanvas.decorate(editorList, listPanel, BorderLayout.CENTER);
    }

    private Editor[] getOpenEditors() {
        return editorService.getOpenEditors();
    }

    private void populateList() {
        // The list is rebuilt from the service's current editors, and the update is run on the
        // event thread because Swing components must be changed there.
        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {
                editorList.setEditors(getOpenEditors());
            }

        });
    }

    private void createControlPanel() {
        createActions();
        getContentPane().add(createButtons(), BorderLayout.EAST);
    }

    private void createActions() {
        closeEditorsAction = new CloseSelectedEditorsAction();
        // The close action takes its selected editors from the list.
        closeEditorsAction.setSelectionSource(editorList);

        setActiveEditorAction = new SetActiveEditorAction();
        // The list's default action activates the chosen editor through openEditor.
        editorList.setDefaultAction(setActiveEditorAction);
    }

    private JComponent createButtons() {
        Grid grid = Grid.oneColumn(5);
        grid.addAll(new Action[] {setActiveEditorAction, closeEditorsAction});
        grid.container().setBorder(COMPONENT_BORDER);
        return InvisiblePanel.of(grid);
    }

    private void createButtonPanel() {
        // Only an OK button is shown; the panel sits under the list, inside listPanel.
        JPanel buttonPanel = getButtonPanel(OK_ONLY, 0);
        buttonPanel.setBorder(Empty.border(10, 10, 10, 0));

        listPanel.add(buttonPanel, BorderLayout.SOUTH);
        setOkButtonAsDefault();
    }

    private final class EditorListener extends EditorServiceAdapter {

        @Override
        public void editorClosed(EditorServiceEvent e) {
            populateList();
        }

        @Override
        public void editorOpened(EditorServiceEvent e) {
            populateList();
        }

    }

    private final class SetActiveEditorAction extends AbstractSingleObjectSelectionAction<Editor> {

        public SetActiveEditorAction() {
            super(Editor.class, Strings.get("Editor.OpenEditorsDialog.Control.SetActive"));
        }

        @Override
        protected void run(Editor editor, ActionEvent e) {
            editorService.openEditor(editor);
        }

    }

    private final class CloseSelectedEditorsAction extends AbstractSingleTypeSelectionAction<Editor> {

        public CloseSelectedEditorsAction() {
            super(Editor.class, Strings.get("Editor.OpenEditorsDialog.Control.Close"));
        }

        /**
         * Closes every selected editor in a single service call; the listener then refreshes the
         * list.
         */
        protected void run(List<Editor> editors) {
            editorService.closeEditors(editors);
        }

    }

}
