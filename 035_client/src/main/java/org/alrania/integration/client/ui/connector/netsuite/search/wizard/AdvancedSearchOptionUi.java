/*
 * Shows a titled group of mutually exclusive radio buttons for choosing the NetSuite search
 * category and keeps them in step with the model. Two bindings drive the view. A new option type
 * resets the selection to basic search and re-enables only the allowed buttons. A new selected
 * object rewrites the title and button labels. Every click, and every reset, writes the selected
 * button's category back through serSearchCategory. Helper holds the buttons in display order,
 * together with each position's category and label template.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.button.ToggleButtonKeySelector;

public class AdvancedSearchOptionUi {
    private final AdvancedSearchPropertyModel model;
    /**
     * Every occurrence of this word in a template is replaced with the object name. For example,
     * with "Customer", "&Basic Search (Filter only on selected)" becomes "&Basic Search (Filter
     * only on Customer)".
     */
    private static final String SELECTEDKEY = "selected";
    private static final String titleTemplate = "Select Search Type";

    JLabel titleLabel = new JLabel(titleTemplate);
    KongaRadioButton searchBasic = new KongaRadioButton();
    KongaRadioButton search = new KongaRadioButton();
    KongaRadioButton searchAdvanced = new KongaRadioButton();
    KongaRadioButton searchSavedSearch = new KongaRadioButton();
    private final Helper helper;


    public AdvancedSearchOptionUi(AdvancedSearchPropertyModel model) {
        this.model = model;
        // Helper must exist before configure runs, because setEnabled and getButtons read its
        // lists. Its constructor reads the button fields and titleLabel, which the field
        // initializers have already set.
        this.helper = new Helper();
        configure();
        bindWithModel();
    }

    private void configure() {
        // Until the option binding supplies a type, only basic search is enabled and selected.
        setEnabled(null);
        WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeOver(titleLabel);
        WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeOver(new AbstractButton[]{
                searchBasic, search, searchAdvanced, searchSavedSearch
        });

        // Each click recomputes the model's category from whichever button is now selected.
        ButtonUtils.addActionListener(new Listener(), getButtons());
        ButtonUtils.makeMutuallyExclusive(getButtons());
    }

    /**
     * Every call selects basic search and pushes that category to the model before enabling other
     * buttons, so a category chosen for a previous object never survives an option change. Null
     * and SearchBasicOnly leave only basic enabled. CustomObjectSearch adds expanded search. All
     * enables every button.
     */
    private void setEnabled(AdvancedSearchOption.OptionType optionType) {
        searchBasic.setSelected(true);
        // Basic search is first in choices, so setSearchCategory finds it first and stores
        // NetSuiteSearchBasic even if another button is still marked selected.
        helper.setSearchCategory();

        search.setEnabled(false);
        searchAdvanced.setEnabled(false);
        searchSavedSearch.setEnabled(false);
        if (optionType == null) {
            return;
        }

        switch (optionType) {
            case CustomObjectSearch:
                search.setEnabled(true);
                break;
            case All:
                search.setEnabled(true);
                searchAdvanced.setEnabled(true);
                searchSavedSearch.setEnabled(true);
                break;
            default:
                break;
        }
    }

    private List<KongaRadioButton> getButtons() {
        return helper.choices;
    }

    /**
     * The option type drives which buttons are enabled, and the selected object name drives the
     * label text.
     */
    private void bindWithModel() {
        new Bindings(
                new OptionBinding(),
                new TextBinding()
        ).syncUi();
    }


    private class OptionBinding extends AbstractBinding<AdvancedSearchOption.OptionType> {
        public OptionBinding() {
            super(model, AdvancedSearchPropertyModel.searchOptionKey);
        }

        @Override
        protected void updateUiWithValue(AdvancedSearchOption.OptionType value) {
            setEnabled(value);
        }
    }

    private class TextBinding extends AbstractBinding<String> {
        public TextBinding() {
            super(model, AdvancedSearchPropertyModel.SELECTEDOBJECT);
        }

        @Override
        protected void updateUiWithValue(String value) {
            helper.update(value);
        }
    }

    private class Listener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            helper.setSearchCategory();
        }
    }

    public JComponent getComponent() {
        // Puts the title above the buttons in Helper's order. Each call builds a new panel around
        // the same buttons.
        JPanel jPanel = Vertical.grid(12).add(titleLabel).of(getButtons()).invisible();
        ToggleButtonKeySelector.install(getButtons(), jPanel);
        return jPanel;
    }

    private class Helper {
        private final List<KongaRadioButton> choices = Lists.newArrayList();
        /**
         * Maps each button's position in choices to its category. put uses the list size before
         * adding as the key, so basic maps to 0, expanded to 1 and saved to 2.
         */
        private final Map<Integer, NetSuiteSearchCategory> choiceIndex = Maps.newHashMap();
        private final Map<NetSuiteSearchCategory, String> textTemplate = Maps.newHashMap();

        private Helper() {
            textTemplate.put(NetSuiteSearchCategory.NetSuiteSearchBasic, "&Basic Search (Filter only on selected)");
            textTemplate.put(NetSuiteSearchCategory.NetSuiteSearch, "&Expanded Search (Filter on selected and related objects)");
            textTemplate.put(NetSuiteSearchCategory.NetSuiteSearchAdvancedSavedSearch, "&Saved Search (Use reusable search definition previously saved in Netsuite)");

            put(NetSuiteSearchCategory.NetSuiteSearchBasic, searchBasic);
            put(NetSuiteSearchCategory.NetSuiteSearch, search);
            put(NetSuiteSearchCategory.NetSuiteSearchAdvancedSavedSearch, searchSavedSearch);
            // Sets the first labels from the bare templates, before any object name is known.
            update(null);
        }

        private void put(NetSuiteSearchCategory category, KongaRadioButton button) {
            choiceIndex.put(choices.size(), category);
            choices.add(button);
        }

        /**
         * Uses the same name for the title and for every button label.
         */
        private void update(String objectName) {
            String titleText = getNewText(objectName, titleTemplate);
            titleLabel.setText(titleText);

            for (int i = 0; i < choices.size(); i++) {
                KongaRadioButton radioButton = choices.get(i);
                NetSuiteSearchCategory category = choiceIndex.get(i);
                String text = getNewText(objectName, textTemplate.get(category));
                radioButton.setText(text);
            }
        }

        private String getNewText(String objectName, String template) {
            // A null or empty name leaves the template as written.
            if (Strings.isNullOrEmpty(objectName)) {
                return template;
            }
            return template.replace(SELECTEDKEY, objectName);
        }

        /**
         * Scans in display order and stores the category of the first selected button. If no
         * button is selected, it falls back to basic search.
         */
        private void setSearchCategory() {
            for (int i = 0; i < choices.size(); i++) {
                AbstractButton radioButton = choices.get(i);
                if (radioButton.isSelected()) {
                    NetSuiteSearchCategory category = choiceIndex.get(i);
                    model.serSearchCategory(category);
                    return;
                }
            }
            model.serSearchCategory(NetSuiteSearchCategory.NetSuiteSearchBasic);
        }
    }

}
