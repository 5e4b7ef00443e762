/*
 * Provides one lazily created KnownWsdlsStore backed by a file in the application cache directory.
 * Loading of the known WSDL list starts on a background worker as soon as the store is created.
 * getStore is synchronized, so concurrent first calls still create only one store.
 */
package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.client.ui.sfdc.wsdl.KnownWsdlsStoreFactory;
import com.alrania.integration.salesforce.wsdl.KnownWsdlsStore;

import java.io.File;

import org.alrania.application.Application;
import org.alrania.application.appdir.CacheDirectory;
import org.alrania.application.worker.ApplicationWorker;

public class InterchangeKnownWsdlsStore {

    private static KnownWsdlsStore store;

    public static synchronized KnownWsdlsStore getStore() {
        if (store == null) {
            store = createStore();
        }
        return store;
    }

    private static KnownWsdlsStore createStore() {
        CacheDirectory cache = Application.getApplicationDirectory().getCacheDirectory();
        // The backing file is named after the KnownWsdlsStore class and sits directly in the cache
        // directory.
        KnownWsdlsStore store = KnownWsdlsStoreFactory.fileBasedImplementation(new File(cache.getLocation(), KnownWsdlsStore.class.getName()));
        preloadWsdls(store);
        return store;
    }

    private static void preloadWsdls(final KnownWsdlsStore wsdls) {
        // Holds only during first creation, before getStore assigns the static field.
        assert store == null;
        Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
            @Override
            public void run() {
                // The returned list is discarded; the call is made only for the loading work it
                // triggers.
                wsdls.getKnownWsdls();
            }
        });
    }

    private InterchangeKnownWsdlsStore() {}
}
