/*
 * Builds wait locks that report their first release to one shared receiver. A plain lock only
 * tracks whether it was released. A delayed lock also runs a single-shot Swing timer, which calls
 * its starter after the delay unless the lock was released first.
 */
package org.alrania.ui.wait;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.alrania.system.callback.Receiver;

final class LockFactory
{
   private final Receiver<WaitLock> releaseHandler;


   public LockFactory(Receiver<WaitLock> releaseHandler)
   {
      this.releaseHandler = releaseHandler;
   }


   public WaitLock newLock()
   {
      return new WaitLockImpl(releaseHandler);
   }


   public WaitLock newDelayedWaitLock(int delay, Runnable waitStarter)
   {
      assert delay > 0
            : "delay <= 0 -- you should start waiting immeditely";

      return new DelayedWaitLock(delay, waitStarter, releaseHandler);
   }


   private static class WaitLockImpl implements WaitLock
   {
      /**
       * Read and written only under monitor, so the receiver hears of a release at most once, even
       * when release is called from several threads or again by finalize.
       */
      private boolean released;
      private final Receiver<WaitLock> releaser;
      protected final Object monitor;


      public WaitLockImpl(Receiver<WaitLock> releaser)
      {
         this.releaser = releaser;
         this.monitor = new Object();
      }


      @Override
      public void release()
      {
         synchronized (monitor)
         {
            if (!released)
            {
               released = true;
               releaser.handle(this);
            }
         }
      }


      protected final boolean isReleased()
      {
         synchronized (monitor)
         {
            return released;
         }
      }


      /**
       * A lock dropped without release still reports its release if the garbage collector
       * finalizes it.
       */
      @Override
      protected void finalize() throws Throwable
      {
         release();
      }
   }


   private static class DelayedWaitLock
         extends WaitLockImpl implements ActionListener
   {
      private final Runnable waitStarter;
      private Timer timer;


      public DelayedWaitLock(int delay,
            Runnable waitStarter, Receiver<WaitLock> receiver)
      {
         super(receiver);

         this.waitStarter = waitStarter;
         this.timer = new Timer(delay, this);
         timer.setRepeats(false);
         timer.start();
      }


      @Override
      public void actionPerformed(ActionEvent e)
      {
         // The timer fires on the event thread. The check and the start run under the same monitor
         // as release, so a release either comes first and prevents the start, or comes after it.
         synchronized (monitor)
         {
            if (!isReleased())
            {
               startWait();
            }
         }
      }


      private void startWait()
      {
         waitStarter.run();
         // Clearing the finished timer lets a later release skip stopping it.
         timer = null;
      }


      @Override
      public void release()
      {
         // Marks the lock released and reports it, then stops any pending timer; a timer callback
         // arriving after that finds the lock released and does nothing.
         synchronized (monitor)
         {
            super.release();
            stopTimer();
         }
      }


      private void stopTimer()
      {
         if (timer != null)
         {
            timer.stop();
            timer = null;
         }
      }
   }
}
