/*
 * Builds the panel for choosing a saved search. At the top are a caption naming the selected
 * object and a combo box bound to the model's saved-search list and selected saved search. Below
 * them sit the page-size selector and test button supplied by the caller. The bindings are created
 * and synced once in the constructor, so the controls start out showing the model's current
 * values. isValid checks the model's selected saved-search id and raises a non-blocking alert when
 * it is missing.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Strings;

import java.util.List;

import javax.swing.JLabel;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.util.Property;

public class SavedSearchUi implements UiProvider
{

	public static final String savedSearchErrorMessage = "Please select a 'Saved Search' from the drop-down list.";
	private static final String SELECTEDKEY = "selected";
	private static final String titleTemplate = "Select a saved search for selected";
	
	private final SaveSearchModel model;	
    private final KongaComboBox dropdown;
    private final JLabel titleLabel;
    private final PageSizeSelectorAndTestButtonUi testUi;
    
    public SavedSearchUi(final SaveSearchModel model, final PageSizeSelectorAndTestButtonUi testUi)
    {
    	this.model = model;
    	// Starts as the bare template; TitleBinding later swaps in the object name.
    	titleLabel = new JLabel(titleTemplate);
    	dropdown = new KongaComboBox();
    	WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeOver(titleLabel);
    	WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeOver(dropdown);
    	dropdown.setLabel("Please select saved query.");
        this.testUi = testUi;
    	// Called last, after the label and combo box exist, because the bindings write into both.
    	bindToModel();
    }
    

    public final SaveSearchModel getModel()
    {
        return model;
    }
    
    /**
     * Method will check that a saved search is selected or 
     * not. It also shows an error message if none is selected.
     * 
     * @return	true if a selection is made or false if not
     */
    boolean isValid() {
        // A null id and an empty id both count as no selection.
        boolean valid = !Strings.isNullOrEmpty(model.getSelectedSavedSearchId());
        if (!valid) {
            NonBlockingAlert.error(savedSearchErrorMessage, "Saved Search");
        }
        return valid;
    }
    
    private class TitleBinding extends AbstractBinding<String> {

        public TitleBinding() {
            // Follows the model's "selectedObjectName" property.
            super(model, "selectedObjectName");
        }

        @Override
        protected void updateUiWithValue(final String value) {
            // A null or empty name leaves the current title unchanged.
            if (Strings.isNullOrEmpty(value)) return;
            // Set the title of the panel to selected
            // object's name
            final String newTitle = titleTemplate.replace(SELECTEDKEY, value);
            titleLabel.setText(newTitle);
        }
    }
    
    @SuppressWarnings("unchecked")
	private void bindToModel()
	{
        new Bindings(new Binding[] {new TitleBinding()}).syncUi();
        
        // These property names must match the ones the model registers, or the combo box is bound
        // to nothing useful.
        final Property<List<String>> availableItems = model.getProperty("SavedSearchList");
        final Property<String> selectedItem = model.getProperty("SelectedSavedSearch");	
		final ComboBoxBinding binding = new ComboBoxBinding(dropdown, availableItems, selectedItem);
		binding.setSelectionPolicyOnContentChange(ComboBoxBinding.SelectionPolicy.NULL_OUT);
        binding.setNullSelectionMessage("Select a saved search...");
        binding.setDisableWhenEmpty(true);
        binding.syncUi();
        
	}
	
    @Override
    public void decorate(UiCanvas parent) {
        Grid grid = Grid.oneColumn();
        grid.add(titleLabel);
        grid.add(dropdown);        
                
        // The title and dropdown sit in one column at the top, with the caller's page-size and
        // test-button row anchored below them.
        Vertical.Anchor.north(grid)
            .south(testUi.layoutPageSizeSelectorAndTestButton())
            .decorate(parent);
    }

    public void requestFocus() {
        dropdown.requestFocus();
    }
}
