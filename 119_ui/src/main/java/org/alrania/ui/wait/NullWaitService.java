package org.alrania.ui.wait;

import java.io.Serializable;

/**
 * Satisfies WaitService without showing anything: every call, delayed or not, returns a new lock
 * whose release does nothing.
 */
public final class NullWaitService implements WaitService, java.io.Serializable
{
   @Override
   public WaitLock startWait()
   {
      return new NullLock();
   }


   @Override
   public WaitLock startWait(int delay)
   {
      return startWait();
   }


   private static final class NullLock implements WaitLock, Serializable
   {
      @Override
      public void release()
      {
      }
   }
}
