/*
 * Keeps operation test results under the TestOperation folder, keyed by operation id; removeAll
 * deletes that operation's whole folder.
 */
package org.alrania.integration.client.project.test;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.test.TestOperationHistory;
import org.alrania.integration.data.test.TestOperationResult;
import org.alrania.io.Folder;
import org.alrania.util.persist.PersistableFactory;

final class TestOperationResultXmlStore extends AbstractTestResultXmlStore<TestOperationResult> implements
        TestOperationHistory {

    public TestOperationResultXmlStore(Folder root) {
        // The raw cast lets the result factory be passed as the base class's generic
        // PersistableFactory.
        super(root, "TestOperation", (PersistableFactory) new TestOperationResult.Factory());
    }

    @Override
    public void removeAll(Operation operation) {
        deleteAllResultsForSubject(operation.getID());
    }
}
