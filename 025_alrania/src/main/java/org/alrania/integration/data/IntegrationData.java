/*
 * Holds a named item's state: an id, a validated Name, a deleted flag and a string-keyed property
 * map that stores strings, numbers, booleans and enums as text. Each typed setter reads the old
 * value and writes the new one while holding the monitor from getDataLock, and then fires a
 * property change outside that block, but only when the value actually changed. The listener
 * manager is created on the first addPropertyChangeListener call, so firing, reporting and cloning
 * all check it for null. The property map is saved to and restored from a "Properties" child of a
 * Persistor, and equals and hashCode are based on that map alone.
 */
package org.alrania.integration.data;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.alrania.base.ListenerReport;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.lang.KongaStringUtils;
import org.alrania.system.EnumWithId;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.PropertyChangeManager;
import org.alrania.util.StringKeyValuePairsPersistor;
import org.alrania.util.id.KongaGuid;
import org.alrania.util.id.KongaID;
import org.alrania.util.name.DefaultNameValidator;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.Name;
import org.alrania.util.name.NameValidator;
import org.alrania.util.name.NameValidatorStore;
import org.alrania.util.name.Nameable;
import org.alrania.util.persist.Persistor;

/**
 * Root class for named data items holding a set of key/value properties and
 * firing property change events when they change.
 */
public abstract class IntegrationData implements Nameable, Cloneable
{
	public static final String	PROPERTY_ID				= "ID";
	public static final String	PROPERTY_DELETED		= "Deleted";
	public static final String	PROPERTY_NAME			= "Name";
	public static final String	PROPERTY_DESCRIPTION	= "Description";
	
	// ---------------------------------------------------------------------------
	// static members
	// ---------------------------------------------------------------------------
	
	private static final AtomicLong			temporaryName	= new AtomicLong(System.currentTimeMillis());
	
	// ---------------------------------------------------------------------------
	// instance members
	// ---------------------------------------------------------------------------
	
	private			Object dataLock = new Object();
	
	/**
	 * Declared transient, so Java serialization does not carry it; it is also never stored in the
	 * property map and is therefore neither persisted nor compared by equals.
	 */
	private			transient boolean		deleted;
	
	// lazy initialized property change support
	private			PropertyChangeManager	propChangeManager;
	
	private			KongaID					id;
	private			Name					nameObject;
	/**
	 * Every typed getter and setter goes through this map; clone and restoreFrom replace it with a
	 * new instance.
	 */
	private			StringKeyValuePairs		properties = new StringKeyValuePairs();

	
	public IntegrationData()
	{
		// A temporary name is generated here; it is never empty, so checkName in the target
		// constructor passes it through unchanged.
		this(null, getTemporaryName());
	}

	public IntegrationData(String name)
	{
		this(null, checkName(name));
	}

	
	public IntegrationData(IntegrationId id, String name)
	{
		// A null id is replaced with a fresh GUID, so getID never returns null for an item built
		// through these constructors.
		this.id = (id != null) ? id : KongaGuid.createGuid();
		
		try
		{
			// A rejection by the validator is rethrown as an unchecked IllegalArgumentException
			// that carries the validator's message.
			this.nameObject = new Name(checkName(name), getNameValidator(this));
		}
		catch (IllegalNameException e)
		{
			throw new IllegalArgumentException("The specified name is illegal: " + e.getMessage());
		}
	}
	
	private static NameValidator getNameValidator(Nameable nameable)
	{
		NameValidator validator = NameValidatorStore.getInstance().get(nameable);
		// Falls back to DefaultNameValidator when the store has no validator registered for this
		// kind of item.
		return (validator != null) ? validator : new DefaultNameValidator();
	}
	
	
	// the monitor guarding the state of this item
	public final Object getDataLock()
	{
		return this.dataLock;
	}
	
	// ---------------------------------------------------------------------------
	//
	// Data Access
	//
	// ---------------------------------------------------------------------------
	
	/**
	 * integration id
	 */
	public KongaID getID()
	{
		return this.id;
	}
	
	protected void setID(KongaID id)
	{
		KongaID oldID = null;

		synchronized (this.getDataLock())
		{
			if (KongaID.areEqual(id, this.id) == false)
			{
				oldID = this.id;
				this.id = id;
			}
		}

		// An event fires only if the id was replaced; oldID stays null both when the ids are equal
		// and when the previous id was null.
		if (oldID != null)
		{
			this.firePropertyChange(PROPERTY_ID, oldID, id);
		}
	}

	/**
	 * name
	 */
	public String getName()
	{
		return this.nameObject.getName();
	}
	
	public void setName(String name) throws IllegalNameException
	{
		if (name == null)
			name = "";
		// A null name becomes "" and is trimmed before validation, so surrounding spaces never
		// reach the Name object.
		name = name.trim();
		
		 // clone before changing
		Name oldObject = new Name(this.nameObject);
		
		// Fires only when Name.setName returns true; a rejected name throws IllegalNameException
		// before any event is fired.
		if (this.nameObject.setName(name) == true)
		{
			this.firePropertyChange(PROPERTY_NAME, oldObject, this.nameObject);
		}
	}

	/**
	 * Description
	 */
	public final String getDescription()
	{
		String rv;

		synchronized (this.getDataLock())
		{
			rv = this.getProperty(PROPERTY_DESCRIPTION, "");
		}

		return rv;
	}

	public void setDescription(String description)
	{
		this.setStringProperty(PROPERTY_DESCRIPTION, description);
	}

	/**
	 * deleted
	 */
	public void delete()
	{
		synchronized (this.getDataLock())
		{
			// A repeated call returns early, so the Deleted event fires only once per
			// false-to-true transition.
			if (this.deleted == true)
			{
				return;
			}
			else
			{
				this.deleted = true;
			}
		}

		this.firePropertyChange(PROPERTY_DELETED, false, true);

		// All listeners are dropped after the Deleted event, so none of them receives events fired
		// after deletion.
		if (this.propChangeManager != null)
			this.propChangeManager.removeAllPropertyChangeListeners();
	}

	public final boolean isDeleted()
	{
		boolean rv;

		synchronized (this.getDataLock())
		{
			rv = this.deleted;
		}

		return rv;
	}

	/**
	 * Note that this will not fire an event.
	 */
	public void setDeleted(boolean deleted)
	{
		synchronized (this.getDataLock())
		{
			this.deleted = deleted;
		}
	}
	
	public final String getProperty(String key)
	{
		return this.properties.get(key);
	}
	
	public final String getProperty(String key, String defaultValue)
	{
		return this.properties.get(key, defaultValue);
	}
	
	public final <E extends Enum<E>> E getEnumProperty(String key, Class<E> enumClass, E defaultValue)
	{
		return this.properties.getEnum(key, enumClass, defaultValue);
	}
	
	public final <E extends Enum<E>> void setEnumProperty(String key, Class<E> enumClass, E newValue)
	{
		E oldValue;
		
		synchronized (this.getDataLock())
		{
			// The old value is read with a default of null, so the first set on an absent key
			// reports null as the old value. Enum constants are singletons, so != correctly
			// detects a change.
			oldValue = this.getEnumProperty(key, enumClass, null);
			this.properties.putEnum(key, newValue);
		}
		
		if (oldValue != newValue)
		{
			this.firePropertyChange(key, oldValue, newValue);
		}
	}
	
	protected void setProperty(String key, String value)
	{
		this.properties.putString(key, value);
	}
	
	/**
	 * protected and final
	 */
	protected final void setProperty(String key, int value)
	{
		this.properties.putInt(key, value);
	}
	
	/**
	 * protected and final
	 */
	protected final void setProperty(String key, long value)
	{
		this.properties.putLong(key, value);
	}
	
	public final void setProperty(String key, Object value)
	{
		this.setProperty(key, value, false);
	}
	
	public final void setProperty(String key, Object value, boolean fireChangeEvent)
	{
		String oldValue = null;
		
		synchronized (this.getDataLock())
		{
			// The old value is the raw stored string, while the event's new value is the object as
			// passed in.
			oldValue = this.properties.get(key);
			this.properties.putObject(key, value);
		}

		if (fireChangeEvent == true)
		{
			this.firePropertyChange(key, oldValue, value);
		}
	}

	public StringKeyValuePairs getCopyOfKeyValues()
	{
		synchronized (this.getDataLock())
		{
			return new StringKeyValuePairs(this.properties);
		}
	}
	
	// direct read-access
	public final StringKeyValuePairs getKeyValues()
	{
		// Returns the live map and not a copy; the lock covers only the read of the reference. Use
		// getCopyOfKeyValues for a snapshot.
		synchronized (this.getDataLock())
		{
			return this.properties;
		}
	}
	
	public final void setProperty(String keyValuePair)
	{
		this.properties.putKeyValuePair(keyValuePair);
	}
	
	protected final StringKeyValuePairs getData()
	{
		return this.properties;
	}
	
	public final void setStringProperty(String key, String value)
	{
		String oldValue = null;
		
		synchronized (this.getDataLock())
		{
			oldValue = this.getProperty(key);
			this.setProperty(key, value);
		}

		// Fires only when KongaStringUtils.stringsDiffer reports a difference between the old and
		// new strings.
		if (KongaStringUtils.stringsDiffer(oldValue, value))
		{
			this.firePropertyChange(key, oldValue, value);
		}
	}
	
	public final boolean getBooleanProperty(String key, boolean defaultValue)
	{
		return this.properties.getBoolean(key, defaultValue);
	}
	
	public final void setBooleanProperty(String key, boolean value)
	{
		// An absent key is read as false here, so setting false on an unset key stores it without
		// an event, while setting true fires false to true.
		setBooleanProperty(key, value, false);
	}
	
	protected final void setBooleanProperty(String key, boolean value, boolean defaultValue)
	{
		boolean oldValue = defaultValue;
		
		synchronized (this.getDataLock())
		{
			oldValue = this.getBooleanProperty(key, defaultValue);
			this.properties.putBoolean(key, value);
		}
		
		if (oldValue != value)
		{
			this.firePropertyChange(key, oldValue, value);
		}
	}
	
	public final int getIntProperty(String key, int defaultValue)
	{
		return this.properties.getInt(key, defaultValue);
	}
	
	public final void setIntProperty(String key, int newValue)
	{
		int oldValue = 0;
		
		synchronized (this.getDataLock())
		{
			// An absent key counts as 0. Setting 5 on an unset key fires 0 to 5, while setting 0
			// stores "0" without firing any event.
			oldValue = this.getIntProperty(key, 0);
			this.setProperty(key, newValue);
		}
		
		if (newValue != oldValue)
		{
			this.firePropertyChange(key, oldValue, newValue);
		}
	}
	
	protected final <E extends Enum<E> & EnumWithId<Integer>> void setEnumWithIntIdProperty(String key, E newValue, E defaultValue)
	{
		int oldValueId = 0;
		int newValueId = 0;
		
		synchronized (this.getDataLock())
		{
			// The enum is stored as the decimal string of its integer id. An absent key is read as
			// the id of defaultValue, so setting the default on an unset key fires nothing.
			oldValueId = this.getIntProperty(key, defaultValue.getId());
			newValueId = newValue.getId();
			this.setProperty(key, String.valueOf(newValueId));
		}

		if (oldValueId != newValueId)
		{
			// The old id is mapped back to an enum by EnumWithIdLookup.lookupOr, which is given
			// defaultValue, so listeners receive enum constants and not ids.
			this.firePropertyChange(key, EnumWithIdLookup.lookupOr(oldValueId, defaultValue), newValue);
		}
	}
	
	public final long getLongProperty(String key, long defaultValue)
	{
		return this.properties.getLong(key, defaultValue);
	}
	
	public final void setLongProperty(String key, long newValue)
	{
		long oldValue = 0;

		synchronized (this.getDataLock())
		{
			// As with ints, an absent key reads as 0, so setting 0 on an unset key fires no event.
			oldValue = this.getLongProperty(key, 0);
			this.setProperty(key, newValue);
		}

		if (newValue != oldValue)
		{
			this.firePropertyChange(key, oldValue, newValue);
		}
	}
	
	
	// ---------------------------------------------------------------------------
	//
	// From Object
	//
	// ---------------------------------------------------------------------------
	
	@Override
	public String toString()
	{
		return this.getClass().getSimpleName() + "[" + getName() + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;

		if (o == null)
			return false;

		// Objects of different classes are never equal
		if (getClass().equals(o.getClass()))
		{
			synchronized (this.getDataLock())
			{
				StringKeyValuePairs a = this.properties;
				StringKeyValuePairs b = ((IntegrationData) o).properties;
				
				if (a.size() != b.size())
					return false;
				
				for (String key : a.getKeys())
				{
					if (KongaStringUtils.stringsDiffer(a.get(key), b.get(key)))
						return false;
				}
			}
		}
		else
		{
			return false;
		}

		return true;
	}
	
	@Override
	public int hashCode()
	{
		int result = 17;
		
		synchronized (this.getDataLock())
		{
			StringKeyValuePairs a = this.properties;
			
			// Only values feed the hash, and keys do not; with one key holding "a", the result is
			// 31*17 + "a".hashCode(), and a null value just multiplies by 31.
			for (String key : a.getKeys())
			{
				String value = a.get(key);
				
				if (value != null)
					result = 31 * result + value.hashCode();
				else
					result *= 31;
			}
		}
		
		return result;
	}
	
	
	/**
	 * <p>
	 * Delivers a temporary name for new {@link IntegrationData} instances that
	 * are still anonymous.
	 * </p>
	 * 
	 * @return
	 *         The name to give to a new {@link IntegrationData} instance.
	 */
	private static String getTemporaryName()
	{
		// The counter starts at the current time in milliseconds and increments atomically, so
		// concurrent constructors get distinct names; a seed of 1000 yields "1001", then "1002".
		return String.valueOf(temporaryName.incrementAndGet());
	}
	
	private static String checkName(String name)
	{
		// Both null and "" are replaced; any other string, including blanks, is passed on for the
		// validator to judge.
		return (name == null || name.length() == 0) ? getTemporaryName() : name;
	}
	
	protected void collectValidationMessages(ValidationMessageCollector collector)
	{
		// do nothing
	}
	
	// The copy gets its own lock, listener manager, name and properties
	@Override
	public IntegrationData clone()
	{
		synchronized (this.getDataLock())
		{
			try
			{
				IntegrationData copy = (IntegrationData) super.clone();

				// super.clone copies field references, so each mutable part that follows is
				// replaced with the copy's own instance; the id reference and the deleted flag
				// stay as they are.
				copy.dataLock = new Object();

				if (this.propChangeManager != null)
					copy.propChangeManager = new PropertyChangeManager(copy);

				copy.nameObject = new Name(this.nameObject);
				copy.properties = new StringKeyValuePairs(this.properties);
				
				return copy;
			}
			catch (CloneNotSupportedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
	
	public void writeTo(Persistor persistor)
	{
		synchronized (this.getDataLock())
		{
			Set<String>				keysToSkip	= getKeysToSkipWhenPersisting();
			// An empty skip set uses alwaysTrue, so every key is saved; otherwise any key in the
			// set is left out.
			Predicate<String>	predicate	= keysToSkip.isEmpty()
													? Predicates.<String>alwaysTrue()
													: Predicates.not(Predicates.in(keysToSkip));
			
			StringKeyValuePairsPersistor.save(this.properties, persistor.createChild("Properties"), predicate);
		}
	}
	
	public void restoreFrom(Persistor persistor)
	{
		Persistor propPersistor = persistor.getFirstChild("Properties");
		
		// A persistor without a "Properties" child is rejected before the lock is taken, which
		// leaves the current map untouched.
		if (propPersistor == null)
			throw new IllegalArgumentException("Invalid persistor: no Properties root found");
		
		synchronized (this.getDataLock())
		{
			// The whole map is replaced in one step, without any change events and without merging
			// old keys.
			this.properties = StringKeyValuePairsPersistor.restoreFrom(propPersistor);
		}
	}
	
	/**
	 * if there are keys that should not be persisted
	 */
	protected Set<String> getKeysToSkipWhenPersisting()
	{
		return Collections.emptySet();
	}
	
	public ListenerReport reportListeners()
	{
		ListenerReport report = new ListenerReport(this);
		
		report.addPropertyChangeListeners(this.propChangeManager);
		
		return report;
	}
	
	/**
	 * bean-oriented property change system is implemented using the
	 * PropertyChangeManager
	 */
	protected final PropertyChangeManager getPropertyChangeManager()
	{
		return this.propChangeManager;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		// The manager is created on first use; removal, firing and reporting treat a null manager
		// as having no listeners.
		if (this.propChangeManager == null)
			this.propChangeManager = new PropertyChangeManager(this);
		
		this.propChangeManager.addPropertyChangeListener(l);
	}
	
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener l)
	{
		if (this.propChangeManager == null)
			this.propChangeManager = new PropertyChangeManager(this);
		
		this.propChangeManager.addPropertyChangeListener(propertyName, l);
	}
	
	public final void removePropertyChangeListener(PropertyChangeListener l)
	{
		if (this.propChangeManager == null)
			return;
		
		this.propChangeManager.removePropertyChangeListener(l);
	}
	
	public final void removePropertyChangeListener(String propertyName, PropertyChangeListener l)
	{
		if (this.propChangeManager == null)
			return;
		
		this.propChangeManager.removePropertyChangeListener(propertyName, l);
	}
	
	public final void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		if (propertyName == null)
			return;
		
		// Does nothing for a null property name, or when no listener is registered for this name,
		// so callers can fire freely without checking first.
		if ((this.propChangeManager != null) && (this.propChangeManager.hasListeners(propertyName)))
			this.propChangeManager.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	protected final void firePropertyChange(String propertyName, int oldValue, int newValue)
	{
		firePropertyChange(propertyName, Integer.valueOf(oldValue), Integer.valueOf(newValue));
	}
	
	protected final void firePropertyChange(String propertyName, long oldValue, long newValue)
	{
		firePropertyChange(propertyName, Long.valueOf(oldValue), Long.valueOf(newValue));
	}

	protected final void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
	{
		firePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}

	protected final void firePropertyChange(String propertyName, double oldValue, double newValue)
	{
		firePropertyChange(propertyName, new Double(oldValue), new Double(newValue));
	}

	protected final void firePropertyChange(String propertyName, float oldValue, float newValue)
	{
		firePropertyChange(propertyName, new Float(oldValue), new Float(newValue));
	}

	protected final void firePropertyChange(String propertyName, char oldValue, char newValue)
	{
		firePropertyChange(propertyName, Character.valueOf(oldValue), Character.valueOf(newValue));
	}

	protected final void firePropertyChange(PropertyChangeEvent evt)
	{
		this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
