/*
 * Drives KongaSaxParser with handler objects that append to a shared event list, then compares the
 * list with the expected calls in order. A second test checks that a handler's exception comes
 * back as the cause of the SAXException.
 */
package org.alrania.xml.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class KongaSaxParserTest {

    /**
     * Element paths in this document include fetch/entity/count, fetch/entity/attribute and
     * fetch/entity/link-entity/attribute.
     */
    private static final String XML = "<fetch><entity name='account'><count>42</count><attribute name='a'/>"
            + "<link-entity name='contact'><attribute name='b'/></link-entity></entity></fetch>";

    private final List<String> events = new ArrayList<String>();

    @RelativePathRoot("fetch/entity")
    private class RootedHandler {

        @StartElementHandler("/")
        public void entity(StartOfElement element) {
            events.add("entity " + element.getAttribute("name"));
        }

        @StartElementHandler("*")
        public void child(StartOfElement element) {
            events.add("child " + element.localName());
        }

        /**
         * Text 42 arrives as an Integer, hence count+1 43.
         */
        @EndElementHandler("count")
        public void count(Integer count) {
            events.add("count+1 " + (count + 1));
        }

        /**
         * Absolute, so it fires once, at the end of the document element.
         */
        @EndElementHandler("/fetch")
        public void done() {
            events.add("done");
        }
    }

    private class UnrootedHandler {

        @StartElementHandler("entity")
        public void entity() {
            events.add("any entity");
        }

        @StartElementHandler("attribute")
        public void attribute(Attributes attributes) {
            events.add("attribute " + attributes.getValue("name"));
        }

        /**
         * Empty path, so the method name count is used as the relative path.
         */
        @EndElementHandler
        public void count(String text) {
            events.add("text " + text);
        }

        @EndElementHandler("link-entity")
        public void endLink(EndOfElement element) {
            events.add("end " + element.localName());
        }
    }

    @Test
    public void callsHandlersOnRelativeAbsoluteAndWildcardPaths() throws Exception {
        new KongaSaxParser(new RootedHandler(), new UnrootedHandler()).parseString(XML);

        // For each element the rooted handler's calls come first because it was registered first.
        assertEquals(Arrays.asList(
                "entity account", "any entity",
                "child count", "count+1 43", "text 42",
                "child attribute", "attribute a",
                "child link-entity", "attribute b", "end link-entity",
                "done"), events);
    }

    private static class FailingHandler {

        static final Exception FAILURE = new Exception("bad value");

        /**
         * The trailing slash is harmless: root a/ and path b resolve to the names a and b.
         */
        @RelativePathRoot
        public final String root = "a/";

        @EndElementHandler("b")
        public void b(String text) throws Exception {
            throw FAILURE;
        }
    }

    @Test
    public void handlerExceptionIsTheCauseOfTheSaxException() {
        try {
            new KongaSaxParser(new FailingHandler()).parseString("<a><b>x</b></a>");
            fail();
        } catch (SAXException e) {
            assertSame(FailingHandler.FAILURE, e.getCause());
        }
    }
}
