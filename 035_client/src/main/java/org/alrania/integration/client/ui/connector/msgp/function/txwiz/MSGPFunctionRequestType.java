/*
 * Registers MSGP function requests as a hierarchical structure kind in the transformation wizard.
 * A transformation side counts as tied to this kind when it holds an XSD-based input structure
 * whose function call points at an MSGP function entity type. Both page-chain factories read the
 * chosen function's input (request) structure. The source factory stores it as the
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
import org.alrania.integration.data.structure.XsdBasedInputStructure;

public final class MSGPFunctionRequestType extends WizardType {

    public MSGPFunctionRequestType() {
        // Arguments are the identifier, the display name, the nature, the factory used when the
        // request is the source, and the factory used when it is the target.
        super("MSGP.Function.Request", "MSGP Function Request", Nature.HIERARCHICAL, new RequestAsSourceFactory(),
                new RequestAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionRequest(transformation.getInputStructure());
    }

    /**
     * Any structure other than XsdBasedInputStructure, null included, gives false.
     */
    private boolean isFunctionRequest(DataStructure structure) {
        if (structure instanceof XsdBasedInputStructure) {
            EntityType entityType = ((XsdBasedInputStructure) structure).getFunctionCallId().getEntityType();
            // True only when the call's entity type is one of the types listed by
            // MSGPFunction.allTypes().
            return MSGPFunction.allTypes().contains(entityType);
        }
        return false;
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionRequest(transformation.getOutputStructure());
    }

    /**
     * Request used as source: the function's input structure becomes the transformation input.
     */
    private static class RequestAsSourceFactory implements PageChainFactory {

        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new MSGPFunctionSelectionPageChain(wizard,
                    FunctionStructureGetter.<MSGPFunction> inputGetter(), TransformationStructureSetter.inputSetter());
        }
    }

    /**
     * Request used as target: the same input structure is stored as the transformation output.
     */
    private static class RequestAsTargetFactory implements PageChainFactory {

        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new MSGPFunctionSelectionPageChain(wizard,
                    FunctionStructureGetter.<MSGPFunction> inputGetter(), TransformationStructureSetter.outputSetter());
        }
    }
}
