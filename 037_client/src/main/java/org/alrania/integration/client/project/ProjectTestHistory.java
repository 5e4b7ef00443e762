/*
 * Declares getters for four histories of a project: transformation, operation, load-source and
 * connection tests. It says nothing of how they are stored.
 */
package org.alrania.integration.client.project;

import org.alrania.integration.data.test.LoadSourceHistory;
import org.alrania.integration.data.test.TestConnectionHistory;
import org.alrania.integration.data.test.TestOperationHistory;
import org.alrania.integration.data.test.TestTransformationHistory;

public interface ProjectTestHistory {

    TestTransformationHistory getTestTransformationHistory();

    TestOperationHistory getTestOperationHistory();

    LoadSourceHistory getLoadSourceHistory();

    TestConnectionHistory getTestConnectionHistory();
}
