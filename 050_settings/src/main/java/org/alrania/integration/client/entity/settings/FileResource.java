package org.alrania.integration.client.entity.settings;

import java.io.IOException;
import java.io.Serializable;

/**
 * The fileresource represents a swap file on the disk where extra information about an entity (such as
 * a transformation) can be stored into. It offers means to read, write and delete the resource.
 */
public interface FileResource
{
	 /**
	  * Decides whether cleanup removes the file while its entity still exists.
	  */
	 public enum LifeTime
	 {
	     PROJECT_SESSION, // the lifetime of this file is tied to the project session and will be deleted on cleanup
	     ENTITY // the lifetime of this file is tied to the entity
	 }
	 
	 /**
      * Returns true if the underlying file exists.
      */
     public boolean exists();
	 
	 /**
	  * Reads the contents of the underlying file. Returns null if the file does not exist or cannot be read.
	  */
	 public String read();
	 
	 /**
	  * Writes the contents to the underlying file resource.
	  */
	 public void write(String contents);
     
	 /**
	  * Serializes the object to the underlying file.
	  */
     public void serialize( Serializable serialize ) throws IOException;
     
     /**
      * Reads the serializable from the underlying file and returns it. Throws an exception if the serialized 
      * data could not be loaded for some reason.
      */
     public <T> T deserialize(Class<T> classType) throws IOException, ClassNotFoundException;

	 /**
	  * Deletes the resource.
	  */
	 public void delete();   
     	 
     /**
      * PROJECT_SESSION files are removed on cleanup, ENTITY files only along with their entity.
      * EntityFileResourceImpl rejects null.
      */
     public void setLifeTime( LifeTime t );
     
     public LifeTime getLifeTime();
}
