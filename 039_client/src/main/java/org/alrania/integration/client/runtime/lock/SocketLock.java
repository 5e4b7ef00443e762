/*
 * Enforces a single instance by binding a server socket to localhost at a configured port. The
 * first process binds it and starts a listener that answers "to_front" through
 * RunningInstanceDispatcher and "exit" by ending the process. A later process fails to bind and
 * sends its own arguments to the running one instead. Call setFileInputHandler before lock,
 * because the dispatcher captures the handler when the listener is built.
 */
package org.alrania.integration.client.runtime.lock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.client.ClientApplicationProperties;
import org.alrania.integration.client.runtime.FileInputArgumentHandler;
import org.alrania.util.kongaprotocol.KongaCommand;
import org.alrania.util.kongaprotocol.KongaCommandSocketListener;
import org.alrania.util.kongaprotocol.KongaProtocolCommandAuthenticator;
import org.alrania.util.kongaprotocol.KongaRequest;
import org.alrania.util.kongaprotocol.KongaRequestSocketSender;
import org.alrania.util.net.Command;
import org.alrania.util.net.CommandHandler;
import org.alrania.util.net.CommandResult;
import org.alrania.util.net.KongaNetUtils;

public final class SocketLock implements ApplicationInstanceLock {

	/**
	 * Read once at class initialization from PORT_NUMBER, defaulting to 37703. Binding and
	 * notifying both use it, so both processes must resolve the same value.
	 */
	private static final int PORT = readPort();

	private static int readPort() {
		ClientApplicationProperties properties = ClientApplicationProperties.getInstance();
		return properties.getInt("PORT_NUMBER", 37703);
	}

	static final String TO_FRONT = "to_front";
	public static final String EXIT = "exit";

	public static final String MODULE_NAME = ApplicationConfiguration.getProductName() + " - Application Lock";

	/**
	 * Non-null once the port is bound, which lock treats as already holding the lock.
	 */
	private ServerSocket serverSocket;
	private KongaCommandSocketListener listener;

	private FileInputArgumentHandler fileInputHandler;

	public void setFileInputHandler(FileInputArgumentHandler fileInputHandler) {
		this.fileInputHandler = fileInputHandler;
	}

	@Override
	public boolean lock(String[] args) {
		// Repeated calls in a process that already holds the socket return true without binding
		// again.
		if (serverSocket != null) {
			return true;
		}

		try {
			createServerSocket();
			listen();
			return true;

		} catch (IOException e) {
			// A bind failure, as when another instance owns the port, counts as the lock being
			// held elsewhere. The arguments are forwarded, and false is returned whether or not
			// forwarding worked.
			e.printStackTrace();
			notifyRunningInstance(args);
			return false;
		}
	}

	/**
	 * Connects to localhost on the same port and sends one request under MODULE_NAME with a single
	 * to_front command carrying the arguments. The socket is closed in finally, and any failure
	 * yields false.
	 */
	private boolean notifyRunningInstance(String[] args) {
		Socket socket = null;

		try {
			socket = new Socket("localhost", PORT);
			KongaRequest request = new KongaRequest(MODULE_NAME, "", "");
			request.addCommand(new KongaCommand(TO_FRONT, args));

			new KongaRequestSocketSender(socket).send(request);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;

		} finally {
			KongaNetUtils.close(socket);
		}
	}

	/**
	 * Starts at most one listener and throws if createServerSocket has not yet bound the port. A
	 * failure to start listening is only printed, so lock still returns true.
	 */
	private void listen() {
		if (listener != null) {
			return;
		}

		if (serverSocket == null) {
			throw new IllegalStateException("The lock must be acquired first.");
		}

		listener = createListener();
		try {
			listener.startListening();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	private KongaCommandSocketListener createListener() {
		KongaCommandSocketListener listener = new KongaCommandSocketListener(serverSocket, MODULE_NAME);
		listener.registerCommandAuthenticator(new KongaProtocolCommandAuthenticator() {
			@Override
			public boolean isValidUser(String username, String password) {
				return true;
			}
		});
		listener.registerCommandHandler(TO_FRONT, new RunningInstanceDispatcher(fileInputHandler));
		listener.registerCommandHandler(EXIT, new CommandHandler() {
			@Override
			public CommandResult handleCommand(Command command) {
				System.exit(0);
				return null;
			}
		});
		// Listener threads run at minimum priority.
		listener.setThreadPriority(Thread.MIN_PRIORITY);
		return listener;
	}

	private void createServerSocket() throws IOException {
		// Allows a backlog of 50 pending connections and binds to the localhost address, so only
		// local processes can connect. A port already in use raises an IOException here.
		serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("localhost"));

		// The shutdown hook is registered only when -DCloseServerSocketOnExit=true.
		if (socketShouldBeClosedExplicitlyOnExit()) {
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    closeServerSocket();
                }
            }));
		}
	}

	private boolean socketShouldBeClosedExplicitlyOnExit() {
		return Boolean.getBoolean("CloseServerSocketOnExit");
	}

	/**
	 * If close throws, serverSocket keeps its old value.
	 */
	private void closeServerSocket() {
		try {
			serverSocket.close();
			serverSocket = null;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

}
