/*
 * Opens entities or projects named on the command line. Path matches are opened directly. An
 * unmatched argument that starts with "project" opens the project launcher or loads a project by
 * directory or by recent-project name. Any other unmatched argument is split into words and
 * searched by name among the current project's non-folder entities. If that finds nothing, the
 * first word is retried as an entity-type prefix. Searcher ranks candidates by exact name, name
 * prefix, substring, regex, then ID.
 */
package org.alrania.integration.client.ui.interchange.cli;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.CommandException;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.component.launcher.ProjectLauncherViewer;
import org.alrania.integration.client.ui.project.loading.ProjectLoader;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * A command executor that opens entities.
 */
public final class OpenEntityExecutor extends AbstractProjectPathCommandExecutor {
	private final ApplicationWindow appWin;
	private final ProjectManager projectManager;
	private final EntityPageDisplayer pageDisplayer;
	private final ProjectLauncherViewer projectLauncher;
	/**
	 * When false, "project" commands are silently ignored.
	 */
	private final boolean openProjectSupported;

	public OpenEntityExecutor(ApplicationWindow appWin,
			CurrentProjectService currentProject,
			ProjectManager projectManager,
			EntityPageDisplayer pageDisplayer,
			ProjectLauncherViewer projectLauncher, boolean openProjectSupported) {
		super(currentProject);
		this.appWin = appWin;
		this.projectManager = projectManager;
		this.pageDisplayer = pageDisplayer;
		this.projectLauncher = projectLauncher;
		this.openProjectSupported = openProjectSupported;
	}

	@Override
	protected void processMatchingItems(Set<IntegrationEntity> items) {
		for (IntegrationEntity item : items) {
			pageDisplayer.openPage(item);
		}
	}

	@Override
	protected void noMatchingItems(String path) throws CommandException {
		// Any argument starting with "project", including a longer word such as "projects", goes
		// to the project branch. Splitting on single spaces keeps empty words, so "a  b" becomes
		// ["a", "", "b"].
		if (path.startsWith("project")) {
			executeOpenProject(path);
		} else {
			openEntity(path.split(" "));
		}
	}

	private void executeOpenProject(String command) throws CommandException {
		if (!openProjectSupported) {
			return;
		}
		// For "project Foo" this gives "Foo". For a bare "project" there is no "project "
		// separator, so the result is empty and the launcher opens.
		String path = StringUtils.substringAfter(command, "project ");
		if (StringUtils.isBlank(path)) {
			projectLauncher.open();
		} else {
			openExistingProject(path);
		}
	}

	@SuppressWarnings("unchecked")
	private void openExistingProject(String projectName)
			throws CommandException {
		// The name is first resolved as a directory under the project directory. If that fails,
		// recent projects are compared case-insensitively, and the first match wins.
		File file = new File(projectManager.getProjectDirectory()
				.getLocation(), projectName);
		if (file.exists() && file.isDirectory()) {
			String name = file.getName();
			loadProjectFromDisk(new ProjectLocation(name, file));
		} else {
			List<ProjectLocation> existingLocations = (List<ProjectLocation>) (List) projectManager
					.getRecentProjects().getExistingLocations();
			for (ProjectLocation location : existingLocations) {
				if (location.getProjectName().equalsIgnoreCase(projectName)) {
					loadProjectFromDisk(location);
					return;
				}
			}
			throw new CommandException("I cannot find the project \""
					+ projectName + "\".");
		}
	}

	private void loadProjectFromDisk(ProjectLocation location) {
		// A fresh loader is built for each load, and its wait service must be set before
		// loadAndDisplay.
		ProjectLoader loader = new ProjectLoader(projectManager);
		loader.setWaitService(appWin);
		loader.loadAndDisplay(location);
	}

	private void openEntity(String[] argument) throws CommandException {
		IntegrationProject project = getProject();
		if (project == null) {
			throw new CommandException("No project open.");
		}
		IntegrationEntity entity = findEntity(project, argument);
		if (entity != null) {
			pageDisplayer.openPage(entity);
		} else {
			throw new CommandException("Could not find the requested item.");
		}
	}

	private IntegrationEntity findEntity(IntegrationProject project,
			String[] argument) throws CommandException {
		// The first search uses all words rejoined. For ["ma", "orders"] it looks for "ma orders",
		// and only if that fails does doTypeSearch try type prefix "ma" with name "orders".
		List<IntegrationEntity> candidates = getCandidates(project);
		String name = getName(argument, 0);
		IntegrationEntity entity = new Searcher(name, candidates).find();
		if (entity == null) {
			entity = doTypeSearch(candidates, argument);
		}
		return entity;
	}

	private List<IntegrationEntity> getCandidates(IntegrationProject project) {
		List<IntegrationEntity> candidates = getCandidates(project, null);
		Iterables.removeIf(candidates, Predicates.instanceOf(Folder.class));
		return candidates;
	}

	/**
	 * Any nonzero offset drops exactly the first word. Offset 0 rejoins all words with single
	 * spaces, restoring the original spacing of the split.
	 */
	private String getName(String[] argument, int offset) {
		String[] subset;
		if (offset == 0) {
			subset = argument;
		} else {
			subset = new String[argument.length - 1];
			System.arraycopy(argument, 1, subset, 0, subset.length);
		}
		return StringUtils.join(subset, " ");
	}

	@SuppressWarnings("unchecked")
	private IntegrationEntity doTypeSearch(List<IntegrationEntity> candidates,
			String[] argument) {
		EntityType type = getType(argument);
		if (type != null) {
			// With a single word the remaining name is empty, and an empty prefix matches the
			// first entity of that type.
			String name = getName(argument, 1);
			Iterable<IntegrationEntity> entities = Iterables.filter(candidates,
					(Predicate) EntityFilters.allOfType(type));
			return new Searcher(name, entities).find();
		}
		return null;
	}

	/**
	 * Returns the first type in declaration order whose lowercase name starts with the lowercase
	 * first word, so an empty first word matches the first type.
	 */
	private EntityType getType(String[] argument) {
		for (EntityType type : EntityType.values()) {
			if (type.name().toLowerCase()
					.startsWith(argument[0].toLowerCase())) {
				return type;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<IntegrationEntity> getCandidates(IntegrationProject project,
			EntityType entityType) {
		// A null type skips filtering and leaves all entities as candidates.
		List<IntegrationEntity> candidates = project.getAllEntities();
		if (entityType != null) {
			Iterables2.removeIfNot(candidates,
					(Predicate) EntityFilters.allOfType(entityType));
		}
		return candidates;
	}

	/**
	 * Each tier makes its own pass over candidates, so the Iterable must be re-iterable. Within a
	 * tier, the first candidate in iteration order wins. For "ord" with "Border" and "Orders", the
	 * prefix tier returns "Orders" before the substring tier could reach "Border".
	 */
	private static final class Searcher {
		private final String name;
		private final Iterable<IntegrationEntity> candidates;

		public Searcher(String name, Iterable<IntegrationEntity> candidates) {
			this.name = name;
			this.candidates = candidates;
		}

		public IntegrationEntity find() {
			for (IntegrationEntity c : candidates) {
				if (c.getName().equalsIgnoreCase(name)) {
					return c;
				}
			}
			String lower = name.toLowerCase();
			for (IntegrationEntity c : candidates) {
				if (c.getName().toLowerCase().startsWith(lower)) {
					return c;
				}
			}
			for (IntegrationEntity c : candidates) {
				if (c.getName().toLowerCase().contains(lower)) {
					return c;
				}
			}

			// Try a regular expression search.
			try {
				// Literal text was already tried as a substring, so this tier only adds matches
				// for inputs with metacharacters, such as "ord.*s". The pattern is compiled from
				// the lowercased input.
				Pattern pattern = Pattern.compile(lower);
				for (IntegrationEntity c : candidates) {
					if (pattern.matcher(c.getName().toLowerCase()).find()) {
						return c;
					}
				}
			} catch (PatternSyntaxException e) {
				// Bad user regex; just ignore it.
			}

			// ID tiers come last, so a name hit always takes precedence over an ID hit.
			for (IntegrationEntity c : candidates) {
				if (c.getID().toString().equalsIgnoreCase(name)) {
					return c;
				}
			}
			for (IntegrationEntity c : candidates) {
				if (c.getID().toString().toLowerCase().startsWith(lower)) {
					return c;
				}
			}
			return null;
		}
	}
}
