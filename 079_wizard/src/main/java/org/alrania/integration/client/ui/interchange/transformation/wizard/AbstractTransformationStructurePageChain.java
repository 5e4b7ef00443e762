/*
 * Base for transformation structure page chains that by default never allows finishing from a page
 * and ignores the opposing structure nature.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import org.alrania.application.ui.wizard.WizardPage;

public abstract class AbstractTransformationStructurePageChain implements TransformationStructurePageChain {

    public boolean canFinish(WizardPage page) {
        return false;
    }

    @Override
    public void setOpposingStructureNature(WizardType.Nature nature) {
    }
}
