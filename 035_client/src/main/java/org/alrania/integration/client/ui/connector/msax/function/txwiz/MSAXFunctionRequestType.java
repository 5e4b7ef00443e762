/*
 * Describes the MSAX function request as a hierarchical structure that the transformation wizard
 * can place on either side. Both page chain factories read the function's input (request)
 * structure. The source factory writes that structure to the transformation's input, and the
 * target factory writes it to the output. A side counts as tied to this type when it holds an
 * XSD-based input structure whose function call refers to an MSAX function.
 */
package org.alrania.integration.client.ui.connector.msax.function.txwiz;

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

/**
 * Wizard type for selecting an MSAX function request.
 * 
 */
public final class MSAXFunctionRequestType extends WizardType {

    public MSAXFunctionRequestType() {
        super("MSAX.Function.Request",
              "MSAX Function Request",
              Nature.HIERARCHICAL,
              new RequestAsSourceFactory(),
              new RequestAsTargetFactory());
    }

    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionRequest(transformation.getInputStructure());
    }

    /**
     * Any other structure type, including null, yields false. For an XsdBasedInputStructure, only
     * the entity type of the function call ID is compared, so request structures of other function
     * kinds do not match.
     */
    private static boolean isFunctionRequest(DataStructure structure) {
        if (structure instanceof XsdBasedInputStructure) {
            XsdBasedInputStructure xsdStructure = (XsdBasedInputStructure) structure;
            EntityType functionType = xsdStructure.getFunctionCallId().getEntityType();
            return functionType == EntityType.MSAXFunction;
        }
        return false;
    }

    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionRequest(transformation.getOutputStructure());
    }

    private static class RequestAsSourceFactory implements PageChainFactory {

        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new MSAXFunctionSelectionPageChain(wizard,
                FunctionStructureGetter.inputGetter(),
                TransformationStructureSetter.inputSetter());
        }
    }

    /**
     * Used when the request is the target: the structure still comes from the function's input
     * getter, but it goes to the transformation's output side.
     */
    private static class RequestAsTargetFactory implements PageChainFactory {

        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new MSAXFunctionSelectionPageChain(wizard,
                FunctionStructureGetter.inputGetter(),
                TransformationStructureSetter.outputSetter());
        }
    }
}
