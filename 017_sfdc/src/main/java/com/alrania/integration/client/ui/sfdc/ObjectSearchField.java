/*
 * Provides the labelled text field used to narrow the object list as the user types. Each text
 * change handled by the nested reaction reads the field, turns the text into a predicate through
 * the supplied function and hands it to the list widget as its name filter. The field and the list
 * are also connected by SelectFirstAction, and focus requests go to the text field.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.DialogLayout;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.selection.SelectFirstAction;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Search field for filtering the list of objects.
 */
final class ObjectSearchField implements UiProvider {

    private final KongaTextField searchField;
    private final ObjectSelectionWidget objectList;
    /**
     * Turns the raw search text, including an empty string, into the predicate the list applies;
     * what an empty search matches depends only on this function.
     */
    private final Function<String,? extends Predicate<? super SObjectSchema>> filterFunction;

    public ObjectSearchField(ObjectSelectionWidget objectList, Function<String,? extends Predicate<? super SObjectSchema>> filterFunction) {
        this.objectList = objectList;
        this.filterFunction = filterFunction;
        // This must come after objectList is assigned, because createSearchField installs
        // SelectFirstAction with that list.
        this.searchField = createSearchField();
    }

    private KongaTextField createSearchField() {
        // Ten columns sets the field's preferred width, not a limit on how much text can be typed.
        KongaTextField field = new KongaTextField(Size.columns(10));
        new SearchStringHandler().install(field);
        SelectFirstAction.installInField(objectList, field);
        return field;
    }

    public void decorate(UiCanvas canvas) {
        JPanel panel = new JPanel(new DialogLayout(5, 5));

        JLabel label = KongaLabel.withMnemonic("&Filter:");
        WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(label);
        label.setLabelFor(searchField);
        panel.add(label);

        panel.add(searchField);

        canvas.display(panel);
    }

    public void requestFocus() {
        this.searchField.requestFocusInWindow();
    }

    /**
     * Action for updating the list filter based on the user-entered search
     * string.
     */
    private class SearchStringHandler extends DelayedDocumentContentChangeReaction {
        @Override
        public void run() {
            // The text is read when run executes rather than taken from the change event, so the
            // filter always reflects what the field holds at that moment.
            String searchString = searchField.getText();
            Predicate<? super SObjectSchema> filter = filterFunction.apply(searchString);
            // Each call replaces the list's previous filter instead of combining with it.
            objectList.setNameFilter(filter);
        }
    }

}
