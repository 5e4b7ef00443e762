package org.alrania.util;

import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.alrania.io.KongaIoUtils;

/**
 * Serialize and deserialize Java objects to and from files and streams. This
 * class takes care of opening and closing the streams.
 */
public final class KongaSerializationUtils {

    /**
     * Serializes the given object into an uncompressed binary output file.
     *
     * @param object the Java object to serialize
     * @param targetFile file to serialize into, can already exist
     *
     * @throws IOException if an I/O error occurs
     */
    public static void serializeToFile(final Serializable object, final File targetFile) throws IOException {
        // An existing file is truncated. The stream is closed by serializeToStream.
        final FileOutputStream output = new FileOutputStream(targetFile);
        serializeToStream(object, output);
    }

    /**
     * Serializes the given object into an uncompressed output stream.
     * The stream is closed afterwards.
     *
     * @param object the Java object to serialize
     * @param stream stream to serialize into
     *
     * @throws IOException if an I/O error occurs
     */
    public static void serializeToStream(final Serializable object, final OutputStream stream) throws IOException {
        final ObjectOutputStream out;
        // An ObjectOutputStream is used as it is, because wrapping it again would write a second
        // stream header.
        if (stream instanceof ObjectOutputStream)
            out = (ObjectOutputStream) stream;
        else
            out = new ObjectOutputStream(stream);
        serializeToStreamImpl(object, out);
    }

    private static void serializeToStreamImpl(final Serializable object, final ObjectOutputStream out) throws IOException {
        // success tells Closeables.close whether to swallow a close failure. After a failed write
        // the original exception is kept. After a good write a close failure is thrown.
        boolean success = false;
        try {
            out.writeObject(object);
            success = true;
        } finally {
            // this closes the underlying output stream as well
            Closeables.close(out, !success);
        }
    }

    /**
     * Serializes the given object into a compressed output stream.
     * The stream is closed afterwards.
     *
     * @param object the Java object to serialize
     * @param targetFile compressed file to serialize into, can already exist
     *
     * @throws IOException if an I/O error occurs
     */
    public static void serializeToCompressedFile(final Serializable object, final File targetFile) throws IOException {
        // Chained file, gzip, object. Closing the outermost stream in serializeToStreamImpl
        // finishes the gzip trailer and closes the file.
        final FileOutputStream fileOut = new FileOutputStream(targetFile);
        final GZIPOutputStream zipOut = new GZIPOutputStream(fileOut);
        final ObjectOutputStream objOut = new ObjectOutputStream(zipOut);
        serializeToStreamImpl(object, objOut);
    }

    /**
     * Deserializes an object from the given input file.
     *
     * @param sourceFile
     *          file to deserialize from, must contain uncompressed binary data
     *          in the format of an {@link ObjectInputStream}
     * @param cls expected class of the Java type to deserialize
     *
     * @throws IOException if the file cannot be deserialized
     * @throws ClassNotFoundException if class of a serialized object is not found
     */
    public static <T> T deserializeFromFile(final File sourceFile, final Class<T> cls) throws IOException, ClassNotFoundException {
        // The file stream is closed by deserializeFromStreamImpl once the object is read.
        return deserializeFromStream(new FileInputStream(sourceFile), cls);
    }

    /**
     * Deserializes an object from the given input stream.
     * The stream is closed afterwards.
     *
     * @param input the input stream; if it is not an ObjectInputStream,
     *              one is created to wrap the stream.
     *
     * @return the deserialized object
     *
     * @throws IOException if a read error occurs
     * @throws ClassNotFoundException if the class of a serialized object is not found
     */
    public static <T> T deserializeFromStream(
        final InputStream input, final Class<T> cls) throws IOException, ClassNotFoundException {
        final ObjectInputStream in;
        // An ObjectInputStream is used as it is, because wrapping it again would expect a second
        // stream header.
        if (input instanceof ObjectInputStream)
            in = (ObjectInputStream) input;
        else
            in = new ObjectInputStream(input);
        return deserializeFromStreamImpl(cls, in);
    }

    private static <T> T deserializeFromStreamImpl(
        final Class<T> cls, final ObjectInputStream in) throws IOException, ClassNotFoundException {

        try {
            // cls.cast throws ClassCastException if the object is of another type, and a null
            // object is returned as null. The stream is closed either way.
            return cls.cast(in.readObject());
        } finally {
            // this closes the underlying input stream as well
            KongaIoUtils.close(in);
        }
    }

    /**
     * Deserializes an object from the given input file.
     *
     * @param sourceFile
     *          file to deserialize from, must contain compressed binary data
     *          in the format of an {@link ObjectInputStream} compressed by
     *          {@link GZIPOutputStream}.
     * @param cls expected class of the Java type to deserialize
     *
     * @throws IOException if the file cannot be deserialized
     * @throws ClassNotFoundException if class of a serialized object is not found
     */
    public static <T> T deserializeFromCompressedFile(
        final File sourceFile, final Class<T> cls) throws IOException, ClassNotFoundException {

        // The supplier opens the file only when the input is requested.
        return deserializeFromCompressedInput(Files.newInputStreamSupplier(sourceFile), cls);
    }

    /**
     * Deserializes an object from a compressed input. The input is closed afterwards.
     *
     * @param input supplier for the input to deserialize from
     * @param cls expected class of the Java type to deserialize
     *
     * @throws IOException if the object cannot be deserialized
     * @throws ClassNotFoundException if a class of a serialized object is not found
     */
    public static <T> T deserializeFromCompressedInput(
        final InputSupplier<? extends InputStream> input, final Class<T> cls) throws IOException, ClassNotFoundException {

        // The raw input is closed here too. If reading the gzip or object stream header throws, no
        // wrapper exists yet to close it.
        final InputStream rawInput = input.getInput();
        try {
            final ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(rawInput));
            return deserializeFromStreamImpl(cls, in);
        } finally {
            // this closes the underlying input stream as well
            Closeables.closeQuietly(rawInput);
        }
    }

    /**
     * Not instantiable. All members are static.
     */
    private KongaSerializationUtils() { }
}
