/*
 * Wraps a SQLiteFileResourceWorker so that exists and read hold the shared read lock, and write
 * and delete hold the write lock. It adds Java serialization on top of the string content by
 * storing the bytes as hex text. The life time defaults to ENTITY and is only stored here.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.SerializationUtils;
import org.alrania.integration.client.entity.settings.FileResource;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.lang.KongaStringUtils;

final class SQLiteFileResource implements FileResource {
	
	private final SQLiteFileResourceWorker impl;
	
	private final ReadWriteLock lock;
	
	/**
	 * Volatile so that a value set on one thread is seen by others, since it is read and written
	 * without the lock.
	 */
	private volatile LifeTime lifeTime;
	
	
	public SQLiteFileResource(final FileResourcesTable table, final ReadWriteLock lock,
			final IntegrationEntity entity, final String name) {
		this.lock = lock;
		impl = new SQLiteFileResourceWorker(table, entity, name);
		lifeTime = LifeTime.ENTITY;
	}
	
	public boolean exists() {
		lock.readLock().lock();
		try {
			return impl.exists();
		}
		finally {
			lock.readLock().unlock();
		}
	}
	
	public String read() {
		lock.readLock().lock();
		try {
			return impl.read();
		}
		finally {
			lock.readLock().unlock();
		}
	}
	
	public void write(final String content) {
		lock.writeLock().lock();
		try {
			impl.write(content);
		}
		finally {
			lock.writeLock().unlock();
		}
	}
	
	public void serialize(final Serializable object) throws IOException {
		// The object is serialized to bytes and written as a hex string, two characters per byte,
		// through the same locked write path as plain text.
		write(KongaStringUtils.toHexString(SerializationUtils.serialize(object)));
	}
	
	public <T> T deserialize(final Class<T> expectedType)
			throws IOException, ClassNotFoundException {
		final String value = read();
		// A missing or deleted resource yields null instead of failing.
		if (null == value) {
			return null;
		}
		
		// A stored object of another type makes the cast throw ClassCastException.
		return expectedType.cast(SerializationUtils.deserialize(fromHexString(value)));
	}
	
	private static byte[] fromHexString(final String hex) {
		try {
			return Hex.decodeHex(hex.toCharArray());
		}
		catch (final DecoderException e) {
			// Odd-length or non-hex content is rethrown as an unchecked exception, not as
			// IOException.
			throw new RuntimeException(e);
		}
	}
	
	public void delete() {
		lock.writeLock().lock();
		try {
			impl.delete();
		}
		finally {
			lock.writeLock().unlock();
		}
	}
	
	public void setLifeTime(final LifeTime value) {
		lifeTime = value;
	}
	
	public LifeTime getLifeTime() {
		return lifeTime;
	}
	
}
