/*
 * Stores one mapping tree structure per key as a file in a folder, named key plus prefix plus
 * extension. New entries are written gzip-compressed as .gz files, while older .jtr files can
 * still be read, copied and deleted. Lookup checks .gz before .jtr. Reading a structure back is
 * handed to MappingTreeStructureFactory.fromFile.
 */
package org.alrania.integration.client.structure.cache;

import com.google.common.base.Optional;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.log.ApplicationLog;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;
import org.alrania.io.Folder;
import org.alrania.io.KongaIoUtils;

final class FileBasedMappingTreeStructureCache implements MappingTreeStructureCache {

    private final Folder folder;
    private final String prefix;

    public FileBasedMappingTreeStructureCache(Folder folder, String prefix) {
        this.folder = folder;
        this.prefix = prefix;

        // A failure to create the folder is only logged, and construction still succeeds.
        if (!this.folder.createOnDisk()) {
            ApplicationLog.getMainLogger().warning("Failed to create a FileBasedMappingTreeStructureCache at " + folder.getAbsolutePath());
        }
    }

    @Override
    public void delete(Object id) {
    	// Only the first existing file is removed, .gz before .jtr, so if both exist the .jtr file
    	// remains.
    	File file = getCachedFile(id);
    	
    	if (file != null) {
    		// The boolean result of File.delete is ignored, so a failed delete goes unnoticed.
    		file.delete();
    	}
    }

    @Override
    public Writer getWriter(Object id) throws IOException {
        // Removing the .jtr entry first leaves the key with only the .gz form once it is written.
        deleteOldFormatFileIfPresent(id);
        
        GZIPOutputStream stream = null;
        // The stream is closed in the finally block only when construction failed. On success the
        // caller owns the returned writer and must close it so the gzip trailer is written.
        boolean opened = false;
        try {
            String fileName = id + prefix + ".gz";
            stream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(folder.getFile(fileName))));
            opened = true;
            // OutputStreamWriter without a charset argument uses the platform default encoding.
            return new OutputStreamWriter(stream);
        } finally {
            if (!opened) {
                KongaIoUtils.close(stream);
            }
        }
    }
    
    private void deleteOldFormatFileIfPresent(Object id) {
        String fileName = id + prefix + ".jtr";
        File oldFile = folder.getFile(fileName);
        
        if (oldFile.exists()) {
            oldFile.delete();
        }
    }

    @Override
    public Optional<MappingTreeStructure> retrieve(Object id) {
        MappingTreeStructure structure = null;
        File file = getCachedFile(id);
        
        // An entry that exists but cannot be read is reported as absent rather than as an error.
        if (file != null && file.canRead()) {
        	structure = MappingTreeStructureFactory.fromFile(file);
        }
        return Optional.fromNullable(structure);
    }

    private File getCachedFile(Object id) {
    	// Trying .gz first means the newer format wins when both files exist; null means neither
    	// exists.
    	for (String extension : Arrays.asList("gz", "jtr")) {
    		String fileName = id + prefix + "." + extension;
    		File file = folder.getFile(fileName);
    		if (file.exists()) {
    			return file;
    		}
    	}
    	return null;
	}

	@Override
    public void copy(Object sourceId, Object targetId) throws DataCacheException {
    	File sourceFile = getCachedFile(sourceId);
    	
    	if (sourceFile != null && sourceFile.canRead()) {
    		String fileExtension = getFileExtension(sourceFile);
    		// The source's extension is kept, so 7_input.jtr copied to target 9 becomes
    		// 9_input.jtr. A missing or unreadable source copies nothing.
    		File destinationFile = folder.getFile(targetId + prefix + fileExtension);
    		try {
    			FileUtils.copyFile(sourceFile, destinationFile);
    		} catch (IOException e) {
    			throw new DataCacheException(e);
    		}
    	}
    }

	private static String getFileExtension(File file) {
		// FilenameUtils returns the extension without its dot, for example gz, so a dot is added
		// before it; an empty extension stays empty.
		String extension = FilenameUtils.getExtension(file.getName()).toLowerCase();
		if (isDotMissing(extension)) {
			extension = "." + extension;
		}
		return extension;
	}

	private static boolean isDotMissing(String fileExtension) {
		return StringUtils.isNotEmpty(fileExtension) && !fileExtension.startsWith(".");
	}
}
