package org.alrania.integration.client.main;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.RepaintManager;

import org.alrania.application.DebugMode;
import org.alrania.integration.client.ClientApplicationProperties;
import org.alrania.integration.client.runtime.lock.SocketLock;
import org.alrania.ui.CheckThreadViolationRepaintManager;
import org.alrania.util.kongaprotocol.KongaCommand;
import org.alrania.util.kongaprotocol.KongaRequest;
import org.alrania.util.kongaprotocol.KongaRequestSocketSender;
import org.alrania.util.net.KongaNetUtils;

/**
 * Debug entry point: asks any running client to exit, requests a Swing thread-checking repaint
 * manager, then hands over to IntegrationMain.
 */
public final class DebugMain
{
    /**
     * Static initializers run in textual order, so this block runs before PORT below is computed.
     */
    static
    {
        // load the debug system properties before anything else is initialized
        DebugSystemPropertiesLoader.load();
    }

    /**
     * Falls back to 37703 when PORT_NUMBER is not set.
     */
    private static final int PORT =
        ClientApplicationProperties
            .getInstance()
            .getInt("PORT_NUMBER", 37703);

    /**
     * Main
     *
     * @param args
     * arguments
     */
    public static void main(final String[] args)
    {
        final DebugMain instance = new DebugMain();

        LookAndFeelInstaller.install();

        if (DebugMode.IS_ENABLED)
        {
            // yes, this needs to be done before creating the client
            System.setProperty(
                "UseSocketLock", String.valueOf(Boolean.TRUE));
        }
        // Binding the port succeeds only if no other process holds it.
        if (instance.acquireLock())
        {
            // the port is free; release it again for the client
            instance.releaseLock();
        }
        else
        {
            // get the other instance to go away
            instance.closeRunningInstance();
        }
        // Debugging only: report Swing thread violations.
        instance.installCheckThreadViolationRepaintManager();

        // The client's own lock attempt comes only after any running instance was asked to exit
        // and the probe socket was closed.
        IntegrationMain.main(args);
    }

    private void installCheckThreadViolationRepaintManager()
    {
        // Instruct Swing to use the new thread-violation-checking RepaintManager
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager());
            }
        });
    }

    private ServerSocket socket;

    private DebugMain()
    {
    }

    /**
     * Returns true and keeps the bound socket if PORT is free; any IOException, such as the port
     * being in use, yields false.
     */
    private boolean acquireLock()
    {
        try
        {
            socket = new ServerSocket(PORT);
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    /**
     * A close failure is only printed; the field is cleared either way.
     */
    private void releaseLock()
    {
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                socket = null;
            }
        }
    }

    /**
     * Connect or send failures are printed and ignored, and the 250 ms wait still happens; nothing
     * checks that the port was actually freed.
     */
    private void closeRunningInstance()
    {
        Socket socket = null;
        // ask the running instance to exit, then give it a moment
        // to release the port
        try {
            socket = new Socket("localhost", PORT);
            final KongaRequest request = createExitRequest();
            new KongaRequestSocketSender(socket).send(request);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            KongaNetUtils.close(socket);
        }
        // wait 250ms for the other process to go away so we can take its place
        try {
            Thread.sleep(250L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    /**
     * A request addressed to SocketLock.MODULE_NAME carrying a single "exit" command.
     */
    private KongaRequest createExitRequest() {
        KongaRequest request =
            new KongaRequest(
                SocketLock.MODULE_NAME, "", "");
        KongaCommand command =
            new KongaCommand("exit");
        request.addCommand(command);
        return request;
    }
}
