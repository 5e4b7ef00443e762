/*
 * Registers the MSCRM function request as a hierarchical structure kind in the transformation
 * wizard. A side of a transformation counts as a request when it holds an XSD-based input
 * structure produced by a call to any MSCrm function type. The class offers page chains for using
 * a request as the transformation's source or as its target. Both chains read the function's input
 * structure and drop RETRIEVE from the type choice. They differ only in which side of the
 * transformation receives the structure.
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
import org.alrania.integration.data.structure.XsdBasedInputStructure;

public final class MSCrmFunctionRequestType extends WizardType {

    public MSCrmFunctionRequestType() {
        super(
                "MSCRM.Function.Request",
                "MSCRM Function Request",
                Nature.HIERARCHICAL,
                new RequestAsSourceFactory(),
                new RequestAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation tx) {
        return isFunctionRequest(tx.getInputStructure());
    }

    /**
     * A request is the input structure of a function call, so only an XsdBasedInputStructure
     * qualifies. Any other structure, including a response, yields false.
     */
    private boolean isFunctionRequest(DataStructure structure) {
        if (!(structure instanceof XsdBasedInputStructure)) {
            return false;
        }

        XsdBasedInputStructure xsdStructure = (XsdBasedInputStructure) structure;

        EntityType entityType = xsdStructure.getFunctionCallId().getEntityType();
        // The check accepts any MSCrm function entity type listed by allTypes, not one particular
        // type.
        return MSCrmFunction.allTypes().contains(entityType);
    }

    @Override
    public boolean isTiedToOutput(Transformation tx) {
        return isFunctionRequest(tx.getOutputStructure());
    }

    private static class RequestAsSourceFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            // Request as source: the function's input structure is written to the transformation's
            // input.
            return new MSCrmFunctionSelectionPageChain(
                    wizard,
                    FunctionStructureGetter.inputGetter(),
                    TransformationStructureSetter.inputSetter(),
                    true); // retrieve excluded
        }
    }

    private static class RequestAsTargetFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            // Request as target: the same input structure is written to the transformation's
            // output instead.
            return new MSCrmFunctionSelectionPageChain(
                    wizard,
                    FunctionStructureGetter.inputGetter(),
                    TransformationStructureSetter.outputSetter(),
                    true); // retrieve excluded
        }
    }
}
