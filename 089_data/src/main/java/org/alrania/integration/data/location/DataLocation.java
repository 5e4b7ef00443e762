/*
 * Base class for where data is read from or written to; each location is tied to one fixed
 * DataLocationType. It builds the key-value properties sent for a source or a target side: shared
 * defaults first, then the location's own key-values. Subclasses supply side-specific copies and
 * may add exportable or cached property names.
 */
package org.alrania.integration.data.location;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.http.HttpVerb;
import org.alrania.integration.http.SslVersion;

public abstract class DataLocation extends IntegrationData implements Cloneable
{
    private final DataLocationType dataLocationType;

    protected DataLocation(DataLocationType dataLocationType)
    {
        this.dataLocationType = dataLocationType;
    }

    public final DataLocationType getDataLocationType()
    {
        return this.dataLocationType;
    }

    @Override
    public IntegrationId getID()
    {
        // A fresh id object is created on every call, since a location has no stored identity.
        return new DummyId(); //location has no permanent ID
    }
    private static class DummyId extends IntegrationId {}

    public StringKeyValuePairs getPropertiesForSource()
    {
    	return getPropertiesForSourceOrTarget(false);
    }

    public StringKeyValuePairs getPropertiesForTarget()
    {
    	return getPropertiesForSourceOrTarget(true);
    }

    /**
     * Only the source side gets the ignore_first and ignore_last keys. The HTTP verb default also
     * depends on the side. All other defaults are shared by both sides.
     */
    private StringKeyValuePairs getPropertiesForSourceOrTarget(boolean isTarget)
    {
        StringKeyValuePairs keyValues = new StringKeyValuePairs();
        keyValues.put("document_id", "0");
        keyValues.put("timeout", "-1");
        if (!isTarget) {
            keyValues.put("ignore_first", "0");
            keyValues.put("ignore_last", "0");
        }
        keyValues.put("transfer_type", "-1");
        keyValues.put("encrypt_choice", "0");
        keyValues.put("port", "-1");
        keyValues.put("passive_mode", "0");
        // The default verb comes from HttpLocation for the matching side even when this location
        // is not an HTTP location.
        HttpVerb defaultHttpVerb = isTarget ? HttpLocation.getDefaultVerb(SourceTarget.Target) :
            HttpLocation.getDefaultVerb(SourceTarget.Source);
        keyValues.putInt("http_verb", defaultHttpVerb.getId());
        keyValues.putInt("http_ssl_version", SslVersion.defaultVersion().getId());

        // Key-values specific to certain location types; also key-values inherited from ancestor type
        keyValues.putAll(super.getCopyOfKeyValues());

        return keyValues;
    }

    @Override
    public DataLocation clone()
    {
        // The cast is valid because the parent's clone returns an object of the same runtime
        // class.
        return (DataLocation) super.clone();
    }

    /**
     * Returns the list of property names for derived locations to be exported and how to process them for export.
     */
    public ImmutableList<? extends ExportableProperty> getExportableProperties()
    {
        // The default is an empty list. Subclasses that export properties override it.
        return ImmutableList.of();
    }

    public abstract DataLocation getCopyForSourceOrTarget(SourceTarget sourceOrTarget);

    public final boolean isFileBased()
    {
        // File-based status depends only on the location type, never on the instance.
        return getDataLocationType().isFileBased();
    }

    @Override
    public void collectValidationMessages(ValidationMessageCollector collector)
    {
        super.collectValidationMessages(collector);
    }

    /**
     * Returns a set of property names to be cached.
     */
    public ImmutableSet<String> getNamesOfPropertiesToCache()
    {
        // The default caches no properties.
        return ImmutableSet.of();
    }
}
