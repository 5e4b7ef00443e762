package org.alrania.integration.client.entity.settings;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.io.Folder;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;

/**
 * Default implementation for {@code EntitySettings} that saves the settings into XML files.
 * <p>
 * The container for the settings files is always some folder. The settings are saved in the container in the some way:
 * 
 * <pre>
 * Container/EntityType/EntityType.xml
 * Container/EntityType2/EntityType2.xml
 * </pre>
 * 
 * </p>
 * <p>
 * Settings for an entity are saved in the XML file under a persistor with a key <code>ID-' + entityId</code>. For example:
 * 
 * <pre>
 * &lt;Transformations&gt;
 *     &lt;ID-entityId1&gt;
 *         ...
 *     &lt;/ID-entityId1&gt;
 *     &lt;ID-entityId2&gt;
 *         ...
 *     &lt;/ID-entityId2&gt;
 * &lt;/Transformations&gt;
 * </pre>
 * 
 * </p>
 */
public final class EntityXmlSettings implements EntitySettings
{
	/**
	 * Child key for the shared per-type settings. Entity keys all start with ID-, so none can
	 * collide with it.
	 */
	private static final String CLASS_SETTINGS = "ClassSettings";
	
	private final Folder location;
	
	/**
	 * One Files per type, created on first access. It is guarded by this object's monitor through
	 * the synchronized methods.
	 */
	private final Map<EntityType, Files> typeMap = Maps.newHashMap();
	
	public EntityXmlSettings(Folder location)
	{
		// A failure to create the folder is only logged. Construction still succeeds and later
		// writes may fail.
		ensureLocationExists(location);
		this.location = location;
	}
	
	private static void ensureLocationExists(Folder location)
	{
        if (!location.exists())
        {
        	if (!location.createOnDisk())
            {
                ErrorLog.log(EntityXmlSettings.class, null, 
                        new Exception("Failed to create the settings location " + location.getAbsolutePath()));
            }
        }
    }

    @Override
	public synchronized Persistor getClassSettings(EntityType type)
	{
		final XmlPersistor root = getRoot(type);
		
		// return the persistor named CLASS_SETTINGS (if it exists) or create a new one (if it does not exist)
		Persistor classSettingsPersistor = root.getFirstChild( CLASS_SETTINGS );
		if (classSettingsPersistor == null)
		{
			classSettingsPersistor = root.createChild( CLASS_SETTINGS );
		}
		
		return classSettingsPersistor;
	}

    private XmlPersistor getRoot(EntityType type)
    {
        // Only called from synchronized methods, which covers the unsynchronized map access.
        Files files = typeMap.get(type);
		if (files == null)
		{
			files = new Files( type, location );
			typeMap.put(type, files);
		}
		return files.getRoot();
    }

	@Override
	public synchronized Persistor getEntitySettings(IntegrationEntity entity )
	{
		final XmlPersistor root = getRoot(entity.getEntityType());
		
		// return the persistor named after the entity (if it exists) or create a new one (if it does not exist)
		final String nameOfEntityPersistor = getNameOfEntityPersistor(entity);
		Persistor entityPersistor = root.getFirstChild( nameOfEntityPersistor );
		if (entityPersistor == null)
		{
			entityPersistor = root.createChild(nameOfEntityPersistor);
		}
		
		return entityPersistor;
	}
	
	/**
	 * Pre: entityId is read-only while the method is active. Always in the same instance creates the same name for an entity.
	 */
	private static String getNameOfEntityPersistor(IntegrationEntity entity)
	{
	    // There is no need to synchronize this method
	    return "ID-" + entity.getID().toString(); 
	}
	
	@Override
	public synchronized void deleteSettings(IntegrationEntity entity)
	{
		// Removes every child with that name, so duplicates go too. Loads the type's file first if
		// it is not yet loaded.
		getRoot(entity.getEntityType()).removeChildren(getNameOfEntityPersistor(entity));
	}
	
	@Override
	public synchronized void persist()
	{
		// Only types touched since construction are written. Other types' files are left as they
		// are.
		for ( Files files : typeMap.values() )
		{
			files.persist();
		}
	}
	

	/**
	 * Provides access to the XML settings file of an entity type.
	 */
	private static final class Files
	{
		private final EntityType type;
		private final File xmlFile;
		
		private XmlPersistor root;
		
		public Files(EntityType type, Folder xmlFileContainer)
		{
			this.type = type;
			// For example, type Targets resolves to Container/Targets/Targets.xml.
			this.xmlFile = xmlFileContainer.subFolder(type.name()).getFile(type.name() + ".xml");
		}
		
		public XmlPersistor getRoot()
		{
			// Loaded once and then kept, so later changes to the file on disk are not reread.
			if ( root == null )
			{
				root = createRootPersistor();
			}
			return root;
		}
		
		private XmlPersistor createRootPersistor()
		{
			XmlPersistor root = null;
			if (xmlFile.exists())
			{
				try
				{
					root = XmlPersistor.load(xmlFile);
				}
				catch ( Exception e )
				{
					// A failed load is logged and replaced by an empty root, so the next persist()
					// overwrites the broken file.
					ErrorLog.log(EntityXmlSettings.class, "Failed to load settings from XML file", e);
				}
			}
			
			if (root == null)
			{
				// it is not vitally important to distinguish a broken persistor from a non-existing persistor, just create a new one
				root = XmlPersistor.newRoot(type.name());
			}
			
			return root;
		}
		
		private void persist()
		{
			// a root was not created yet - in this case, do not store the file
			if (root == null)
			{
				return;
			}
			
			// mkdir creates only the type folder. If the container is also gone, the store is
			// skipped without any log entry.
			try
			{
				// file might not exist
			    File folder = xmlFile.getParentFile();
			    
			    // the folder may not exist yet or may have been deleted
				if ( folder.exists() || folder.mkdir() )
				{
					root.store(xmlFile);
				}
			}
			catch ( IOException e )
			{
				ErrorLog.log(EntityXmlSettings.class, "Failed to persist entity settings to the file " + xmlFile, e);
			}
		}
	}
}
