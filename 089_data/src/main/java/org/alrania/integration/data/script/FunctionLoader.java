/*
 * Parses the bundled functions XML into a list of function categories and a table of project item
 * argument types. A SAX parser is given three inner handlers, each bound to a path in the XML. The
 * handlers keep per-element state in their fields and, when an element ends, push what they
 * collected into the shared projectItemArgTypes map or the shared functionFactory. Function
 * elements resolve their prefixes in projectItemArgTypes while parsing is still under way, so
 * every Type element a function names must come earlier in the XML than that function.
 * FunctionRegistry calls load first and getProjectItemArgDescriptors after it.
 */
package org.alrania.integration.data.script;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.VersionFactory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.lang.KongaStringUtils;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.EndOfElement;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;
import org.xml.sax.Attributes;

/*
 * Class that loads and creates all available function descriptors.
 *
 * This class is not thread-safe.
 */
final class
    FunctionLoader
{

    /**
     * Name of the resource handed to parseResource; every descriptor, category and function comes
     * from this one file.
     */
    private static final String XML_RESOURCE = "FormulaBuilder.Functions.xml";

    /**
     * Filled by ProjectItemArgHandler during parsing and keyed by prefix, so a later Type with the
     * same prefix replaces the earlier one. FunctionHandler reads it, also during parsing, to
     * resolve a function's prefixes.
     */
    private final Map<String, ProjectItemArgDescriptor> projectItemArgTypes =
        Maps.newHashMap();

    /**
     * Collects the categories and functions built by the handlers; load returns its categories
     * once parsing has finished.
     */
    private final FunctionFactory functionFactory =
        new FunctionFactory();

    public
    FunctionLoader()
    {
        super();
    }

    public ImmutableList<FunctionCategory>
    load()
    {
        try
        {
            // The handlers are registered before parsing starts, and each one receives only the
            // elements below its own RelativePathRoot.
            KongaSaxParser
                parser =
                new KongaSaxParser();
            parser.registerHandler(new ProjectItemArgHandler());
            parser.registerHandler(new CategoryHandler());
            parser.registerHandler(new FunctionHandler());
            parser.parseResource(XML_RESOURCE);
            return functionFactory.getCategories();
        }
        catch (Exception exception)
        {
            // Any exception from parsing ends up here, including a RuntimeException a handler
            // throws for bad XML. It is logged and load returns null instead of a partial list.
            handleLoadingException(exception);
            return null;
        }
    }


    private void
    handleLoadingException(Exception exception)
    {
        final String
            message =
            "Failed to load the available mapping functions. This is due to a configuration error. Please "
            + "contact Examplesoft Support.";
        ErrorLog.attention(FunctionLoader.class, message, exception);
    }


    public ImmutableMap<String, ProjectItemArgDescriptor>
    getProjectItemArgDescriptors()
    {
        // Returns a copy taken at call time, so it holds every descriptor only when called after
        // load.
        return ImmutableMap.copyOf(this.projectItemArgTypes);
    }


    /**
     * A missing or empty Since attribute yields version 1.0.0.0. A parsable value is returned as
     * read. An unparsable one throws a RuntimeException that reaches the catch in load.
     */
    private static Version
    getVersion(Attributes attributes)
    {
        final String
            since =
            attributes.getValue("Since");

        if (StringUtils.isEmpty(since))
        {
            return VersionFactory.newVersion(1, 0, 0, 0);
        }
        else
        {
            try
            {
                return VersionFactory.fromString(since);
            }
            catch (IllegalVersionException e)
            {
                throw new RuntimeException(
                    "Invalid XML: Illegal value of the \"Since\" attribute.", e);
            }
        }
    }


    /*
     * Class that loads the project item argument type nodes
     * (prefix, id class and data class) from the mapping functions XML.
     */
    @RelativePathRoot("Functions/ProjectItemArgs/Type")
    private final class
        ProjectItemArgHandler
    {

        private ProjectItemArgHandler()
        {
            super();
        }

        private String
            prefix;

        private Class<? extends IntegrationEntityId>
           idClass;

        private Class<? extends IntegrationEntity>
            dataClass;

        @StartElementHandler("/")
        public void
        start()
        {
            // Reset at the start of each Type element, so a Type that lacks a child element leaves
            // that field null rather than keeping the previous Type's value.
            this.prefix   = null;
            this.idClass   = null;
            this.dataClass = null;
        }

        @EndElementHandler("Prefix")
        public void
        prefix(EndOfElement element)
        {
            this.prefix = element.value();
        }

        @EndElementHandler("IdClass")
        public void
        idClass(EndOfElement element)
        {
            this.idClass = this.<IntegrationEntityId>toClass(element, IntegrationEntityId.class);
        }


        /**
         * Loads the named class and narrows it with asSubclass, which throws ClassCastException
         * when it is not a subtype of c. A class that cannot be found is rethrown as a
         * RuntimeException. Either failure aborts the whole load.
         */
        private <T extends Object> Class<? extends T>
        toClass(EndOfElement element, Class<T> c)
        {
            try
            {
                return Class.forName(element.value()).asSubclass(c);
            }
            catch (ClassNotFoundException exception)
            {
                throw new RuntimeException(exception);
            }
        }


        @EndElementHandler("DataClass")
        public void
        dataClass(EndOfElement element)
        {
            this.dataClass = toClass(element, IntegrationEntity.class);
        }

        @EndElementHandler("/")
        public void
        end()
        {
            // Built only at the end tag, once Prefix, IdClass and DataClass have had their chance
            // to set the fields.
            final ProjectItemArgDescriptor
                descriptor =
                new ProjectItemArgDescriptor(this.prefix, this.idClass, this.dataClass);

            FunctionLoader.this.projectItemArgTypes.put(this.prefix, descriptor);
        }
    }


    /*
     * A class that loads the Category block(s) from the mapping functions
     * XML.
     */
    @RelativePathRoot("Functions/Category")
    private final class
        CategoryHandler
    {
        private CategoryHandler()
        {
            super();
        }


        @StartElementHandler("/")
        public void
        start(Attributes attributes)
        {
            final String
                name =
                attributes.getValue("Name");

            // A missing or empty Name aborts the whole load.
            if (StringUtils.isEmpty(name))
            {
                throw new RuntimeException("Invalid XML: Missing name-attribute in a Category node.");
            }

            final Version
                since =
                getVersion(attributes);

            // The category is registered when its start tag is seen, before any of its child
            // Function elements reach their end tags.
            FunctionLoader.this.functionFactory.newCategory(name, since);
        }
    }


    /*
     * A class that loads Function definitions from the mapping functions XML.
     */
    @RelativePathRoot("Functions/Category/Function")
    private final class
        FunctionHandler
    {
        private FunctionHandler()
        {
            super();
        }


        private String
            name;

        private String
            documentation;

        private Version
            since;

        private boolean
            hidden;

        private String
            display;

        private String
            deName;

        private String
            grammar;

        /**
         * Raw comma-separated text of the ProjectItemIdPrefixes element, resolved into descriptors
         * only when the Function element ends.
         */
        private String
            projectItemIdPrefixes;

        @StartElementHandler("/")
        public void
        start(Attributes attributes)
        {
            this.name = attributes.getValue("Name");

            // As with categories, a Function without a Name aborts the load.
            if (StringUtils.isEmpty(this.name))
            {
                throw new RuntimeException("Invalid XML: Missing name-attribute in a Function node.");
            }

            this.since  = getVersion(attributes);
            this.hidden =
                KongaXmlUtils.isTrue(attributes.getValue("Hidden"));

            // Optional child elements get empty defaults here, because their handlers only run
            // when the element is present. Without this reset, a Function lacking a Grammar
            // element would inherit the previous function's grammar.
            this.display              = "";
            this.deName               = "";
            this.grammar              = "";
            this.projectItemIdPrefixes = "";
        }


        @EndElementHandler("/")
        public void
        end()
        {
            // Runs at the end tag, after every child element has set its field. The documentation
            // is loaded first because insertFunction passes it on.
            loadDocumentation();
            insertFunction();
        }


        private void
        loadDocumentation()
        {
            // Reset first, so a missing file or a read error gives empty documentation instead of
            // the previous function's text.
            this.documentation = "";

            final URL
                url =
                getDocumentationResource();

            if (url == null)
            {
                return;
            }

            try
            {
                // Read as UTF-8. If reading throws, the field keeps the empty string set above.
                this.documentation =
                    Resources.toString(url, Charsets.UTF_8);

                // Zap leading and trailing html tags since the GUI layout will add it's own overall layout:
                this.documentation = StringUtils.removeStartIgnoreCase(this.documentation, "<html>");
                // Each removal needs the tag at the very start or end of the text, matched without
                // regard to case. Whitespace before <html> or after </html> leaves that tag in
                // place.
                this.documentation = StringUtils.removeEndIgnoreCase(this.documentation, "</html>");
            }
            catch (final IOException exception)
            {
                // The failure is only printed, and the function is still inserted with empty
                // documentation.
                exception.printStackTrace();
            }
        }


        /**
         * Builds the file name from the lower-cased function name, passed through
         * removeStartAndEnd with < and >, followed by .html. For a function named Upper that gives
         * upper.html, looked up first as /functions/upper.html and then as /upper.html on the
         * classpath. Null means neither exists.
         */
        private URL
        getDocumentationResource()
        {
            String
                name =
                this.name.toLowerCase();

            name = KongaStringUtils.removeStartAndEnd(name, "<", ">");
            name = name + ".html";

            URL
                url =
                getClass().getResource("/functions/" + name);

            if (url == null)
            {
                url = getClass().getResource("/" + name);
            }

            return url;
        }


        /**
         * Splits the grammar at its second semicolon: the text before it becomes the prefix and
         * the text after it the suffix. For a;b;c the first semicolon is at 1 and the second at 3,
         * giving prefix a;b and suffix c. With fewer than two semicolons the whole grammar is the
         * prefix and the suffix is empty.
         */
        private void
        insertFunction()
        {
            String
                prefix =
                this.grammar;
            String
                suffix =
                "";

            if (this.grammar != null)
            {
                final int
                    fs =
                    this.grammar.indexOf(';');
                if (fs >= 0)
                {
                    final int
                        ss =
                        this.grammar.indexOf(';', fs + 1);
                    if (ss >= 0)
                    {
                        prefix = this.grammar.substring(0, ss);
                        suffix = this.grammar.substring(ss + 1);
                    }
                }
            }

            // Resolved before the function is created, so an unknown prefix aborts the load before
            // this function is added.
            final Set<ProjectItemArgDescriptor>
                projectItemArgDescriptors =
                getProjectItemArgDescriptors();

            FunctionLoader.this.functionFactory.newFunction(
                this.name,
                this.since,
                this.display,
                this.documentation,
                prefix,
                suffix,
                this.deName,
                this.hidden,
                projectItemArgDescriptors
            );
        }


        /**
         * Splits the prefix list on commas and trims each piece; an empty list gives an empty set.
         * The splitter keeps empty pieces, so A,,B looks up an empty prefix and fails like any
         * unknown one, aborting the load. A prefix named twice adds its stored descriptor only
         * once.
         */
        private Set<ProjectItemArgDescriptor>
        getProjectItemArgDescriptors()
        {
            if (this.projectItemIdPrefixes.isEmpty())
            {
                return Collections.emptySet();
            }

            final Set<ProjectItemArgDescriptor>
                projectItemArgDescriptors =
                Sets.newHashSet();

            final Iterable<String>
                prefixes =
                Splitter.on(',').trimResults().split(this.projectItemIdPrefixes);

            for (final String prefix : prefixes)
            {
                final ProjectItemArgDescriptor
                    descriptor =
                    FunctionLoader.this.projectItemArgTypes.get(prefix);

                if (descriptor == null)
                {
                    throw new RuntimeException(
                        String.format(
                            "Invalid project item prefix \"%s\" for function %s.",
                            prefix,
                            this.name
                        )
                    );
                }

                projectItemArgDescriptors.add(descriptor);
            }

            return projectItemArgDescriptors;
        }


        /**
         * This handler and the next three run only when their element is present, replacing the
         * empty defaults set in start.
         */
        @EndElementHandler("Display")
        public void
        display(String display)
        {
            this.display = display;
        }

        @EndElementHandler("DEName")
        public void
        deName(String deName)
        {
            this.deName = deName;
        }


        @EndElementHandler("Grammar")
        public void
        grammar(String grammar)
        {
            this.grammar = grammar;
        }


        @EndElementHandler("ProjectItemIdPrefixes")
        public void
        projectItemIdPrefixes(String projectItemIdPrefixes)
        {
            this.projectItemIdPrefixes = projectItemIdPrefixes;
        }
    }


}
