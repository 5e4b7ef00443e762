package org.alrania.integration.client.dl.migration;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.alrania.collections.LookupMap;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectFolderDetector;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.io.FileUtils;
import org.alrania.io.Folder;

/**
 * Utility class for finding projects created by previous versions of
 * Data Loader.
 */
final class DataLoaderProjectLocator {
	public static DataLoaderProjectLocator forApplicationFolder(Folder applicationFolder) {
		return new DataLoaderProjectLocator(applicationFolder.subFolder("projects"));
	}
	
	public DataLoaderProjectLocator(Folder location) {
		rootFolder = location;
	}

	/**
	 * Locates the "latest" Data Loader project, based on heuristics.
	 * 
	 * @return The location of the most probable Data Loader project or
	 *         {@link Optional#absent()} if none was found.
	 */
	public Optional<ProjectLocation> locateLatestDataLoaderProject() {
		// A missing root folder means no earlier install, not an error.
		if (!rootFolder.exists()) {
			return Optional.absent();
		}

		List<ProjectLocation> candidates = listCandidates();
		if (candidates.isEmpty()) {
			return Optional.absent();
		}
		
		// The ordering is ascending by timestamp, so max picks the most recently modified project.
		// Empty lists are handled above because Guava's max throws on an empty iterable.
		return Optional.of(new LastModifiedFirst().max(candidates));
	}

	private List<ProjectLocation> listCandidates() {
		List<ProjectLocation> result = Lists.newArrayList();
		
		ProjectFolderDetector detector = new ProjectFolderDetector();
		// Only folders matching the name filter are checked. The detector then confirms that each
		// one actually holds a project.
		for (File folder : rootFolder.listFiles(new ProjectFolderFilter())) {
			if (detector.isProjectFolder(folder)) {
				// The project name is the project file's name without its extension.
				String name = FileUtils.stripExtension(detector.getProjectFile(folder));
				result.add(new ProjectLocation(name, folder));
			}
		}

		return result;
	}

	private final Folder rootFolder;

	private static class LastModifiedFirst extends Ordering<ProjectLocation> {
		@Override
		public int compare(ProjectLocation left, ProjectLocation right) {
			return modificationDates.getValue(left).compareTo(modificationDates.getValue(right));
		}

		private final LookupMap<ProjectLocation, Long> modificationDates = LookupMap.withSupplier(
			new Function<ProjectLocation, Long>() {
				@Override
				public Long apply(ProjectLocation location) {
					// Any failure maps to -1, which sorts below every timestamp after 1970. An
					// unreadable project then wins only if every candidate is unreadable.
					try {
						ProjectFile projectFile = ProjectFile.createForExistingProject(location.getProjectName(), location.getLocation(), false);
						Optional<Date> modifiedDate = projectFile.getModifiedAt();
						if (modifiedDate.isPresent()) {
							// the project file records when
							return modifiedDate.get().getTime();
						} else {
							// resort to file system information
							return projectFile.getFile().lastModified();
						}
					} catch (Exception e) {
						// This shouldn't happen anyway, since otherwise the project
						// wouldn't have been added to the list of candidates.
						return -1l;
					}
				}
			}
		);
	}
}
