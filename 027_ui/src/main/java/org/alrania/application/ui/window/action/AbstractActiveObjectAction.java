package org.alrania.application.ui.window.action;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.event.ActiveObjectProviderEvent;

/**
 * Base class for an application action that has an
 * {@link ActiveObjectsAction active object}.
 */
public abstract class AbstractActiveObjectAction extends AbstractApplicationAction implements ActiveObjectsAction
{
   /**
    * Assigned in init only after the listener is added; dispose unregisters from this same
    * service.
    */
   private ActiveObjectService activeObjectService;

   /**
    * Holds only the objects that accepts() admitted. It is never null after construction, because
    * every call to setActiveObjects assigns a new list.
    */
   private List<? extends Object> activeObjects;

   /**
    * Creates an instance.
    *
    * @param activeObjectService service that provides active objects
    * @param id the action unique identifier within the application
    * @param dictionary the dictionary from which the action properties
    *           (name, icon, tool tip, etc.) will be retrieved
    */
   public AbstractActiveObjectAction(ActiveObjectService activeObjectService, String id, ActionDictionary dictionary)
   {
      super(id, dictionary);
      init(activeObjectService);
   }

   /**
    * Creates an instance with a custom action name and icon.
    *
    * @param id the action unique identifier within the application
    * @param activeObjectService service that provides active objects
    * @param actionName the action name (to show in the user interface)
    * @param actionSmallIcon the small action icon (to show in the user interface)
    */
   public AbstractActiveObjectAction(String id, ActiveObjectService activeObjectService, String actionName, Icon actionSmallIcon)
   {
      super(id, actionName, actionSmallIcon);
      init(activeObjectService);
   }

   /**
    * Runs from the constructor, so updateEnabledState is first called before any subclass field is
    * assigned. The listener is added before the current objects are read, so a change after that
    * read still arrives as an event.
    */
   private void init(ActiveObjectService activeObjectService)
   {
      activeObjectService.addActiveObjectListener(this);
      this.activeObjectService= activeObjectService;

      setActiveObjects(activeObjectService.getActiveObjects());
   }

   @Override
   public void dispose()
   {
      // Only stops events. The last accepted list stays in place.
      activeObjectService.removeActiveObjectListener(this);
   }

   @Override
   public final void activeObjectsChanged(ActiveObjectProviderEvent event)
   {
      setActiveObjects(event.getActiveObjects());
   }

   @Override
   public void setActiveObjects(List<?> activeObjects)
   {
      // A new list replaces the old one, so a caller still holding the result of
      // getActiveObjects() keeps the earlier snapshot.
      List<Object> acceptedObjects= new ArrayList<Object>();

      // A null input gives an empty list, and updateEnabledState still runs with it.
      if (activeObjects != null)
      {
         for (Object object : activeObjects)
         {
            if (accepts(object))
            {
               acceptedObjects.add(object);
            }
         }
      }

      this.activeObjects= acceptedObjects;
      updateEnabledState(this.activeObjects);
   }

   @Override
   public boolean accepts(Object object)
   {
      // Rejects everything by default. Without an override the active list is always empty.
      return false;
   }

   /**
    * Returns active objects that are instances of the given class.
    * Does not return {@code null}.
    */
   protected <T> List<T> getActiveObjects(Class<T> cls)
   {
      List<T> objects= new ArrayList<T>();

      if (activeObjects != null)
      {
         for (Object object : activeObjects)
         {
            if (cls.isInstance(object))
            {
               objects.add(cls.cast(object));
            }
         }
      }

      return objects;
   }

   /**
    * Allows subclasses to set the enabled state of the action.
    *
    * @param activeObjects active objects
    */
   protected abstract void updateEnabledState(List<? extends Object> activeObjects);

   /** Returns the active object service with which this action has been initialized. */
   protected ActiveObjectService getActiveObjectService()
   {
      return activeObjectService;
   }

   /**
    * Returns the internal list itself. It is empty rather than null when nothing was accepted.
    */
   protected final List<? extends Object> getActiveObjects()
   {
      return activeObjects;
   }
}
