/*
 * Reads help link definitions from an XML stream at construction and serves them as a home page
 * and a map from help id to URI. A SAX handler records a base address, then builds the home URI
 * and each link URI by appending element text to that base. For that reason <base> has to come
 * before <home> and <link>. Any parse or validation error goes to FatalConfigurationError. The
 * collected links are copied into an immutable map.
 */
package org.alrania.application.ui.help;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.io.InputSupplier;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.alrania.application.config.FatalConfigurationError;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;
import org.alrania.xml.sax.StartOfElement;

final class XmlBasedWebLinks implements ApplicationUiWebHelp.Links {

    private final URI home;
    private final ImmutableMap<String, URI> links;


    public XmlBasedWebLinks(final InputSupplier<? extends InputStream> input) {
        final Handler handler = parse(input);
        home = handler.home;
        links = ImmutableMap.copyOf(handler.links);
    }

    private static Handler parse(final InputSupplier<? extends InputStream> input) {
        try {
            final Handler handler = new Handler();
            // The parser drives the handler's annotated methods as it reads the input, so the
            // handler's fields are filled when this returns.
            new KongaSaxParser(handler).parseInput(input);
            return handler;
        } catch (final Exception ex) {
            // Any failure, including the RuntimeExceptions thrown by the handler, is reported as a
            // fatal configuration error; null is returned only if that call returns.
            FatalConfigurationError.throwError(5, XmlBasedWebLinks.class, ex, null);
            return null;
        }
    }

    @Override
    public URI getHomePage() {
        return home;
    }

    @Override
    public Optional<URI> getLink(final String feature) {
        // Unknown ids give an absent value rather than null.
        return Optional.fromNullable(links.get(feature));
    }


    @RelativePathRoot("help-resources")
    private static class Handler {

        private String base;

        public URI home;
        public Map<String, URI> links = Maps.newHashMap();

        private String currentId;


        @EndElementHandler("base")
        public void base(final String base) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(base), "The <base> element is empty");
            this.base = base;

            if (!this.base.endsWith("/")) {
                this.base += "/";
            }
        }

        @EndElementHandler("home")
        public void home(final String path) {
            // A <home> before <base> fails here because its URI would have no base.
            if (base == null) {
                throw new RuntimeException("The <base> element is missing");
            }

            try {
                home = new URI(base + path);
            } catch (final URISyntaxException ex) {
                throw new RuntimeException(ex);
            }
        }

        @StartElementHandler("link")
        public void startLink(final StartOfElement element) {
            // The id is kept until the matching end tag, where the link text becomes its URI.
            currentId = element.getAttribute("id");

            if (Strings.isNullOrEmpty(currentId)) {
                throw new RuntimeException("Missing id attribute in <link> element");
            }
        }

        @EndElementHandler("link")
        public void endLink(final String path) {
            try {
                // A repeated id overwrites the earlier entry, since HashMap.put replaces the
                // value.
                links.put(currentId, new URI(base + path));
                currentId = null;
            } catch (final URISyntaxException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
