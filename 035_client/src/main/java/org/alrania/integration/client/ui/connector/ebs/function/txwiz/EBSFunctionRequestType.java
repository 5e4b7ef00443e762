/*
 * Registers the EBS program request as a hierarchical structure choice in the transformation
 * wizard. A transformation counts as tied to it on a side when that side holds an XSD-based input
 * structure built from an EBS function call. Both nested factories build an
 * EBSFunctionSelectionPageChain that reads the chosen function's input structure; they differ only
 * in whether the result becomes the transformation's source or its target.
 */
package org.alrania.integration.client.ui.connector.ebs.function.txwiz;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XsdBasedInputStructure;

public final class EBSFunctionRequestType extends WizardType {

    public EBSFunctionRequestType() {
        super("EBS.Program.Request",
                "EBS Program Request",
                WizardType.Nature.HIERARCHICAL,
                new RequestAsSourceFactory(),
                new RequestAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionRequest(transformation.getInputStructure());
    }

    /**
     * A null structure or any type other than XsdBasedInputStructure fails the instanceof test and
     * yields false; an XSD input structure whose function call id names a different entity type is
     * also false.
     */
    private static boolean isFunctionRequest(DataStructure structure) {
        if (structure instanceof XsdBasedInputStructure) {
            XsdBasedInputStructure inputStructure = (XsdBasedInputStructure) structure;
            return inputStructure.getFunctionCallId().getEntityType() == EntityType.EBSFunction;
        }
        return false;
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionRequest(transformation.getOutputStructure());
    }

    private static class RequestAsSourceFactory implements PageChainFactory {

        @Override
        public TransformationStructurePageChain createChain(
                TransformationWizard wizard) {
            // Request as source: the function's input structure is written to the transformation's
            // input side.
            return new EBSFunctionSelectionPageChain(wizard,
                    FunctionStructureGetter.inputGetter(), TransformationStructureSetter.inputSetter());
        }
    }

    private static class RequestAsTargetFactory implements PageChainFactory {

        @Override
        public TransformationStructurePageChain createChain(
                TransformationWizard wizard) {
            // Request as target: still the function's input structure, but written to the
            // transformation's output side, so the mapping produces the request.
            return new EBSFunctionSelectionPageChain(wizard,
                    FunctionStructureGetter.inputGetter(), TransformationStructureSetter.outputSetter());
        }
    }
}
