/*
 * Holds what is known about one web service: identifier, service URL, WSDL location, target and
 * other namespaces, a set of operation descriptors and the parsed WSDL Definition. Setting the
 * identifier copies it into each current operation's "Identifier" property. Operations can be
 * listed or tested with an optional filter that keeps SOAP transports only. setOperations must be
 * called before getOperations, hasOperations or equals, and setOtherNamespaces before the
 * namespace getters, because those methods use the fields without null checks.
 */
package org.alrania.integration.data.entity.webservicecall;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

public final class WebServiceInfo {

    public static final String OTHER_NAMESPACES_SEPARATOR = "^";

    private String identifier;
    private String webServiceUrl;
    /**
     * The WSDL location is fixed at construction, and the constructor rejects null or blank
     * values.
     */
    private final String wsdlFile;
    private String targetNamespace;
    private List<String> otherNamespaces;
    private Set<WebServiceOperationInfo> operations;
    /**
     * Marked transient, so it is left out of Java serialization; equals and hashCode also ignore
     * it.
     */
    private transient Definition wsdlDefinition;

    public WebServiceInfo(String identifier, String webServiceUrl, String wsdlFile) {
        Preconditions.checkArgument(StringUtils.isNotBlank(wsdlFile), "wsdlFile cannot be null or empty");

        this.identifier = identifier;
        this.webServiceUrl = webServiceUrl;
        this.wsdlFile = wsdlFile;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
        // Only operations already set receive the new identifier; a later setOperations call does
        // not apply it.
        if (operations != null) {
            for (WebServiceOperationInfo operation : operations) {
                operation.setProperty("Identifier", identifier);
            }
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getWebServiceURL() {
        return webServiceUrl;
    }

    public void setWebServiceURL(String url) {
        webServiceUrl = url;
    }

    public String getWSDLFile() {
        return wsdlFile;
    }

    public List<WebServiceOperationInfo> getOperations(boolean soapOnly) {
        // Returns a new list, so callers can change it without touching the stored set. Its order
        // follows HashSet iteration and is unspecified.
        List<WebServiceOperationInfo> ops = Lists.newArrayList(operations);
        if (soapOnly) {
            ops = KongaListUtils.filter(ops, new Predicate<WebServiceOperationInfo>() {
                @Override
                public boolean apply(WebServiceOperationInfo op) {
                    return isSoapType(op);
                }
            });
        }
        return ops;
    }

    public boolean hasOperations(boolean soapOnly) {
        // Returns true at the first operation that passes the filter; an empty set gives false.
        for (WebServiceOperationInfo op : operations) {
            if (!soapOnly || isSoapType(op)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSoapType(WebServiceOperationInfo op) {
        String transport = op.getProperty("Transport");
        // The match is a case-insensitive prefix check: "SOAP12" and "soap" match, "http" does
        // not, and a missing property gives false.
        return transport != null && transport.toLowerCase().startsWith("soap");
    }

    public void setOperations(WebServiceOperationInfo[] operations) {
        this.operations = Sets.newHashSet(operations);
    }

    public void setTargetNamespace(String namespace) {
        targetNamespace = namespace;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    public void setOtherNamespaces(List<String> namespaces) {
        otherNamespaces = namespaces;
    }

    public List<String> getOtherNamespaces() {
        // Returns a read-only view of the stored list, so later changes to the list passed to
        // setOtherNamespaces still show through.
        return Collections.unmodifiableList(otherNamespaces);
    }

    /**
     * Formats the other namespaces as a string, separating namespaces with a
     * '^' character.
     * <p>
     * Namespaces which begin with "name=" are skipped.
     */
    public static String getOtherNamespacesString(Iterable<String> otherNamespaces) {
        StringBuilder sb = new StringBuilder();
        // d counts only the namespaces actually appended, so the separator goes between kept
        // entries only. For example, ["a", "name=x", "b"] gives "a^b".
        int d = 0;

        for (String namespace : otherNamespaces) {
            if (namespace.startsWith("name=")) {
                continue;
            }

            if (d > 0) {
                sb.append(OTHER_NAMESPACES_SEPARATOR);
            }

            sb.append(namespace);
            d++;
        }

        return sb.toString();
    }

    public String getOtherNamespacesString() {
        return getOtherNamespacesString(otherNamespaces);
    }

    public void setWsdlDefinition(Definition definition) {
        wsdlDefinition = definition;
    }

    public Definition getWsdlDefinition() {
        return wsdlDefinition;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof WebServiceInfo) {
            WebServiceInfo info = (WebServiceInfo) o;
            return Objects.equal(identifier, info.identifier)
                    && Objects.equal(webServiceUrl, info.webServiceUrl)
                    && Objects.equal(wsdlFile, info.wsdlFile)
                    && operations.equals(info.operations);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, which keeps hashCode consistent with it.
        return org.alrania.lang.Objects.hashCode(new Object[] { identifier, webServiceUrl, wsdlFile, operations });
    }
}
