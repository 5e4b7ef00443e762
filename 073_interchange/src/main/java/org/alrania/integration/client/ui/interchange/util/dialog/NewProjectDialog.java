/*
 * Gathers a new project's name and parent location through a wizard-style dialog. The constructor
 * order matters: defaults are computed first, the input form is built from them, the dialog wraps
 * the form, and only then can the OK button be bound to the form's validity sensor. Callers call
 * open() and, if it returns true, read getProjectLocation(). Both methods clear the dialog field,
 * so each instance is opened once.
 */
package org.alrania.integration.client.ui.interchange.util.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.location.ProjectBrowserLocationDisplayer;
import org.alrania.integration.client.ui.project.location.ProjectLocationBrowser;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.Empty;
import org.alrania.ui.Enablabes;
import org.alrania.ui.Enablable;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidatorStore;

/**
 * Utility dialog for asking the user for a new project name and location.
 */
public final class NewProjectDialog {

	private final ProjectManager projectManager;
	private final ProjectBrowserLocationDisplayer inputForm;

	private String currentProjectName;
	private File currentProjectLocation;
	private KongaDialog dialog;

	public NewProjectDialog(ProjectManager projectManager, boolean alreadyHaveProjectName) {
		this.projectManager = projectManager;

		initNameAndLocation(alreadyHaveProjectName);
		inputForm = createDisplayer();
		createDialog();

		bindOkButtonEnabler();
	}

	private void initNameAndLocation(boolean alreadyHaveProjectName) {
		File projectLocation = projectManager.getCurrentProjectLocation();
		// The default location is the parent of the current project's directory; for example, a
		// project at /work/a gives /work. With no project open, the location is null.
		currentProjectLocation = projectLocation == null ? null : projectLocation.getParentFile();

		if (alreadyHaveProjectName) {
			currentProjectName = projectManager.getCurrentProjectName();
		} else if (currentProjectName == null) {
			currentProjectName = projectManager.getProjectDirectory()
					.getSuggestedNewProjectName(currentProjectLocation);
		}
	}

	private ProjectBrowserLocationDisplayer createDisplayer() {
		ProjectBrowserLocationDisplayer newProjectBrowser = ProjectLocationBrowser.getNewProjectBrowser(
				currentProjectName, currentProjectLocation);

		newProjectBrowser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Any action fired by the form becomes an OK click, so it goes through onOk's
				// validation. This relies on dialog being assigned in createDialog before any
				// action fires.
				dialog.getOKButton().doClick();
			}
		});

		return newProjectBrowser;
	}

	private void createDialog() {
		JComponent component = layoutDisplayer();

		dialog = new WizardStyleDialog(UiUtils.getActiveWindow(), PackageResources.NewProject.TITLE, component) {
			@Override
			protected void onDialogOpened() {
				inputForm.highlightProjectName();
			}

			@Override
			protected void onOk() {
				try {
					// An invalid name throws, is shown as an error, and the dialog stays open. A
					// false location check also keeps it open, but shows no message.
					inputForm.validateProjectName();
					if (checkNewProjectLocationValid()) {
						super.onOk();
					}
				} catch (IllegalNameException e) {
					Alert.error(getOwner(), e.getMessage(), PackageResources.NewProject.INVALID_PROJECT_NAME);
				}
			}

			private boolean checkNewProjectLocationValid() {
				String projectName = getProjectName();
				// An empty name is rejected without any message.
				if (projectName.length() == 0) {
					return false;
				} else {
					boolean valid = true;
					File location = getLocationOnDisk();
					// The overwrite prompt appears only when the name or location differs from the
					// starting values. If the user keeps both, an existing directory is accepted
					// without asking.
					if (differs(projectName, currentProjectName) || differs(location, currentProjectLocation)) {
						File projectFile = new File(location, projectName);
						if (projectFile.exists()) {
							valid = approveOverwrite(projectFile);
						}
					}
					return valid;
				}
			}
		};

		// The initial OK state comes from validating the starting name; after that, the sensor
		// bound in bindOkButtonEnabler controls it.
		dialog.getOKButton().setEnabled(isProjectNameValid());
		dialog.enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
		dialog.setOkButtonAsDefault();
		dialog.manageLocation();
	}

	private JComponent layoutDisplayer() {
		JComponent component = inputForm.getComponent();
		component.setOpaque(true);
		component.setBorder(Empty.border(10));
		UiUtils.setPanelBackgrounds(component, Colors.NEUTRAL_BACKGROUND);
		return component;
	}

	private void bindOkButtonEnabler() {
		Enablable enablable = Enablabes.fromComponent(dialog.getOKButton());
		inputForm.addValidInputSensor(enablable);
	}
	private boolean isProjectNameValid() {
		try {
			NameValidatorStore names = NameValidatorStore.getInstance();
			// This uses the validator registered for IntegrationEntity; any IllegalNameException
			// counts as invalid.
			names.get(IntegrationEntity.class).validateName(currentProjectName);
			return true;
		} catch (IllegalNameException e) {
			return false;
		}
	}

	private String getProjectName() {
		return inputForm.getProjectName();
	}

	private File getLocationOnDisk() {
		return inputForm.getProjectLocation();
	}

	public boolean open() {
		dialog.setVisible(true);
		boolean wasOkPressed = dialog.wasOkPressed();
		// The reference is dropped once the result has been read, so a second open() would use a
		// null dialog.
		dialog = null;
		return wasOkPressed;
	}

	public ProjectLocation getProjectLocation() {
		dialog = null;
		// The values are read from the form, which outlives the dialog.
		return new ProjectLocation(getProjectName(), getLocationOnDisk());
	}

	private boolean approveOverwrite(File file) {
		String locationExistsMessage = PackageResources.NewProject.getLocationExistsMessage(file.getAbsolutePath());
		// Overwriting is approved only when the user answers yes.
		return Ask.yesOrNo(dialog, locationExistsMessage, PackageResources.NewProject.LOCATION_EXISTS_TITLE,
				Alert.Option.NO, Alert.Type.WARNING).isYes();
	}

	private static boolean differs(Object obj1, Object obj2) {
		// This is a null-safe inequality check: two nulls count as equal, and null against a
		// non-null value differs.
		return obj1 == null ? obj2 != null : !obj1.equals(obj2);
	}

}
