/*
 * Builds a window section that shows a deploy history table under a title row naming the project
 * or entity being shown. The table is filtered to results for one entity, or accepts all results
 * when no entity is given, and changing the entity swaps the filter and reloads the table. The
 * view-details action is the table's default action and also sits in the toolbar, while the delete
 * action is installed on the table's selection. setHistory retargets the title, both actions and
 * the table on the event thread. The table is registered as a resource so that it is disposed with
 * the window element.
 */
package org.alrania.integration.client.ui.deploy.history;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.deploy.history.DeployResultEntityFilter;
import org.alrania.integration.client.deploy.history.DeployResultFilter;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.system.Disposable;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Displays a list of deployments for a single deployable
 * entity (or a whole project).
 */
public final class DeployHistoryView
        extends AbstractWindowSectionContent
{
    public static final String CONTENT_ID = DeployHistoryView.class.getName();

    private final IntegrationProject project;
    /**
     * Starts as the given entity or, if there is none, the project. It is compared by identity in
     * setIntegrationEntity.
     */
    private IntegrationEntity displayedEntity;

    private final DeployHistoryTable table;
    private final ViewDeployResultDetailsAction viewDetailsAction;
    private final DeleteSelectedDeployResultsAction deleteAction;
    private final TitlePanel titlePanel;


    public DeployHistoryView(DeployHistory history, WindowSection section)
    {
        this(history, null, section);
    }

    public DeployHistoryView(DeployHistory history, IntegrationEntity entity, WindowSection section)
    {
        super(CONTENT_ID, section);
        project = history.getProject();
        // The title falls back to the project, yet createTable gets the raw entity, so a null
        // entity gives an accept-all filter.
        displayedEntity = entity != null ? entity : project;
        viewDetailsAction = new ViewDeployResultDetailsAction(project);
        deleteAction = new DeleteSelectedDeployResultsAction(history);

        // Both actions must exist before createTable, because it wires them into the table.
        table = createTable(entity);
        // Built after viewDetailsAction is assigned, because the panel's doLayout asks this view
        // for its toolbar.
        titlePanel = new TitlePanel(displayedEntity);

        addResource(new DisposableWindowElementResource(new Disposable[] { table }));

        // Starts the first background load. The call is not forced, so it keeps the entity filter
        // the table was built with.
        table.setHistory(history, false);
    }

    private DeployHistoryTable createTable(IntegrationEntity entity)
    {
        DeployHistoryTable table = new DeployHistoryTable(getFilter(entity));
        table.setDefaultAction(viewDetailsAction);
        table.installSelectionAction(deleteAction);
        return table;
    }


    public void setIntegrationEntity(IntegrationEntity entity)
    {
        // The identity check avoids a reload when the same entity is set again.
        if (entity == this.displayedEntity) return;

        displayedEntity = entity;
        titlePanel.update(entity);
        // Passing null shows all results and blanks the title label.
        table.setFilter(getFilter(entity));
    }

    @Override
    public void decorate(JComponent canvas)
    {
        BorderLayoutBuilder.from(canvas)
                .north(titlePanel.getUi())
                .center(table);
    }

    @Override
    public void addToWindow(ApplicationWindow window)
    {
        super.addToWindow(window);
    }

    public String getTitle()
    {
        return Strings.get("Deploy.History.View.Title");
    }

    @Override
    protected void populateToolBar(JToolBar toolBar)
    {
        // The details button comes first, followed by whatever the superclass adds.
        toolBar.add(KongaButton.forToolbar(viewDetailsAction));
        super.populateToolBar(toolBar);
    }


    @Override
    public Icon getIcon()
    {
        return ClientIcons.DEPLOY_16;
    }

    private DeployResultFilter getFilter(IntegrationEntity entity)
    {
        // A null entity maps to ACCEPTS_ALL, which is the project-wide view.
        return entity != null
                ? new DeployResultEntityFilter(entity)
                : DeployResultFilter.ACCEPTS_ALL;
    }


    public void setHistory(final DeployHistory history)
    {
        // Runs on the event thread because it updates Swing labels, actions and the table.
        UiUtils.runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Always resets to the whole project. Forcing the table's history resets its
                // filter to accept-all to match.
                displayedEntity = history.getProject();
                titlePanel.update(displayedEntity);
                viewDetailsAction.setProject(history.getProject());
                deleteAction.setHistory(history);
                table.setHistory(history, true);
            }
        });
    }


    private class TitlePanel
    {
        private final BorderLayoutBuilder layout = new BorderLayoutBuilder();
        private final JLabel entityLabel = new JLabel("");

        public TitlePanel(IntegrationEntity entity)
        {
            // update runs before doLayout, so the label already carries its text and icon when it
            // is laid out.
            update(entity);
            doLayout();
            layout.withBorder(getTitlePanelBorder());
            UiUtils.setPanelBackgrounds(layout.container(), getTitlePanelColor());
        }

        public void update(IntegrationEntity entity)
        {
            // Projects and other entities get different renderer decorations, while null blanks
            // both the text and the icon.
            if (entity != null)
            {
                if (entity instanceof IntegrationProject)
                    RendererUtils.decorateProjectRenderer(entityLabel, (IntegrationProject) entity);
                else
                    RendererUtils.decorateRenderer(entityLabel, entity, false);
            }
            else
            {
                entityLabel.setText("");
                entityLabel.setIcon(null);
            }
        }

        public JComponent getUi()
        {
            return layout.container();
        }


        private void doLayout()
        {
            // Places the subtitle and entity label 5 apart on the left, glue in the middle, and
            // the view's toolbar on the right.
            BoxBuilder textPanel = BoxBuilder.horizontal().addAllWithSpace(5,
                    Strings.get("Deploy.History.View.SubTitle"), entityLabel);

            JToolBar toolBar = DeployHistoryView.this.createToolBar();
            layout.west(textPanel).center(Box.createGlue()).east(toolBar);
        }
    }
}
