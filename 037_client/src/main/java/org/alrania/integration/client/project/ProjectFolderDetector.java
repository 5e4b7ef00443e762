/*
 * Decides whether a folder is an integration project folder. It looks for a .jip file whose
 * structure-file entry names an existing regular file in the same folder. Positive results are
 * kept together with the .jip file that matched, and getProjectFile returns that file only after
 * isProjectFolder has returned true for the folder. The caches are a plain HashMap and HashSet
 * with no synchronisation.
 */
package org.alrania.integration.client.project;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.google.common.io.LineProcessor;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.alrania.io.FileUtils;
import org.alrania.string.StringPredicates;

public final class ProjectFolderDetector
{
	private final Map<File, File> projectFolders = Maps.newHashMap();
	private final Set<File> nonProjectFolders = Sets.newHashSet();

	public boolean isProjectFolder(File folder)
	{
		/*
		 * Answer from the known folders if possible, otherwise scan the
		 * folder for a valid project file.
		 */

		if (nonProjectFolders.contains(folder)) return false;
		if (projectFolders.get(folder) != null) return true;

		return checkPossibleProjectFolder(folder);
	}

	private boolean checkPossibleProjectFolder(File folder)
	{
		Iterable<String> fileNames = Iterables.filter(FileUtils.listNames(folder),
			StringPredicates.endsWith(ProjectFile.FILE_EXTENSION));

		// The first .jip file that passes the check decides the result; later ones are not read.
		for (String projectFileName : fileNames)
		{
			File possibleProjectFile = new File(folder, projectFileName);
			if (checkProjectFile(possibleProjectFile))
			{
				projectFolders.put(folder, possibleProjectFile);
				return true;
			}
		}

		return false;
	}

	private boolean checkProjectFile(File file)
	{
		try
		{
			// Reads with the platform default charset and stops at the first line that begins
			// exactly with "structure-file=".
			String structureFileName = Files.readLines(file, Charset.defaultCharset(),
				new JipReader());

			if (structureFileName == null)
			{
				return false;
			}

			// The name is resolved against the .jip file's own folder, and it must name an
			// existing regular file.
			File structureFile = new File(file.getParent(), structureFileName);
			return structureFile.exists() && structureFile.isFile();
		}
		catch (Exception e)
		{
			// Any failure, including a read error, counts as not a project file.
			e.printStackTrace();
			return false;
		}
	}

	public File getProjectFile(File folder)
	{
		return projectFolders.get(folder);
	}

	/**
	 * Returning false from processLine stops the read; getResult is null when no line holds the
	 * key.
	 */
	private static class JipReader implements LineProcessor<String>
	{
		private final String key = ProjectFile.STRUCTURE_INFO + "=";
		private String structureFileName;

		@Override
		public String getResult()
		{
			return structureFileName;
		}

		@Override
		public boolean processLine(String line)
		{
			if (line.startsWith(key))
			{
				structureFileName = line.substring(key.length());
				return false;
			}

			return true;
		}
	}
}
