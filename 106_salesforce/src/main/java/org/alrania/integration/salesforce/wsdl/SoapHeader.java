/*
 * Turns a SOAP header's values into mapping strings for a call's request tree. A subclass gives
 * its values in two forms. One form is Mapping objects from collectMappings, which getMapList
 * prefixes with the header root path and the header name and then formats. The other is a single
 * string from getStringRepresentation, which equals, hashCode and toString all use.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.util.name.Nameable;

/**
 * A SOAP header of a Salesforce call with the values it is sent with. The values become mappings
 * into the header's node of the call's request structure, under {@link #HEADER_ROOT_PATH}.
 * Subclasses are immutable; two headers are equal when they have the same class and string
 * representation.
 */
public abstract class SoapHeader implements Nameable {

    /**
     * The path of the SOAP header node of a request.
     */
    public static final String HEADER_ROOT_PATH = "root$transaction.header$";

    private final String name;

    protected SoapHeader(String name) {
        // A null name fails here, so getMapList and toString never put "null" into a path.
        this.name = Preconditions.checkNotNull(name);
    }

    /**
     * The header element's name, such as "SessionHeader".
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * The values of this header in one string, which the class's static fromString(String)
     * reads back.
     */
    public abstract String getStringRepresentation();

    /**
     * Adds the mappings of this header's values; paths are relative to the header's node.
     */
    protected abstract void collectMappings(List<Mapping> mappings);

    /**
     * The mappings of this header as map strings (target path, tab, expression).
     */
    public final List<String> getMapList() {
        // A fresh list on every call, so each getMapList call asks the subclass again and returns
        // a new list. A header that adds no values gives an empty list.
        List<Mapping> mappings = Lists.newArrayList();
        collectMappings(mappings);
        List<String> result = Lists.newArrayList();
        for (Mapping mapping : mappings) {
            // Example: an AssignmentRuleHeader with ID X gives the target path
            // "root$transaction.header$AssignmentRuleHeader$assignmentRuleId$" and the expression
            // <trans>"X"</trans>.
            result.add(MapStringFormat.format(HEADER_ROOT_PATH + name + "$" + mapping.path, mapping.expression));
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Built from the same two parts as equals, the class and the string representation, so
        // equal headers always hash alike.
        return getClass().hashCode() * 31 + getStringRepresentation().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The exact class is compared, not instanceof, so headers of different subclasses never
        // match even when their strings are the same.
        return obj != null && obj.getClass() == getClass()
            && getStringRepresentation().equals(((SoapHeader) obj).getStringRepresentation());
    }

    @Override
    public String toString() {
        return name + ": [" + getStringRepresentation() + "]";
    }

    /**
     * One value of a header: a path below the header's node and the script that gives the value.
     */
    protected static final class Mapping {

        private final String path;
        private final String expression;

        private Mapping(String path, String expression) {
            this.path = path;
            // Every expression is wrapped in trans tags here, so the factory methods pass only the
            // bare script.
            this.expression = "<trans>" + expression + "</trans>";
        }

        /**
         * A string constant; double quotes in it are escaped.
         */
        public static Mapping forString(String path, String value) {
            return new Mapping(path, "\"" + value.replace("\"", "\\\"") + "\"");
        }

        public static Mapping forBoolean(String path, boolean value) {
            return new Mapping(path, value ? "true" : "false");
        }

        public static Mapping forInteger(String path, int value) {
            return new Mapping(path, Integer.toString(value));
        }

        /**
         * The value of a global variable, read with Get, since the variable name may hold dots.
         */
        public static Mapping forVariableUsingGet(String path, String variable) {
            return new Mapping(path, "Get(\"" + variable + "\")");
        }
    }
}
