/*
 * Runs a background job that asks the LDAP info service for the object class definitions at a
 * location and delivers the outcome through a wrapping callback. The wrapper releases the supplied
 * wait lock before forwarding each outcome to the caller's callback, and it also logs errors. Job
 * cancellation and uncaught job exceptions are routed into that same wrapper, so they too release
 * the lock.
 */
package org.alrania.integration.client.ldap.ui;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.client.LdapInfoProviderService;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.ui.wait.WaitLock;

/**
 * A job that retrieves the {@link ObjectClassDefinition}s of an LDAP datastore.
 */
public final class GetClassDefinitionsServerCallJob extends UiJob
{
   private final LdapLocation location;
   private final GetObjectClassesCallback internalCallback;

   /**
    * Creates a job for retrieving the {@link ObjectClassDefinition}s of an LDAP
    * datastore.
    *
    * @param location location
    * @param callback callback
    * @param waitLock wait lock to release when operation completes
    */
   public GetClassDefinitionsServerCallJob(LdapLocation location, GetObjectClassesCallback callback, WaitLock waitLock)
   {
      super(PackageResources.GetClassDefinitionsJob.NAME);
      this.location = location;
      internalCallback = new Callback(callback, waitLock);
      // Exceptions escaping the job are reported as a caught outcome, which releases the wait lock
      // and logs the error.
      setUncaughtExceptionHandler(new ExceptionHandler<Throwable>()
      {
         @Override
         public void caught(Throwable e)
         {
            internalCallback.caught(e);
         }
      });
   }

   @Override
   protected void runImpl()
   {
      // A job cancelled before it starts returns without contacting the service.
      if (isCancelled())
      {
         return;
      }

      LdapInfoProviderService service = new LdapInfoProviderService();
      service.getObjectClassDefinitions(location, internalCallback, false);
   }

   @Override
   protected void onJobCancelled()
   {
      internalCallback.cancelled();
   }

   private static final class Callback implements GetObjectClassesCallback
   {
      private final GetObjectClassesCallback externalCallback;
      private final WaitLock waitLock;

      public Callback(GetObjectClassesCallback externalCallback, WaitLock waitLock)
      {
         this.externalCallback = externalCallback;
         this.waitLock = waitLock;
      }

      @Override
      public void objectClassesRetrieved(ObjectClassDefinition[] objectClasses)
      {
         // The lock is released before forwarding, so an exception thrown by the external callback
         // cannot leave it held.
         waitLock.release();
         externalCallback.objectClassesRetrieved(objectClasses);
      }

      @Override
      public void cancelled()
      {
         waitLock.release();
         externalCallback.cancelled();
      }

      @Override
      public void caught(Throwable e)
      {
         waitLock.release();
         externalCallback.caught(e);
         // Logging happens after the caller's callback has been told of the error.
         ErrorLog.attention(GetClassDefinitionsServerCallJob.class, PackageResources.GetClassDefinitionsJob.ERROR, e);
      }
   }
}
