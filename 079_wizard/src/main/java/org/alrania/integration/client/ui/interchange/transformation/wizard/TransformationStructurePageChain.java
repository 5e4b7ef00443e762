/*
 * A wizard page chain that also writes its result into a transformation and can be told the nature
 * of the opposite structure.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.data.entity.Transformation;

public interface TransformationStructurePageChain extends WizardPageChain {

    void applyTo(Transformation transformation) throws WizardPageException;

    void setOpposingStructureNature(WizardType.Nature opposingStructureNature);
}
