/*
 * Declares a single no-argument entry point for running a transformation test.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

public interface TestTransformationService {

    void testTransformation();

}
