/*
 * Describes the MSAX function response as a hierarchical structure that the transformation wizard
 * can place on either side. Both page chain factories read the function's output (response)
 * structure. The source factory writes that structure to the transformation's input, and the
 * target factory writes it to the output. A side counts as tied to this type when it holds an
 * XSD-based output structure whose function call refers to an MSAX function.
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
import org.alrania.integration.data.structure.XsdBasedOutputStructure;

/**
 * Wizard type for selecting an MSAX function response.
 * 
 */
public final class MSAXFunctionResponseType extends WizardType {

    public MSAXFunctionResponseType() {
        super("MSAX.Function.Response",
              "MSAX Function Response",
              Nature.HIERARCHICAL,
              new ResponseAsSourceFactory(),
              new ResponseAsTargetFactory());
    }

    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionResponse(transformation.getInputStructure());
    }

    /**
     * Any other structure type, including null and XsdBasedInputStructure, yields false. For an
     * XsdBasedOutputStructure, only the entity type of the function call ID is compared, so
     * responses of other function kinds do not match.
     */
    private static boolean isFunctionResponse(DataStructure structure) {
        if (structure instanceof XsdBasedOutputStructure) {
            XsdBasedOutputStructure xsdStructure = (XsdBasedOutputStructure) structure;
            EntityType functionType = xsdStructure.getFunctionCallId().getEntityType();
            return functionType == EntityType.MSAXFunction;
        }
        return false;
    }

    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionResponse(transformation.getOutputStructure());
    }

    /**
     * Used when the response is the source: the function's output structure is written to the
     * transformation's input side.
     */
    private static class ResponseAsSourceFactory implements PageChainFactory {

        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new MSAXFunctionSelectionPageChain(wizard,
                FunctionStructureGetter.outputGetter(),
                TransformationStructureSetter.inputSetter());
        }
    }

    private static class ResponseAsTargetFactory implements PageChainFactory {

        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new MSAXFunctionSelectionPageChain(wizard,
                FunctionStructureGetter.outputGetter(),
                TransformationStructureSetter.outputSetter());
        }
    }
}
