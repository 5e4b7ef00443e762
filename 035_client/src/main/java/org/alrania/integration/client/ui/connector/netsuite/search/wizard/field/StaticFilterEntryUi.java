/*
 * Shows the join and field selected in a QueryBuilderModel and offers an Add Condition action for
 * them. Two model bindings keep the read-only text fields, the action's enabled state and a
 * caption in step with the model's selected field and selected filters. The action is enabled only
 * when a field is selected and the model holds no filter for that object and field; otherwise the
 * caption points to editing. Adding opens a filter dialog built from the field's metadata and
 * stores its result in the model.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import com.google.common.base.Objects;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderModel;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.text.KongaTextField;

public final class StaticFilterEntryUi implements UiProvider {
    private final QueryBuilderModel model;
    private final KongaTextField selectedObject = new KongaTextField(20);
    private final KongaTextField selectedField = new KongaTextField(20);
    private final AddFilterAction addFilterAction = new AddFilterAction();
    private final KongaButton addFilterButton = new KongaButton(addFilterAction);
    /**
     * Starts as a single space, as updateStateForFieldName also uses, so the label keeps its text
     * height while no message is shown.
     */
    private final JLabel caption = new JLabel(" ");

    private class AddFilterAction extends AbstractAction {
        public AddFilterAction() {
            super("Add Condition");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // invokeLater defers the work, so the dialog opens on the event dispatch thread after
            // the current action event has finished.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    addFilter(e);
                }
            });
        }
        
        private void addFilter(ActionEvent e) {
            final String fieldName = model.getSelectedFieldName();
            // With no selected field there is nothing to build a filter for, so the call does
            // nothing.
            if (fieldName == null) {
                return;
            }
            final String objectName = model.getSelectedObjectName();
            // The dialog's owner is the window holding the event source, or the application frame
            // when none is found; only a non-null result is added to the model.
            final Filter filter = FilterUi
                .newFilter(objectName, fieldName, model.getFieldMetaData(objectName, fieldName))
                .openInAddFilterDialog(Objects.firstNonNull(UiUtils.getWindowAncestor(e).orNull(), ApplicationUi.getAppWinFrame()));
            if (filter != null) {
                model.addOrReplaceFilter(filter);
            }
        }
    }
    
    public StaticFilterEntryUi(QueryBuilderModel model) {
        this.model = model;
        // Both fields are display-only and change only through updateStateForFieldName.
        selectedField.setEditable(false);
        selectedObject.setEditable(false);
        WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeOver(addFilterButton);
        bindWithModel();
    }

    private void bindWithModel() {
        // syncUi pushes the current model values through both bindings once, so the widgets match
        // the model from the start.
        Bindings.of(
            new SelectedFieldBinding(model),
            new SelectedFilterBinding(model))
            .syncUi();
    }

    private class SelectedFieldBinding extends AbstractBinding<String> {
        public SelectedFieldBinding(QueryBuilderModel model) {
            super(model, "selectedField");
        }

        @Override
        protected void updateUiWithValue(String value) {
            updateStateForFieldName(value);
        }
    }

    private class SelectedFilterBinding extends AbstractBinding<List<Filter>> {
        public SelectedFilterBinding(QueryBuilderModel model) {
            super(model, "selectedFilters");
        }

        /**
         * An empty list falls back to the state for the selected field; a non-empty list disables
         * adding and shows the edit caption whatever field is selected.
         */
        @Override
        protected void updateUiWithValue(List<Filter> filters) {
            if (filters.isEmpty()) {
                final String selectedFieldName = model.getSelectedFieldName();
                updateStateForFieldName(selectedFieldName);
            } else {
                addFilterAction.setEnabled(false);
                caption.setText(getEditFilterCaptionText());
            }
        }
    }

    @Override
    public void decorate(final UiCanvas parent) {
        // Three columns: labels, stretching text fields (the only column with x weight), and the
        // button at its preferred size.
        final NColumnPanel panel = new NColumnPanel(3)
            .setFills(
                GridBagLayoutPanel.Fill.NONE,
                GridBagLayoutPanel.Fill.HORIZONTAL,
                GridBagLayoutPanel.Fill.NONE)
            .setXWeights(0.0, 1.0, 0.0)
            .setYWeights(0.0, 0.0, 0.0)
            .setInsets(0, 0, 5, 8);
        panel.addRow(new Object[] { "Selected join:", selectedObject, null });
        panel.addRow(new Object[] { "Selected field:", selectedField, addFilterButton });
        // The third row leaves the label column empty so the caption lines up under the text
        // fields.
        panel.emptyColumn().add(caption, 2);
        Vertical.Anchor.north(panel).decorate(parent);
    }

    public Action getAddFilterAction() {
        return addFilterAction;
    }

    @Override
    public void requestFocus() {
        addFilterButton.requestFocusInWindow();
    }
    
    /**
     * Worked cases: a null field name gives a blank caption and a disabled action; a field with no
     * existing filter enables the action; a field that already has one keeps it disabled and shows
     * the edit caption. The object name is shown in every case.
     */
    private void updateStateForFieldName(final String fieldName) {
        String captionText = " ";
        boolean enableAddFilter = false;
        if (fieldName != null) {
            final String objectName = model.getSelectedObjectName();
            final Filter existingFilter = model.getFilterFor(objectName, fieldName);
            if (existingFilter == null) {
                enableAddFilter = true;
            } else {
                captionText = getEditFilterCaptionText();
            }
        }
        selectedObject.setText(model.getSelectedObjectName());
        selectedField.setText(fieldName);
        addFilterAction.setEnabled(enableAddFilter);
        caption.setText(captionText);
    }

    private static String getEditFilterCaptionText() {
        return "The selected field already has a condition. "
            + "Use the Edit button below to modify it.";
    }
}
