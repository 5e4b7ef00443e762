/*
 * Lets a thread block until an asynchronous structure retrieval finishes. Each of the three
 * callback outcomes records its result under a shared lock and releases a one-shot latch, after
 * which getStructures returns. Once released the latch stays open, so later outcomes overwrite
 * fields without blocking anyone. transferStateTo then replays a cancellation or an error onto
 * another ServerCallback.
 */
package org.alrania.integration.client.ldap.ui;

import java.util.concurrent.CountDownLatch;

import org.alrania.integration.client.mapping.serverapi.ldap.GetLdapStructuresCallback;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.ldap.structure.ObjectClassStructure;

public final class DefaultClassStructureRetrieverCallback implements GetLdapStructuresCallback
{
   private final CountDownLatch latch = new CountDownLatch(1);

   private ObjectClassStructure[] structures;
   private Throwable error;
   private boolean cancelled;
   private final Object lock = new Object();

   /**
    * Blocks until the retrieval has finished, then returns a copy of the
    * retrieved structures, or null if none were retrieved.
    */
   public ObjectClassStructure[] getStructures()
   {
      try
      {
         latch.await();

         synchronized (lock)
         {
            // A copy of the array is returned so callers cannot replace entries in the stored one;
            // a retrieval that ended in a cancel or an error leaves it null.
            return structures != null ? structures.clone() : null;
         }
      }
      catch (InterruptedException e)
      {
         // The interrupt flag is restored and the interruption is recorded as the error, so
         // getError reports why null came back.
         Thread.currentThread().interrupt();

         synchronized (lock)
         {
            error = e;
         }
         return null;
      }
   }

   @Override
   public void structuresRetrieved(ObjectClassStructure[] objectClassStructures)
   {
      synchronized (lock)
      {
         structures = objectClassStructures;
      }
      latch.countDown();
   }

   @Override
   public void cancelled()
   {
      synchronized (lock)
      {
         cancelled = true;
      }
      latch.countDown();
   }

   @Override
   public void caught(Throwable e)
   {
      synchronized (lock)
      {
         error = e;
      }
      latch.countDown();
   }

   public boolean wasCancelled()
   {
      synchronized (lock)
      {
         return cancelled;
      }
   }

   public Throwable getError()
   {
      synchronized (lock)
      {
         return error;
      }
   }

   public void transferStateTo(ServerCallback callback)
   {
      synchronized (lock)
      {
         // Cancellation takes precedence over an error; if neither was recorded, the target
         // callback receives nothing.
         if (wasCancelled())
         {
            callback.cancelled();
         }
         else if (error != null)
         {
            callback.caught(error);
         }
      }
   }
}
