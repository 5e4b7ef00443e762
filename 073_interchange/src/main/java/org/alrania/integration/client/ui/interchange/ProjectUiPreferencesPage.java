/*
 * Builds the "Project" / "UI" preferences page from four controls. One is a choice of project
 * content viewer. The other three are boolean toggles for showing operation contents in the tree,
 * confirming deletes, and asking before reviving required items from the trash can. The viewer
 * choice is a fixed-set control that labels each enum value and wraps itself in a titled panel.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.integration.client.ui.interchange.component.tree.ShowOperationContentsInTreePreference;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerPreference;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerType;
import org.alrania.integration.client.ui.interchange.core.action.ConfirmDeletePreference;
import org.alrania.integration.client.ui.project.trashcan.ReviveDependenciesWarningPreference;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;

public class ProjectUiPreferencesPage extends AbstractPreferencesPage {

	public ProjectUiPreferencesPage() {
		super("Project", "UI");

		addControls(new PreferenceUi[] {
			new ContentViewerTypePreferenceUi(),
			new BooleanPreferenceUi(
				ShowOperationContentsInTreePreference.INSTANCE,
				"Show the contents of an operation as child nodes under the operation node in the project tree"),
			new BooleanPreferenceUi(
				ConfirmDeletePreference.instance(),
				"Confirm before processing a delete request"),
			new BooleanPreferenceUi(
				ReviveDependenciesWarningPreference.instance(),
				"Ask before reviving required items from trash can"), });
	}

	private static class ContentViewerTypePreferenceUi extends FixedSetPreferenceUi<ProjectContentViewerType> {

		public ContentViewerTypePreferenceUi() {
			// The label is empty because the titled border added in decorate supplies the heading.
			super(ProjectContentViewerPreference.INSTANCE, "", false);
		}

		@Override
		protected String getDisplayString(ProjectContentViewerType value) {
			switch (value) {
			case TREE:       return "Traditional tree";
			case MULTI_TREE: return "Multi-tree";
			// Any viewer type other than TREE and MULTI_TREE fails here, so a new enum constant
			// needs a label added to this switch.
			default:         throw new IllegalStateException("Unexpected type: " + value);
			}
		}

		@Override
		public void decorate(UiCanvas canvas) {
			OneColumnPanel panel = new OneColumnPanel();
			// Lets the panel take all spare horizontal space.
			panel.setWeightX(1.0);

			// The parent control draws into the panel instead of straight onto the canvas, so the
			// titled border surrounds it.
			super.decorate(panel);

			panel.withBorder(StyleSheet.getDefaultTitleBorder("Project Content Viewer Style"))
				 .decorate(canvas);
		}
	}
}
