/*
 * Registers the MSCRM function response as a hierarchical structure kind in the transformation
 * wizard. A side of a transformation counts as a response when it holds an XSD-based output
 * structure from a call to any MSCrm function type. Its page chains read the function's output
 * structure and, unlike the request kind, keep RETRIEVE among the selectable types. The source
 * chain writes that structure to the transformation's input, and the target chain writes it to the
 * output.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.txwiz;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XsdBasedOutputStructure;

public final class MSCrmFunctionResponseType extends WizardType {

    public MSCrmFunctionResponseType() {
        super(
                "MSCRM.Function.Response",
                "MSCRM Function Response",
                Nature.HIERARCHICAL,
                new ResponseAsSourceFactory(),
                new ResponseAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation tx) {
        return isFunctionResponse(tx.getInputStructure());
    }

    /**
     * Only an XsdBasedOutputStructure qualifies, so request structures and non-XSD structures give
     * false. The entity type of the function call must also be one of MSCrmFunction.allTypes.
     */
    private static boolean isFunctionResponse(DataStructure structure) {
        if (!(structure instanceof XsdBasedOutputStructure)) {
            return false;
        }

        XsdBasedOutputStructure xsdStructure = (XsdBasedOutputStructure) structure;

        EntityType entityType = xsdStructure.getFunctionCallId().getEntityType();
        return MSCrmFunction.allTypes().contains(entityType);
    }

    @Override
    public boolean isTiedToOutput(Transformation tx) {
        return isFunctionResponse(tx.getOutputStructure());
    }

    private static class ResponseAsSourceFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            // Response as source: the function's output structure becomes the transformation's
            // input.
            return new MSCrmFunctionSelectionPageChain(
                    wizard,
                    FunctionStructureGetter.outputGetter(),
                    TransformationStructureSetter.inputSetter(),
                    false); // retrieve included
        }
    }

    private static class ResponseAsTargetFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            // Response as target: the output structure is written to the transformation's output
            // side.
            return new MSCrmFunctionSelectionPageChain(
                    wizard,
                    FunctionStructureGetter.outputGetter(),
                    TransformationStructureSetter.outputSetter(),
                    false); // retrieve included
        }
    }
}
