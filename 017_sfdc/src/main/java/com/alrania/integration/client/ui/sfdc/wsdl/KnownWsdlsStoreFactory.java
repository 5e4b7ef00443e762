/*
 * Static source of KnownWsdlsStore instances. It offers either the file-backed store over a given
 * folder, or a store that lists nothing and discards every add, replace and credential update.
 */
package com.alrania.integration.client.ui.sfdc.wsdl;

import static java.util.Collections.emptySet;

import com.alrania.integration.salesforce.wsdl.KnownWsdl;
import com.alrania.integration.salesforce.wsdl.KnownWsdlsStore;

import java.io.File;

import org.alrania.integration.salesforce.LoginCredentials;

public final class KnownWsdlsStoreFactory {

    public static KnownWsdlsStore fileBasedImplementation(File storageDirectory) {
        // Each call builds a new store with its own lock and cached list, so two stores over the
        // same folder do not see each other's in-memory changes.
        return new FileBasedKnownWsdlsStore(storageDirectory);
    }

    public static KnownWsdlsStore empty() {
        return new KnownWsdlsStore() {

            @Override
            public Iterable<KnownWsdl> getKnownWsdls() {
                return emptySet();
            }

            public void addRemoteWsdl(String url, LoginCredentials credentials) {}

            public void addLocalWsdl(String name, byte[] contents, LoginCredentials credentials) {}

            public void replaceLocalWsdl(String name, File contents) {}

            @Override public void updateCredentials(String wsdlName, LoginCredentials credentials) {}
        };
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private KnownWsdlsStoreFactory() {}
}
