/*
 * Runs a KongaCommandSocketListener on a loopback port and sends it KongaRequests over real
 * sockets, checking the whole round trip: the login check, the module check, dispatch to handlers
 * by command name, and how results and errors return. startListener builds a fresh server socket
 * and listener before every test. The echo handler records the arguments it received in handled,
 * so a test can compare what was sent with what reached the handler. The authenticator accepts
 * only user with password secret, and the listener answers only for MODULE.
 */
package org.alrania.util.kongaprotocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.alrania.util.net.Command;
import org.alrania.util.net.CommandHandler;
import org.alrania.util.net.CommandResult;
import org.alrania.util.net.KongaNetUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KongaProtocolTest {

    private static final String MODULE = "Test Module";

    private ServerSocket serverSocket;
    private KongaCommandSocketListener listener;
    /**
     * A CopyOnWriteArrayList lets handlers add entries while the test method reads them, whichever
     * thread serves the request; only the echo handler writes to it.
     */
    private final List<String[]> handled = new CopyOnWriteArrayList<>();

    @Before
    public void startListener() throws IOException {
        // Port 0 lets the system pick a free port, read back with getLocalPort in send, and
        // binding to localhost keeps the listener off other interfaces.
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
        listener = new KongaCommandSocketListener(serverSocket, MODULE);
        listener.registerCommandAuthenticator(new KongaProtocolCommandAuthenticator() {
            @Override
            public boolean isValidUser(String username, String password) {
                return "user".equals(username) && "secret".equals(password);
            }
        });
        listener.registerCommandHandler("echo", new CommandHandler() {
            @Override
            public CommandResult handleCommand(Command command) {
                String[] args = command.getArguments().toArray();
                handled.add(args);
                KongaCommandResult result = new KongaCommandResult("echo");
                for (String arg : args) {
                    result.addReturnValue(arg);
                }
                return result;
            }
        });
        // Throws on purpose, so the tests can see how an exception inside a handler is reported in
        // the response.
        listener.registerCommandHandler("fail", new CommandHandler() {
            @Override
            public CommandResult handleCommand(Command command) {
                throw new IllegalStateException("cannot do that");
            }
        });
        listener.startListening();
    }

    @After
    public void stopListener() throws IOException {
        // Closing the server socket frees the port before the next test binds a new one.
        serverSocket.close();
    }

    /**
     * Opens a new connection for each request and closes it in finally, so a failing send does not
     * leave the socket open.
     */
    private KongaResponse send(KongaRequest request) throws IOException {
        Socket socket = new Socket("localhost", serverSocket.getLocalPort());
        try {
            return new KongaRequestSocketSender(socket).send(request);
        } finally {
            KongaNetUtils.close(socket);
        }
    }

    @Test
    public void commandArgumentsReachTheHandlerAndItsResultComesBack() throws IOException {
        KongaRequest request = new KongaRequest(MODULE, "user", "secret");
        // The backslashes in the path argument check that arguments reach the handler unchanged.
        request.addCommand(new KongaCommand("echo", "C:\\projects\\a.jip", "-x"));

        KongaResponse response = send(request);

        assertEquals(request.getGlobalRequestID(), response.getGlobalRequestID());
        assertEquals(0, response.getErrorCode());
        assertNull(response.getErrorString());
        assertArrayEquals(new String[] {"C:\\projects\\a.jip", "-x"}, handled.get(0));
        CommandResult result = response.iterator().next();
        assertEquals("echo", result.getCommandName());
        assertEquals(handled.get(0)[0], result.getReturnValues().get(0));
        assertEquals(2, result.getReturnValues().size());
    }

    @Test
    public void failingAndUnknownCommandsReportTheirErrors() throws IOException {
        KongaRequest request = new KongaRequest(MODULE, "user", "secret");
        // A throwing command, an unregistered command and a working one in a single request.
        request.addCommand(new KongaCommand("fail"));
        request.addCommand(new KongaCommand("nosuch"));
        request.addCommand(new KongaCommand("echo", "after"));

        KongaResponse response = send(request);

        assertEquals(3, response.getNumberOfCommands());
        assertTrue(response.getErrorCode() != 0);
        String error = response.getErrorString();
        assertTrue(error, error.contains("cannot do that"));
        assertTrue(error, error.contains("java.lang.IllegalStateException"));
        assertTrue(error, error.contains("nosuch"));
        // Only echo writes to handled, so one entry shows that the command after the failures
        // still ran.
        assertEquals(1, handled.size());
    }

    @Test
    public void requestsForAnotherModuleOrFromAnUnknownUserRunNothing() throws IOException {
        KongaRequest wrongUser = new KongaRequest(MODULE, "user", "guess");
        wrongUser.addCommand(new KongaCommand("echo", "a"));
        KongaRequest wrongModule = new KongaRequest("Other Module", "user", "secret");
        wrongModule.addCommand(new KongaCommand("echo", "b"));

        KongaResponse userResponse = send(wrongUser);
        KongaResponse moduleResponse = send(wrongModule);

        assertTrue(userResponse.getErrorCode() != 0);
        assertTrue(moduleResponse.getErrorCode() != 0);
        // Different error strings show that a bad password and a wrong module are reported apart,
        // and an empty handled list shows that neither request ran a command.
        assertFalse(userResponse.getErrorString().equals(moduleResponse.getErrorString()));
        assertEquals(0, moduleResponse.getNumberOfCommands());
        assertTrue(handled.isEmpty());
    }
}
