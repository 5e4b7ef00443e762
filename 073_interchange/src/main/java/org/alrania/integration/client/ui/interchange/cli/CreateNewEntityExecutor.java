/*
 * Handles a create command. When project creation is allowed and the first parameter is "project",
 * it creates a project, either through a dialog or directly with the remaining words as its name.
 * Otherwise the first parameter is an entity type prefix, and that type's new-entity action from
 * the entity configs is run. Named creation validates the name, takes the window's wait lock, and
 * submits the creator to the application worker to run in parallel.
 */
package org.alrania.integration.client.ui.interchange.cli;

import com.google.common.collect.ImmutableSet;

import java.io.File;

import javax.swing.Action;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.Application;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.project.ProjectDirectory;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.client.ui.interchange.entity.project.loader.DialogBasedNewProjectLoader;
import org.alrania.integration.client.ui.interchange.entity.project.loader.NewProjectCreator;
import org.alrania.integration.data.ProjectNameValidator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.wait.WaitLock;
import org.alrania.util.name.IllegalNameException;

public final class CreateNewEntityExecutor implements CommandExecutor {

    private final ApplicationWindow appWin;
    private final EntityConfigLookup entityConfigs;
    private final ProjectManager projectManager;

    private final ImmutableSet<EntityType> supportedTypes;

    /**
     * When false, "project" is not special and is treated as an entity type prefix like any other
     * word.
     */
    private final boolean allowNewProjects;

    public CreateNewEntityExecutor(ApplicationWindow appWin, EntityConfigLookup entityConfigs,
            ProjectManager projectManager, Iterable<EntityType> supportedTypes,
            boolean allowNewProjects) {
        this.appWin = appWin;
        this.entityConfigs = entityConfigs;
        this.projectManager = projectManager;
        // Copying into an immutable set drops duplicates and keeps the first-seen order, which the
        // prefix lookup later relies on.
        this.supportedTypes = ImmutableSet.copyOf(supportedTypes);
        this.allowNewProjects = allowNewProjects;
    }

    public void execute(String[] params) throws CommandException {
        if (isNewProjectCommand(params)) {
            executeNewProjectCommand(params);
        } else {
            createNewEntityInProject(params);
        }
    }

    private boolean isNewProjectCommand(String[] params) {
        // Expects at least one parameter. "PROJECT" matches as well, because the comparison
        // ignores case.
        return allowNewProjects && params[0].equalsIgnoreCase("project");
    }

    private void executeNewProjectCommand(String[] params) throws CommandException {
        // A bare "project" opens the new-project dialog; any further words form the name.
        if (params.length == 1) {
            createNewProject();
        } else {
            createNewNamedProject(params);
        }
    }

    private void createNewProject() {
        DialogBasedNewProjectLoader projectLoader = new DialogBasedNewProjectLoader(projectManager);
        projectLoader.loadNewProject(appWin);
    }

    private void createNewNamedProject(String[] params) throws CommandException {
        // Drops the leading "project" and joins the rest with spaces, so "project My Flow"
        // produces the folder "My Flow".
        String[] projectName = new String[params.length - 1];
        System.arraycopy(params, 1, projectName, 0, projectName.length);
        String projectNameAsString = StringUtils.join(projectName, " ");
        ProjectDirectory projectDir = projectManager.getProjectDirectory();
        // The project folder sits directly under the project directory's location.
        File projectLocation = new File(projectDir.getLocation(), projectNameAsString);
        // The name is read back from the folder, so it is the folder's last path element.
        String newProjectName = getNewProjectName(projectLocation);
        ProjectLocation location = new ProjectLocation(newProjectName, projectLocation);
        // The wait lock is taken on this thread and handed to the creator. execute returns without
        // waiting for the creation to finish.
        WaitLock waitLock = appWin.startWait();
        NewProjectCreator projectCreator =
            new NewProjectCreator(projectManager, location, waitLock);
        Application.getWorker().submitForParallel(projectCreator);
    }

    private String getNewProjectName(File projectLocation) throws CommandException {
        try {
            // File.getName returns only the last path element, so a joined name such as "a/b"
            // yields "b" where "/" separates paths.
            String newProjectName = projectLocation.getName();
            new ProjectNameValidator().validateName(newProjectName);
            return newProjectName;
        } catch (IllegalNameException e) {
            // A rejected name stops the command before any wait lock is taken.
            throw new CommandException(e.getMessage());
        }
    }

    private void createNewEntityInProject(String[] params) throws CommandException {
        // Entity creation needs an open project, and this check runs before the type lookup.
        if (projectManager.getCurrentProject() == null) {
            throw new CommandException("No project open.");
        }
        EntityType typeToCreate = getTypeToCreate(params);
        if (typeToCreate == null) {
            throw new CommandException("Unknown or unsupported type: " + params[0]);
        }
        createEntityOfType(typeToCreate);
    }

    private EntityType getTypeToCreate(String[] params) {
        // Matches the lowercased parameter as a prefix of the enum constant name, not the display
        // name. The first hit in the supplied order wins, so an ambiguous prefix picks the
        // earliest type.
        String typeName = params[0].toLowerCase();
        for (EntityType type : supportedTypes) {
            if (type.name().toLowerCase().startsWith(typeName)) {
                return type;
            }
        }
        return null;
    }

    private void createEntityOfType(EntityType type) {
        Action actionToRun = getActionToRun(type);
        // A disabled action is skipped without any message. An enabled one is run with this
        // executor and "create-new" passed along.
        if (actionToRun.isEnabled()) {
            ActionUtils.run(actionToRun, this, "create-new");
        }
    }

    private Action getActionToRun(EntityType type) {
        return entityConfigs.getEntityConfig(type).newEntityAction();
    }
}
