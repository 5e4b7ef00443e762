/*
 * Registers the EBS program response as a hierarchical structure choice in the transformation
 * wizard, the counterpart of the request type. A transformation is tied to it on a side that holds
 * an XSD-based output structure built from an EBS function call. Both nested factories build an
 * EBSFunctionSelectionPageChain over the chosen function's output structure, one placing it as the
 * transformation's source and the other as its target.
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
import org.alrania.integration.data.structure.XsdBasedOutputStructure;

public final class EBSFunctionResponseType extends WizardType {

    public EBSFunctionResponseType() {
        super("EBS.Program.Response",
                "EBS Program Response",
                WizardType.Nature.HIERARCHICAL,
                new ResponseAsSourceFactory(),
                new ResponseAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionResponse(transformation.getInputStructure());
    }

    /**
     * Only an XsdBasedOutputStructure can match, so null and input structures give false; a
     * matching class still needs its function call id to name the EBS function entity type.
     */
    private static boolean isFunctionResponse(DataStructure structure) {
        if (structure instanceof XsdBasedOutputStructure) {
            XsdBasedOutputStructure inputStructure = (XsdBasedOutputStructure) structure;
            return inputStructure.getFunctionCallId().getEntityType() == EntityType.EBSFunction;
        }
        return false;
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionResponse(transformation.getOutputStructure());
    }

    private static class ResponseAsSourceFactory implements PageChainFactory {

        @Override
        public TransformationStructurePageChain createChain(
                TransformationWizard wizard) {
            // Response as source: the function's output structure is written to the
            // transformation's input side, so the mapping reads the response.
            return new EBSFunctionSelectionPageChain(wizard,
                    FunctionStructureGetter.outputGetter(), TransformationStructureSetter.inputSetter());
        }
    }

    private static class ResponseAsTargetFactory implements PageChainFactory {

        @Override
        public TransformationStructurePageChain createChain(
                TransformationWizard wizard) {
            // Response as target: the function's output structure is written to the
            // transformation's output side.
            return new EBSFunctionSelectionPageChain(wizard,
                    FunctionStructureGetter.outputGetter(), TransformationStructureSetter.outputSetter());
        }
    }
}
