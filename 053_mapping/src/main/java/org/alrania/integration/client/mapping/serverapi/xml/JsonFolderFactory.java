/*
 * Groups server files whose path starts with the JSON prefix into a single "JSON Schemas" folder.
 * Each file is shown under its name with that prefix removed. The original files are not changed;
 * the folder sees rebuilt copies that carry the new display name.
 */
package org.alrania.integration.client.mapping.serverapi.xml;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import java.util.Collection;

import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.lang.KongaStringUtils;

public final class JsonFolderFactory implements FolderFactory {
	
	/**
	 * Each file is rebuilt through ServerFile.Builder from the original, so only the display name
	 * differs from it.
	 */
	private final com.google.common.base.Function<ServerFile,ServerFile> displayNameTransform = new Function<ServerFile, ServerFile>() {
		@Override public ServerFile apply(final ServerFile file) {
			// The display name drops the 'alrania.json.' prefix that accepts requires. The
			// prefix test uses the path, but the stripping uses the name.
			final String newDisplayName = KongaStringUtils.substringAfterIfPresent(file.getName(), "alrania.json.");
			return new ServerFile.Builder(file).withDisplayName(newDisplayName).build();
		}
	};
	
	@Override
	public boolean accepts(final String filePath) {
		// The prefix test is case-sensitive, and a null path throws NullPointerException.
		return filePath.startsWith("alrania.json.");
	}
	
	@Override
	public ServerFileFolder createFolder(final Collection<ServerFile> filesInThisFolder) {
		// Iterables.transform gives a lazy view, so copies are built whenever the resulting
		// iterable is walked, not at this point.
		return new ServerFileFolder("JSON", "JSON Schemas", Iterables.transform(filesInThisFolder, displayNameTransform));
	}
	
}
