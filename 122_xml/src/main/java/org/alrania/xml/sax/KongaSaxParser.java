/*
 * Binds annotated methods of handler objects to element paths and calls them while a SAX parse
 * runs. Registration turns each annotated method into a Binding. The Binding resolves the method's
 * path against the handler's root, splits it into names and checks the parameter types up front.
 * During a parse the inner Dispatcher keeps a stack of open elements and collects text into the
 * innermost one. At each start or end tag it calls, in registration order, every Binding of that
 * kind whose pattern matches the stack.
 */
package org.alrania.xml.sax;

import com.google.common.io.InputSupplier;
import com.google.common.io.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX parser that calls methods of plain handler objects: a method annotated with
 * {@link StartElementHandler} is called at the start tag of each element on its path, one
 * annotated with {@link EndElementHandler} at the end tag.
 * <p>
 * An element's path is the local names from the document element down to it, joined by
 * {@code /}, for example {@code fetch/entity/attribute}. A handler path is matched name by name,
 * {@code *} matching any one name:
 * <ul>
 * <li>a relative path, such as {@code entity/attribute}, matches the elements whose path ends
 * with it;</li>
 * <li>an absolute path, such as {@code /fetch/entity}, matches from the document element
 * on;</li>
 * <li>with a {@link RelativePathRoot} on the handler, a relative path is taken below that root,
 * and {@code /} alone names the root element itself;</li>
 * <li>an empty path stands for the method's name.</li>
 * </ul>
 * Each parameter of a handler method gets, by its type: {@code Attributes} the element's
 * attributes, {@link StartOfElement} or {@link EndOfElement} the event, and, at the end tag only,
 * {@code String} the text directly inside the element and {@code Integer} that text as a number
 * ({@code null} when blank). An exception thrown by a handler method ends the parse; the caller
 * gets it as the cause of a {@link SAXException}.
 */
public final class KongaSaxParser {

    /**
     * Bindings for start tags; a method with both annotations appears here and in the end list.
     */
    private final List<Binding> startBindings = new ArrayList<Binding>();
    private final List<Binding> endBindings = new ArrayList<Binding>();
    /**
     * Read when each parse starts, so refuseDoctype affects only parses started after it.
     */
    private boolean doctypeRefused;

    /**
     * @param handlers handler objects, registered in this order
     */
    public KongaSaxParser(Object... handlers) {
        for (Object handler : handlers) {
            registerHandler(handler);
        }
    }

    /**
     * Adds the annotated methods of {@code handler}. For an element, the handlers are called in
     * the order they were registered.
     *
     * @throws IllegalArgumentException if a handler method declares a parameter it cannot get
     */
    public void registerHandler(Object handler) {
        // The root is read once here, so a later change to the handler's root field does not move
        // bindings already made.
        final String root = relativePathRoot(handler);
        final Set<String> seen = new HashSet<String>();
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // An overriding method is met first; the overridden one is skipped.
                if (method.isBridge() || !seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                final StartElementHandler start = method.getAnnotation(StartElementHandler.class);
                if (start != null) {
                    // Constructing the Binding checks the parameter types, so an unsupported
                    // parameter fails at registration rather than during a parse.
                    startBindings.add(new Binding(handler, method, root, start.value(), false));
                }
                final EndElementHandler end = method.getAnnotation(EndElementHandler.class);
                if (end != null) {
                    endBindings.add(new Binding(handler, method, root, end.value(), true));
                }
            }
        }
    }

    /**
     * Makes later parses refuse a document that declares a DOCTYPE.
     */
    public void refuseDoctype() {
        doctypeRefused = true;
    }

    public void parseString(String xml) throws SAXException {
        try {
            parse(new InputSource(new StringReader(xml)));
        } catch (IOException e) {
            // Reading a string cannot fail.
            throw new SAXException(e);
        }
    }

    public void parseFile(File file) throws SAXException, IOException {
        parse(new InputSource(file.toURI().toString()));
    }

    /**
     * Opens a stream from {@code input}, parses it and closes it.
     */
    public void parseInput(InputSupplier<? extends InputStream> input) throws SAXException, IOException {
        final InputStream in = input.getInput();
        try {
            parse(new InputSource(in));
        } finally {
            in.close();
        }
    }

    /**
     * Parses a resource on the class path.
     *
     * @param resourceName the resource's path from the class path root
     *
     * @throws IllegalArgumentException if there is no such resource
     */
    public void parseResource(String resourceName) throws SAXException, IOException {
        parse(new InputSource(Resources.getResource(resourceName).toString()));
    }

    private void parse(InputSource source) throws SAXException, IOException {
        // Namespace awareness is always on here because matching compares local names, which a
        // parser that is not namespace aware leaves empty.
        SaxParsers.parse(source, new Dispatcher(), true, doctypeRefused);
    }

    /**
     * Reads the root from the handler's annotated field or method, or else from its class.
     */
    private static String relativePathRoot(Object handler) {
        // Search order is subclass before superclass, and within one class fields, then methods,
        // then the class annotation; the first hit wins.
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(RelativePathRoot.class)) {
                    // A null field value gives a null root, which Binding treats the same as an
                    // empty one.
                    return (String) read(handler, field);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(RelativePathRoot.class)) {
                    return (String) read(handler, method);
                }
            }
            final RelativePathRoot root = c.getAnnotation(RelativePathRoot.class);
            if (root != null) {
                return root.value();
            }
        }
        return "";
    }

    private static Object read(Object handler, AccessibleObject member) {
        member.setAccessible(true);
        try {
            return member instanceof Field ? ((Field) member).get(handler) : ((Method) member).invoke(handler);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the root method itself is passed on as the cause, so
            // registration fails with it.
            throw new IllegalArgumentException(e.getCause());
        }
    }

    /**
     * One handler method bound to a path.
     */
    private static final class Binding {

        private final Object handler;
        private final Method method;
        /**
         * The resolved path's non-empty names in document order; for example, root fetch/entity
         * and path * give fetch, entity and *.
         */
        private final String[] pattern;
        /**
         * True when the resolved path began with /, so the pattern must cover the whole element
         * path.
         */
        private final boolean absolute;

        Binding(Object handler, Method method, String root, String path, boolean atEnd) {
            this.handler = handler;
            this.method = method;
            // Lets the method be called even when it or its class is not public, such as a public
            // method of a private inner class.
            method.setAccessible(true);

            if (path.isEmpty()) {
                path = method.getName();
            }
            final String fullPath;
            if (path.equals("/")) {
                // Without a root, "/" is the document element.
                fullPath = root == null || root.isEmpty() ? "/*" : root;
            } else if (path.startsWith("/") || root == null || root.isEmpty()) {
                fullPath = path;
            } else {
                fullPath = root + "/" + path;
            }
            absolute = fullPath.startsWith("/");
            final List<String> names = new ArrayList<String>();
            // Empty pieces are dropped, so a leading slash, a trailing slash on the root or a
            // doubled slash add no names: root a/ and path b give a//b and the pattern a, b.
            for (String name : fullPath.split("/")) {
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
            pattern = names.toArray(new String[names.size()]);

            // Start handlers may take only Attributes and StartOfElement, since an element's text
            // is not collected until its end tag.
            for (Class<?> type : method.getParameterTypes()) {
                final boolean known = type == Attributes.class || type == StartOfElement.class
                        || (atEnd && (type == EndOfElement.class || type == String.class || type == Integer.class));
                if (!known) {
                    throw new IllegalArgumentException("Handler method " + method + " cannot be given a "
                            + type.getName() + (atEnd ? "" : " at a start tag"));
                }
            }
        }

        boolean matches(List<Frame> path) {
            // Aligns the pattern with the end of the open-element path: for path
            // fetch/entity/count and pattern entity/count the offset is 1, so entity is compared
            // with path entry 1.
            final int offset = path.size() - pattern.length;
            // A pattern longer than the path, an absolute pattern that does not start at the
            // document element, and an empty pattern never match.
            if (offset < 0 || (absolute && offset != 0) || pattern.length == 0) {
                return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                // * matches any single name; every other name must equal the local name exactly.
                if (!pattern[i].equals("*") && !pattern[i].equals(path.get(offset + i).start.localName())) {
                    return false;
                }
            }
            return true;
        }

        void call(Frame frame, boolean atEnd) throws SAXException {
            final Class<?>[] types = method.getParameterTypes();
            final Object[] args = new Object[types.length];
            try {
                // Arguments are chosen by declared type, so parameter order does not matter, and
                // two parameters of one type get the same value.
                for (int i = 0; i < types.length; i++) {
                    args[i] = argument(types[i], frame, atEnd);
                }
                method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the handler's own exception becomes the cause
                // of the SAXException the caller sees.
                throw wrap(e.getCause());
            } catch (IllegalAccessException e) {
                throw new SAXException(e);
            } catch (RuntimeException e) {
                // A text that is not a number for an Integer parameter.
                throw new SAXException(e);
            }
        }

        private static Object argument(Class<?> type, Frame frame, boolean atEnd) {
            if (type == Attributes.class) {
                return frame.start.attributes();
            } else if (type == StartOfElement.class) {
                return frame.start;
            }
            // Reached only for end-tag parameter types, which registration allows only on end
            // bindings, so the text is complete by then.
            final String text = frame.text.toString();
            if (type == EndOfElement.class) {
                return new EndOfElement(frame.start.localName(), text);
            } else if (type == Integer.class) {
                // Surrounding whitespace is trimmed: text " 42 " gives 42, blank text gives null,
                // and text such as 4x throws NumberFormatException, which call turns into a
                // SAXException.
                return text.trim().isEmpty() ? null : Integer.valueOf(text.trim());
            }
            return text;
        }

        private static SAXException wrap(Throwable cause) {
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            return new SAXException((Exception) cause);
        }
    }

    /**
     * An open element and the text read inside it so far.
     */
    private static final class Frame {

        private final StartOfElement start;
        private final StringBuilder text = new StringBuilder();

        Frame(StartOfElement start) {
            this.start = start;
        }
    }

    /**
     * Keeps the path of open elements and calls the bound methods.
     */
    private final class Dispatcher extends DefaultHandler {

        /**
         * Stack of open elements, document element first; the last frame is the element whose tag
         * is being handled.
         */
        private final List<Frame> path = new ArrayList<Frame>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // The frame is pushed before the start bindings run, so matches sees the new element
            // as the last name of the path.
            final Frame frame = new Frame(new StartOfElement(localName, attributes));
            path.add(frame);
            for (Binding binding : startBindings) {
                if (binding.matches(path)) {
                    binding.call(frame, false);
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text goes only to the innermost open element, so a frame's text leaves out its
            // children's text: in <e>a<c>1</c>b</e> the text of e is ab.
            if (!path.isEmpty()) {
                path.get(path.size() - 1).text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            final Frame frame = path.get(path.size() - 1);
            for (Binding binding : endBindings) {
                if (binding.matches(path)) {
                    binding.call(frame, true);
                }
            }
            // Popped only after the end bindings run, so they still see this element at the end of
            // the path.
            path.remove(path.size() - 1);
        }
    }
}
