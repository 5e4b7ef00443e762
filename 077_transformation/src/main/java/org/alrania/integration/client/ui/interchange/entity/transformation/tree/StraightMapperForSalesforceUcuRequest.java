/*
 * Builds the expression that maps a source node straight onto a target node for a Salesforce
 * upsert, create or update request. The wizard found from the transformation may supply date
 * conversion settings. When it does and the target's schema type is date or dateTime, a conversion
 * expression is produced; otherwise the source name is wrapped in tags.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.base.Optional;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.entity.sfdc.DateConversionMapping;
import org.alrania.integration.data.entity.sfdc.WizardLookup;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.xml.xsd.SchemaTypes;

public final class StraightMapperForSalesforceUcuRequest {

    private final AbstractSalesforceUCU wizard;

    public StraightMapperForSalesforceUcuRequest(Transformation transformation) {
        wizard = findWizard(transformation);
    }

    private AbstractSalesforceUCU findWizard(Transformation transformation) {
        WizardLookup lookup = WizardLookup.fromRequest(transformation);
        lookup.setWizardFilter(EntityFilters.oneOfTypes(new EntityType[] {
                EntityType.SalesforceUpsert, EntityType.SalesforceCreate, EntityType.SalesforceUpdate
        }));
        // Null when no wizard of the three types is found, which makes every mapping a plain one.
        return (AbstractSalesforceUCU) lookup.findWizard().orNull();
    }

    /**
     * When the target has any other schema type, the date settings are ignored and the plain
     * expression below is returned.
     */
    public String createMappingExpression(Node sourceNode, Node targetNode) {
        Optional<DateConversionParams> params = lookupDateParams();
        if (params.isPresent()) {
            String deName = sourceNode.m_deName;
            String targetType = lookupTargetType(targetNode);

            if (SchemaTypes.DATE.toString().equals(targetType)) {
                return DateConversionMapping.forDate(deName, params);
            }
            else if (SchemaTypes.DATE_TIME.toString().equals(targetType)) {
                return DateConversionMapping.forDateTime(deName, params);
            }
        }

        return ScriptConstants.wrapInTags(sourceNode.m_deName);
    }

    private Optional<DateConversionParams> lookupDateParams() {
        if (wizard != null) {
            return wizard.getDateConversionParams();
        }
        else {
            return Optional.absent();
        }
    }

    private String lookupTargetType(Node targetNode) {
        CROM targetCrom = targetNode.getCROM();
        // A value leaf takes its schema type from its parent node instead.
        if (targetCrom.isValueLeaf()) {
            targetCrom = targetCrom.getParent();
        }
        return targetCrom.getSchemaTypeExpandedName();
    }
}
