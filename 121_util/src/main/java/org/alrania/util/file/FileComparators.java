package org.alrania.util.file;

import java.io.File;
import java.util.Comparator;

/**
 * <tt>Comparator</tt>s for <tt>File</tt>s.
 * 
 */
public enum FileComparators implements Comparator<File> {
	
	/**
	 * Comparator that: 
	 * 
	 * <ul>
	 * 	<li>Puts folders before files.
	 * 	<li>Otherwise compares the abstract pathnames, see {@link File#compareTo(File)}.
	 * </ul>
	 */
	FOLDERS_FIRST {

		@Override
		public int compare(File f1, File f2) {
			
			// Folder-ness decides first. Two folders or two files are compared with
			// File.compareTo, whose case sensitivity depends on the platform. A path that does not
			// exist counts as a file.
			final boolean f1Folder = f1.isDirectory();
			final boolean f2Folder = f2.isDirectory();
			if(f1Folder && !f2Folder) {
				return -1;
			}
			if(f2Folder && !f1Folder) {
				return 1;
			}
			
			return f1.compareTo(f2);
		}
		
	}
	
}
