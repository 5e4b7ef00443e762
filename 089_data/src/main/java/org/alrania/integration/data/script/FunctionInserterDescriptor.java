/*
 * Finds an optional XML plugin description on the classpath for a script function and turns it
 * into an editor inserter. locate builds a resource name from the lowercased function name, reads
 * the root element's class attribute and its Argument and Property elements, and falls back to
 * NONE when the resource is absent or reading it fails, logging the failure. instantiate then
 * builds the named class reflectively from the function, or from the function and the argument
 * list. It then sets each boolean property through its JavaBeans setter.
 */
package org.alrania.integration.data.script;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.io.KongaIoUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parses and holds the function inserter descriptors and provides a way to
 * instantiate the inserter.
 */
final class FunctionInserterDescriptor {
    /**
     * A constant representing "no inserter from plugin".
     */
    public static final FunctionInserterDescriptor NONE = new FunctionInserterDescriptor();

    /**
     * All three fields are null only in NONE. instantiate returns before it touches arguments or
     * properties, so their null values are never read.
     */
    private final Class<? extends FunctionInserter> inserterClass;
    private final List<ArgumentDescriptor> arguments;
    private final List<Property> properties;

    private FunctionInserterDescriptor() {
        inserterClass = null;
        arguments = null;
        properties = null;
    }

    private FunctionInserterDescriptor(
            Class<? extends FunctionInserter> inserterClass,
            List<ArgumentDescriptor> arguments, List<Property> properties) {
        this.inserterClass = inserterClass;
        this.arguments = arguments;
        this.properties = properties;
    }

    /**
     * Instantiates the inserter. Returns <code>null</code> for {@link #NONE}.
     * 
     * @param function
     *            The function.
     * 
     * @return The inserter.
     * 
     * @throws Exception
     *             If no suitable constructor is found for the inserter class.
     *             Also, if the properties setting fails.
     */
    public FunctionInserter instantiate(Function function) throws Exception {
        if (inserterClass == null) {
            return null;
        }

        FunctionInserter inserter = null;
        // All public constructors are scanned, and the loop does not stop at a match. Each
        // constructor taking one or two parameters is invoked, and the instance from the last such
        // constructor in getConstructors order is kept. Constructors with any other parameter
        // count are skipped, and parameter types are not checked before newInstance.
        for (Constructor c : inserterClass.getConstructors()) {
            Class[] parameterTypes = c.getParameterTypes();
            if (parameterTypes.length == 1) {
                inserter = (FunctionInserter) c.newInstance(function);
            } else if (parameterTypes.length == 2) {
                inserter = (FunctionInserter) c.newInstance(function, arguments);
            }
        }

        // Reached when the class has no public constructor taking one or two parameters.
        if (inserter == null) {
            throw new Exception(
                    "No suitable constructor found in the class "
                            + inserterClass.getName());
        }

        setProperties(inserter);

        return inserter;
    }

    private void setProperties(FunctionInserter inserter) throws Exception {
        // Descriptors produced by Parser always carry a non-null list, possibly empty, so this is
        // reached only outside NONE.
        if (properties.isEmpty()) {
            return;
        }

        Map<String, PropertyDescriptor> map = createPropertyDescriptorMap(inserter);

        for (Property property : properties) {
            // Names must equal the JavaBeans property names that Introspector derives. For
            // example, a setter setAutoClose gives the property "autoClose". An unknown or
            // read-only name makes instantiate fail.
            PropertyDescriptor desc = map.get(property.name);

            if (desc == null) {
                throw new Exception("No such property: " + property.name);
            }
            Method writeMethod = desc.getWriteMethod();
            if (writeMethod == null) {
                throw new Exception("The property " + property.name
                        + " is read-only.");
            }
            // The boolean is boxed to Boolean, so the setter must accept a boolean value or invoke
            // throws.
            writeMethod.invoke(inserter, property.value);
        }
    }

    private Map<String, PropertyDescriptor> createPropertyDescriptorMap(
            FunctionInserter inserter) throws Exception {
        // The bean info covers the whole class hierarchy, including inherited properties.
        BeanInfo beanInfo = Introspector.getBeanInfo(inserter.getClass());
        Map<String, PropertyDescriptor> map = Maps.newHashMap();
        for (PropertyDescriptor desc : beanInfo.getPropertyDescriptors()) {
            map.put(desc.getName(), desc);
        }
        return map;
    }

    /**
     * Locates the function inserter plugin description for this function from
     * the classpath. This is done by loading the resource
     * "functions/&lt;lower-case function name&gt;.wizard.xml". This method
     * doesn't throw any exception.
     * 
     * @param f
     *            The function
     * 
     * @return The descriptor, or {@link #NONE} if there's no plugin or plugin
     *         data is bad.
     */
    public static FunctionInserterDescriptor locate(Function f) {
        String fileName = "functions/" + f.getName().toLowerCase()
                + ".wizard.xml";
        // The resource is loaded through this class's class loader, so the path is relative to the
        // classpath root. For example, a function named ReadFile looks up
        // "functions/readfile.wizard.xml".
        InputStream is = FunctionInserterDescriptor.class.getClassLoader()
                .getResourceAsStream(fileName);
        if (is != null) {
            try {
                // The finally block still runs after this return, so the stream is closed on
                // success and on failure.
                return new Parser(is).parse();
            } catch (Exception e) {
                // Any parse failure lands here, including an unknown class or one that asSubclass
                // rejects, and the method then returns NONE. Constructor and property errors
                // surface later, in instantiate.
                ErrorLog.log(FunctionInserterDescriptor.class,
                        "Invalid function inserter configuration for the"
                                + " function: " + f.getName(), e);
            } finally {
                KongaIoUtils.close(is);
            }
        }

        return NONE;
    }

    private static class Parser {
        private final Document dom;

        public Parser(InputStream is) throws Exception {
            dom = DomParser.parseInputStream(is);
        }

        @SuppressWarnings("unchecked")
        public FunctionInserterDescriptor parse() throws Exception {
            Element root = dom.getDocumentElement();
            // A missing class attribute gives an empty name, which Class.forName rejects; locate
            // catches that failure.
            Class<? extends FunctionInserter> clazz = Class.forName(
                    root.getAttribute("class")).asSubclass(
                    FunctionInserter.class);

            List<ArgumentDescriptor> args = parseArguments(root);
            List<Property> props = parseProperties(root);

            return new FunctionInserterDescriptor(clazz, args, props);
        }

        private List<ArgumentDescriptor> parseArguments(Element root) {
            List<ArgumentDescriptor> list = Lists.newArrayList();
            // Arguments are kept in the order Elements.matching yields them, and a two-parameter
            // inserter constructor receives them in that order.
            for (Element argElement : Elements.matching("Argument", root)) {
                ArgumentDescriptor ad = parseArgument(argElement);
                list.add(ad);
            }
            return list;
        }

        private static ArgumentDescriptor parseArgument(Element element) {
            String label = KongaXmlUtils.getChildElementValue(element, "Label");
            String description = KongaXmlUtils.getChildElementValue(element,
                    "Description");
            String defaultValue = KongaXmlUtils.getChildElementValue(element,
                    "DefaultValue");
            boolean optional = isOptional(element);
            return new ArgumentDescriptor(label, description, defaultValue,
                    optional);
        }

        private static boolean isOptional(Element element) {
            String ops = element.getAttribute("optional");
            // A missing or empty optional attribute means the argument is required; any other text
            // is decided by KongaXmlUtils.isTrue.
            return StringUtils.isEmpty(ops) ? false : KongaXmlUtils.isTrue(ops);
        }

        private List<Property> parseProperties(Element root) {
            List<Property> list = Lists.newArrayList();
            for (Element property : Elements.matching("Property", root)) {
                String name = property.getAttribute("name");
                // Property values are booleans only: any text that isTrue does not accept becomes
                // false rather than an error.
                boolean value = KongaXmlUtils.isTrue(property
                        .getAttribute("value"));
                list.add(new Property(name, value));
            }
            return list;
        }
    }

    /**
     * Holds one name and boolean value pair from a Property element, later applied through the
     * matching setter.
     */
    private static class Property {
        public final String name;
        public final boolean value;

        public Property(String name, boolean value) {
            this.name = name;
            this.value = value;
        }
    }
}
