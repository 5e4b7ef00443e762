/*
 * Wizard page with two numbered sections: a single-choice tree of sources or targets with
 * file-based locations, and an optional file-name field. Choosing an entity sets the field's
 * empty-text hint to that location's configured file filter. It then tells the page's change
 * listeners, so they hear both name edits and selection changes. The page is valid when an entity
 * is selected and the name field is valid. The wizard reads the choice back through
 * getFileLocation and getFileName.
 */
package com.alrania.integration.client.ui.script.fcn.file;

import com.alrania.integration.client.ui.script.fcn.AbstractSimpleFunctionWizardPage;
import com.alrania.integration.client.ui.script.fcn.VariableSelector;

import java.awt.Component;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.wizard.NumberedSectionsLayout;
import org.alrania.integration.client.ui.entity.selector.EntitySelector;
import org.alrania.integration.client.ui.entity.selector.EntityTreeSelector;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.FileLocation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.Function;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputChangeListeners;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

final class FileFunctionWizardPage<T extends IntegrationEntity> extends
		AbstractSimpleFunctionWizardPage {

	private final EntitySelector<T> locationSelector;
	private final Class<T> typeClass;
	private final TextInputField2 fileNameField;
	/**
	 * Listeners told about selection changes. The same listeners are also registered on the name
	 * field.
	 */
	private final InputChangeListeners changeListeners;

	public FileFunctionWizardPage(Function function, Class<T> typeClass,
			IntegrationProject project, TextInputField2 fileNameField,
			VariableSelector variableSelector, UiProvider testConsole) {
		super(function, variableSelector, testConsole);

		this.locationSelector = createSourceSelector(project, typeClass);
		this.typeClass = typeClass;
		this.fileNameField = fileNameField;

		// Sends variables picked in the selector into the file-name input.
		variableSelector.setSingleFieldReceiver(fileNameField.getInputComponent());

		// Assigned after the selector is built. This is possible because the selection handler is
		// not yet attached when the first entity is selected.
		changeListeners = new InputChangeListeners();
		setInputArea(doLayout());
	}

	private EntitySelector<T> createSourceSelector(IntegrationProject project, Class<T> typeClass) {
		final EntityTreeSelector entitySelector =
			new EntityTreeSelector(project, typeClass);
		// Limits the tree to entities whose locations are file based.
		entitySelector.setFilter(new FileBasedLocationFilter());
		entitySelector.setSelectionMode(EntitySelector.SelectionMode.SINGLE);
		entitySelector.selectFirst();
		// Attached after selectFirst, so the handler is not registered for that first selection.
		entitySelector.getSelectionSource().addSelectionListener(new SelectionHandler());
		return entitySelector;
	}

	private UiProvider doLayout() {
		final NumberedSectionsLayout layout = new NumberedSectionsLayout();
		// The first section, the tree, fills both directions, while the name row fills only
		// horizontally.
		layout
				.setFills(new GridBagLayoutPanel.Fill[]{GridBagLayoutPanel.Fill.BOTH, GridBagLayoutPanel.Fill.HORIZONTAL})
				.setWeights(new double[]{1.0, 1.0}, new double[]{1.0, 0.0})
				.withBackground(StyleSheet.GenericEditorPanelClass.getBackground());

		layout.addSection(getTitle(), locationSelector);
		layout.addSection("Specify the name of the file (optional)", layoutNameField());
		return layout;
	}

	private String getTitle() {
		// Any type other than Source gets the Target title.
		return typeClass.equals(Source.class) ? "Select a Source" : "Select a Target";
	}

	private UiProvider layoutNameField() {
		final BoxBuilder nameLayout = BoxBuilder.horizontal().nonOpaque();
		nameLayout.addAllWithSpace(5, new Component[]{
				fileNameField.getLabel(),
				fileNameField.getInputComponent()});
		return nameLayout;
	}

	@Override
	public void addChangeListener(InputChangeListener listener) {
		fileNameField.addInputChangeListener(listener);
		// Registered in both places, so the listener hears typing in the name field and entity
		// changes from SelectionHandler.
		changeListeners.add(listener);
	}

	@Override
	public void removeChangeListener(InputChangeListener listener) {
		fileNameField.removeInputChangeListener(listener);
		// Mirrors addChangeListener by removing the listener from both places.
		changeListeners.remove(listener);
	}

	@Override
	public boolean isInputValid() {
		// The name may be empty, since it is optional, but an entity must be selected.
		return getFileLocation() != null && fileNameField.isFieldValid();
	}

	public T getFileLocation() {
		return locationSelector.getSelectedEntity();
	}

	public String getFileName() {
		return fileNameField.getValue();
	}

	private class SelectionHandler implements SelectionListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			final String textWhenEmpty =
				getConfiguredFileName((Locatable) getFileLocation());
			fileNameField.setTextWhenEmpty(textWhenEmpty);
			// The event names the page as its source and carries "Entity" to show that the
			// selection, not the name, changed.
			changeListeners.call().inputChanged(
					new InputChangeEvent(FileFunctionWizardPage.this, "Entity"));
		}

		private String getConfiguredFileName(Locatable selectedEntity) {
			// No selection, or a location that is not a FileLocation, gives an empty hint.
			if (selectedEntity != null) {
				final DataLocation location = selectedEntity.getLocation();
				if (location instanceof FileLocation) {
					return ((FileLocation) location).getFileFilter().getFilter();
				}
			}
			return "";
		}
	}
}
