package org.alrania.integration.salesforce.config;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Code-built method configuration. Subclasses register properties and constant header mappings
 * from their constructors through the protected add methods.
 */
class DefaultSfdcMethodConfig implements SfdcMethodConfig
{
    private final String methodName;
    private final Map<String, String> paths; /* A path may be any relevant xpath that
                                                needs to be configured for a SFDC method.
                                                Keys are path "logical" names, values are
                                                alrania full paths. */
    private final Map<String, ConstantHeaderMapping> constantHeaderMappings;

    /**
     * Constructs a <tt>DefaultSfdcMethodConfig</tt> for a SFDC method of the
     * given name.
     * By default, the request and response are represented entirely using the
     * deep mapping tree representation; simple mapping tree representations
     * are not supported.
     *
     * @param methodName The name of the SFDC method, as specified in the SFDC
     * WSDL.
     */
    public DefaultSfdcMethodConfig(final String methodName)
    {
        this.methodName = methodName;
        this.paths = Maps.newHashMap();
        this.constantHeaderMappings = Maps.newHashMap();
    }

    @Override
    public final String getMethodName()
    {
        return this.methodName;
    }

    @Override
    public final String getInputMessageName()
    {
        // The message names are derived from the method name, e.g. "query" gives "queryRequest"
        // and "queryResponse".
        return this.methodName + "Request";
    }

    @Override
    public final String getOutputMessageName()
    {
        return this.methodName + "Response";
    }

    @Override
    public String getSimpleRootPathInRequest()
    {
        // none by default
        return null;
    }

    @Override
    public String getSimpleRootPathInResponse()
    {
        // none by default
        return null;
    }

    @Override
    public boolean requestHasSimpleMappingTreeRepresentation()
    {
        // false by default
        return false;
    }

    @Override
    public boolean responseHasSimpleMappingTreeRepresentation()
    {
        // false by default
        return false;
    }

    @Override
    public final String getProperty(final String name)
    {
        // Returns null for a name that was never added.
        return this.paths.get(name);
    }

    protected final void addProperty(final String name, final String path)
    {
        // Adding the same name again replaces the earlier path.
        this.paths.put(name, path);
    }

    @Override
    public final Iterable<ConstantHeaderMapping> getConstantHeaderMappings()
    {
        // This returns the map's live values view, in no defined order.
        return this.constantHeaderMappings.values();
    }

    protected final void addConstantHeaderMapping(final ConstantHeaderMapping mapping)
    {
        // Mappings are keyed by target path, so a second mapping for the same path replaces the
        // first.
        this.constantHeaderMappings.put(mapping.getTargetPath(), mapping);
    }
}
