package org.alrania.application.ui.window.action;

import com.google.common.base.Function;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.functors.function.KongaFunctions;

/**
 * Base class for an application action that accepts at most one active
 * object of a given class.
 *
 * @param <T> object class
 */
public abstract class AbstractSingleActiveObjectAction<T> extends AbstractActiveObjectAction
{
   /**
    * Still null while the superclass constructor runs updateEnabledState; see the check there.
    */
   private final Function<Object, T> cast;

   private T target;

   /**
    * Creates an instance.
    *
    * @param activeObjectService service that provides active objects
    * @param id the action unique identifier within the application
    * @param dictionary the dictionary from which the action properties
    *           (name, icon, tool tip, etc.) will be retrieved
    * @param cls desired object class
    */
   public AbstractSingleActiveObjectAction(ActiveObjectService activeObjectService, String id, ActionDictionary dictionary, Class<T> cls)
   {
      super(activeObjectService, id, dictionary);
      this.cast= KongaFunctions.cast(cls);
      // The superclass constructor already called this while cast was null, which only disabled
      // the action. Repeating it now computes the real target and state.
      updateEnabledState(getActiveObjects());
   }

   /**
    * Creates an instance with a custom action name and icon.
    *
    * @param id the action unique identifier within the application
    * @param activeObjectService service that provides active objects
    * @param actionName the action name (to show in the user interface)
    * @param actionSmallIcon the small action icon (to show in the user interface)
    * @param cls desired object class
    */
   public AbstractSingleActiveObjectAction(String id, ActiveObjectService activeObjectService, String actionName, Icon actionSmallIcon, Class<T> cls)
   {
      super(id, activeObjectService, actionName, actionSmallIcon);
      this.cast= KongaFunctions.cast(cls);
      updateEnabledState(getActiveObjects());
   }

   @Override
   public final boolean accepts(Object object)
   {
      // Keeps every object so the size check sees the whole selection. With two active objects the
      // action is disabled even if only one has the target class.
      return true;
   }

   @Override
   protected final void updateEnabledState(List<? extends Object> objects)
   {
      target= null;

      // True only during superclass construction, before cast is assigned.
      if (cast == null)
      {
         setEnabled(false);
      }
      else
      {
         // Zero or several objects leave target null, which disables the action.
         if (objects.size() == 1)
         {
            target= cast.apply(objects.get(0));
         }
         // A null cast result disables the action without calling isEnabledFor.
         boolean enabled= (target != null) && isEnabledFor(target);
         setEnabled(enabled);
      }
   }

   @Override
   public final void execute(ActionEvent event)
   {
      // Does nothing without a single target, even if called while disabled.
      if (target != null)
      {
         runOnObject(target);
      }
   }

   /** Runs with the active object. */
   protected abstract void runOnObject(T target);

   /**
    * Called every time the active object changes.
    *
    * @param target active object of the target class (never {@code null})
    */
   protected boolean isEnabledFor(T target)
   {
      return true;
   }
}
