/*
 * Editor page that validates a managed project on a worker thread, then shows the deploy-option
 * controls, a tag action and a deploy action. The constructor builds four options and three
 * disabled actions. addToWindow creates the control and report panels, starts a 150 ms one-shot
 * timer and submits validation. The result is handled on the event thread: timers stop, report and
 * control panels are updated, the control card is shown and the actions are enabled. Refresh
 * records the active option as preferredOption, rebuilds and validates again. Deploy writes the
 * chosen option to project preferences and runs it with the tag.
 */
package org.alrania.integration.client.ui.deploy.page;

import com.google.common.collect.Lists;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.alrania.application.Application;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.widget.ApplicationToolBar;
import org.alrania.application.ui.widget.TextAreaInput;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.DefaultEditorController;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorController;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.client.ui.deploy.option.DeployAllValidItemsOption;
import org.alrania.integration.client.ui.deploy.option.DeployDirtyItemsOption;
import org.alrania.integration.client.ui.deploy.option.DeployEverythingOption;
import org.alrania.integration.client.ui.deploy.option.DeployIndividualItemsOption;
import org.alrania.integration.client.ui.deploy.option.DeployOption;
import org.alrania.integration.client.ui.deploy.option.DeployOptionPreference;
import org.alrania.integration.client.ui.deploy.option.DeployTreePanel;
import org.alrania.integration.client.ui.deploy.resources.DeployResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Editor page for deploying projects.
 *
 */
public final class DeployPage extends GenericEditor {

    private final ManagedProject project;

    private final DeployLauncher launcher;

    private final DeployTreePanel deployTree;

    private final JPanel mainPanel;

    private JPanel waitPanel;

    private ReportPanel reportPanel;

    private DeployControlPanel controlPanel;

    private final DeployOption[] options;

    /**
     * Assigned and started on the worker thread in validateImpl, then stopped on the event thread
     * in handleValidationResult.
     */
    private StatusUpdater validationTimer;

    private final Action refreshAction;

    private final Action deployAction;

    private final Action enterTagAction;

    /**
     * One-shot timer; once validation finishes it is stopped, and if it has not fired by then the
     * report card is never added.
     */
    private Timer publishWaitMessageTimer;

    /**
     * Null until the user enters a tag; otherwise the trimmed text, which is passed to the option
     * on deploy.
     */
    private String tag;

    /**
     * Cached choice for the control panel: read from project preferences the first time, and
     * replaced with the active option on each refresh.
     */
    private DeployOption preferredOption;

    public DeployPage(String id, ManagedProject project, DeployLauncher launcher) {
        super(id, Strings.get("Deploy.Page.Title"), project.getProject().getName());

        this.project = project;
        this.launcher = launcher;

        // deployTree must be assigned before the options, because getIndividualItemsOption passes
        // it to its option.
        deployTree = new DeployTreePanel(project.getProject(), project.getValidationModel());
        // The first entry is the fallback preferred option when no preference is stored.
        options = new DeployOption[] {
                new DeployEverythingOption(project.getProject(), launcher),
                new DeployDirtyItemsOption(project.getProject(), launcher),
                new DeployAllValidItemsOption(project, launcher),
                getIndividualItemsOption(launcher) };

        setIcon(ClientIcons.DEPLOY_16);
        setCategory(new EditorCategory("Deploy", getSmallIcon()));
        setMementoPath("Project", "Deploy");

        mainPanel = new JPanel(new CardLayout());
        mainPanel.setOpaque(false);

        refreshAction = new RefreshAction();
        enterTagAction = new EnterTagAction();
        deployAction = new DeployAction();

        createToolBarButtons();
    }

    public Object getObject() {
        return launcher;
    }

    /**
     * Returns the deploy data for the currently active option.
     */
    public DeployData getDeployData() {
        DeployOption selectedOption = controlPanel.getActiveOption();
        // Null when no option is selected; callers must handle that case.
        return selectedOption != null ? selectedOption.getDeployData() : null;
    }

    /**
     * Rebuilds the page and triggers a project validation that may alter the
     * state of the deploy page.
     */
    public void refresh() {
        ActionUtils.run(refreshAction, this, "refresh");
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);

        // True includes the title panel, which is built only here; a refresh passes false.
        createComponents(true);
        layoutPageAndStartValidation();

        setController(createController());
    }

    private EditorController createController() {
        DefaultEditorController controller = new DefaultEditorController();
        // Enter triggers the same action as the deploy button.
        controller.registerAction(KeyUtils.ENTER, deployAction);
        return controller;
    }

    /**
     * Order matters: layoutWaitPanel needs the reportPanel made by createComponents, and the wait
     * timer is assigned before validation is submitted, so handleValidationResult can always stop
     * it.
     */
    private void layoutPageAndStartValidation() {
        layoutWaitPanel();
        setMainPanel(mainPanel);
        setToolBar(createToolBar());
        startWaitTimer();
        startValidation();
    }

    @Override
    public boolean removeFromWindow(boolean byUserRequest) {
        boolean canRemove = super.removeFromWindow(byUserRequest);

        if (canRemove) {
            // The tree is disposed only when the superclass agreed to remove the page.
            deployTree.dispose();
        }

        return canRemove;
    }

    public void requestFocus() {
        controlPanel.requestFocus();
    }

    /**
     * Creates those components that depend on the currently selected project.
     * These components need to be re-created when the project is refreshed.
     */
    private void createComponents(boolean includeTitlePanel) {
        createControlPanel();
        if (includeTitlePanel) {
            createTitlePanel();
        }
        reportPanel = new ReportPanel(getOverlayContainer());
    }

    private void createControlPanel() {
        // On refresh, getPreferredOption returns the option that was active just before the
        // rebuild.
        controlPanel = new DeployControlPanel(options, getPreferredOption(options));
    }

    /**
     * Anonymous subclass that revalidates and repaints the main panel whenever activation toggles,
     * so its extra controls relayout. getMainPanel is checked for null because setActive is
     * already called while the first control panel is built, before setMainPanel.
     */
    private DeployOption getIndividualItemsOption(DeployLauncher launcher) {
        return new DeployIndividualItemsOption(deployTree, project, launcher) {
            @Override
            public void setActive(boolean isActive) {
                super.setActive(isActive);

                JComponent mainPanel = DeployPage.this.getMainPanel();
                if (mainPanel != null) {
                    mainPanel.revalidate();
                    mainPanel.repaint();
                }
            }
        };
    }

    /**
     * Reads the stored preference only while the cache is null and falls back to options[0]. If a
     * refresh cached null because nothing was selected, the preference is read again.
     */
    private DeployOption getPreferredOption(DeployOption[] options) {
        if (preferredOption == null) {
            preferredOption = getOptionPreference().read(options);
            if (preferredOption == null) {
                preferredOption = options[0];
            }
        }

        return preferredOption;
    }

    private DeployOptionPreference getOptionPreference() {
        return new DeployOptionPreference(project);
    }

    private void createToolBarButtons() {
        setToolbarButtons(Lists.newArrayList(
                newToolBarButton(refreshAction),
                newToolBarButton(enterTagAction),
                null,
                newToolBarButton(deployAction),
                null));
    }

    private static JButton newToolBarButton(final Action action) {
        JButton btn = new KongaButton(action);
        ApplicationToolBar.configureTextOnlyButton(btn, true);
        btn.setFont(Fonts.bold(btn));
        return btn;
    }

    /**
     * Creates the wait panel, which contains the report panel.
     */
    private void layoutWaitPanel() {
        waitPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        waitPanel.add(reportPanel.getDisplayer());
    }

    /**
     * Adds the control panel and the buttons to the main panel and shows them.
     */
    private void layoutMainPanel(boolean projectIsValid) {
        // Shown only after validation; the control card is added and shown for valid and invalid
        // projects alike.
        OneColumnPanel column = new OneColumnPanel();
        column.setWeightX(1.0);
        column.add(controlPanel);
        layoutButtonPanel(column);

        JComponent displayer = createContentBox(column);
        mainPanel.add(displayer, "CONTROL");

        ((CardLayout) mainPanel.getLayout()).show(mainPanel, "CONTROL");
    }

    private void layoutButtonPanel(OneColumnPanel column) {
        column.withInsets(15, 0, 0, 0);
        // The button row keeps its preferred size and takes all spare vertical space, which keeps
        // the controls above it packed at the top.
        column.setFillNone();
        column.setWeightX(0.0);
        column.setWeightY(1.0);

        Grid buttonPanel = Grid.oneRow(20).nonOpaque();
        buttonPanel.addAll(enterTagAction, deployAction);

        column.add(buttonPanel);
    }

    private JComponent createContentBox(OneColumnPanel column) {
        JComponent displayer = BorderLayoutBuilder.fillWith(column);
        displayer.setOpaque(false);

        column.nonOpaque().withBorder(Empty.border(10, 15, 10, 15));

        return displayer;
    }

    private void onValidProject() {
        reportPanel.onValidProject();
        controlPanel.onValidProject();
    }

    private void onInvalidProject() {
        reportPanel.onInvalidProject();
        controlPanel.onInvalidProject();
        deployTree.repaint();
    }

    private void enableActions() {
        deployAction.setEnabled(true);
        enterTagAction.setEnabled(true);
        refreshAction.setEnabled(true);
    }

    /**
     * Starts the process of validating the current project.
     * Once validation is complete, the displayed panel is updated
     * to allow problem reporting and to let the user change the deploy
     * option.
     */
    private void startValidation() {
        // The wait lock stays held until the result has been handled on the event thread; the
        // finally block releases it even if handling throws.
        final WaitLock lock = getWindow().startWait();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Defaults to false, so if validateImpl throws, the finally block still schedules
                // handling and the page treats the project as invalid.
                boolean result = false;
                try {
                    result = validateImpl();
                } finally {
                    final boolean valid = result;
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handleValidationResult(valid);
                            } finally {
                                lock.release();
                            }
                        }
                    });
                }
            }
        };

        Application.getWorker().submitForParallel(task);
    }

    private boolean validateImpl() {
        validationTimer = reportPanel.getValidationTimer();
        validationTimer.start();

        // Any status other than INVALID counts as valid.
        ValidationStatus status = project.getValidationModel().validateProject();
        return status != ValidationStatus.INVALID;
    }

    private void handleValidationResult(boolean valid) {
        validationTimer.stop();
        publishWaitMessageTimer.stop();
        if (valid) {
            onValidProject();
        } else {
            onInvalidProject();
        }

        layoutMainPanel(valid);

        enableActions();
    }

    /**
     * Starts a timer that adds the report panel to the main panel after
     * 150 ms. If validation completes before the timer fires, the report
     * panel is not added.
     */
    private void startWaitTimer() {
        publishWaitMessageTimer = new Timer(150, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Adds the report panel to the main panel under the card name "REPORT".
                mainPanel.add(reportPanel.getDisplayer(), "REPORT");
            }
        });
        publishWaitMessageTimer.setRepeats(false);
        publishWaitMessageTimer.start();
    }

    /**
     * This action refreshes the deploy page.
     */
    private final class RefreshAction extends AbstractAction {

        public RefreshAction() {
            ActionDecorators.REFRESH.decorate(this);

            putValue(SHORT_DESCRIPTION, Strings.get("Deploy.Page.RefreshAction.ToolTip"));

            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Disabled while rebuilding; enableActions turns it back on once the new validation
            // finishes.
            setEnabled(false);
            // Captured before the control panel is replaced, so the new panel selects the same
            // option.
            preferredOption = controlPanel.getActiveOption();

            rebuildPage();

            layoutPageAndStartValidation();
        }

        /**
         * Destroys all components that are shown when validation has completed,
         * then re-creates all these components (including the deploy tree).
         */
        private void rebuildPage() {
            // Removes both cards; layoutPageAndStartValidation adds them again.
            mainPanel.removeAll();

            deployTree.refreshTree();
            createComponents(false);
            layoutWaitPanel();
            UiUtils.revalidate(mainPanel);
        }
    }

    /**
     * This action allows the user to enter a tag for the deployment.
     */
    private final class EnterTagAction extends AbstractAction {

        public EnterTagAction() {
            super(Strings.get("Deploy.Page.Tag"), DeployResources.ICONS.getIcon("DeployTag.16"));
            putValue(SHORT_DESCRIPTION, Strings.get("Deploy.Page.Tag.ToolTip"));
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TextAreaInput textAreaInput = new TextAreaInput(Strings.get("Deploy.Page.Tag.Title"), new Receiver<String>() {
                @Override
                public void handle(String tag) {
                    // A null result leaves the previous tag unchanged.
                    if (tag != null) {
                        DeployPage.this.tag = tag.trim();
                    }
                }
            });
            textAreaInput.setCaption(Strings.get("Deploy.Page.Tag.Caption"));
            textAreaInput.setOverlayContainer(getOverlayContainer());
            // The current tag, possibly null, is passed as the input's starting text.
            textAreaInput.show(tag);
        }
    }

    /**
     * This action launches the deploy application using the currently active
     * deploy option.
     */
    private final class DeployAction extends AbstractAction {

        public DeployAction() {
            super(Strings.get("Deploy.Page.DeployAction.Name"), getSmallIcon());
            putValue(SHORT_DESCRIPTION, Strings.get("Deploy.Page.DeployAction.ToolTip"));

            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Deferred to the event queue, so the active option is read after events already
            // queued have run.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    DeployOption opt = controlPanel.getActiveOption();
                    if (opt != null) {
                        // The choice is stored before execution, so it becomes the preferred
                        // option the next time the page opens.
                        storeSelectedOptionInProjectPreferences(opt);
                        opt.execute(tag);
                    }
                }
            });
        }

        private void storeSelectedOptionInProjectPreferences(DeployOption selectedOption) {
            getOptionPreference().write(selectedOption);
        }
    }
}
