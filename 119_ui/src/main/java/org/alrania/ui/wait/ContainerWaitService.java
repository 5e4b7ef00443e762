/*
 * Shows waiting over a container by blocking input to its component tree and giving every
 * component a wait cursor. goToWaitingState records each component's current cursor before
 * changing it. stopWaiting uninstalls the blocker, puts the saved cursors back and drops the
 * snapshot.
 */
package org.alrania.ui.wait;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.Map;

import org.alrania.system.callback.Acceptor;
import org.alrania.ui.widget.ComponentTraverser;
import org.alrania.ui.widget.ComponentTreeInputEventBlocker;

public final class ContainerWaitService extends AbstractWaitService
      implements WaitService
{
   private final Container container;
   private final ComponentTreeInputEventBlocker eventBlocker;

   private ContainerState preWaitState;


   public ContainerWaitService(Container container)
   {
      this.container = container;
      this.eventBlocker = new ComponentTreeInputEventBlocker(container);
   }


   @Override
   protected void goToWaitingState()
   {
      // The snapshot must be taken before the wait cursors are set, or restore would put the wait
      // cursor back.
      preWaitState = new ContainerState(container);

      eventBlocker.install();
      ComponentTraverser.traverse(container, new Acceptor<Component>()
      {
         @Override
         public boolean accept(Component component)
         {
            component.setCursor(
                  Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            return true;
         }
      });
   }


   @Override
   protected void stopWaiting()
   {
      // Does nothing when no snapshot exists, such as a stop without a prior start.
      if (preWaitState != null)
      {
         eventBlocker.uninstall();
         preWaitState.restore();
         preWaitState = null;
      }
   }


   private static class ContainerState
   {
      private final Container container;
      private final Map<Component, ComponentState> components;


      public ContainerState(Container container)
      {
         this.container = container;
         // Keys compare by identity, so components with their own equals or hashCode each keep a
         // separate entry.
         this.components = Maps.newIdentityHashMap();

         ComponentTraverser.traverse(container, new Acceptor<Component>()
         {
            @Override
            public boolean accept(Component component)
            {
               components.put(component, new ComponentState(component));
               return true;
            }
         });
      }


      /**
       * Walks the tree as it is now. Components added after the snapshot have no entry and keep
       * their current cursor, and components removed since are not visited.
       */
      public void restore()
      {
         ComponentTraverser.traverse(container, new Acceptor<Component>()
         {
            @Override
            public boolean accept(Component component)
            {
               ComponentState state = components.get(component);

               if (state != null)
               {
                  state.restore();
               }

               return true;
            }
         });
      }
   }


   private static class ComponentState
   {
      private final Component component;
      private final Cursor cursor;


      public ComponentState(Component component)
      {
         this.component = component;

         this.cursor = component.getCursor();
      }


      public void restore()
      {
         component.setCursor(cursor);
      }
   }
}
