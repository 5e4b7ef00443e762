/*
 * Builds the data panel of a project page: a name row with a rename button, a notice for projects
 * that cannot be deployed, read-only information fields, an optional row of action buttons, and
 * editable description and comment areas. All fields are created in the constructor with values
 * read once, while the layout is built only when display runs, so setProjectActions must be called
 * before display for the actions to appear. Only the description and comment are written back to
 * the project; the name and description are also exposed as bound properties for the page model.
 */
package org.alrania.integration.client.ui.interchange.entity.project.page;

import com.google.common.collect.Lists;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Scrollable;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.project.DownloadInfo;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.text.KongaTextField;

public final class ProjectPanel extends IntegrationEntityPanel {

	private final ProjectNameField nameField;
	private final TextInputField descriptionField;
	private final TextInputField locationOnDiskField;
	private final TextInputField createdAtField;
	private final TextInputField modifiedAtField;
	private final TextInputField downloadedFromField;
	private final TextInputField downloadedAtField;
	private final TextInputField jitterPackCommentField;
	/**
	 * Starts as an empty array so layoutActions can test its length without a null check;
	 * setProjectActions replaces it with a copy.
	 */
	private Action[] projectActions;

	public ProjectPanel(ApplicationWindow applicationWindow, IntegrationProject project) {
		super(applicationWindow, project);

		nameField = new ProjectNameField(project);
		projectActions = new Action[0];
		locationOnDiskField = createLocationOnDiskField(project);

		// One default-locale date-time format shared by every date field of this panel.
		DateFormat fmt = DateFormat.getDateTimeInstance();
		DownloadInfo downloadInfo = project.getDownloadInfo();

		// A downloaded project shows its server and download time in place of its creation time;
		// exactly one of the two groups is non-null, which Layout relies on.
		if (downloadInfo == null) {
			createdAtField = createCreatedAtField(project, fmt);
			downloadedFromField = null;
			downloadedAtField = null;
		}
		else {
			createdAtField = null;
			downloadedFromField = createDownloadedFromField(downloadInfo);
			downloadedAtField = createDownloadedAtField(downloadInfo, fmt);
		}
		modifiedAtField = createModifiedAtField(project, fmt);
		descriptionField = createDescriptionField(project);jitterPackCommentField = createCommentField(project);

		// Registers only the description and comment with the base panel; the read-only
		// information fields are laid out but never registered.
		addInputFields();
		// Keeps the base panel from adding its own name field, since the name row comes from
		// ProjectNameField.
		setIncludeNameField(false);
	}

	private TextInputField createLocationOnDiskField(final IntegrationProject proj) {
		return getInputField(
			new FieldValue() {
				@Override
				public String getValue() {
					File locationOnDisk = proj.getLocationOnDisk();
					// Shows "?" when the project has no location.
					return (locationOnDisk == null) ? "?" : locationOnDisk.getAbsolutePath();
				}
			},
			Strings.get("ProjectPage.Label.LocationOnDisk"), 40, false
		);
	}

	/**
	 * The value is read once here, so the text and tooltip do not follow later changes; for a
	 * label "Location" and value "/tmp/p" the tooltip reads "Location: /tmp/p".
	 */
	private static TextInputField getInputField(FieldValue fieldValue, String label, int columns, boolean editable) {
		JLabel labelComponent = new JLabel(label);
		String value = fieldValue.getValue();
		TextInputField field = new TextInputField(label, new KongaTextField(value, columns), labelComponent);
		field.setEditable(editable);
		field.getInputComponent().setToolTipText(label + ": " + value);
		return field;
	}

	private TextInputField createCreatedAtField(final IntegrationProject proj, final DateFormat dateFmt) {
		return getInputField(
			new FieldValue() {
				@Override
				public String getValue() {
					Date createdAt = proj.getCreatedAt();
					return (createdAt == null) ? "?" : dateFmt.format(createdAt);
				}
			},
			Strings.get("ProjectPage.Label.Created"), 20, false
		);
	}

	private TextInputField createDownloadedFromField(final DownloadInfo info) {
		return getInputField(
			new FieldValue() {
				@Override
				public String getValue() {
					return info.getServerName();
				}
			},
			Strings.get("ProjectPage.Label.DownloadedFrom"), 40, false
		);
	}

	private TextInputField createDownloadedAtField(final DownloadInfo info, final DateFormat dateFmt) {
		return getInputField(
			new FieldValue() {
				@Override
				public String getValue() {
					// Formats the download time with the shared date format.
					return dateFmt.format(info.getWhen());
				}
			},
			Strings.get("ProjectPage.Label.DownloadedAt"), 20, false
		);
	}

	private TextInputField createModifiedAtField(final IntegrationProject proj, final DateFormat dateFmt) {
		return getInputField(
			new FieldValue() {
				@Override
				public String getValue() {
					Date modifiedAt = proj.getModifiedAt();
					return (modifiedAt == null) ? "?" : dateFmt.format(modifiedAt);
				}
			},
			Strings.get("ProjectPage.Label.Modified"), 20, false
		);
	}

	private TextInputField createDescriptionField(IntegrationProject project) {
		TextInputField descriptionField = InputFieldFactory.getDescriptionField();
		descriptionField.setValue(project.getDescription());
		// Puts the caret at the start so long text is shown from its beginning.
		descriptionField.getInputComponent().setCaretPosition(0);
		return descriptionField;
	}

	private TextInputField createCommentField(IntegrationProject project) {
		// The resource pattern is filled by MessageFormat with "Jitterpak" as argument 0, and the
		// result serves as both name and label.
		String name = Strings.format("ProjectPage.Label.JitterPackComment", "Jitterpak");
		TextInputField field = InputFieldFactory.getTextInputArea(name, name, 8, 40);
		field.setValue(project.getJitterPackComment());
		field.getInputComponent().setCaretPosition(0);
		return field;
	}

	/**
	 * Order the fields like we want
	 */
	private void addInputFields() {
		addInputField(descriptionField);
		addInputField(jitterPackCommentField);
	}

	@Override
	public void display() {
		// Change and undo events are turned on before the layout is built and the base display
		// runs.
		setSendInputChangeEvents(true);
		setSendUndoEvents(true);

		layoutComponents();
		// Clears opacity through the component tree, skipping defaults, so the panel background
		// shows through.
		UiUtils.setOpaqueRecursivelySkipDefaults(this.getUi(), false);

		super.display();
	}

	private void layoutComponents() {
		// Each call builds a new Layout, and so a new TwoColumnPanel, and wraps it.
		wrap(new Layout().layout);
	}

	private interface FieldValue {
		String getValue();
	}

	private class Layout {

		/**
		 * These are the starting settings; layoutField changes anchor, weights and fill before
		 * each row it adds.
		 */
		private final TwoColumnPanel layout =
			new TwoColumnPanel().withEmptyBorder(10).withLeftInsets(0, 0, 10, 10).withRightInsets(0, 0, 10, 0).withRightWeights(1.0, 0.0);

		public Layout() {
			// Row order is name, read-only notice, information fields, actions, then description
			// and comment.
			nameField.layoutIn(layout);
			layoutReadOnlyLabel();

			List<TextInputField> fields = Lists.newArrayList();
			fields.add(locationOnDiskField);
			if (createdAtField != null) {
				fields.add(createdAtField);
			}
			else {
				assert downloadedFromField != null;
				assert downloadedAtField != null;
				fields.add(downloadedFromField);
				fields.add(downloadedAtField);
			}
			fields.add(modifiedAtField);
			for (InputField field : fields) {
				layoutField(field, layout);
			}

			layoutActions(layout);

			for (InputField field : Arrays.asList(descriptionField, jitterPackCommentField)) {
				layoutField(field, layout);
			}
		}

		private void layoutReadOnlyLabel() {
			// Deployable projects get no notice row.
			if (getDisplayedObject().isDeployable()) {
				return;
			}

			JLabel label = new JLabel("This is a read-only project. It cannot be deployed to a server.");
			label.setBorder(StyleSheet.getDefaultTitleBorder("Read-Only"));
			// A blank label fills the left column of the notice row.
			layout.addRow(new JLabel(" "), label);
		}

		private void layoutField(InputField field, TwoColumnPanel layout) {
			boolean fieldScrollable = isScrollable(field);
			// A scrollable input such as a text area gets a top-left label, weight 0.5 in the
			// second right weight and a scroll pane; single-line inputs keep 0.0 and are added
			// directly.
			layout.withLeftAnchor(fieldScrollable ? TwoColumnPanel.NORTHWEST : TwoColumnPanel.WEST);
			layout.withRightWeights(1.0, fieldScrollable ? 0.5 : 0.0);
			layout.withRightFill(getRightFill(field, fieldScrollable));
			layout.addRow(
				field.getLabel(),
				fieldScrollable ? new JScrollPane(field.getInputComponent()) : field.getInputComponent()
			);
		}

		private void layoutActions(TwoColumnPanel layout) {
			if (projectActions.length > 0) {
				BoxBuilder actionsButtonsBar = Horizontal.box().withSmallSizedIconsForActions();
				// The cast passes the actions as the varargs array itself rather than as a single
				// element.
				actionsButtonsBar.addAllWithSpace(10, (Object[])projectActions);
				// The action bar has no label, so the left cell is null.
				layout.addRow(null, actionsButtonsBar);
			}
		}

		private boolean isScrollable(InputField field) {
			JComponent component = field.getInputComponent();
			// JTextField implements Scrollable but holds one line, so it is excluded and only
			// multi-line inputs count.
			return (component instanceof Scrollable) && !(component instanceof JTextField);
		}

		/**
		 * Scrollable inputs fill both ways, combo boxes keep their own size, and all others
		 * stretch horizontally.
		 */
		private GridBagLayoutPanel.Fill getRightFill(InputField field, boolean fieldScrollable) {
			if (fieldScrollable) {
				return GridBagLayoutPanel.BOTH;
			}
			else if (field.getInputComponent() instanceof JComboBox) {
				return GridBagLayoutPanel.NONE;
			}
			else {
				return GridBagLayoutPanel.HORIZONTAL;
			}
		}
	}

	public void setRenamer(ProjectRenamer renamer) {
		nameField.setRenamer(renamer);
	}

	public void setProjectActions(Action... actions) {
		// Copies the array so later changes to the caller's array do not alter the stored actions.
		projectActions = actions.clone();
	}

	@Override
	public IntegrationProject getDisplayedObject() {
		return (IntegrationProject)super.getDisplayedObject();
	}

	@Override
	protected void applyOtherPropertiesThanTheName() {
		// Only description and comment are written here; the name and the read-only fields are
		// not.
		getDisplayedObject().setDescription(descriptionField.getValue());
		getDisplayedObject().setJitterPackComment(jitterPackCommentField.getValue());
	}

	@Override
	public void setInitialFocus() {
		nameField.requestFocus();
	}

	/**
	 * Used by ProjectPage to bind the name and description controls into the page model.
	 */
	BoundProperty[] getBoundPropertyControls() {
		return new BoundProperty[] {
			nameField.asBoundProperty(),
			BoundPropertyFactory.descriptionProperty(descriptionField)};
	}
}
