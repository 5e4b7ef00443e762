/*
 * Collects listener objects registered on a source object, grouped under category names, and
 * prints them as a text report. Listeners are added one at a time, from an Iterable, or from a
 * PropertyChangeSupport or PropertyChangeManager; the last two are always filed under
 * PROPERTY_CHANGE_CATEGORY. writeTo lists the categories in case-insensitive order, each with its
 * item count and its items sorted by category and then by listener class name.
 */
package org.alrania.base;

import com.google.common.collect.ArrayListMultimap;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alrania.util.PropertyChangeManager;

public final class ListenerReport
{
	public static final String PROPERTY_CHANGE_CATEGORY = "PropertyChangeListener";
	
	private final Object						source;
	/**
	 * Keyed by category. ArrayListMultimap keeps insertion order and duplicates, so adding the
	 * same listener twice yields two items.
	 */
	private final ArrayListMultimap<String, Item>	items;
	
	public ListenerReport(Object source)
	{
		this.source = source;
		this.items = ArrayListMultimap.create();
	}
	
	public Object getSource()
	{
		return this.source;
	}
	
	public void addListener(String category, Object obj)
	{
		this.items.put(category, new Item(category, obj));
	}
	
	public void addListeners(String category, Iterable<?> listeners)
	{
		for (Object listener : listeners)
			this.addListener(category, listener);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		this.addListener(PROPERTY_CHANGE_CATEGORY, listener);
	}
	
	public void addPropertyChangeListeners(PropertyChangeSupport support)
	{
		if (support == null)
			return;
		
		for (PropertyChangeListener listener : support.getPropertyChangeListeners())
			this.addPropertyChangeListener(listener);
	}
	
	public void addPropertyChangeListeners(PropertyChangeManager manager)
	{
		// IntegrationData.reportListeners passes its lazily created manager here, and that manager
		// is null until a listener is first added; the early return then leaves the report empty.
		if (manager == null)
			return;
		
		PropertyChangeListener[] listeners = manager.getListeners();
		
		for (PropertyChangeListener listener : listeners)
			this.addPropertyChangeListener(listener);
	}
	
	public List<String> getCategories()
	{
		// The key set is copied so that callers can sort the list without touching the multimap; a
		// category appears only once at least one item has been added under it.
		return new ArrayList<String>(this.items.keySet());
	}
	
	public List<String> getCategoriesAlphabetically()
	{
		List<String> cats = this.getCategories();
		Collections.sort(cats, String.CASE_INSENSITIVE_ORDER);
		return cats;
	}
	
	public List<Item> getItems(String category)
	{
		// ArrayListMultimap.get returns a live view, so this sort also reorders the stored items.
		// An unknown category gives an empty list.
		List<Item> list = this.items.get(category);
		Collections.sort(list);
		return list;
	}
	
	public void writeTo(PrintStream out)
	{
		List<String> categories = this.getCategoriesAlphabetically();
		
		for (String cat : categories)
		{
			List<Item> items = this.getItems(cat);
			out.println(cat + ": [" + items.size() + "]");
			for (Item item : items)
				item.writeTo(out, "  ");
		}
	}
	
	public static final class Item implements Comparable<Item>
	{
		private final String	category;
		private final Object	listener;
		
		private Item(String category, Object listener)
		{
			this.category = category;
			this.listener = listener;
		}
		
		public String getCategory()
		{
			return this.category;
		}
		
		public Object getListener()
		{
			return this.listener;
		}
		
		public void writeTo(PrintStream out, String prefix)
		{
			if (prefix != null)
				out.print(prefix);
			
			// Prints the listener's toString followed by its class name in brackets, for example
			// "MyListener@1a2b [com.x.MyListener]".
			out.println(this.listener.toString() + " [" + this.getListenerString() + "]");
		}
		
		@Override
		public int compareTo(Item that)
		{
			// Compares by category, then by listener class name, both ignoring case; two listeners
			// of the same class compare as equal, and equals uses the same key.
			int rv = this.category.compareToIgnoreCase(that.category);
			
			if (rv == 0)
			{
				String str = this.getListenerString();
				rv = str.compareToIgnoreCase(that.getListenerString());
			}
			
			return rv;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			
			if (obj instanceof Item)
			{
				Item that = (Item) obj;
				return this.category.equalsIgnoreCase(that.category)
						&& this.getListenerString().equalsIgnoreCase(that.getListenerString());
			}
			
			return false;
		}
		
		@Override
		public int hashCode()
		{
			int code = 17;
			code = 31 * code + this.category.hashCode();
			code = 31 * code + this.getListenerString().hashCode();
			return code;
		}
		
		private String getListenerString()
		{
			return this.listener.getClass().getName();
		}
	}
}
