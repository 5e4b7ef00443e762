/*
 * Performs one request-response exchange. writeRequest encodes and flushes the request, then
 * readResponse blocks until the listener's reply arrives or the stream fails. The reply is
 * accepted only if it carries the request's ID. The listener closes its side after one response,
 * so one socket carries one exchange.
 */
package org.alrania.util.kongaprotocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Sends a {@link KongaRequest} over a connected socket to a {@link KongaCommandSocketListener}
 * and reads its response. The caller closes the socket.
 */
public final class KongaRequestSocketSender {

    private final Socket socket;

    public KongaRequestSocketSender(Socket socket) {
        this.socket = socket;
    }

    /**
     * @return the listener's response to the request
     * @throws IOException if the request cannot be sent or no valid response arrives
     */
    public KongaResponse send(KongaRequest request) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        KongaPacket.writeRequest(request, out);
        // The input stream is wrapped only after the request is fully flushed; reading then waits
        // for the listener.
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        KongaResponse response = KongaPacket.readResponse(in);
        // Also catches a reply that belongs to an earlier exchange. Error replies with a matching
        // ID, such as a wrong module or an unaccepted user, are returned normally, so the caller
        // must check the response's error code.
        if (!request.getGlobalRequestID().equals(response.getGlobalRequestID())) {
            throw new IOException("The response is for another request: " + response.getGlobalRequestID());
        }
        return response;
    }
}
