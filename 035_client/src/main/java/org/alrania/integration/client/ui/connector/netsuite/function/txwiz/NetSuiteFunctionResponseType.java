/*
 * Registers a hierarchical transformation wizard type for NetSuite function responses, keyed on
 * XsdBasedOutputStructure. isTiedToInput and isTiedToOutput both defer to one static check: the
 * structure must be an XsdBasedOutputStructure whose function call id has an entity type in
 * NetSuiteFunction.allTypes(). Both nested factories read the chosen function's output structure
 * and pass false as the request flag, so the type page in the chain keeps QUERY as a choice. The
 * factories differ only in which side of the transformation receives the structure.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.txwiz;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XsdBasedOutputStructure;

public final class NetSuiteFunctionResponseType extends WizardType {

    public NetSuiteFunctionResponseType() {
        super(
                "NetSuite.Function.Response",
                "NetSuite Function Response",
                Nature.HIERARCHICAL, new ResponseAsSourceFactory(), new ResponseAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionResponse(transformation.getInputStructure());
    }

    /**
     * Null, or any structure that is not an XsdBasedOutputStructure, returns false before the
     * function call id is read.
     */
    private static boolean isFunctionResponse(DataStructure structure) {
        if (structure instanceof XsdBasedOutputStructure) {
            XsdBasedOutputStructure xsdStructure = (XsdBasedOutputStructure) structure;
            EntityType entityType = xsdStructure.getFunctionCallId().getEntityType();
            return NetSuiteFunction.allTypes().contains(entityType);
        }
        return false;
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionResponse(transformation.getOutputStructure());
    }

    /**
     * Source case: the function's output structure is set as the transformation input.
     */
    private static class ResponseAsSourceFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new NetSuiteFunctionSelectionPageChain(
                    wizard,
                    FunctionStructureGetter.outputGetter(),
                    TransformationStructureSetter.inputSetter(),
                    false);
        }
    }

    /**
     * Target case: the function's output structure is set as the transformation output.
     */
    private static class ResponseAsTargetFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new NetSuiteFunctionSelectionPageChain(
                    wizard,
                    FunctionStructureGetter.outputGetter(),
                    TransformationStructureSetter.outputSetter(),
                    false);
        }
    }

}
