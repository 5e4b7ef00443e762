/*
 * Counts outstanding wait locks and keeps the subclass's waiting display on until every
 * outstanding lock is released. Each startWait builds its lock on the event thread through
 * UiThreadSupplier and adds it to outstandingLocks. A plain lock calls goToWaitingState at most
 * once per waiting period. A delayed lock joins the set at once but enters the waiting state only
 * when its timer fires. A release reaches lockReleased through the LockFactory receiver, which
 * removes the lock on the event thread and stops waiting once the set is empty. outstandingLocks
 * and inWaitState are meant to be touched only on the event thread.
 */
package org.alrania.ui.wait;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.util.HashSet;
import java.util.Set;

import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.UiUtils;

public abstract class AbstractWaitService implements WaitService
{
   /**
    * Returned when the supplier yields null, so callers always get a lock they can release.
    */
   private static final WaitLock DUMMY_LOCK = new WaitLock()
   {
      @Override
      public void release()
      {
      }
   };

   /**
    * The receiver runs on a lock's first release, on whatever thread releases it.
    */
   private final LockFactory lockFactory =
         new LockFactory(new Receiver<WaitLock>()
         {
            @Override
            public void handle(WaitLock releasedLock)
            {
               lockReleased(releasedLock);
            }
         });

   private final Set<WaitLock> outstandingLocks = new HashSet<WaitLock>();

   /**
    * Volatile because setVerbose may be called from any thread while report reads the flag on the
    * event thread.
    */
   private volatile boolean verbose;

   /**
    * Ensures goToWaitingState and stopWaiting each run once per waiting period, however many locks
    * come and go.
    */
   private boolean inWaitState;


   protected AbstractWaitService()
   {
   }


   @Override
   public final WaitLock startWait()
   {
      return startWaitImpl(new WaitLockSupplier());
   }


   /**
    * A delay of zero or less starts waiting at once, which also keeps LockFactory's delay > 0
    * assertion from tripping.
    */
   @Override
   public final WaitLock startWait(int delay)
   {
      if (delay <= 0)
      {
         return startWait();
      }

      return startWaitImpl(new DelayedWaitLockSupplier(delay));
   }


   public final boolean isInWaitState()
   {
      return inWaitState;
   }


   /**
    * Drops every outstanding lock and ends the wait. A dropped lock released later is not found in
    * the set, and stopWaiting is skipped because inWaitState is already false.
    */
   public void cancelAllWaits()
   {
      UiUtils.runOnEventThread(new Runnable()
      {
         @Override
         public void run()
         {
            outstandingLocks.clear();
            stopWaitingIfInWaitingState();
         }
      });
   }


   public final void setVerbose(boolean verbose)
   {
      this.verbose = verbose;
   }


   public final boolean isVerbose()
   {
      return verbose;
   }


   /**
    * Errors raised while supplying the lock are handed to ExceptionHandler.STANDARD_ERR.
    */
   private static WaitLock startWaitImpl(Supplier<WaitLock> supplier)
   {
      final UiThreadSupplier<WaitLock> uiSupplier =
            new UiThreadSupplier<>(supplier);
      uiSupplier.setErrorHandler(ExceptionHandler.STANDARD_ERR);

      final WaitLock lock = uiSupplier.get();

      return (lock != null ? lock : DUMMY_LOCK);
   }


   private void goToWaitingStateIfNotAlreadyWaiting()
   {
      assert EventQueue.isDispatchThread()
            : "goToWaitingStateIfNotAlreadyWaiting should be called from the EDT";

      if (inWaitState)
      {
         return;
      }

      inWaitState = true;
      goToWaitingState();
   }


   protected abstract void goToWaitingState();


   private void stopWaitingIfInWaitingState()
   {
      assert EventQueue.isDispatchThread()
            : "stopWaitingIfInWaitingState should be called from the EDT";

      if (inWaitState)
      {
         stopWaiting();
         inWaitState = false;
      }
   }


   protected abstract void stopWaiting();


   /**
    * Runs on the event thread, so set access never races with lock creation. If a delayed lock is
    * released before its timer fires and that empties the set, nothing stops, since waiting never
    * began.
    */
   private void lockReleased(final WaitLock lock)
   {
      UiUtils.runOnEventThread(new Runnable()
      {
         @Override
         public void run()
         {
            boolean removed = outstandingLocks.remove(lock);
            report("Was asked to remove lock: " + lock + "\nDid I keep "
                  + "that lock? " + (removed ? "Yes" : "No"));

            if (outstandingLocks.isEmpty())
            {
               stopWaitingIfInWaitingState();
            }
         }
      });
   }


   protected final void report(String s)
   {
      if (verbose)
      {
         System.out.println(Thread.currentThread() + " @ " +
               System.currentTimeMillis());
         System.out.println(s);
      }
   }

   private class WaitLockSupplier implements Supplier<WaitLock>
   {
      @Override
      public WaitLock get()
      {
         assert EventQueue.isDispatchThread() : "WaitLocks must be created on"
               + " the EDT";

         final WaitLock lock = lockFactory.newLock();
         outstandingLocks.add(lock);
         report("Created lock: " + lock + "\nNumber of locks: "
               + outstandingLocks.size());
         goToWaitingStateIfNotAlreadyWaiting();

         return lock;
      }
   }


   private class DelayedWaitLockSupplier implements Supplier<WaitLock>
   {
      private final int delay;


      public DelayedWaitLockSupplier(int delay)
      {
         this.delay = delay;
      }


      @Override
      public WaitLock get()
      {
         assert EventQueue.isDispatchThread() : "WaitLocks must be created on"
               + " the EDT";


         // A one-element array lets the Runnable refer to the very lock it is passed to. The slot
         // is filled before the timer can fire, because Swing timers fire on the event thread,
         // which is busy running this code.
         final Object lockCapsule[] = new Object[1];

         WaitLock lock = lockFactory.newDelayedWaitLock(delay, new Runnable()
         {
            @Override
            public void run()
            {
               report("Delayed lock " + lockCapsule[0] + " was activated");
               goToWaitingStateIfNotAlreadyWaiting();
            }
         });
         lockCapsule[0] = lock;

         outstandingLocks.add(lock);
         report("Created delayed lock: " + lock + "\nNumber of locks: "
               + outstandingLocks.size());

         return lock;
      }
   }
}
