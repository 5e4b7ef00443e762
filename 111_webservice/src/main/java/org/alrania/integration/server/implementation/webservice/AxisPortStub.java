/*
 * Shared base for Axis 1.4 client port stubs: a subclass supplies the endpoint, service, namespace
 * and bean classes, and each port method calls call with an operation name, parallel parameter
 * name and type arrays, and the arguments. call copies the stub's cached settings onto a fresh
 * Call, fixes RPC/encoded SOAP 1.1, registers the beans, invokes and converts the result. The
 * static helpers build the endpoint URL for locators and the TypeDesc each bean exposes, whose XML
 * type must match the QName call registers.
 */
package org.alrania.integration.server.implementation.webservice;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * Base of the Axis 1.4 client stubs for the integration server's SOAP services (the
 * {@code *ServiceLocator} ports). Each port method is one RPC/encoded call in the service's
 * namespace; the beans of the service are registered as Axis beans under that namespace.
 */
public abstract class AxisPortStub extends Stub {

    private final String namespace;
    private final Class<?>[] beanTypes;

    protected AxisPortStub(URL endpoint, javax.xml.rpc.Service service, String namespace, Class<?>... beanTypes) {
        // These are inherited Stub fields; a null service is replaced by a new Axis Service for
        // _createCall to use.
        this.cachedEndpoint = endpoint;
        this.service = service == null ? new org.apache.axis.client.Service() : service;
        this.namespace = namespace;
        this.beanTypes = beanTypes;
    }

    /**
     * Calls the operation with the given parameters and converts the answer to returnType (null
     * for a method without result).
     */
    @SuppressWarnings("unchecked")
    protected final <T> T call(Class<T> returnType, String operation, String[] names, Class<?>[] types, Object... args)
            throws RemoteException {
        final Call call;
        try {
            call = _createCall();
        } catch (ServiceException e) {
            // AxisFault is a RemoteException, so the ServiceException fits the method's throws
            // clause.
            throw new AxisFault("Failure trying to get the Call object", e);
        }
        // Only settings made on the stub are copied, so unset ones keep the Call's defaults.
        if (maintainSessionSet) {
            call.setMaintainSession(maintainSession);
        }
        if (cachedUsername != null) {
            call.setUsername(cachedUsername);
        }
        if (cachedPassword != null) {
            call.setPassword(cachedPassword);
        }
        if (cachedEndpoint != null) {
            call.setTargetEndpointAddress(cachedEndpoint);
        }
        if (cachedTimeout != null) {
            call.setTimeout(cachedTimeout);
        }
        if (cachedPortName != null) {
            call.setPortName(cachedPortName);
        }
        for (Map.Entry<Object, Object> property : cachedProperties.entrySet()) {
            call.setProperty((String) property.getKey(), property.getValue());
        }
        call.setOperationStyle(Style.RPC);
        call.setOperationUse(Use.ENCODED);
        call.setEncodingStyle(Constants.URI_SOAP11_ENC);
        for (Class<?> type : beanTypes) {
            // The QName is namespace plus simple class name, the same QName typeDesc gives the
            // bean, so the two must agree.
            call.registerTypeMapping(type, new QName(namespace, type.getSimpleName()), BeanSerializerFactory.class,
                    BeanDeserializerFactory.class, false);
        }
        call.setUseSOAPAction(true);
        // For operation "get" in namespace "urn:x" the SOAPAction is "urn:x#get".
        call.setSOAPActionURI(namespace + "#" + operation);
        call.setOperationName(new QName(namespace, operation));
        // names drives the loop, so types must be at least as long, and args must follow the same
        // order.
        for (int i = 0; i < names.length; i++) {
            call.addParameter(names[i], xmlType(call, types[i]), types[i], ParameterMode.IN);
        }
        if (returnType == null) {
            call.setReturnType(XMLType.AXIS_VOID);
        } else {
            call.setReturnType(xmlType(call, returnType), returnType);
        }
        setRequestHeaders(call);
        setAttachments(call);
        // Headers and attachments are set just before invoking, and response attachments are read
        // only after a non-fault answer.
        Object response = call.invoke(args);
        // A RemoteException returned as the response is thrown instead of converted.
        if (response instanceof RemoteException) {
            throw (RemoteException) response;
        }
        extractAttachments(call);
        // JavaUtils.convert adapts the answer, for example an array to another collection type, to
        // returnType; the cast is unchecked.
        return returnType == null ? null : (T) JavaUtils.convert(response, returnType);
    }

    private static QName xmlType(Call call, Class<?> type) {
        // Falls back to SOAP array for array classes and xsd:anyType for anything else with no
        // registered mapping.
        QName xmlType = call.getTypeMapping().getTypeQName(type);
        if (xmlType != null) {
            return xmlType;
        }
        return type.isArray() ? Constants.SOAP_ARRAY : Constants.XSD_ANYTYPE;
    }

    /** The port address a locator was given, as a URL. */
    public static URL endpoint(String address) throws ServiceException {
        // A null address is an error rather than a default.
        if (address == null) {
            throw new ServiceException("No endpoint address set for the web service");
        }
        try {
            return new URL(address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Axis metadata of a bean of a service: each property is the element of the same name with a
     * capital first letter, in the service's namespace.
     */
    public static TypeDesc typeDesc(Class<?> type, String namespace, String... fields) {
        TypeDesc typeDesc = new TypeDesc(type, true);
        typeDesc.setXmlType(new QName(namespace, type.getSimpleName()));
        for (String field : fields) {
            ElementDesc element = new ElementDesc();
            element.setFieldName(field);
            // Field "keyValues" becomes element "KeyValues"; an empty field name throws at
            // charAt(0).
            element.setXmlName(new QName(namespace, Character.toUpperCase(field.charAt(0)) + field.substring(1)));
            element.setNillable(true);
            typeDesc.addFieldDesc(element);
        }
        return typeDesc;
    }
}
