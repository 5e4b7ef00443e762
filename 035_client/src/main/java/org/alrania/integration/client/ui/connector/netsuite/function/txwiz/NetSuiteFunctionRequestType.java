/*
 * Registers a hierarchical transformation wizard type for NetSuite function requests, and
 * recognises transformations whose input or output structure is such a request. A structure counts
 * when it is an XsdBasedInputStructure whose function call id names an entity type contained in
 * NetSuiteFunction.allTypes(). The two nested factories build the same function selection chain.
 * Both read the chosen function's input structure and pass true as the request flag. They differ
 * only in whether the structure is written to the transformation's input or to its output.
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
import org.alrania.integration.data.structure.XsdBasedInputStructure;

public final class NetSuiteFunctionRequestType extends WizardType {

    public NetSuiteFunctionRequestType() {
        super(
                "NetSuite.Function.Request",
                "NetSuite Function Request",
                Nature.HIERARCHICAL, new RequestAsSourceFactory(), new RequestAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionRequest(transformation.getInputStructure());
    }

    /**
     * Null, or any other structure class, fails the instanceof test and yields false without
     * reading a function call id.
     */
    private boolean isFunctionRequest(DataStructure structure) {
        if (structure instanceof XsdBasedInputStructure) {
            XsdBasedInputStructure xsdStructure = (XsdBasedInputStructure) structure;
            EntityType entityType = xsdStructure.getFunctionCallId().getEntityType();
            return NetSuiteFunction.allTypes().contains(entityType);
        }
        return false;
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionRequest(transformation.getOutputStructure());
    }

    /**
     * Used when the request is the transformation's source: the function's input structure becomes
     * the transformation input.
     */
    private static class RequestAsSourceFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new NetSuiteFunctionSelectionPageChain(
                    wizard,
                    FunctionStructureGetter.inputGetter(),
                    TransformationStructureSetter.inputSetter(),
                    true);
        }
    }

    /**
     * Used when the request is the target: the same function input structure goes to the
     * transformation output instead.
     */
    private static class RequestAsTargetFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new NetSuiteFunctionSelectionPageChain(
                    wizard,
                    FunctionStructureGetter.inputGetter(),
                    TransformationStructureSetter.outputSetter(),
                    true);
        }
    }

}
