package org.alrania.ui.wait;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a thread block until release: releaseResource counts the latch down and waitUntilDone waits
 * for zero. With a shared latch of count 3, waitUntilDone returns after three releases.
 */
public class CountDownLatchCallback extends ResourceReleasingCallback
{
   private final CountDownLatch latch;


   public CountDownLatchCallback()
   {
      this(new CountDownLatch(1));
   }


   public CountDownLatchCallback(CountDownLatch latch)
   {
      this.latch = latch;
   }


   @Override
   protected final void releaseResource()
   {
      latch.countDown();
   }


   public final void waitUntilDone() throws InterruptedException
   {
      latch.await();
   }
}
