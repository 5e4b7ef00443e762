/*
 * Offers an action that asks the user for destination entity types and duplicates a project root
 * folder's structure into each of them. The constructor checks that the source folder sits
 * directly under a project. It also fixes the set of offered types once, using TypeFilter to drop
 * the source's own item type and the structural types. On each trigger the selection dialog runs
 * on the event thread. A non-empty selection goes to a new DuplicateFolderStructureWorkflow, which
 * also gets the project viewer and, when one exists, the application window as its wait service.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.typeselector.EntityTypeSelectionDialog;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;
import org.alrania.integration.client.ui.interchange.entity.DuplicateFolderStructureWorkflow;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Displays a dialog to select one or more destination types, then
 * duplicates the folder structure from the current item type to each of
 * the selected item types.
 *
 * @see DuplicateFolderStructureWorkflow
 */
public final class DuplicateFolderStructureAction extends AbstractAction
{
    private final RootFolder sourceFolder;
    private final ImmutableSet<EntityType> selectableTypes;
    private final ProjectPersistor persistor;

    /**
     * Volatile so a viewer set from another thread is seen when the event thread builds the
     * workflow; it stays null until setProjectViewer is called, and in that case null is passed
     * on.
     */
    private volatile ProjectContentViewer projectViewer;

    public DuplicateFolderStructureAction(
            final RootFolder sourceFolder,
            final Iterable<EntityType> allTypes,
            final ProjectPersistor persistor)
    {
        super("Duplicate Folder Structure To...");
        // Guava's checkArgument throws IllegalArgumentException with this message when the
        // folder's parent is not an IntegrationProject.
        Preconditions.checkArgument(sourceFolder.getParent()
                                    instanceof IntegrationProject,
                                    "sourceFolder must belong to a project");
        this.sourceFolder = sourceFolder;
        this.persistor = persistor;
        // Computed once per action, and duplicates in allTypes collapse in the set. Example: if
        // allTypes holds Project, Folder, RootFolder, the source item type and two other types,
        // only those two are offered.
        this.selectableTypes = FluentIterable.from(allTypes)
            .filter(new TypeFilter(sourceFolder))
            .toImmutableSet();
        putValue(SHORT_DESCRIPTION,
                "Duplicate the folder structure for this item type to one or "
              + "more other types in the project");
    }

    public void setProjectViewer(final ProjectContentViewer projectViewer)
    {
        this.projectViewer = projectViewer;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                final ImmutableSet<EntityType> destinationTypes =
                    selectDestinationTypes();
                // A null result and an empty selection both end the run without building a
                // workflow.
                if (destinationTypes == null || destinationTypes.isEmpty()) {
                    // User cancelled
                    return;
                }
                startDuplication(destinationTypes);
            }
        });
    }

    private ImmutableSet<EntityType> selectDestinationTypes()
    {
        return new EntityTypeSelectionDialog()
            .ownedBy(ApplicationUi.getAppWinFrame())
            .withTitle("Select Destination Types")
            .including(selectableTypes)
            .selectTypes();
    }

    private void startDuplication(final ImmutableSet<EntityType> destinationTypes)
    {
        final DuplicateFolderStructureWorkflow workflow =
            new DuplicateFolderStructureWorkflow(sourceFolder, persistor);
        workflow.setProjectViewer(projectViewer);
        final ApplicationWindow appWin = ApplicationUi.getAppWin();
        // The wait service is set only when an application window exists; otherwise the workflow
        // runs without one.
        if (appWin != null) {
            workflow.setWaitService(appWin);
        }
        workflow.duplicateTo(destinationTypes);
    }

    /**
     * Filters item types available for selection. In particular, the source
     * type is not included.
     */
    private static class TypeFilter implements Predicate<EntityType>
    {
        private final ImmutableSet<EntityType> exclude;

        public TypeFilter(final RootFolder folder)
        {
            this.exclude = ImmutableSet.of(
                    folder.getItemType(),
                    EntityType.Folder,
                    EntityType.RootFolder,
                    EntityType.Project);
        }

        @Override
        public boolean apply(final EntityType type)
        {
            return !exclude.contains(type);
        }
    }
}
