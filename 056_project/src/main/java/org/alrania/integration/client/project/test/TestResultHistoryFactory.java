/*
 * Creates the four test result histories. The file-based variant builds XML stores that share one
 * history root and keep apart through their type sub-folders. Each call makes a new store object
 * with its own lock and listener list, so two stores of the same type share neither locking nor
 * notifications.
 */
package org.alrania.integration.client.project.test;

import org.alrania.integration.data.test.LoadSourceHistory;
import org.alrania.integration.data.test.TestConnectionHistory;
import org.alrania.integration.data.test.TestOperationHistory;
import org.alrania.integration.data.test.TestTransformationHistory;
import org.alrania.io.Folder;

public abstract class TestResultHistoryFactory {

    public abstract TestTransformationHistory newTestTransformationHistory();

    public abstract TestOperationHistory newTestOperationHistory();

    public abstract LoadSourceHistory newLoadSourceHistory();

    public abstract TestConnectionHistory newTestConnectionHistory();

    /**
     * The anonymous factory captures historyRoot and reuses it for every store it creates.
     */
    public static TestResultHistoryFactory newFileBasedHistoryFactory(final Folder historyRoot) {
        return new TestResultHistoryFactory() {

            @Override
            public LoadSourceHistory newLoadSourceHistory() {
                return new LoadSourceResultXmlStore(historyRoot);
            }

            @Override
            public TestOperationHistory newTestOperationHistory() {
                return new TestOperationResultXmlStore(historyRoot);
            }

            @Override
            public TestTransformationHistory newTestTransformationHistory() {
                return new TestTransformationResultXmlStore(historyRoot);
            }

            @Override
            public TestConnectionHistory newTestConnectionHistory() {
                return new TestConnectionResultXmlStore(historyRoot);
            }
        };
    }
}
