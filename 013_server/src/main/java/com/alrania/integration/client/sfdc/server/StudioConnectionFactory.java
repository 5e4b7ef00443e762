/*
 * Wraps a pooling connection factory so that its pool is emptied whenever the server connection
 * service reports a change; all other work is delegated unchanged. Instances can only be built
 * through create, which registers the listener once construction has finished. dispose removes
 * that listener but leaves the wrapped pool as it is. The listener and the wrapped factory are the
 * only shared pieces: events from the service flow through the listener into impl.
 */
package com.alrania.integration.client.sfdc.server;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.PoolingConnectionFactory;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.system.Disposable;

public final class StudioConnectionFactory implements PoolingConnectionFactory, Disposable {
   private final PoolingConnectionFactory impl;
   private final ServerConnectionService studioConnectionService;
   
   /**
    * The constructor is private, so each instance comes from here with its listener registered;
    * callers must call dispose to unregister it.
    */
   public static StudioConnectionFactory create(PoolingConnectionFactory impl, ServerConnectionService studioConnectionService) {
      StudioConnectionFactory factory = new StudioConnectionFactory(impl, studioConnectionService);
      factory.activate();
      return factory;
   }
   
   /**
    * Clears the pooled connections whenever the Studio connection changes.
    */
   private final ServerConnectionListener connectionEraser = new ServerConnectionListener() {
      @Override
      public void serverConnectionChanged(ServerConnectionEvent evt) {
         // Every event clears the pool in the same way, whatever changed.
         forgetPooledConnections();
      }
   };

   private StudioConnectionFactory(PoolingConnectionFactory impl, ServerConnectionService studioConnectionService) {
      // Both arguments are checked without a message, so a null fails with a bare
      // NullPointerException.
      this.impl = Preconditions.checkNotNull(impl);
      this.studioConnectionService = Preconditions.checkNotNull(studioConnectionService);
   }
   
   private void activate() {
      // Called only from create, after the constructor has set both fields, so the listener never
      // acts on a partly built factory.
      studioConnectionService.addServerConnectionListener(connectionEraser);
   }

   @Override
   public SalesforceConnection newConnection(OrgIdentifier orgId) {
      // Connections come straight from the wrapped factory and are not wrapped here.
      return impl.newConnection(orgId);
   }

   @Override
   public void forgetPooledConnections() {
      impl.forgetPooledConnections();
   }

   @Override
   public String getPooledConnectionsReport() {
      return impl.getPooledConnectionsReport();
   }

   @Override
   public void dispose() {
      // Only unregisters the listener; connections already pooled in impl are not cleared.
      studioConnectionService.removeServerConnectionListener(connectionEraser);
   }
}
