/*
 * A launcher option that creates a new project from a name and parent folder the user enters. The
 * constructor builds the create action, a location browser prefilled with a suggested name and
 * folder, and the layout; the browser fires the action and enables it only while the input is
 * valid. The action checks the name, asks before reusing an existing folder, then calls
 * launchProject. getProject creates the project in the folder named after the project and returns
 * null after logging and alerting on failure. wakeUp refills the suggestion each time.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.client.ui.project.IntegrationProjectFactoryException;
import org.alrania.integration.client.ui.project.location.ProjectBrowserLocationDisplayer;
import org.alrania.integration.client.ui.project.location.ProjectLocationBrowser;
import org.alrania.integration.client.ui.project.location.ProjectLocationPreference;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.project.ProjectIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.Enablabes;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidatorStore;

public final class CreateNewProjectOption
   extends AbstractLaunchOption
{
  private static final Logger logger = ApplicationLog.getMainLogger();

  private final ProjectManager projectManager;
  private final JComponent ui;
  private final ProjectBrowserLocationDisplayer inputPanel;
  private final Action createAction;

  public CreateNewProjectOption(ProjectManager projectManager)
  {
    super(Strings.get("Launcher.Option.New.Name"), ProjectIcons.PROJECT_32);
    this.projectManager = projectManager;
    // The action has to exist before createLocationDisplayer, which registers it, and the layout
    // comes last because it uses both the action and the browser.
    this.createAction = new CreateAction();
    this.inputPanel = createLocationDisplayer();
    this.ui = layoutComponents();
  }

  private ProjectBrowserLocationDisplayer createLocationDisplayer()
  {
    ProjectLocation suggestedNameAndLocation = getSuggestedProjectNameAndLocation();
    ProjectBrowserLocationDisplayer newProjectBrowser =
        ProjectLocationBrowser.getNewProjectBrowser(suggestedNameAndLocation.getProjectName(),
                                                    suggestedNameAndLocation.getLocation());
    newProjectBrowser.addActionListener(createAction);
    // The action's enabled state follows the browser's input validity, so the button and the Enter
    // action stay disabled while the input is invalid.
    newProjectBrowser.addValidInputSensor(Enablabes.fromAction(createAction));
    return newProjectBrowser;
  }

  private ProjectLocation getSuggestedProjectNameAndLocation()
  {
    // A saved preference takes priority; the project directory's location is used only when there
    // is none.
    File location = ProjectLocationPreference.getNewProjectLocation();
    if (location == null)
    {
      // No preferred location; fall back to the project directory
      location = projectManager.getProjectDirectory().getLocation();
    }
    String name = getSuggestedProjectName(location);
    return new ProjectLocation(name, location);
  }

  private String getSuggestedProjectName(File location)
  {
    // The suggestion depends on the chosen folder, so it is worked out after the fallback above.
    return projectManager.getProjectDirectory().getSuggestedNewProjectName(location);
  }

  private JComponent layoutComponents()
  {
    OneColumnPanel northLayout = new OneColumnPanel();
    northLayout.setWeightX(1.0);
    northLayout.add(createCaption());
    northLayout.add(createTopPanel());
    northLayout.add(InvisiblePanel.of(createButton()));

    BorderLayoutBuilder layout = new BorderLayoutBuilder();
    layout.north(northLayout).center(" ");
    return layout.container();
  }

  private JComponent createTopPanel()
  {
    JComponent component = inputPanel.getComponent();
    // Opacity is turned off throughout the browser component, and the wrapping panel below is not
    // opaque either, so the surrounding background shows through.
    UiUtils.setOpaqueRecursivelySkipDefaults(component, false);
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    panel.add(component);
    panel.setOpaque(false);
    panel.setBorder(Empty.border(0, 0, 10, 0));
    return panel;
  }

  private KongaButton createButton()
  {
    KongaButton button = new KongaButton(createAction);
    WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(new AbstractButton[] { button });
    return button;
  }

  @Override
  public IntegrationProject getProject()
  {
    // Trimmed the same way as in the action, so "  demo " creates the project in <location>/demo.
    String name = inputPanel.getProjectName().trim();

    File location = new File(getNewProjectLocation(), name);
    try
    {
      // A new factory is built for each call; each call tries to create the project again.
      return new IntegrationProjectFactory(this.projectManager).createNewProject(name, location);
    }
    catch (IntegrationProjectFactoryException e)
    {
      logger.throwing(getClass().getName(), "createNewProject", e);
      ErrorLog.attention(
        CreateNewProjectOption.class,
        Strings.get("Launcher.CreateProjectFailed"),
        e);
      // Callers get null when creation fails; the user has already been alerted.
      return null;
    }
  }

  @Override
  public void wakeUp()
  {
    // Runs each time the option is shown again, replacing whatever the user typed before.
    ProjectLocation nameAndLocation = getSuggestedProjectNameAndLocation();
    inputPanel.setProjectName(nameAndLocation.getProjectName());
    inputPanel.setProjectLocation(nameAndLocation.getLocation());
  }

  @Override
  public void decorate(UiCanvas canvas)
  {
    canvas.display(ui);
  }

  @Override
  public void requestFocus()
  {
    inputPanel.highlightProjectName();
  }

  @Override
  public boolean canBeDefaultChoice()
  {
    // Overrides the base default, so this option may be chosen by default.
    return true;
  }

  @Override
  public void activated()
  {
    // Focus is requested later on the event queue, after the current event has been handled.
    EventQueue.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        requestFocus();
      }
    });
  }

  private File getNewProjectLocation()
  {
    return inputPanel.getProjectLocation();
  }

  private class CreateAction extends AbstractAction
  {
    public CreateAction()
    {
      super(Strings.get("Launcher.Buttons.Create"), ProjectIcons.PROJECT_24);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      String name = inputPanel.getProjectName().trim();
      // Short-circuits: the folder check, and its prompt, only run once the name passes
      // validation.
      if (isNameOk(name) && checkNewProjectLocationValid(name))
      {
        launchProject();
      }
    }

    private boolean isNameOk(String name)
    {
      try
      {
        NameValidatorStore.getInstance().get(IntegrationProject.class).validateName(name);
        return true;
      }
      catch (IllegalNameException e)
      {
        handleError(e);
        return false;
      }
    }

    private void handleError(Exception e)
    {
      Alert.error(
        e.getMessage(), Strings.get("Launcher.Option.New.IllegalName"));
    }

    private boolean checkNewProjectLocationValid(String name)
    {
      // True means go ahead. A folder that does not exist passes without a prompt; an existing one
      // passes only if the user answers Yes, while No or Cancel stops the launch.
      boolean userWantsHandsOff = true;
      File newProjectLocation = new File(
        CreateNewProjectOption.this.getNewProjectLocation(), name);
      if (newProjectLocation.exists())
      {
        userWantsHandsOff = promptUserForOverWrite(newProjectLocation);
      }
      return userWantsHandsOff;
    }

    private boolean promptUserForOverWrite(File theFile)
    {
      // No parent component is given, and No is the preselected answer.
      return Ask.yesNoOrCancel(null, getFolderExistsMessage(theFile.getAbsolutePath()),
          Strings.get("Launcher.WarningTitle"), Alert.Option.NO, Alert.Type.WARNING).isYes();
    }

    private String getFolderExistsMessage(String theOtherProjectsPath)
    {
      return Strings.format("Project.LocationExists", theOtherProjectsPath);
    }
  }
}
