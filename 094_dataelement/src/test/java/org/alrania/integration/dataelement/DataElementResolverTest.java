/*
 * Tests how DataElementResolver substitutes bracketed data element names from a map context. A
 * known value wins, then an inline default; otherwise the text stays. Names may nest, backslashes
 * escape brackets, and broken syntax leaves the input alone.
 */
package org.alrania.integration.dataelement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataElementResolverTest {

    private String resolve(String input) {
        // A new context is built for every call, so no test sees another's values. The lookup
        // ignores case: [host] finds Host.
        DataElementMapContext context = new DataElementMapContext();
        context.putValue("Host", "example.org");
        context.putValue("env", "prod");
        context.putValue("url_prod", "p.example.org");
        DataElementResolver resolver = new DataElementResolver();
        resolver.setContext(context);
        return resolver.resolve(input);
    }

    @Test
    public void valuesThenDefaultsThenTheElementItself() {
        // host has a value, port has only its default 80, and path has neither, so [path] stays in
        // the result.
        assertEquals("http://example.org:80/[path]", resolve("http://[host]:[port{80}]/[path]"));
        // An empty default still counts, so [a{}] becomes the empty string.
        assertEquals("", resolve("[a{}]"));
    }

    @Test
    public void nestedElementNamesAndEscapes() {
        // The inner [env] resolves first, to prod, which makes the outer name url_prod.
        assertEquals("p.example.org", resolve("[url_[env]]"));
        assertEquals("[host]", resolve("\\[host]"));
        // A doubled backslash gives one literal backslash, and the bracket after it still opens a
        // name.
        assertEquals("\\example.org", resolve("\\\\[host]"));
    }

    @Test
    public void aBackslashBeforePlainTextEscapesNothing() {
        // Backslashes before ordinary characters are kept as they are, as in a Windows path.
        assertEquals("C:\\out\\file_example.org.txt", resolve("C:\\out\\file_[host].txt"));
    }

    @Test
    public void brokenSyntaxLeavesInputUnchanged() {
        assertEquals("[host", resolve("[host"));
        // An empty name, or text after the default, leaves the brackets untouched.
        assertEquals("[{x}]", resolve("[{x}]"));
        assertEquals("[a{x}b]", resolve("[a{x}b]"));
    }

    @Test
    public void withoutContextOnlyDefaultsApply() {
        // With no context, [a{1}] takes its default 1 and [b] stays.
        assertEquals("1 [b]", DataElementResolver.resolveDefaultValues("[a{1}] [b]"));
    }
}
