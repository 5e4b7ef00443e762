/*
 * Holds one content object of type T for a pipeline slot, with a fixed type, id and role, and
 * notifies registered listeners when the content is replaced. Identity rests on the id alone:
 * equals and hashCode ignore content and role. Listeners are kept in a copy-on-write list, so a
 * listener may add or remove listeners during dispatch; the loop in progress still walks the
 * earlier snapshot.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.util.id.KongaGuid;

/**
 * Basic implementation support for most common operations.
 */
public class MutablePipelineActivity<T> implements PipelineActivity<T>
{	
	private final PipelineActivityType type;
	/** Unique id of this activity. */
	private final KongaGuid containerId;
	
	private T                      object;
	private final String           role;
	
	/** List containing all registered listeners for this activity. */
	private List<PipelineActivityListener>  listeners;
	
	/** Flag indicating whether this activity allows modifications or not. */
	private boolean  readOnly;
	
	public MutablePipelineActivity(PipelineActivityType type, String role) 
	{
		// Each activity built this way gets a freshly generated id.
		this(type, KongaGuid.createGuid(), null, role);
	}
	
	public MutablePipelineActivity(PipelineActivityType type, KongaGuid containerId, String role) 
	{
		this(type, containerId, null, role);
	}
	
	public MutablePipelineActivity(PipelineActivityType type, T object, String role) 
	{
		this(type, KongaGuid.createGuid(), object, role);
	}
	
	private MutablePipelineActivity(PipelineActivityType type, KongaGuid containerId, T object, String role) 
	{
		// A null type or id fails at once with NullPointerException naming the argument; role and
		// content may be null.
		this.type =          Preconditions.checkNotNull(type, "type");
		this.containerId   = Preconditions.checkNotNull(containerId, "containerId");
		this.role   =        role;
		
		this.object            = object;
		this.listeners         = new CopyOnWriteArrayList<PipelineActivityListener>();
	}
	
	@Override
	public void dispose()
	{
	}
	
	@Override
	public final PipelineActivityType getType()
	{
		return type;
	}
	
	@Override
	public final KongaGuid getId()
	{
		return containerId;
	}
	
	@Override
	public final String getRole()
	{
		return role;
	}
	
	@Override
	public final boolean isEmpty() 
	{
		// Empty means the content reference is null.
		return object == null;
	}
	
	@Override
	public final void removeContent() 
	{
		// An event is fired only if there was content; removing from an empty activity does
		// nothing.
		setContent(null);
	}
	
	@SuppressWarnings("unchecked")
	@Override 
	public MutablePipelineActivity<T> clone()
	{
		try 
		{
			// This is a shallow copy, so the clone shares the id, type, role and content and is
			// equal to the original.
			MutablePipelineActivity<T> myClone = (MutablePipelineActivity<T>)super.clone();
			
			// Don't clone listeners.
			myClone.listeners = new CopyOnWriteArrayList<PipelineActivityListener>();
			
		    return myClone;
		}
		catch (CloneNotSupportedException e) 
		{
			throw new RuntimeException(e);
		}
	}
	
	@Override 
	public final void addListener(PipelineActivityListener l) 
	{
		listeners.add(l);
	}
	
	@Override
	public final void removeListener(PipelineActivityListener l) 
	{
		listeners.remove(l);
	}
	
	@Override
	public final void removeAllListeners() 
	{
		listeners.clear();
	}
	
	@Override
	public final T getContent() 
	{
		return object;
	}
	
	public void setContent(T object) 
	{
		// The comparison is by reference, so setting the same instance fires nothing, while an
		// equal but distinct object still fires.
		if (this.object == object) 
		{
			return;
		}
		
		this.object = object;
		
		fireContentChanged();
	}
	
	@Override
	public boolean canHaveScriptedLinks() 
	{
		return false;
	}
	
	@Override 
	public final boolean isReadOnly()
	{
		return readOnly;
	}
	
	public final void setReadOnly(boolean readOnly) 
	{
		this.readOnly = readOnly;
	}
	
	@Override
	public final boolean equals(Object o)
	{
		if(o == this)
		{
			return true;
		}
		else if(o == null)
		{
			return false;
		}
		else if(!this.getClass().equals(o.getClass()))
		{
			return false;
		}
		else
		{
			MutablePipelineActivity<?> other  = (MutablePipelineActivity<?>)o;
			return this.containerId.equals(other.getId());
		}
	}
	
	@Override
	public final int hashCode()
	{
		// This stays consistent with equals, since both use only the id.
		return this.containerId.hashCode();
	}
	
	/**
	 * Fires a pipeline activity content changed event to all registered listeners. 
	 */
	protected final void fireContentChanged() 
	{
		PipelineActivityEvent event = new PipelineActivityEvent(this);
		
		for (PipelineActivityListener listener : listeners) 
		{
			listener.contentChanged(event);
		}
	}
	
	/**
	 * Fires a pipeline activity object changed event to all registered listeners. 
	 *
	 * @param event the property change event to wrap.
	 */
	protected final void fireObjectChanged(PropertyChangeEvent event) 
	{
		// The property change is wrapped so listeners receive it together with this activity as
		// the source.
		PipelineActivityEvent activityEvent = new PipelineActivityEvent(this, event);
		
		for (PipelineActivityListener listener : listeners) 
		{
			listener.activityObjectChanged(activityEvent);
		}
	}
}
