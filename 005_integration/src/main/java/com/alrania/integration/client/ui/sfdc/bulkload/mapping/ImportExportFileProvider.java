/*
 * Asks the user for a mapping file to import or to save, through an application file chooser that
 * is created on first use and limited to files. Both directions use the same recent-file store
 * key, so a location used for import or export is the one offered next time.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.io.File;

import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.util.preference.PreferencesKey;

final class ImportExportFileProvider {

	private FileChooser fc;

	public File getImportFile() {
		if (fc == null) {
			fc = createFileChooser();
		}

		SuffixFileChooserFilter filter = new SuffixFileChooserFilter(".jdl", ".txt", ".properties", ".sdl");
		// ImportExportController treats a null result as nothing to do.
		return fc.getFileToOpen(null, filter, getRecentFileStore(), "Select a file");
	}

	private FileChooser createFileChooser() {
		FileChooser fc = ApplicationFileChooser.getInstance(null);
		fc.setSelectionMode(FileChooser.SelectionMode.FILES_ONLY);
		return fc;
	}

	private RecentFileStore getRecentFileStore() {
		// A new store is built on each call, but the fixed class and key name mean every call
		// reads and writes the same stored preference.
		PreferencesKey key = new PreferencesKey(ImportExportFileProvider.class, "MappingFile");
		return new PreferencesFileStore(key, 1);
	}

	public File getExportFile() {
		if (fc == null) {
			fc = createFileChooser();
		}

		// Export offers only .jdl, which is one of the four suffixes import accepts, so a saved
		// file can be picked again for import.
		SuffixFileChooserFilter filter = new SuffixFileChooserFilter(".jdl");
		return fc.getFileToSave(null, filter, getRecentFileStore(), "Select a file");
	}

}
