package org.alrania.integration.filetransfer.serverapi;

/**
 * Dependencies for a downloaded file.
 * 
 */
public interface FileDownloadDependency {
	
	/**
	 * Returns the path of the dependency.
	 */
	String getPath();
	
	/**
	 * Returns the MD5 hash code of the dependency. 
	 */
	String getMD5();

}
