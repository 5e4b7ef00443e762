/*
 * Configures the upsert method in code. Header paths, the external ID field path and the response
 * paths are registered as properties, and two request header flags are set to true as constant
 * mappings. Both the request and the response get a simple root path, but only the request reports
 * a simple mapping tree representation.
 */
package org.alrania.integration.salesforce.config;

public final class UpsertMethodConfig extends DefaultSfdcMethodConfig
{
    public UpsertMethodConfig()
    {
        super("upsert");

        addProperty("TruncateFieldsHeaderPath", "root$transaction.header$AllowFieldTruncationHeader$allowFieldTruncation$");
        addProperty("AutoResponseEmailHeaderPath", "root$transaction.header$EmailHeader$triggerAutoResponseEmail$");
        addProperty("OtherEmailHeaderPath", "root$transaction.header$EmailHeader$triggerOtherEmail$");
        addProperty("UserEmailHeaderPath", "root$transaction.header$EmailHeader$triggerUserEmail$");
        addProperty("DebugLevelHeaderPath", "root$transaction.header$DebuggingHeader$debugLevel$");
        addProperty("ExternalIdFieldPath", "root$transaction.body$upsert$externalIDFieldName$");
        
        addProperty("ResponseSuccessPath", "root$transaction.response$body$upsertResponse$result.success$");
        addProperty("ResponseErrorPath", "root$transaction.response$body$upsertResponse$result.errors#.message$");
        addProperty("ResponseSfIdPath", "root$transaction.response$body$upsertResponse$result.id$");
        // Unlike the other paths, this one keeps {0} and {1} placeholders unfilled, and it points
        // into the copy of the request body inside the response tree.
        addProperty("ResponseExternalIdPath", "root$transaction.request$body$upsert$sObjects#.{0}${1}$");

        // Each mapping is keyed by its target path, so adding another one with the same path would
        // replace it.
        addConstantHeaderMapping(new ConstantHeaderMapping("root$transaction.header$AssignmentRuleHeader$useDefaultRule$", Boolean.TRUE));
        addConstantHeaderMapping(new ConstantHeaderMapping("root$transaction.header$DisableFeedTrackingHeader$disableFeedTracking$", Boolean.TRUE));
    }

    @Override
    public String getSimpleRootPathInRequest()
    {
        return "root$transaction.body$upsert$sObjects.";
    }

    @Override
    public String getSimpleRootPathInResponse()
    {
        // The response root is the request body's copy under transaction.request, not a path under
        // transaction.response.
        return "root$transaction.request$body$upsert$sObjects.";
    }

    @Override
    public boolean requestHasSimpleMappingTreeRepresentation()
    {
        return true;
    }
}
