/*
 * Builds the request-side CROM tree for a Salesforce partner call such as create, update or
 * upsert. The constructor picks the SOAP headers for the given method. populateBody then adds a
 * method element and, for upsert, an externalIDFieldName element. It follows with the flat object
 * node, where fields the auto-map filter rejects are flagged, and finally inserts any related
 * objects at the front of that object node. setRelatedObjects must be called before the body is
 * populated for its objects to appear; otherwise the list stays empty.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.AutoMappableFieldFilter;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.structure.crom.CROM;

/**
 * Creates the request CROM structure for the given SfdcMethod.
 */
public final class UcuRequestCromBuilder
        extends AbstractCallStructureBuilder {

    private final SObjectSchema sobject;
    private final SfdcMethod sfdcMethod;
    private final boolean includeExternalField;
    /**
     * Starts empty so populateBody works when setRelatedObjects is never called; each call to
     * setRelatedObjects replaces the whole list rather than appending to it.
     */
    private ImmutableList<RelatedObject> relatedObjects = ImmutableList.<RelatedObject>of();

    public UcuRequestCromBuilder(SfdcMethod sfdcMethod, SObjectSchema sobject) {
        super(Mode.REQUEST, getHeaderElements(sfdcMethod));
        this.sfdcMethod = sfdcMethod;
        // Only UPSERT gets the external ID field name element in the body.
        this.includeExternalField = (sfdcMethod == SfdcMethod.UPSERT);
        this.sobject = sobject;
    }

    /**
     * Eleven headers are common to every method, and OwnerChangeOptions is added only for UPDATE
     * and UPSERT, so a CREATE request gets 11 headers and an UPSERT gets 12.
     */
    private static CromHeaderElement[] getHeaderElements(SfdcMethod method) {
        List<CromHeaderElement> headers = Lists.newArrayList(
                new SessionCromHeader(),
                new CallOptionsCromHeader(),
                new AssignmentRuleCromHeader(),
                new MruCromHeader(),
                new AllowFieldTruncationCromHeader(),
                new DisableFeedTrackingCromHeader(),
                new StreamingEnabledCromHeader(),
                new AllOrNoneCromHeader(),
                new DebuggingCromHeader(),
                new PackageVersionCromHeader(),
                new EmailCromHeader()
        );
        if (method == SfdcMethod.UPDATE || method == SfdcMethod.UPSERT)
            headers.add(new OwnerChangeOptionsCromHeader());
        return Iterables.toArray(headers, CromHeaderElement.class);
    }

    public void setRelatedObjects(List<RelatedObject> relatedObjects) {
        // The sorted copy is frozen, so later changes to the caller's list do not reach this
        // builder.
        this.relatedObjects = ImmutableList.copyOf(sort(relatedObjects));
    }

    private static List<RelatedObject> sort(List<RelatedObject> objects) {
        // Sorts a copy so the caller's list is never reordered.
        List<RelatedObject> sortedObjects = Lists.newArrayList(objects);
        Collections.sort(sortedObjects, RelatedObject.byRelationshipName());
        return sortedObjects;
    }

    @Override
    protected void populateBody(CROM body) {
        CROM methodNode = createElementInPartnerNamespace(body, sfdcMethod.getMethodName());
        if (includeExternalField) {
            createStringValueNode(createElementInPartnerNamespace(methodNode, "externalIDFieldName"));
        }
        CROM objectNode = createObjectNode(methodNode);
        appendRelatedObjects(objectNode);
    }

    private CROM createObjectNode(CROM parentNode) {
        return new RequestObjectBuilder(sobject, new AutoMappableFieldFilter(sfdcMethod))
                .build(parentNode);
    }

    private void appendRelatedObjects(CROM objectNode) {
        if (relatedObjects.isEmpty())
            return;
        int index = 0;
        // Inserting at increasing indices keeps the sorted order and puts every related object
        // before the object node's existing children; for example, related objects A and B end up
        // at positions 0 and 1.
        for (RelatedObject related : relatedObjects)
            objectNode.insertChild(index++, RelatedObjectCromBuilder.build(related));
    }

    private static class RequestObjectBuilder
            extends FlatObjectCromBuilder {

        private final Predicate<SObjectSchema.Field> autoMapCondition;

        public RequestObjectBuilder(SObjectSchema sobject, Predicate<SObjectSchema.Field> autoMapCondition) {
            super(sobject);
            this.autoMapCondition = autoMapCondition;
            this.setOptionalLoop(true);
        }

        @Override
        protected void customizeField(SObjectSchema.Field field, CROM fieldNode) {
            // A field the filter rejects keeps its node but gets an extra type flag OR'd in, which
            // preserves any flags already set on it.
            if (!autoMapCondition.apply(field))
                fieldNode.setType(fieldNode.getType() | CROM.CROM_t_NonAutoMappableSfdcField);
        }
    }
}
