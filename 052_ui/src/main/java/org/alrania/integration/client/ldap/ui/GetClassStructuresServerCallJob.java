/*
 * Runs a background job that requests the object class structures for a set of OIDs at an LDAP
 * location and reports back through a wrapping callback. Each wrapper method releases the given
 * wait lock first and then forwards the outcome to the caller's callback; errors are also written
 * to the error log. Cancellation and uncaught job exceptions are routed into the same wrapper, so
 * they too release the lock.
 */
package org.alrania.integration.client.ldap.ui;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.mapping.serverapi.ldap.GetLdapStructuresCallback;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.client.LdapInfoProviderService;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.ui.wait.WaitLock;

/**
 * A job that retrieves the {@link ObjectClassStructure}s for a list of LDAP
 * object class OIDs.
 */
public final class GetClassStructuresServerCallJob extends UiJob
{
   private final NumericOid[] oids;
   private final LdapLocation location;
   private final GetLdapStructuresCallback internalCallback;

   /**
    * Creates a job for retrieving {@link ObjectClassStructure}s.
    *
    * @param oids OIDs
    * @param location location
    * @param callback callback
    * @param waitLock wait lock to release when operation completes
    */
   public GetClassStructuresServerCallJob(NumericOid[] oids, LdapLocation location, GetLdapStructuresCallback callback,
         WaitLock waitLock)
   {
      super(""); //$NON-NLS-1$
      this.oids = oids;
      this.location = location;
      internalCallback = new Callback(callback, waitLock);
      // An exception escaping runImpl becomes a caught outcome, which releases the wait lock and
      // logs the error.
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
   protected void onJobCancelled()
   {
      internalCallback.cancelled();
   }

   @Override
   protected void runImpl()
   {
      // Returns before any service call when the job is already cancelled.
      if (isCancelled())
      {
         return;
      }

      LdapInfoProviderService service = new LdapInfoProviderService();
      service.getStructures(location, oids, internalCallback, false);
   }

   private static final class Callback implements GetLdapStructuresCallback
   {
      private final GetLdapStructuresCallback externalCallback;
      private final WaitLock waitLock;

      public Callback(GetLdapStructuresCallback externalCallback, WaitLock waitLock)
      {
         this.externalCallback = externalCallback;
         this.waitLock = waitLock;
      }

      @Override
      public void structuresRetrieved(ObjectClassStructure[] structures)
      {
         // Releasing before forwarding means an exception from the external callback cannot keep
         // the lock held.
         waitLock.release();
         externalCallback.structuresRetrieved(structures);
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
         // Errors are logged only after the caller's callback has received them.
         ErrorLog.attention(GetClassDefinitionsServerCallJob.class, PackageResources.GetStructuresJob.ERROR, e);
      }
   }
}
