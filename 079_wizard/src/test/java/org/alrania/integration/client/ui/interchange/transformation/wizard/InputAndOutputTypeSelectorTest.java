/*
 * Checks how the wizard's input and output type selector picks its initial source and target types
 * from a transformation. Each selector gets an input panel, the transformation, the allowed source
 * types and the allowed target types. The structures already set on the transformation decide what
 * is preselected, and with none set both types stay null.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.junit.Test;

public class InputAndOutputTypeSelectorTest {

    /**
     * One list serves as both source and target choices. It lacks the web service response type,
     * so the third test passes its own source list.
     */
    private static final List<WizardType> TYPES =
            ImmutableList.of(WizardTypes.DATABASE, WizardTypes.TEXT, WizardTypes.XML, WizardTypes.EDI);

    @Test
    public void typesArePreselectedFromTheTransformationsStructures() {
        Transformation transformation = new Transformation("Map");
        transformation.setInputStructure(new XmlStructure());
        // Expected trace: the XML input preselects XML, and the simple text output preselects
        // TEXT.
        transformation.setOutputStructure(new SimpleTextStructure("out", false));

        InputAndOutputTypeSelector selector = selectorFor(transformation);

        assertSame(WizardTypes.XML, selector.getSourceType());
        assertSame(WizardTypes.TEXT, selector.getTargetType());
    }

    @Test
    public void nothingIsSelectedForATransformationWithoutStructures() {
        InputAndOutputTypeSelector selector = selectorFor(new Transformation("Map"));

        assertNull(selector.getSourceType());
        assertNull(selector.getTargetType());
    }

    @Test
    public void aFunctionCallResponseSourceIsLaidOutWithoutAnItemLookup() {
        Transformation transformation = new Transformation("Map");
        transformation.setInputStructure(new WebServiceResponseStructure(new WebServiceCallId()));
        // The source choices hold only the response type, while the target choices are the shared
        // list.
        InputAndOutputTypeSelector selector = new InputAndOutputTypeSelector(new InputPanel(),
                transformation, ImmutableList.of(WizardTypes.WEBSERVICE_RESPONSE), TYPES);

        // Layout must not fail for this source type, and the preselection must still hold after
        // it.
        selector.layout(new TwoColumnPanel());

        assertSame(WizardTypes.WEBSERVICE_RESPONSE, selector.getSourceType());
    }

    private static InputAndOutputTypeSelector selectorFor(Transformation transformation) {
        return new InputAndOutputTypeSelector(new InputPanel(), transformation, TYPES, TYPES);
    }
}
