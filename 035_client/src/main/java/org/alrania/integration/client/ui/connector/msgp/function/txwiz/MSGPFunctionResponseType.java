/*
 * Registers MSGP function responses as a hierarchical structure kind in the transformation wizard.
 * It mirrors the request kind but matches XSD-based output structures. Its factories read the
 * chosen function's output (response) structure. The source factory stores it as the
 * transformation's input, and the target factory stores it as the output.
 */
package org.alrania.integration.client.ui.connector.msgp.function.txwiz;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XsdBasedOutputStructure;

public final class MSGPFunctionResponseType extends WizardType {

    public MSGPFunctionResponseType() {
        // Arguments are the identifier, the display name, the nature, the source-side factory and
        // the target-side factory.
        super("MSGP.Function.Response", "MSGP Function Response", Nature.HIERARCHICAL, new ResponseAsSourceFactory(),
                new ResponseAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionResponse(transformation.getInputStructure());
    }

    /**
     * Only an XsdBasedOutputStructure can match; any other structure, null included, gives false.
     */
    private static boolean isFunctionResponse(DataStructure structure) {
        if (structure instanceof XsdBasedOutputStructure) {
            EntityType entityType = ((XsdBasedOutputStructure) structure).getFunctionCallId().getEntityType();
            // Matches when the call's entity type is one of MSGPFunction.allTypes().
            return MSGPFunction.allTypes().contains(entityType);
        }
        return false;
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionResponse(transformation.getOutputStructure());
    }

    /**
     * Response used as source: the function's output structure becomes the transformation input.
     */
    private static class ResponseAsSourceFactory implements PageChainFactory {

        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new MSGPFunctionSelectionPageChain(wizard,
                    FunctionStructureGetter.<MSGPFunction> outputGetter(), TransformationStructureSetter.inputSetter());
        }
    }

    /**
     * Response used as target: the same output structure is stored as the transformation output.
     */
    private static class ResponseAsTargetFactory implements PageChainFactory {

        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new MSGPFunctionSelectionPageChain(wizard,
                    FunctionStructureGetter.<MSGPFunction> outputGetter(), TransformationStructureSetter.outputSetter());
        }
    }
}
