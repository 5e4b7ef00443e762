/*
 * Builds the query selection view: a combo box bound to the model's available and selected
 * queries, an optional download button, and a tabbed pane with a text and a tree editor. A change
 * listener tracks the visible tab, so getDefinedQueryXml and canWizardForward go to the editor the
 * user currently sees. A second binding on the model's state switches the combo box's
 * empty-selection message between a download hint and a no-results text.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import com.google.common.base.Optional;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.list.NameableRenderer;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

final class QuerySelectionUi implements UiProvider {

    private final QuerySelectionModel model;

    private final KongaComboBox querySelector;

    private final KongaTabbedPane editorTabPane = new KongaTabbedPane();
    private final TextQueryEditor textEditor;
    private final TreeQueryEditor treeEditor;
    /**
     * Starts as the text editor to match tab index 0; only CurrentEditorListener changes it
     * afterwards.
     */
    private QueryEditor currentEditor;

    /**
     * Absent until setDownloadAction is called; decorate and requestFocus both read it, so the
     * action must be set before the view is decorated.
     */
    private Optional<JComponent> downloadButton = Optional.absent();

    public QuerySelectionUi(QuerySelectionModel model) {
        this.model = model;
        // createQuerySelector reads this.model, so the model has to be assigned first.
        this.querySelector = createQuerySelector();
        this.textEditor = new TextQueryEditor(model);
        this.treeEditor = new TreeQueryEditor(model);

        editorTabPane.addTab("Text Editor", wrapEditor(textEditor));
        editorTabPane.addTab("Tree Editor", wrapEditor(treeEditor));
        editorTabPane.setSelectedIndex(0);
        editorTabPane.addChangeListener(new CurrentEditorListener());

        currentEditor = textEditor;
    }

    private KongaComboBox createQuerySelector() {
        KongaComboBox selector = new KongaComboBox();
        selector.setRenderer(new NameableRenderer());
        Property items = model.getProperty(QuerySelectionModel.AVAILABLE_QUERIES);
        ComboBoxBinding binding =
            new ComboBoxBinding(selector, items, model.getSelectedQueryProperty());
        binding.setSelectionPolicyOnContentChange(ComboBoxBinding.SelectionPolicy.NULL_OUT);
        binding.syncUi();
        // While the state is UNKNOWN an empty combo box shows the download hint; after a download
        // returns an empty list it shows that none are available.
        new SelectorNullMessageBinding(model, QuerySelectionModel.STATE, binding).syncUi();
        return selector;
    }

    private static JComponent wrapEditor(QueryEditor editor) {
        return new BorderLayoutBuilder().withEmptyBorder(12)
                .center(editor).nonOpaque().container();
    }

    public void setDownloadAction(Action action) {
        KongaButton button = new KongaButton(action);
        WizardStyleSheet.CAPTION_STYLE.makeOver(button);
        downloadButton = Optional.of((JComponent) button);
    }

    public String getDefinedQueryXml() {
        return currentEditor.getFetchXml();
    }

    public boolean canWizardForward() {
        return currentEditor.canDoForwardNavigation();
    }

    @Override
    public void decorate(UiCanvas canvas) {

        // Selector and button sit in one row 10 pixels apart; with no download action, null is
        // passed in place of the button.
        BoxBuilder verticalBox = BoxBuilder.horizontal()
                .addAllWithSpace(10, querySelector, downloadButton.orNull());

        JComponent editor = new BorderLayoutBuilder().withEmptyBorder(12).center(editorTabPane).nonOpaque().container();

        new BorderLayoutBuilder(0, 10).north(verticalBox).center(editor).decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Focus goes to the download button when one was set, otherwise to the combo box.
        downloadButton.or(querySelector).requestFocusInWindow();
    }

    private static class SelectorNullMessageBinding extends AbstractBinding<QuerySelectionModel.State> {

        private final ComboBoxBinding target;

        public SelectorNullMessageBinding(
                AbstractPropertyBasedModel model, String property, ComboBoxBinding target) {
            super(model, property);
            this.target = target;
        }

        @Override
        protected void updateUiWithValue(QuerySelectionModel.State state) {
            String message = getNullMessage(state);
            target.setNullSelectionMessage(message);
        }

        private String getNullMessage(QuerySelectionModel.State state) {
            switch (state) {

            case UNKNOWN: return "Click Download to see a list of saved queries";
            case HAS_RESULT: return "No saved queries are available";

            // Not reached by the two current constants; a new State constant without a case here
            // throws.
            default: throw new RuntimeException();
            }
        }
    }

    private class CurrentEditorListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            int i = editorTabPane.getSelectedIndex();
            currentEditor = getEditor(i);
        }

        /**
         * Indices follow the addTab order in the constructor, 0 text and 1 tree, so an added tab
         * needs a case here too.
         */
        private QueryEditor getEditor(int index) {
            switch (index) {

            case 0: return textEditor;
            case 1: return treeEditor;

            default: throw new RuntimeException("Unexpected tab index: " + index);
            }
        }
    }
}
