/*
 * Picks, in a transformation's mapping trees, the node that serves as the simplified Salesforce
 * representation root: the response side of the source tree and the request side of the target
 * tree. The constructor captures both structures and trees, the wizard role, the method
 * configuration for that role and the object name. locateSimpleRepresentationRoot then runs the
 * source check before the target check. Each check sets currentTree and currentPosition, which the
 * path, flag and type lookups read, and resolves the configured parent path. It then marks that
 * parent, reuses an existing object child, or finds or inserts the object node.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;
import org.alrania.integration.salesforce.wsdl.SalesforceWsdlConstants;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.xml.ExpandedName;

public final class SimpleSfdcStructureRootLocator {
    private final TreeComponent sourceTree;
    private final DataStructure sourceStructure;
    private final TreeComponent targetTree;
    private final DataStructure targetStructure;
    private final ExpandedName objectName;
    private final boolean partnerWsdl;

    /**
     * Not final because a source response without a role gets a default query-response role during
     * the source check, and methodConfig is refreshed to match it.
     */
    private SalesforceWizardRole role;
    private SfdcMethodConfig methodConfig;
    /**
     * Set by checkTree before the path, flag and type lookups run; those helpers read these fields
     * rather than parameters.
     */
    private TreeComponent currentTree;
    private SalesforceWizardRole.Position currentPosition;

    public SimpleSfdcStructureRootLocator(Transformation transformation, TreeComponent sourceTree, TreeComponent targetTree) {
        this.sourceTree = sourceTree;
        sourceStructure = transformation.getInputStructure();
        this.targetTree = targetTree;
        targetStructure = transformation.getOutputStructure();
        role = transformation.getSalesforceWizardRole();
        // Without a role, methodConfig stays null until checkBackwardsCompatibility supplies a
        // default; checkTree asserts that both are set.
        if (role != null)
            methodConfig = lookupMethodConfig();
        objectName = transformation.getSalesforceObject();
        // Must follow the objectName assignment, because isPartnerWsdl reads that field and a null
        // name yields false.
        partnerWsdl = isPartnerWsdl();
    }

    private SfdcMethodConfig lookupMethodConfig() {
        SalesforceConfig sfc = SalesforceConfig.getInstance();
        return sfc.getMethodConfig(role.method);
    }

    private boolean isPartnerWsdl() {
        return objectName != null && SalesforceWsdlConstants.isPartnerWsdlObject(objectName);
    }

    /**
     * The source check comes first: if it installs the default query role, the target check then
     * sees a non-null role and also runs for a request target with that query configuration.
     */
    public void locateSimpleRepresentationRoot() {
        checkSourceTree();
        checkTargetTree();
    }

    private void checkSourceTree() {
        // Only a web-service response input is examined; other input structures leave the source
        // tree untouched.
        if (isSourceWebServiceResponse()) {
            checkBackwardsCompatibility();
            checkTree(sourceTree, SalesforceWizardRole.Position.RESPONSE);
        }
    }

    private boolean isSourceWebServiceResponse() {
        return sourceStructure instanceof WebServiceResponseStructure;
    }

    /**
     * A source response without a wizard role is treated as the response of a query.
     */
    private void checkBackwardsCompatibility() {
        if (role == null) {
            role = SalesforceWizardRole.response(SfdcMethod.QUERY);
            methodConfig = lookupMethodConfig();
        }
    }

    private void checkTree(TreeComponent currentTree, SalesforceWizardRole.Position currentPosition) {
        assert role != null;
        assert methodConfig != null;

        // Partner WSDL: only query responses get a simplified representation.
        if (partnerWsdl && role.position == SalesforceWizardRole.Position.RESPONSE && role.method != SfdcMethod.QUERY) {
            return;
        }

        // Store the tree and position first: getParentPathForSObject and hasSimplifiedMappingTree
        // switch on currentPosition, and getParent and getTypeDef search currentTree.
        this.currentPosition = currentPosition;
        this.currentTree = currentTree;
        String parentPathForSObject = getParentPathForSObject();
        // A null root path from the method configuration means this side gets no simplified root.
        if (parentPathForSObject == null)
            return;
        // The partner request adjustment runs before the bracketed lookup, so the searched path
        // may be shorter than the configured one.
        Node parent = getParent(applyPartnerWsdlRequestHack(currentPosition, parentPathForSObject));
        if (parent == null)
            return;
        parent.expandNode();
        // With no Salesforce object the parent itself becomes the root, but only if the method
        // configuration allows a simplified tree on this side.
        if (objectName == null) {
            if (hasSimplifiedMappingTree())
                currentTree.setSimpleSfdcRepresentationRoot(parent);
            return;
        }
        // An existing matching type-definition child ends the work, whether or not it was made the
        // root.
        if (isObjectAlreadyThere(parent))
            return;
        if (partnerWsdl) {
            handlePartnerWsdlWizard(currentTree, parent);
        } else {
            handleEnterpriseWsdlWizard(currentTree, parent);
        }
    }

    /**
     * For Salesforce Partner WSDL requests, removes a trailing "sObjects." from the
     * configured root path.
     */
    @SuppressWarnings("ConstantConditions")
    private String applyPartnerWsdlRequestHack(SalesforceWizardRole.Position currentPosition, String parentPathForSObjectTag) {
        // Only request paths change, and only when they end in the tag: "create.sObjects." becomes
        // "create.", while the same path on the response side or under the enterprise WSDL is
        // returned unchanged.
        if (partnerWsdl) {
            String sObjectsTag = "sObjects.";
            if (currentPosition == SalesforceWizardRole.Position.REQUEST && parentPathForSObjectTag.endsWith(sObjectsTag))
                parentPathForSObjectTag = StringUtils.substringBeforeLast(parentPathForSObjectTag, sObjectsTag);
        }
        return parentPathForSObjectTag;
    }

    private boolean hasSimplifiedMappingTree() {
        // Reads currentPosition, so it only has meaning after checkTree has set it; positions
        // other than REQUEST and RESPONSE throw.
        switch (currentPosition) {
            case REQUEST:
                return methodConfig.requestHasSimpleMappingTreeRepresentation();
            case RESPONSE:
                return methodConfig.responseHasSimpleMappingTreeRepresentation();
            default:
                throw new RuntimeException("Unexpected position: " + currentPosition);
        }
    }

    private String getParentPathForSObject() {
        switch (currentPosition) {
            case REQUEST:
                return methodConfig.getSimpleRootPathInRequest();
            case RESPONSE:
                return methodConfig.getSimpleRootPathInResponse();
            default:
                throw new RuntimeException("Unexpected position: " + currentPosition);
        }
    }

    private Node getParent(String parentPathForSObject) {
        // The path is wrapped in square brackets before lookup, so "create." is searched as
        // "[create.]"; a failed lookup is logged, and the null return makes checkTree stop.
        Node parent = currentTree.findNode_expandTreeIfNotExist('[' + parentPathForSObject + ']');
        if (parent == null)
            reportMissingParent(parentPathForSObject);
        return parent;
    }

    private void reportMissingParent(String parentPathForSObject) {
        ErrorLog.attention(this, null, new Exception("Could not locate the path " + parentPathForSObject
                + " in the " + role.position.toString().toLowerCase() + " tree. This is a bug."));
    }

    /** @return true if it's already present
     */
    private boolean isObjectAlreadyThere(Node parent) {
        // Matches only type-definition children whose CROM name equals the object's local name;
        // the namespace of objectName plays no part here.
        for (Node child : parent.getChildren()) {
            CROM crom = child.getCROM();
            if (crom.isTypeDefinition() && crom.getName().equals(objectName.getLocalName())) {
                if (hasSimplifiedMappingTree())
                    currentTree.setSimpleSfdcRepresentationRoot(child);
                return true;
            }
        }
        return false;
    }

    private void handlePartnerWsdlWizard(TreeComponent currentTree, Node parent) {
        // With the partner WSDL the object is an existing child named after the object.
        Node sObjectNode = null;
        // Partner objects are matched by node name against the local name, and the first match
        // wins; if none matches, nothing is marked.
        for (int i = 0; i < parent.getChildCount(); i++) {
            Node child = parent.getChildAt(i);
            if (objectName.getLocalName().equals(child.getName())) {
                sObjectNode = child;
                break;
            }
        }
        if (sObjectNode != null && hasSimplifiedMappingTree()) {
            sObjectNode.expandNode();
            sObjectNode.setShowMode(Node.c_fullyExpanded);
            currentTree.setSimpleSfdcRepresentationRoot(sObjectNode);
        }
    }

    private void handleEnterpriseWsdlWizard(TreeComponent currentTree, Node parent) {
        // getTypeDef logs and returns null when the tree has no element type for the object; in
        // that case nothing is inserted.
        CROM objectAsCrom = getTypeDef();
        if (objectAsCrom != null) {
            // The node is inserted even when the configuration disallows a simplified tree; only
            // the root marking depends on that flag.
            Node objectNode = parent.insertDerivedTypeNode(objectAsCrom, null);
            if (objectNode != null && hasSimplifiedMappingTree())
                currentTree.setSimpleSfdcRepresentationRoot(objectNode);
        }
    }

    private CROM getTypeDef() {
        assert objectName != null;
        // Looked up by the full expanded-name string, unlike the child matches above, which use
        // only the local name.
        CROM objectAsCrom = currentTree.get_element_type(objectName.toString());
        if (objectAsCrom == null)
            reportMissingObjectType();
        return objectAsCrom;
    }

    private void reportMissingObjectType() {
        ErrorLog.attention(this, null, new Exception("Could not insert the salesforce object "
                + objectName.getLocalName() + " into the mapping tree. This is a bug."));
    }

    private void checkTargetTree() {
        // Unlike the source side, no default role is applied here: a request target without a role
        // is skipped.
        if (isTargetWebServiceRequest() && role != null)
            checkTree(targetTree, SalesforceWizardRole.Position.REQUEST);
    }

    private boolean isTargetWebServiceRequest() {
        return targetStructure instanceof WebServiceRequestStructure;
    }
}
