/*
 * Stand-in for the integration server, the outside server that the client logs in to, deploys to,
 * runs on and administers over SOAP. Not the real server: a plain host that keeps what it is sent
 * (in memory, and files in its folder) and answers the client's calls from that.
 *
 * Start: java -cp "target/classes:$(cat target/classpath.txt)" \
 *            org.alrania.stubs.integrationserver.IntegrationServerStandIn [port] [folder] [admin password]
 * (port 8080 by default, 0 picks a free one; a new temporary folder without one; user "admin" with
 * password "admin" unless given). It prints "Integration server stand-in listening on port <port>"
 * once it serves.
 */
package org.alrania.stubs.integrationserver;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.namespace.QName;

import org.alrania.util.crypto.DigestUtils;
import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.JavaServiceDesc;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

/**
 * The host: one HTTP port that hands the SOAP calls of both kinds of client paths, /axis/<name>
 * and /axis/services/<name>, to Axis 1.4's server engine, where each {@link Endpoint} of
 * {@link Endpoints} is an RPC service; endpoints that are HTTP handlers serve the path they are
 * named by, behind Basic authentication with the stand-in's users.
 * Each request is written to the stand-in's log file, logs/standin.log in its folder.
 */
public final class IntegrationServerStandIn {

    private final HttpServer http;
    private final AxisServer axis;
    private final ServerState state;
    private final Set<String> services = new LinkedHashSet<String>();
    private final ExecutorService calls = Executors.newCachedThreadPool();

    private IntegrationServerStandIn(int port, File folder, String adminPassword) throws IOException {
        state = new ServerState(folder, adminPassword);
        new File(folder, "logs").mkdirs();
        SimpleProvider config = new SimpleProvider();
        axis = new AxisServer(config);
        axis.setOption(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/axis/", this::serveSoap);
        for (Endpoint endpoint : Endpoints.all()) {
            endpoint.setState(state);
            if (endpoint instanceof HttpHandler) {
                http.createContext(endpoint.serviceName(), (HttpHandler) endpoint).setAuthenticator(
                        new BasicAuthenticator("Alrania") {
                            @Override
                            public boolean checkCredentials(String user, String password) {
                                try {
                                    state.checkLogin(user, DigestUtils.getMd5DigestAsHexString(password));
                                    return true;
                                } catch (RemoteException e) {
                                    return false;
                                }
                            }
                        });
            } else {
                config.deployService(endpoint.serviceName(), service(endpoint));
                services.add(endpoint.serviceName());
            }
        }
        http.setExecutor(calls);
        http.start();
    }

    /** Starts a stand-in on that port (0 for a free one), keeping its files in that folder. */
    public static IntegrationServerStandIn start(int port, File folder, String adminPassword) throws IOException {
        return new IntegrationServerStandIn(port, folder, adminPassword);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public ServerState state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        calls.shutdown();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = args.length > 1 ? new File(args[1])
                : Files.createTempDirectory("integration-server").toFile();
        IntegrationServerStandIn server = start(port, folder, args.length > 2 ? args[2] : "admin");
        System.out.println("Integration server stand-in listening on port " + server.port());
    }

    private static SOAPService service(final Endpoint endpoint) {
        // Axis reads the parameter names of a service class from its bytecode, which it cannot
        // parse for current class files; for a proxy it reads none and matches by position. So the
        // service object is a proxy of the client's port interfaces that calls the endpoint.
        List<Class<?>> ports = new ArrayList<Class<?>>();
        StringBuilder operations = new StringBuilder();
        for (Class<?> port : endpoint.getClass().getInterfaces()) {
            if (java.rmi.Remote.class.isAssignableFrom(port)) {
                ports.add(port);
                for (Method method : port.getMethods()) {
                    operations.append(method.getName()).append(' ');
                }
            }
        }
        final Object service = Proxy.newProxyInstance(endpoint.getClass().getClassLoader(),
                ports.toArray(new Class<?>[0]), (proxy, method, arguments) -> {
                    try {
                        return method.invoke(endpoint, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        SOAPService soapService = new SOAPService(new RPCProvider() {
            @Override
            protected Class getServiceClass(String className, SOAPService soapService, MessageContext context) {
                return service.getClass();
            }

            @Override
            protected Object makeNewServiceObject(MessageContext context, String className) {
                return service;
            }
        });
        soapService.setName(endpoint.serviceName());
        soapService.setOption(RPCProvider.OPTION_CLASSNAME, endpoint.getClass().getName());
        soapService.setOption(RPCProvider.OPTION_ALLOWEDMETHODS, operations.toString().trim());
        soapService.setStyle(Style.RPC);
        soapService.setUse(Use.ENCODED);
        JavaServiceDesc description = (JavaServiceDesc) soapService.getServiceDescription();
        description.setDefaultNamespace(endpoint.namespace());
        TypeMapping types = soapService.getTypeMappingRegistry().getOrMakeTypeMapping(Constants.URI_SOAP11_ENC);
        for (Class<?> type : endpoint.beanTypes()) {
            QName name = new QName(endpoint.namespace(), type.getSimpleName());
            types.register(type, name, new BeanSerializerFactory(type, name), new BeanDeserializerFactory(type, name));
        }
        return soapService;
    }

    private void serveSoap(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        log(exchange.getRequestMethod() + " " + path);
        MessageContext context = new MessageContext(axis);
        Message response;
        int status = 200;
        try {
            if (!services.contains(name)) {
                throw new AxisFault("The AXIS engine could not find a target service to invoke!  targetService is " + name);
            }
            context.setRequestMessage(new Message(exchange.getRequestBody(), false,
                    exchange.getRequestHeaders().getFirst("Content-Type"), null));
            context.setTargetService(name);
            context.setProperty(MessageContext.TRANS_URL, "http://localhost:" + port() + path);
            axis.invoke(context);
            response = context.getResponseMessage();
        } catch (Exception failure) {
            AxisFault fault = AxisFault.makeFault(failure);
            // The Apache services (/axis/<name>) give the bare message of a failure, the Tomcat
            // ones (/axis/services/<name>) Axis's "<exception class>: <message>".
            if (!path.contains("/services/") && fault.getCause() instanceof RemoteException
                    && !(fault.getCause() instanceof AxisFault)) {
                fault.setFaultString(fault.getCause().getMessage());
            }
            response = new Message(fault);
            status = 500;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            response.writeTo(body);
            exchange.getResponseHeaders().set("Content-Type", response.getContentType(context.getSOAPConstants()));
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(status, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
    }

    /** Adds a line to the stand-in's own log file. */
    public synchronized void log(String line) {
        try (Writer out = new FileWriter(new File(state.folder(), "logs/standin.log"), true)) {
            out.write(new Date() + " " + line + System.lineSeparator());
        } catch (IOException e) {
            System.err.println(line);
        }
    }
}
