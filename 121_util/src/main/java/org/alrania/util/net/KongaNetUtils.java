/*
 * Static socket helper; the private constructor prevents instances.
 */
package org.alrania.util.net;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket helpers.
 */
public final class KongaNetUtils {

    /**
     * Closes the socket, if any, ignoring errors.
     */
    public static void close(Socket socket) {
        // The listener passes null when accept itself failed, so null is skipped.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing more to do with the socket
            }
        }
    }

    private KongaNetUtils() {
    }
}
