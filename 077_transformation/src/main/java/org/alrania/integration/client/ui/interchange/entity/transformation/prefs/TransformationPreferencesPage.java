/*
 * Builds the Transformations preferences page. Each preference control is created and registered
 * with the base page, either in a field initialiser or in the constructor, and display lays the
 * controls out later. Five controls cover the transformation menu, remembered test data, formula
 * builder display mode, formula builder layout and escape handling. One control per
 * MapAreaDisplayOption goes into a titled sub-panel. Registration follows field declaration order
 * and then the map-area list, while display sets the on-screen order separately.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.prefs;

import com.google.common.base.Function;

import java.awt.Container;
import java.util.List;

import javax.swing.BorderFactory;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.prefs.TitledPreferenceUi;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.interchange.component.menu.prefs.IncludeTransformationMenuPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.RememberTreeMapperTestDataPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.MapAreaDisplayOption;
import org.alrania.integration.client.ui.script.prefs.LayoutTypePreferenceUiFactory;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;

public final class TransformationPreferencesPage extends AbstractPreferencesPage {

	/**
	 * Serves both as this page's path and as the preference node under which the formula builder
	 * preferences are stored, so renaming it changes where those preferences are stored.
	 */
	public static final String PATH = "Transformations";

	/**
	 * Field initialisers run after the super constructor and before the constructor body, so the
	 * addControl calls inside the create methods run against a fully constructed base page.
	 */
	private final PreferenceUi includeTransformationMenuPref = createBooleanPreferenceUi(
			IncludeTransformationMenuPreference.INSTANCE,
			"Include a top-level Transformation menu in the main window");

	private final PreferenceUi rememberTestDataPref = createBooleanPreferenceUi(
			RememberTreeMapperTestDataPreference.INSTANCE,
			"Remember Transformation test data when closing the page");

	private final PreferenceUi formulaBuilderDisplayModePref = createFormulaBuilderDisplayModePref();

	private final PreferenceUi formulaBuilderLayoutPreference = createFormulaBuilderLayoutTypePref();

	private final PreferenceUi cancelFormulaBuilderOnEscapePref = createBooleanPreferenceUi(
			CancelFormulaBuilderOnEscapePreference.INSTANCE,
			"ESCAPE cancels the formula builder");

	/**
	 * Built through ControlFactory, which does not register anything, so the constructor registers
	 * the whole list with addControls.
	 */
	private final List<PreferenceUi> mapAreaDisplayPrefs =
			KongaListUtils.transform(MapAreaDisplayOption.values(), new ControlFactory());

	public TransformationPreferencesPage() {
		super(new String[] {PATH});
		addControls(mapAreaDisplayPrefs);
	}

	private PreferenceUi createBooleanPreferenceUi(BooleanPreference preference, String label) {
		BooleanPreferenceUi ui = new BooleanPreferenceUi(preference, label);
		addControl(ui);
		return ui;
	}

	private PreferenceUi createFormulaBuilderDisplayModePref() {
		FixedSetPreferenceUi selectionUi = new FixedSetPreferenceUi(
				FormulaBuilderDisplayModePreference.INSTANCE, null, false);
		TitledPreferenceUi ui = new TitledPreferenceUi(selectionUi,
				"Formula Builder Display Mode",
				"<html>Controls how the formula builder is displayed.<br>" +
				"Changing this preference does not affect transformation pages that are already open.");
		addControl(ui);
		return ui;
	}

	private PreferenceUi createFormulaBuilderLayoutTypePref() {
		PreferenceUi ui = LayoutTypePreferenceUiFactory.build(
				"Formula Builder Layout",
				"<html>Controls the layout of the formula builder.<br>" +
				"Changing this preference does not affect transformation pages that are already open.</html>");
		addControl(ui);
		return ui;
	}

	/**
	 * Each call builds a new panel around the same control objects and anchors it in the north
	 * region of container.
	 */
	public void display(Container container) {
		OneColumnPanel panel = new OneColumnPanel()
				.withInsets(5, 5, 10, 5)
				.withBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0))
				.setWeightX(1);
		panel.addAll(new UiProvider[] {
				includeTransformationMenuPref,
				rememberTestDataPref,
				formulaBuilderDisplayModePref,
				formulaBuilderLayoutPreference,
				cancelFormulaBuilderOnEscapePref});
		// The instance is not kept; its constructor does the work of appending the titled map-area
		// sub-panel below the five main controls.
		new MapAreaPreferencesLayout(panel);
		BorderLayoutBuilder.from(container).north(panel);
	}

	/**
	 * Static, so it holds no page reference. Each option becomes a BooleanPreferenceUi over that
	 * option's own preference, labelled with the option's toString.
	 */
	private static class ControlFactory implements Function<MapAreaDisplayOption, PreferenceUi> {

		@Override
		public PreferenceUi apply(MapAreaDisplayOption option) {
			return new BooleanPreferenceUi(option.getPreference(), option.toString());
		}
	}

	/**
	 * Inner class so it can read mapAreaDisplayPrefs from the page. It shows a caption first and
	 * then one row per map-area control.
	 */
	private class MapAreaPreferencesLayout {

		private final OneColumnPanel layout = new OneColumnPanel()
				.withInsets(0, 0, 10, 0)
				.withBorder(StyleSheet.getDefaultTitleBorder("Map Area Display Options"))
				.setWeightX(1);

		public MapAreaPreferencesLayout(OneColumnPanel panel) {
			addCaption();
			addControls();
			// The sub-panel is filled before being added, and being added last it appears after
			// the five main controls.
			panel.add((GridBagLayoutPanel) layout);
		}

		private void addCaption() {
			layout.add(TextStyles.InfoText.makeLabel("Choose the display options to select by default:"));
		}

		private void addControls() {
			for (PreferenceUi ui : mapAreaDisplayPrefs) {
				layout.add(ui);
			}
		}
	}
}
