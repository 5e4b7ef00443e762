/*
 * The listening thread serves one connection at a time. KongaPacket.readRequest decodes the
 * request, handle checks the module and then the authenticator, and run sends each command to the
 * handler for its name. KongaPacket.writeResponse sends the replies. Handlers and the
 * authenticator may be changed from other threads while listening, but the thread priority must be
 * set before startListening. Closing the server socket from any thread ends the loop.
 */
package org.alrania.util.kongaprotocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.alrania.util.net.CommandHandler;
import org.alrania.util.net.CommandResult;
import org.alrania.util.net.KongaNetUtils;

/**
 * Serves {@link KongaRequest}s sent to a server socket: on a thread of its own it accepts one
 * connection at a time, reads a request, runs each command with the handler registered under
 * the command's name, and sends back a {@link KongaResponse}. Requests for another module, or
 * from a user the authenticator refuses, run no command and get an error response. Listening
 * ends when the server socket is closed.
 */
public final class KongaCommandSocketListener {

    /** Error code of a response to a request for another module. */
    private static final int ERROR_WRONG_MODULE = 2;
    /** Error code of a response to a request from a user that is not accepted. */
    private static final int ERROR_NOT_AUTHENTICATED = 3;

    private final ServerSocket serverSocket;
    private final String moduleName;
    /**
     * Safe for registering from other threads while the listening thread looks handlers up.
     * Registering a second handler under the same name replaces the first.
     */
    private final Map<String, CommandHandler> handlers = new ConcurrentHashMap<>();
    /**
     * Volatile so the listening thread sees a newly set authenticator. handle copies it once, so
     * every check in one request uses the same authenticator.
     */
    private volatile KongaProtocolCommandAuthenticator authenticator;
    /**
     * Read only when the thread is created, so a later change does not reach a running thread.
     */
    private int threadPriority = Thread.NORM_PRIORITY;
    /**
     * Guarded by the lock on startListening and never cleared. Once set, every further call
     * returns at once, even after the server socket has been closed.
     */
    private Thread thread;

    public KongaCommandSocketListener(ServerSocket serverSocket, String moduleName) {
        this.serverSocket = serverSocket;
        this.moduleName = moduleName;
    }

    /**
     * Sets who checks the user of each request. Without one, every user is accepted.
     */
    public void registerCommandAuthenticator(KongaProtocolCommandAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public void registerCommandHandler(String commandName, CommandHandler handler) {
        handlers.put(commandName, handler);
    }

    /**
     * The priority of the listening thread; set it before {@link #startListening()}.
     */
    public void setThreadPriority(int priority) {
        this.threadPriority = priority;
    }

    /**
     * Starts the listening thread; does nothing if it runs already.
     *
     * @throws IOException if the server socket is closed or not bound
     */
    public synchronized void startListening() throws IOException {
        if (thread != null) {
            return;
        }
        // Starting on a closed or unbound socket would make the thread's first accept fail, so the
        // failure is reported to the caller instead.
        if (serverSocket.isClosed() || !serverSocket.isBound()) {
            throw new IOException("The server socket of " + moduleName + " is not open.");
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptConnections();
            }
        }, moduleName + " - Command Listener");
        // A daemon thread does not keep the JVM running when only the listener is left.
        thread.setDaemon(true);
        thread.setPriority(threadPriority);
        thread.start();
    }

    private void acceptConnections() {
        // Each connection is served completely before the next accept, so a slow client delays
        // every other client.
        while (!serverSocket.isClosed()) {
            Socket socket = null;
            try {
                socket = serverSocket.accept();
                serve(socket);
            } catch (IOException e) {
                // Closing the server socket makes a pending accept throw. That exception is
                // expected and not printed, and the loop condition then ends the thread.
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Each connection carries exactly one request and one response, then is closed.
                // socket is still null when accept itself failed, and close ignores null.
                KongaNetUtils.close(socket);
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        // Throws IOException when the stream does not start with the protocol header, which ends
        // this connection only.
        KongaRequest request = KongaPacket.readRequest(in);
        KongaResponse response = handle(request);
        // writeResponse flushes the buffered stream. Without that the bytes could still be
        // buffered when the socket is closed.
        KongaPacket.writeResponse(response, new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())));
    }

    private KongaResponse handle(KongaRequest request) {
        // The response repeats the request ID because KongaRequestSocketSender rejects a response
        // whose ID differs.
        KongaResponse response = new KongaResponse(request.getGlobalRequestID());
        // The module is checked before the user, so a request for the wrong module gets code 2
        // even from an unknown user. A null module name never matches.
        if (!moduleName.equals(request.getModuleName())) {
            response.setError(ERROR_WRONG_MODULE,
                    "The request is for " + request.getModuleName() + ", not for " + moduleName + ".");
            return response;
        }
        KongaProtocolCommandAuthenticator auth = authenticator;
        if (auth != null && !auth.isValidUser(request.getUsername(), request.getPassword())) {
            response.setError(ERROR_NOT_AUTHENTICATED, "The user " + request.getUsername() + " is not accepted.");
            return response;
        }
        // Commands run in request order, one result each, so result n belongs to command n.
        for (KongaCommand command : request) {
            response.addCommandResult(run(command));
        }
        return response;
    }

    /**
     * Never throws a RuntimeException. An unknown name is thrown inside the try so that it, like
     * any handler exception, becomes a result carrying that exception, and the remaining commands
     * still run.
     */
    private CommandResult run(KongaCommand command) {
        CommandHandler handler = handlers.get(command.getName());
        try {
            if (handler == null) {
                throw new UnsupportedOperationException("Unknown command: " + command.getName());
            }
            CommandResult result = handler.handleCommand(command);
            // A null result becomes an empty result named after the command, as the CommandHandler
            // contract promises.
            return result != null ? result : new KongaCommandResult(command.getName());
        } catch (RuntimeException e) {
            KongaCommandResult failure = new KongaCommandResult(command.getName());
            failure.setException(e);
            return failure;
        }
    }
}
