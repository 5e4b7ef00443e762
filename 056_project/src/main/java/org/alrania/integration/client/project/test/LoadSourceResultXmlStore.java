/*
 * Keeps load source results under the LoadSource folder, keyed by transformation id; removeAll
 * deletes that transformation's whole folder.
 */
package org.alrania.integration.client.project.test;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.test.LoadSourceHistory;
import org.alrania.integration.data.test.LoadSourceResult;
import org.alrania.io.Folder;
import org.alrania.util.persist.PersistableFactory;

final class LoadSourceResultXmlStore extends AbstractTestResultXmlStore<LoadSourceResult> implements
        LoadSourceHistory {

    LoadSourceResultXmlStore(Folder root) {
        // The raw cast lets the result factory be passed as the base class's generic
        // PersistableFactory.
        super(root, "LoadSource", (PersistableFactory) new LoadSourceResult.Factory());
    }

    @Override
    public void removeAll(Transformation transformation) {
        deleteAllResultsForSubject(transformation.getID());
    }
}
