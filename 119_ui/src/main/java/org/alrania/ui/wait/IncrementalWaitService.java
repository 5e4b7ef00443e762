package org.alrania.ui.wait;

import com.google.common.base.Preconditions;

import java.util.Stack;

/**
 * Pairs starts and stops by count: each startWait pushes a new lock and each stopWait releases the
 * most recent one. A stopWait with no lock left does nothing, and both methods are synchronized.
 */
public class IncrementalWaitService
{
   private final WaitService waitService;

   private final Stack<WaitLock> waitLocks = new Stack<WaitLock>();


   public IncrementalWaitService(WaitService waitService)
   {
      this.waitService = Preconditions.checkNotNull(waitService);
   }


   public synchronized void startWait()
   {
      waitLocks.push(waitService.startWait());
   }


   public synchronized void stopWait()
   {
      if (!waitLocks.isEmpty())
      {
         waitLocks.pop().release();
      }
   }
}
