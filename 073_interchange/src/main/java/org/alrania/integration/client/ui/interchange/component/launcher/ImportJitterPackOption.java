/*
 * A launcher option that imports a project from a packed file the user picks. The constructor
 * queues creation of the import UI and import action on the event thread. The first activated call
 * sets up the file examiner and ties the action's enabled state to the selection and destination
 * listeners. decorate lays out a caption, the import UI and a button in a layered pane, which also
 * serves as the action's wait service. When unpacking completes, the callback stores the project
 * and launches through the container on the event thread; getProject then returns it.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.jitterpack.DefaultFileExaminer;
import org.alrania.integration.client.ui.jitterpack.DoImportAction;
import org.alrania.integration.client.ui.jitterpack.ImportJitterPackUi;
import org.alrania.integration.client.ui.jitterpack.JitterPackSelectionListener;
import org.alrania.integration.client.ui.jitterpack.JitterPackerUi;
import org.alrania.integration.client.ui.project.loading.LoadingIssuesPresenter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.file.FileSelectionListener;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class ImportJitterPackOption extends AbstractLaunchOption
{
  private final ApplicationWindow appWin;
  private final ImporterFactory importerFactory;
  /**
   * Volatile, so a project written by the unpack callback is seen by getProject on another thread;
   * stays null until an unpack completes.
   */
  private volatile IntegrationProject project;
  /**
   * Makes the one-time setup in activated happen only on the first call.
   */
  private boolean hasBeenActivated;
  /**
   * Null until the runnable queued in the constructor runs; of the methods below, only wakeUp
   * checks for that, and the others expect it has already run.
   */
  private ImportJitterPackUi importUi;
  private DoImportAction importAction;
  private final KongaLayeredPane layeredPane;

  public ImportJitterPackOption(final ApplicationWindow appWin,
    final ProjectManager projectManager, final ImporterFactory importerFactory)
  {
    super(Strings.format("Launcher.Import.Name", "Jitterpak"), ClientIcons.JITTERPAK_32);

    this.appWin = appWin;
    this.importerFactory = importerFactory;

    layeredPane = new KongaLayeredPane();

    // The UI and action are built later on the event dispatch thread, not during construction.
    EventQueue.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        importUi = new ImportJitterPackUi(projectManager, appWin);
        importAction =
          new DoImportAction(importUi, importerFactory, new UnpackCallbackImpl());
        // The layered pane is also what decorate displays, so the action's wait display appears
        // over this option's own content.
        importAction.setWaitService(layeredPane);
      }
    });
  }

  @Override
  public void activated()
  {
    if (!hasBeenActivated)
    {
      customizeImportUiBeforeUse();
      hasBeenActivated = true;
    }
    importUi.requestFocus();
  }

  private void customizeImportUiBeforeUse()
  {
    JitterPackerUi packerUi = new JitterPackerUi();
    packerUi.setLoadingIssuesHandler(new LoadingIssuesPresenter());

    DefaultFileExaminer fileExaminer = new DefaultFileExaminer(appWin, packerUi,
      importerFactory);
    importUi.setFileExaminer(fileExaminer);

    bindEnabledStateOfImportAction();
  }

  private void bindEnabledStateOfImportAction()
  {
    importUi.setDoImportAction(importAction);
    importUi.addJitterPackSelectionListener(new JitterPackSelectionListener()
    {
      @Override
      public void selectionChanged(JitterPack unpacker)
      {
        updateImportActionEnabledState();
      }
    });
    importUi.addDestinationFolderListener(new FileSelectionListener()
    {
      @Override
      public void selectionChanged(File file)
      {
        updateImportActionEnabledState();
      }
    });
    // Sets the initial state at once, so the action matches the current input before any listener
    // fires.
    updateImportActionEnabledState();
  }

  private void updateImportActionEnabledState()
  {
    // The import UI's own validity check is the only thing that decides the enabled state.
    importAction.setEnabled(importUi.isInputValid());
  }

  @Override
  public IntegrationProject getProject()
  {
    return project;
  }

  @Override
  public void wakeUp()
  {
    // Skips the reset if wakeUp comes before the deferred UI creation has run.
    if(importUi != null)
    {
      importUi.reset();
    }
  }

  @Override
  public void decorate(UiCanvas canvas)
  {
    JLabel caption = createCaption();
    KongaButton button = createImportButton();

    // Each call builds a new panel and replaces the layered pane's base component, while the same
    // import UI instance is placed in it.
    OneColumnPanel panel = new OneColumnPanel().setWeightX(1.0)
      .of(new Object[] { caption, importUi, InvisiblePanel.of(button) });

    layeredPane.setBaseComponent(Vertical.Anchor.north(panel).container());
    canvas.display(layeredPane);
  }

  private KongaButton createImportButton()
  {
    // A new button for each decorate call, all bound to the same action, so they share its enabled
    // state.
    KongaButton button = new KongaButton(importAction);
    button.setUseMediumActionIcon(true);
    WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(new AbstractButton[] { button });
    return button;
  }

  @Override
  public void requestFocus()
  {
    importUi.requestFocus();
  }

  private final class UnpackCallbackImpl implements UnpackCallback
  {
    @Override
    public void unpackingCompleted(IntegrationProject project)
    {
      // The project is stored before the launch is queued, so it is already set when launchProject
      // runs.
      ImportJitterPackOption.this.project = project;

      EventQueue.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          launchProject();
        }
      });
    }

    @Override
    public void unpackingCancelled(String message)
    {
      // do nothing
    }

    @Override
    public void unpackingFailed(String message, Throwable error)
    {
      // do nothing
    }
  }
}
