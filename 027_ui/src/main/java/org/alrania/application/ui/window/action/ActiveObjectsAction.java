package org.alrania.application.ui.window.action;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.system.Disposable;

/**
 * Implemented by actions that can be executed on objects that
 * actively change during life of the application.
 */
public interface ActiveObjectsAction extends ApplicationAction, ActiveObjectProviderListener, Disposable
{
   /**
    * Sets the objects on which the action should be executed.
    *
    * @param activeObjects active objects, or {@code null}
    */
   void setActiveObjects(List<?> activeObjects);

   /**
    * Tests whether or not this action accepts the given object.
    *
    * @param object object to be tested
    */
   boolean accepts(Object object);
}
