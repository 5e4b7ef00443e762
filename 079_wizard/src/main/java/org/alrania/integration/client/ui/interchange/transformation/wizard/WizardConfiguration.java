/*
 * Supplies the input and output structure types that the start page offers.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import java.util.List;

public interface WizardConfiguration {

    List<WizardType> getSupportedInputTypes();

    List<WizardType> getSupportedOutputTypes();
}
