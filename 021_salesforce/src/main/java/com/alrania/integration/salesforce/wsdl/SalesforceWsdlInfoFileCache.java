/*
 * Caches SalesforceWsdlInfo as serialized files in one directory, naming each file from the URI
 * and an MD5 digest of the WSDL content. A read-write lock lets lookups run together while a store
 * runs alone. Both paths consume and close the given stream, and every failure is logged and
 * becomes a miss or a skipped write.
 */
package com.alrania.integration.salesforce.wsdl;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.io.KongaIoUtils;
import org.alrania.util.KongaSerializationUtils;

public final class SalesforceWsdlInfoFileCache implements SalesforceWsdlInfoCache {

	private final File directory;
	private final ReadWriteLock lock;
	
	public SalesforceWsdlInfoFileCache(File directory) {
		this.directory = directory;
		// A directory that cannot be created is only logged; construction still succeeds.
		if (!directory.exists() && !directory.mkdirs()) {
			ErrorLog.log(this.getClass(), "Failed to create the salesforce WSDL cache.",
					new Exception("Could not create the cache directory " + directory.getAbsolutePath()));
		}
		this.lock = new ReentrantReadWriteLock();
	}

	public String getID() {
		return ID;
	}
	
	@Override
	public SalesforceWsdlInfo getCachedInfo(String uri, InputStream content) {
		try {
			// Waits at most one second for the read lock; on timeout or interrupt the lookup
			// reports a miss, and the interrupt flag is restored.
			if (lock.readLock().tryLock(1, TimeUnit.SECONDS)) {
				try {
					return readFromCache(uri, content);
				} finally {
					lock.readLock().unlock();
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	private SalesforceWsdlInfo readFromCache(String uri, InputStream content) {
		try {
			File file = getCachedFile(uri, content);
			if (!file.canRead()) {
				return null;
			}
			return KongaSerializationUtils.deserializeFromFile(file, SalesforceWsdlInfo.class);
		} catch (Exception e) {
			ErrorLog.internal(this.getClass(), "An error occurred while trying to read from the salesforce WSDL info cache.", e);
			return null;
		}
	}

	/**
	 * Reads the whole stream to hash it and always closes it. For example, uri a with content
	 * whose digest is d gives the file a.d in the cache directory, so changed content maps to a
	 * new file.
	 */
	private File getCachedFile(String uri, InputStream content) throws Exception {
		try {
			byte[] data = IOUtils.toByteArray(content);
			String digest = DigestUtils.md5Hex(data);
			String fileName = uri + '.' + digest;
			return new File(directory, fileName);
		} finally {
			KongaIoUtils.close(content);
		}
	}

	@Override
	public void storeInfo(String uri, InputStream content, SalesforceWsdlInfo info) {
		try {
			// Unlike reads, a store waits for the write lock without limit, but gives up without
			// writing if interrupted.
			lock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		try {
			writeToCache(uri, content, info);
		} finally {
			lock.writeLock().unlock();
		}
	}

	private void writeToCache(String uri, InputStream content, SalesforceWsdlInfo info) {
		boolean exists = false;
		File file = null;
		try {
			file = getCachedFile(uri, content);
			exists = file.exists();
			KongaSerializationUtils.serializeToFile(info, file);
		} catch (Exception e) {
			ErrorLog.log(this.getClass(), "An error occurred when trying to store salesforce WSDL info in the client cache.", e);
			// A file that existed before this write is deleted after a failure so a later read
			// does not deserialize it.
			if (exists && file != null) {
				if (!file.delete()) {
				}
			}
		}
	}
}
