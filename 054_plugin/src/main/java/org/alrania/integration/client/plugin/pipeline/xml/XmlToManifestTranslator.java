package org.alrania.integration.client.plugin.pipeline.xml;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.plugin.PluginSpecVersionExtractor;
import org.alrania.integration.client.plugin.pipeline.PipelinePluginSpecVersionExtractor;
import org.alrania.integration.client.plugin.serverapi.PluginAsXml;
import org.alrania.integration.plugin.PluginSpecificationException;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifestLoader;
import org.alrania.util.version.Version;

/**
 * A translator of a plugin manifest expressed as XML to {@code PipelinePluginManifest} instances.
 */
public final class XmlToManifestTranslator {

    /**
     * Translates the specified XML representation of a plugin to pipeline plugin manifests.
     * 
     * @param xmlRep the XML representation of the plugin manifest
     * @return the translated plugin manifests
     * @throws PluginSpecificationException if the XML is not valid
     */
    public PipelinePluginManifest[] translate(PluginAsXml xmlRep) throws PluginSpecificationException {
        return translate(xmlRep.getXmlRepresentation());
    }

    /**
     * Translates the specified XML to pipeline plugin manifests.
     * 
     * @param xml XML representation of a plugin manifest
     * @return the translated plugin manifests
     * @throws PluginSpecificationException if the XML is not valid
     */
    public PipelinePluginManifest[] translate(String xml) throws PluginSpecificationException {
        // Fails fast on null before any version extraction.
        Preconditions.checkNotNull(xml, "xml");

        // The version is read from the XML before the full parse, because the version decides
        // which loader parses the XML.
        PipelinePluginManifestLoader loader = getLoader(xml);

        return loader.loadManifests(xml);
    }

    private PipelinePluginManifestLoader getLoader(String xml) throws PluginSpecificationException {
        return getLoaderFactory(xml).newLoader();
    }

    private PipelinePluginManifestLoaderFactory getLoaderFactory(String xml) throws PluginSpecificationException {
        // The only registered factory accepts every version, so this returns a factory.
        return PipelinePluginManifestLoaderFactory.getFactory(getPipelinePluginSpecVersion(xml));
    }

    /**
     * Two steps: the general plugin spec version picks the extractor, and that extractor reads the
     * pipeline-specific spec version, which selects the loader factory.
     */
    private Version getPipelinePluginSpecVersion(String xml) throws PluginSpecificationException {
        return PipelinePluginSpecVersionExtractor.getExtractor(getPluginSpecVersion(xml)).getVersion(xml);
    }

    private Version getPluginSpecVersion(String xml) throws PluginSpecificationException {
        return PluginSpecVersionExtractor.getExtractor().getVersion(xml);
    }

}
