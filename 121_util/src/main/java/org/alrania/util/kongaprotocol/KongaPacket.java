/*
 * Encodes and decodes the two packet kinds with Data streams. KongaRequestSocketSender calls
 * writeRequest and readResponse, and KongaCommandSocketListener calls readRequest and
 * writeResponse. Each read method must consume fields in exactly the order its write method
 * produces them; any change to one must be mirrored in the other. KongaRequest and KongaResponse
 * extend this class only to share the global request ID.
 */
package org.alrania.util.kongaprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.alrania.util.net.CommandResult;

/**
 * A message of the Konga protocol: a {@link KongaRequest}, or the {@link KongaResponse} to it,
 * which carries the same global request ID.
 * <p>
 * On the wire each packet starts with the protocol name and the request ID. A request goes on
 * with the module name, user name, password and its commands (name and arguments); a response
 * with its error code and message and its command results (command name, return values and the
 * exception, if any, as class name, message and stack frames). Strings are written as
 * modified UTF-8 ({@link DataOutputStream#writeUTF}), counts as ints.
 */
public abstract class KongaPacket {

    /**
     * Written first in every packet and compared on read; any other text fails readHeader with an
     * IOException.
     */
    private static final String PROTOCOL = "KONGA/1";

    private final String globalRequestID;

    KongaPacket(String globalRequestID) {
        this.globalRequestID = globalRequestID;
    }

    public String getGlobalRequestID() {
        return globalRequestID;
    }

    /**
     * The request ID and command names use plain writeUTF, not writeNullable, so they must not be
     * null; writeUTF fails on null.
     */
    static void writeRequest(KongaRequest request, DataOutputStream out) throws IOException {
        out.writeUTF(PROTOCOL);
        out.writeUTF(request.getGlobalRequestID());
        writeNullable(request.getModuleName(), out);
        writeNullable(request.getUsername(), out);
        writeNullable(request.getPassword(), out);
        // The count comes first because the reader loops on it.
        out.writeInt(request.getNumberOfCommands());
        for (KongaCommand command : request) {
            out.writeUTF(command.getName());
            writeStrings(command.getArguments().toArray(), out);
        }
        // Callers wrap the socket stream in a BufferedOutputStream, so without this flush the
        // request could stay in the buffer while the sender blocks waiting for a reply.
        out.flush();
    }

    static KongaRequest readRequest(DataInputStream in) throws IOException {
        // Java evaluates constructor arguments left to right: readHeader, then module name, user
        // name and password, the order writeRequest writes them.
        KongaRequest request = new KongaRequest(readHeader(in), readNullable(in), readNullable(in), readNullable(in));
        // The count is read once as the loop start; zero or a negative count reads no commands.
        for (int i = in.readInt(); i > 0; i--) {
            request.addCommand(new KongaCommand(in.readUTF(), readStrings(in)));
        }
        return request;
    }

    static void writeResponse(KongaResponse response, DataOutputStream out) throws IOException {
        out.writeUTF(PROTOCOL);
        out.writeUTF(response.getGlobalRequestID());
        out.writeInt(response.getErrorCode());
        writeNullable(response.getErrorString(), out);
        out.writeInt(response.getNumberOfCommands());
        for (CommandResult result : response) {
            out.writeUTF(result.getCommandName());
            List<String> values = result.getReturnValues();
            writeStrings(values.toArray(new String[values.size()]), out);
            Throwable exception = result.getException();
            // Presence flag, so that a reader knows whether exception fields follow.
            out.writeBoolean(exception != null);
            if (exception != null) {
                // Only the class name, message and stack frames cross the wire; the cause and the
                // exception object itself do not.
                out.writeUTF(exception.getClass().getName());
                writeNullable(exception.getMessage(), out);
                StackTraceElement[] frames = exception.getStackTrace();
                out.writeInt(frames.length);
                for (StackTraceElement frame : frames) {
                    out.writeUTF(frame.getClassName());
                    out.writeUTF(frame.getMethodName());
                    writeNullable(frame.getFileName(), out);
                    // Sent as is, including negative values such as the -1 a frame reports when
                    // its line is unknown.
                    out.writeInt(frame.getLineNumber());
                }
            }
        }
        out.flush();
    }

    static KongaResponse readResponse(DataInputStream in) throws IOException {
        KongaResponse response = new KongaResponse(readHeader(in));
        int errorCode = in.readInt();
        // The error code and message are read in wire order but set on the response only after all
        // results have been added.
        String errorMessage = readNullable(in);
        for (int i = in.readInt(); i > 0; i--) {
            KongaCommandResult result = new KongaCommandResult(in.readUTF());
            for (String value : readStrings(in)) {
                result.addReturnValue(value);
            }
            if (in.readBoolean()) {
                // The remote exception's class is never loaded or created here. Its name is kept
                // as text inside a RemoteException.
                RemoteException exception = new RemoteException(in.readUTF(), readNullable(in));
                StackTraceElement[] frames = new StackTraceElement[in.readInt()];
                for (int f = 0; f < frames.length; f++) {
                    // Arguments are evaluated left to right: class, method, file, line, matching
                    // the order writeResponse writes them.
                    frames[f] = new StackTraceElement(in.readUTF(), in.readUTF(), readNullable(in), in.readInt());
                }
                exception.setStackTrace(frames);
                result.setException(exception);
            }
            response.addCommandResult(result);
        }
        response.setError(errorCode, errorMessage);
        return response;
    }

    private static String readHeader(DataInputStream in) throws IOException {
        String protocol = in.readUTF();
        if (!PROTOCOL.equals(protocol)) {
            throw new IOException("Not a " + PROTOCOL + " packet: " + protocol);
        }
        return in.readUTF();
    }

    /**
     * Each element is written with a presence flag, so null arguments and return values survive
     * the trip. The array itself must not be null.
     */
    private static void writeStrings(String[] values, DataOutputStream out) throws IOException {
        out.writeInt(values.length);
        for (String value : values) {
            writeNullable(value, out);
        }
    }

    private static String[] readStrings(DataInputStream in) throws IOException {
        int count = in.readInt();
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            values.add(readNullable(in));
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * writeUTF throws UTFDataFormatException if the encoded text exceeds 65535 bytes, so a longer
     * string fails the whole packet.
     */
    private static void writeNullable(String value, DataOutputStream out) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static String readNullable(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    /**
     * An exception that a command threw in the other process.
     */
    private static final class RemoteException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * Name of the class thrown in the other process; this exception's own class is always
         * RemoteException.
         */
        private final String className;

        RemoteException(String className, String message) {
            super(message);
            this.className = className;
        }

        @Override
        public String toString() {
            // Matches Throwable's "class: message" form but uses the remote class name, e.g.
            // "java.lang.IllegalStateException: closed".
            return getMessage() == null ? className : className + ": " + getMessage();
        }
    }
}
