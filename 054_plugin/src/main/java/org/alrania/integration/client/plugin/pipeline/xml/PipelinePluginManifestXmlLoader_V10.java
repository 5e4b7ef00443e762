/*
 * Parses a pipeline plugin manifest XML string with a SAX parser into one manifest per
 * PipelinePlugin element. Three annotated handler objects are registered on the same parser. The
 * outer one records element text by local name into a map, and two inner ones build data element
 * templates and pipeline positions into lists the outer one owns. These collections are replaced
 * at each plugin start and copied into an immutable manifest at each plugin end, together with the
 * full XML source. Any exception raised during the load is wrapped in a
 * PipelinePluginManifestLoadingException.
 */
package org.alrania.integration.client.plugin.pipeline.xml;

import com.google.common.base.Objects;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.dataelement.DataElementType;
import org.alrania.integration.plugin.PluginDataElementTemplate;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifestLoader;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifestLoadingException;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.lang.KongaStringUtils;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.EndOfElement;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;
import org.xml.sax.Attributes;

/**
 * Loads the manifest for a pipeline plugin as an XML document of the specification version {@code 1.0}.
 */
public final class PipelinePluginManifestXmlLoader_V10 implements PipelinePluginManifestLoader {

    /**
     * A fresh parser and handler are made per call, so nothing carries over between loads. Checked
     * and runtime exceptions alike end up wrapped.
     */
    @Override
    public PipelinePluginManifest[] loadManifests(String xml) throws PipelinePluginManifestLoadingException {
        try {
            KongaSaxParser parser = new KongaSaxParser();
            // The handler is given the same string that gets parsed so every manifest can return
            // it from getDefinition.
            Handler handler = new Handler(xml);
            handler.registerWithParser(parser);
            parser.parseString(xml);

            return handler.getManifests();
        } catch (Exception e) {
            throw new PipelinePluginManifestLoadingException(e);
        }
    }

    /**
     * A missing attribute yields the default. Otherwise only "true" in any letter case or exactly
     * "1" counts as true, so "yes" gives false even when the default is true.
     */
    private static boolean isTrue(Attributes attributes, String name, boolean defaultValue) {
        String value = attributes.getValue(name);

        if (value == null) {
            return defaultValue;
        }

        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    @RelativePathRoot("AlraniaPlugin/PipelinePlugin")
    private class Handler {

        private final String xml;
        /**
         * Fixed at 1.0.0 for every manifest made here, whatever version the XML itself declares.
         */
        private final Version pluginSpecVersion = VersionFactory.newVersion(1, 0, 0);
        /**
         * Grows across all plugins in one parse, while values, dataElements and positions are
         * replaced per plugin so each manifest gets only its own data.
         */
        private final List<PipelinePluginManifest> manifests = Lists.newArrayList();
        /**
         * Null until newPlugin runs; the value handler and both inner handlers write into these,
         * so they rely on the plugin start having been seen first.
         */
        private Map<String, String> values;
        private List<PluginDataElementTemplate> dataElements;
        private List<PipelinePosition> positions;

        public Handler(String xml) {
            this.xml = xml;
        }

        /**
         * The inner handlers are inner-class instances and share this handler's per-plugin
         * collections, which is how three separate registrations feed one manifest.
         */
        public void registerWithParser(KongaSaxParser parser) {
            parser.registerHandler(this);
            parser.registerHandler(new DataElementHandler());
            parser.registerHandler(new PositionHandler());
        }

        public PipelinePluginManifest[] getManifests() {
            return this.manifests.toArray(new PipelinePluginManifest[this.manifests.size()]);
        }

        @StartElementHandler("/")
        public void newPlugin() {
            this.values = Maps.newHashMap();
            this.dataElements = Lists.newArrayList();
            this.positions = Lists.newArrayList();
        }

        @EndElementHandler("*")
        public void value(EndOfElement element) {
            String name = element.localName();
            String value = element.value().trim();

            // A repeated element name overwrites the earlier value. Text is trimmed first, so
            // whitespace-only content is stored as an empty string.
            this.values.put(name, value);
        }

        @EndElementHandler("/")
        public void doneWithPlugin() {
            // ManifestImpl copies the map and lists, so newPlugin replacing them for the next
            // plugin leaves this manifest unchanged.
            ManifestImpl impl = new ManifestImpl(this.xml, this.pluginSpecVersion, this.values, this.dataElements,
                    this.positions);
            this.manifests.add(impl);
        }

        @RelativePathRoot("AlraniaPlugin/PipelinePlugin/DataElements/DataElement")
        private class DataElementHandler {

            private String name;
            private DataElementType type;
            private boolean required;
            private String documentation;
            private String defaultValue;

            @StartElementHandler("/")
            public void start(Attributes attributes) {
                this.name = attributes.getValue(PluginXmlConstants.PLUGIN_NAME);
                // Cleared at each DataElement start, so a documentation or default from one
                // element never leaks into the next one that lacks them.
                this.documentation = null;
                this.defaultValue = null;
                // Required defaults to false when the attribute is absent.
                this.required = PipelinePluginManifestXmlLoader_V10.isTrue(attributes, PluginXmlConstants.REQUIRED,
                        false);
                String value = attributes.getValue(PluginXmlConstants.TYPE);

                // An empty or missing Type becomes UNDEFINED; any other text is passed to
                // DataElementType.fromString.
                if (StringUtils.isEmpty(value)) {
                    this.type = DataElementType.UNDEFINED;
                } else {
                    this.type = DataElementType.fromString(value);
                }
            }

            @EndElementHandler(PluginXmlConstants.DOCUMENTATION)
            public void documentation(String text) {
                this.documentation = text.trim();
            }

            @EndElementHandler(PluginXmlConstants.DEFAULT_VALUE)
            public void defaultValue(String text) {
                this.defaultValue = text.trim();
            }

            @EndElementHandler("/")
            public void end() {
                // Appended to the current plugin's list, so template order follows document order.
                DataElementImpl impl = new DataElementImpl(this.name, this.type, this.defaultValue,
                        this.documentation, this.required);

                Handler.this.dataElements.add(impl);
            }

        }

        @RelativePathRoot("AlraniaPlugin/PipelinePlugin/PipelinePosition")
        private class PositionHandler {

            private boolean optional;
            private RelativePosition relative;
            private int executionOrder;

            @StartElementHandler("/")
            public void start(Attributes attributes) {
                // Optional defaults to true, the opposite of Required's default.
                this.optional = PipelinePluginManifestXmlLoader_V10.isTrue(attributes, PluginXmlConstants.OPTIONAL,
                        true);
                // A missing Relative attribute passes null to fromString.
                this.relative = RelativePosition
                        .fromString(attributes.getValue(PluginXmlConstants.RELATIVE));
                String value = attributes.getValue(PluginXmlConstants.EXECUTION_ORDER);

                // A missing or empty ExecutionOrder defaults to 50, for example an element with no
                // such attribute gets 50. Non-numeric text makes parseInt throw
                // NumberFormatException.
                if (StringUtils.isEmpty(value)) {
                    this.executionOrder = 50;
                } else {
                    this.executionOrder = Integer.parseInt(value);
                }
            }

            @EndElementHandler("/")
            public void end(String text) {
                try {
                    // The element text is used untrimmed and must equal an EntityType constant
                    // name exactly, or valueOf throws IllegalArgumentException.
                    EntityType type = EntityType.valueOf(text);

                    // The plugin name and version come from the values map, so the Name and
                    // Version elements must end before this PipelinePosition element ends for them
                    // to be present.
                    PluginIdentifier identifier = new PluginIdentifier(
                            Handler.this.values.get(PluginXmlConstants.PLUGIN_NAME),
                            VersionFactory.fromString(Handler.this.values.get(PluginXmlConstants.PLUGIN_VERSION)));

                    PipelinePosition position = new PipelinePosition(identifier, type, this.relative,
                            this.executionOrder, this.optional);

                    Handler.this.positions.add(position);
                } catch (IllegalVersionException e) {
                    // propagate rethrows the checked exception wrapped in a RuntimeException.
                    Throwables.propagate(e);
                }
            }
        }
    }

    /**
     * Immutable holder for one data element. The default value stays the raw trimmed string and is
     * not converted to the element's type.
     */
    private static final class DataElementImpl implements PluginDataElementTemplate {

        private final String name;
        private final DataElementType type;
        private final String defaultValue;
        private final String description;
        private final boolean required;

        public DataElementImpl(String name, DataElementType type, String defaultValue, String description,
                boolean required) {
            this.name = name;
            this.type = type;
            this.defaultValue = defaultValue;
            this.description = description;
            this.required = required;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public DataElementType getType() {
            return this.type;
        }

        @Override
        public Object getDefaultValue() {
            return this.defaultValue;
        }

        @Override
        public String getDescription() {
            return this.description;
        }

        @Override
        public boolean isRequired() {
            return this.required;
        }
    }

    /**
     * Immutable view of one plugin's parsed data. Its string accessors look values up in the
     * copied map by element name.
     */
    private static class ManifestImpl implements PipelinePluginManifest {

        private final String xml;
        private final Version pluginSpecVersion;
        private final Version version;
        private final ImmutableMap<String, String> keyValuePairs;
        private final ImmutableList<PluginDataElementTemplate> dataElements;
        private final ImmutableList<PipelinePosition> positions;

        public ManifestImpl(String xml, Version pluginSpecVersion, Map<String, String> keyValuePairs,
                List<PluginDataElementTemplate> dataElements, List<PipelinePosition> positions) {
            this.xml = xml;
            this.pluginSpecVersion = pluginSpecVersion;
            this.keyValuePairs = ImmutableMap.copyOf(keyValuePairs);
            this.dataElements = ImmutableList.copyOf(dataElements);
            this.positions = ImmutableList.copyOf(positions);

            // Must follow the map assignment, since constructVersion reads the Version entry from
            // keyValuePairs.
            this.version = constructVersion();
        }

        /**
         * A version that fails to parse is printed and gives null, so getVersion may return null.
         * Two such manifests with the same name then compare equal.
         */
        private Version constructVersion() {
            try {
                return VersionFactory.fromString(this.keyValuePairs.get(PluginXmlConstants.PLUGIN_VERSION));
            } catch (IllegalVersionException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * A missing key becomes an empty string, so accessors built on this never return null.
         */
        private String getSafeString(String key) {
            String value = this.keyValuePairs.get(key);

            return value != null ? value : "";
        }

        @Override
        public String getDefinition() {
            return this.xml;
        }

        public String getCommand() {
            return getSafeString(PluginXmlConstants.COMMAND);
        }

        public String getArguments() {
            return getSafeString(PluginXmlConstants.ARGUMENTS);
        }

        public String getAuthor() {
            return getSafeString(PluginXmlConstants.AUTHOR);
        }

        public PluginDataElementTemplate[] getDataElements() {
            return this.dataElements.toArray(new PluginDataElementTemplate[this.dataElements.size()]);
        }

        public String getDescription() {
            return getSafeString(PluginXmlConstants.DESCRIPTION);
        }

        @Override
        public String getDisplayName() {
            String displayName = getSafeString(PluginXmlConstants.DISPLAY_NAME);

            // Falls back to the Name element when DisplayName is missing or empty; with both
            // missing the result is an empty string.
            if (displayName.length() == 0) {
                displayName = getName();
            }

            return displayName;
        }

        public URL getDocumentationUrl() {
            return getUrl(PluginXmlConstants.DOCUMENTATION_URL);
        }

        @Override
        public String getName() {
            return getSafeString(PluginXmlConstants.PLUGIN_NAME);
        }

        @Override
        public Version getVersion() {
            return this.version;
        }

        @Override
        public PipelinePosition[] getPipelinePositions() {
            return this.positions.toArray(new PipelinePosition[this.positions.size()]);
        }

        public URL getUpdateUrl() {
            return getUrl(PluginXmlConstants.UPDATE_URL);
        }

        public Version getSpecificationVersion() {
            return this.pluginSpecVersion;
        }

        /**
         * Equality and hashCode use only name and version, so manifests from different XML with
         * the same name and version are equal and hash alike.
         */
        @Override
        public boolean equals(Object o) {

            if (o == this) {
                return true;
            }

            if (o instanceof PipelinePluginManifest) {
                return equals((PipelinePluginManifest) o);
            }

            return false;
        }

        private boolean equals(PipelinePluginManifest manifest) {
            // Reads the other side through the interface, so other PipelinePluginManifest
            // implementations can compare equal too.
            return KongaStringUtils.areEqual(getName(), manifest.getName()) && Objects.equal(getVersion(), manifest.getVersion());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(getName(), getVersion());
        }

        /**
         * Returns null when the key is missing, empty or not a valid URL; a malformed value is
         * only printed.
         */
        private URL getUrl(String key) {
            try {
                String value = this.keyValuePairs.get(key);

                if (value != null && value.length() > 0) {
                    return new URL(value);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return null;
        }

    }
}
