/*
 * Keeps transformation test results under the TestTransformation folder, keyed by transformation
 * id; removeAll deletes that transformation's whole folder.
 */
package org.alrania.integration.client.project.test;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.test.TestTransformationHistory;
import org.alrania.integration.data.test.TestTransformationResult;
import org.alrania.io.Folder;
import org.alrania.util.persist.PersistableFactory;

final class TestTransformationResultXmlStore extends AbstractTestResultXmlStore<TestTransformationResult> implements
        TestTransformationHistory {

    TestTransformationResultXmlStore(Folder root) {
        // A separate type folder keeps these results apart from load source results, which use the
        // same transformation ids.
        super(root, "TestTransformation", (PersistableFactory) new TestTransformationResult.Factory());
    }

    @Override
    public void removeAll(Transformation transformation) {
        deleteAllResultsForSubject(transformation.getID());
    }
}
