/*
 * A form with a project-name field and a location-path field plus a Browse button, laid out as a
 * two-column panel at the north of a border layout. The Browse button opens a directory chooser
 * through ProjectLocationBrowser and writes the chosen path into the location field. Pressing
 * Enter in either field validates the name, and if it is valid forwards a new ActionEvent to the
 * listener obtained from actionListeners. Otherwise an error alert is shown. Callers read the
 * results through getProjectName and getProjectLocation.
 */
package org.alrania.integration.client.ui.project.location;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.project.ProjectNameInputField;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.FileUtils;
import org.alrania.ui.Enablable;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.event.ActionListeners;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.text.ConditionalTextEnabler;
import org.alrania.ui.text.NonEmptyTextEnablerCondition;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.FilePathCompletionContext;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidatorStore;

public final class ProjectBrowserLocationDisplayer {
    private final ProjectNameInputField nameField;
    private final ConditionalTextEnabler projectNameEnabler;
    private final KongaTextField locationField;
    private final JButton browseButton;
    private final ActionListeners actionListeners;

    /**
     * Built once by layoutComponents at the end of the constructor, and returned by getComponent.
     */
    private JComponent displayer;
    /**
     * Starts true because the components are enabled when they are created, so the first
     * setEnabled(true) does nothing.
     */
    private boolean isEnabled = true;

    /**
     * Constructs a new instance.
     *
     * @param name project name; <code>null</code> will result to
     *   <code>"New Project"</code>
     * @param location project location; <code>null</code> is not allowed
     */
    public ProjectBrowserLocationDisplayer(String name, File location) {
        // location must be non-null because createLocationField calls getAbsolutePath on it.
        Preconditions.checkNotNull(location, "location");
        if (name == null) {
            name = "New Project";
        }
        // The fields must exist before the enabler and the listeners are attached, and
        // layoutComponents needs every component, so it runs last.
        nameField = createNameField(name);
        locationField = createLocationField(location);
        projectNameEnabler = ConditionalTextEnabler.install(nameField.getInputComponent());
        browseButton = createBrowseButton();
        actionListeners = new ActionListeners();
        addFieldListener();
        layoutComponents();
    }

    public JComponent getComponent() {
        return displayer;
    }

    public void setProjectNameEditable(boolean editable) {
        nameField.setEditable(editable);
    }

    /**
     * The path is trimmed, so "  projects " becomes a File named "projects".
     */
    public File getProjectLocation() {
        // trim the text value in order to remove any whitespace
        // that might cause problems
        return new File(locationField.getText().trim());
    }

    public void setProjectLocation(File location) {
        // A null location throws NullPointerException at getAbsolutePath.
        locationField.setText(location.getAbsolutePath());
    }

    public String getProjectName() {
        return nameField.getValue();
    }

    public void setProjectName(String name) {
        nameField.setValue(name);
    }

    public void highlightProjectName() {
        nameField.requestFocus();
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /**
     * Uses the name validator registered for IntegrationProject. processInput relies on this
     * method to stop invalid names.
     */
    public void validateProjectName() throws IllegalNameException {
        NameValidatorStore.getInstance()
                .get(IntegrationProject.class)
                .validateName(nameField.getValue());
    }

    public void addValidInputSensor(Enablable enablable) {
        NonEmptyTextEnablerCondition condition =
                new NonEmptyTextEnablerCondition(true);
        projectNameEnabler.addDependency(enablable, condition);
    }

    /**
     * A name of only spaces, such as "   ", trims to length 0 and counts as invalid.
     */
    public boolean isInputValid() {
        String text = getProjectName();
        return text.trim().length() > 0;
    }

    public void setEnabled(boolean isEnabled) {
        // Returning when nothing changes avoids re-enabling the components and moving focus again.
        if (isEnabled == this.isEnabled) {
            return;
        }
        this.isEnabled = isEnabled;
        UiUtils.setEnabled(isEnabled, new Component[] {nameField.getInputComponent(),
                locationField, browseButton});
        // Focus goes back to the name field only on enabling, not on disabling.
        if (isEnabled) {
            nameField.requestFocus();
        }
    }

    private ProjectNameInputField createNameField(String name) {
        ProjectNameInputField field = new ProjectNameInputField(getString("LocationBrowser.Label.Name"));
        field.setValue(name);
        return field;
    }

    private KongaTextField createLocationField(File location) {
        KongaTextField field = new KongaTextField(location.getAbsolutePath(), 30);
        installLocationAutoCompletion(field);
        return field;
    }

    private void installLocationAutoCompletion(KongaTextField field) {
        // Path auto-completion is installed only on Windows, where it completes directories.
        if (SystemUtils.IS_OS_WINDOWS) {
            FilePathCompletionContext context =
                    new FilePathCompletionContext(FileUtils.DIRECTORIES);
            new DropDownAutoCompleter(context).install(field);
        }
    }

    private JButton createBrowseButton() {
        JButton button = new KongaButton(UiResourceBundle.getString("Browse.Button"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doBrowse();
            }
        });
        return button;
    }

    private void addFieldListener() {
       // The same listener serves both fields, so Enter in either one submits the form.
       ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                processInput(e);
            }
        };

        nameField.addActionListener(listener);
        locationField.addActionListener(listener);
    }

    private void layoutComponents() {
        TwoColumnPanel panel = createLayout();
        displayer = new BorderLayoutBuilder()
                .north(panel).container();
    }

    private TwoColumnPanel createLayout() {
        TwoColumnPanel panel  = new TwoColumnPanel();
        // The insets and anchor are changed after the name row is added and before the path row,
        // so the two rows are spaced differently.
        panel.withLeftInsets(0, 0, 10, 0);
        panel.withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL);
        panel.withLeftWeights(1.0, 0.0);

        // name
        panel.addRow(nameField.asUiProvider());

        // path
        locationField.setLabel(getString("LocationBrowser.Label.Path"));
        panel.withRightAnchor(TwoColumnPanel.SOUTHEAST);
        panel.withLeftInsets(0, 0, 0, 10);
        panel.withRightInsets(0, 0, 0, 0);
        panel.addRow(locationField.asUiProvider(),
                UiProviderAdapter.of(browseButton));

        return panel;
    }

    private void doBrowse() {
        File location = null;
        String fileName = locationField.getText().trim();
        // An empty field browses from the stored new-project location, and the one-argument
        // overload also saves the chosen directory as that preference. A typed path is used as the
        // start directory, and the two-argument overload stores nothing.
        if (fileName.length() == 0) {
            location = ProjectLocationBrowser.browseNewProjectLocation(displayer);
        } else {
            File initialLocation = new File(fileName);
            location = ProjectLocationBrowser.browseNewProjectLocation(
                    initialLocation, displayer);
        }
        // On cancel the chooser returns null, and the field keeps its current text.
        if (location == null) {
            // user cancelled browse action
            return;
        }
        locationField.setText(location.getAbsolutePath());
    }

    private void processInput(ActionEvent e) {
        if (actionListeners == null) {
            return;
        }
        // While the form is disabled, Enter in a field is ignored.
        if (!isEnabled) {
            return;
        }
        try {
            // The name is validated first, so an invalid name shows an alert and no listener is
            // called. A valid name produces a new event whose source is this displayer and which
            // keeps the original action command.
            validateProjectName();
            ActionListener listener = actionListeners.call();
            listener.actionPerformed(new ActionEvent(this,
                            ActionEvent.ACTION_PERFORMED,
                            e.getActionCommand()));
        } catch (IllegalNameException ex) {
            Alert.error(ex.getMessage(), "Invalid project name");
        }
    }

    private static String getString(String propertyName) {
        return ProjectUiResources.getString(propertyName);
    }
}
