package org.alrania.integration.client.entity.settings;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.io.FileUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.util.KongaSerializationUtils;

/**
 * Default {@code FileResource} implementation that uses the Entity's files directory to store data to.
 * 
 * <p>
 * The other implementations that are using an EntityFileResourceImpl should decorate it to change the life time or other
 * parameters specifically needed in some cases.
 */
class EntityFileResourceImpl implements FileResource
{
	private final File file;
	private LifeTime lifetime;
	private boolean deleted;
	/**
	 * Guards deleted and lifetime. delete() holds it for the whole disk removal, so isDeleted()
	 * waits until that finishes.
	 */
	private final Object lock;
	
	public EntityFileResourceImpl(File file)
	{
		this.file = file;
		// A new resource lives as long as its entity unless setLifeTime changes it.
		lifetime = LifeTime.ENTITY;
		lock = new Object();
	}
	
	@Override
    public void delete() 
	{
	    // need to be synchronized, otherwise we may have a customer
	    // reading the file while we delete it
	    synchronized(lock)
	    {
	    	// The flag is set before the disk delete, so the resource counts as deleted even when
	    	// forceDelete fails.
	    	deleted = true;
	    	
	        if (file.exists())
	        {
	            try 
	            {
	                FileUtils.forceDelete(file);
	            } 
	            catch (IOException e) 
	            {
	                ErrorLog.log(getClass(), "Failed to delete the entity file resource " + file.getAbsolutePath() + 
	                        " from disk.", e);
	            }
	        }
	    }
    }
	
	public boolean isDeleted()
	{
	    synchronized(lock)
	    {
	        return deleted;
	    }
	}
	
	/**
	 * Checks the disk only, without the lock or the deleted flag. A deleted resource whose file
	 * survived still reports true.
	 */
	@Override
	public boolean exists()
	{
		return file.exists();
	}
	
	public File getFile()
	{
		return file;
	}
	
	@Override
    public String read() 
	{
	    try
	    {
	        return readImpl();
	    }
	    catch ( IOException e )
	    {
	        ErrorLog.log(getClass(), null, e);
	    }
	    // A read error and an unreadable file both yield null, so callers cannot tell them apart.
	    return null;
    }
	
	private String readImpl() throws IOException
	{
	    if (file.canRead())
	    {
	        return Files.toString(file, Charsets.UTF_8);
	    }
	    return null;
	}
	
	@Override
	public void write(String contents) 
	{
	    try
        {
	        // Errors are logged, not thrown, so callers get no signal that the write failed.
	        Files.write(contents, file, Charsets.UTF_8);
        }
	    catch ( IOException e )
        {
	        ErrorLog.log(getClass(), null, e);
        }
	}
	
	@Override
	public void serialize(Serializable toSerialize) throws IOException
	{
		KongaSerializationUtils.serializeToFile(toSerialize, file);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T deserialize(Class<T> clazz) throws IOException, ClassNotFoundException
	{
		// A missing or unreadable file gives null rather than an exception.
		return file.canRead() ? KongaSerializationUtils.deserializeFromFile(file, clazz) : null;
	}
	
	@Override
	public LifeTime getLifeTime()
	{
	    synchronized (lock)
	    {
	        return lifetime;    
	    }
	}
	
	@Override
	public void setLifeTime( LifeTime t )
	{
		// Null is rejected before taking the lock, so the lifetime is never null.
		if (t == null) {
		    throw new NullPointerException("t");   
		}
		synchronized (lock)
        {
		    lifetime = t;	
        }
	}
}
