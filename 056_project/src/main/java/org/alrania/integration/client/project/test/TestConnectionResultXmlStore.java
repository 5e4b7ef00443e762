/*
 * Keeps connection test results under the TestConnection folder, keyed by connection id; removeAll
 * deletes that connection's whole folder.
 */
package org.alrania.integration.client.project.test;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.test.TestConnectionHistory;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.io.Folder;
import org.alrania.util.persist.PersistableFactory;

final class TestConnectionResultXmlStore extends AbstractTestResultXmlStore<TestConnectionResult> implements
        TestConnectionHistory {

    TestConnectionResultXmlStore(Folder root) {
        // The raw cast lets the result factory be passed as the base class's generic
        // PersistableFactory.
        super(root, "TestConnection", (PersistableFactory) new TestConnectionResult.Factory());
    }

    @Override
    public void removeAll(Locatable connection) {
        deleteAllResultsForSubject(connection.getID());
    }
}
