/*
 * Test result whose subject is narrowed to an integration entity id.
 */
package org.alrania.integration.data.test;

import org.alrania.integration.data.entity.IntegrationEntityId;

public interface EntityTestResult extends TestResult {

    @Override
    IntegrationEntityId getSubjectId();
}
