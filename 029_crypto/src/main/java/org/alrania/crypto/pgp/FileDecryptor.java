/*
 * Decrypts a whole PGP file through a Decryptor worker and writes the clear text either to a named
 * file or into a folder. decrypt reads the input into memory, has the worker decrypt it, chooses
 * the output path and wraps the file with its integrity and authentication status in a Result.
 * Every decrypt closes the decryption key and any verification key in its finally block, so keys
 * are single-use per call. decryptToFolder records a fallback file name in a field that later
 * calls also see.
 */
package org.alrania.crypto.pgp;

import static com.google.common.base.Preconditions.checkNotNull;
import static org.apache.commons.lang.StringUtils.isEmpty;
import static org.alrania.system.ArgCheck.checkNotBlank;

import com.google.common.base.Strings;
import com.google.common.io.Closeables;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.alrania.crypto.CryptoException;
import org.alrania.io.Folder;

public final class FileDecryptor {

    private final Decryptor worker;
    private Key verificationKey;

    private String defaultOutputFileName;

    public FileDecryptor(Decryptor worker) {
        this.worker = checkNotNull(worker);
    }

    public FileDecryptionResult decryptToFolder(
        File inputFile,
        Folder outputFolder,
        String defaultOutputFileName,
        Key decryptionKey,
        char[] decryptionKeyPassphrase)
        throws IOException, CryptoException
    {
        // The name is stored rather than passed because writeClearTextToFile reads it through
        // getOutputFileName, and it stays set for later calls on this instance.
        this.defaultOutputFileName =
            checkNotBlank(defaultOutputFileName, "defaultOutputFileName");

        File javaOutputFolder = outputFolder.asJavaFile();

        // The folder is passed as outputFile; because it is a directory, writeClearTextToFile
        // derives the file name.
        return
            decrypt(
                inputFile,
                javaOutputFolder,
                decryptionKey,
                decryptionKeyPassphrase);
    }

    public FileDecryptionResult decrypt(
        File inputFile,
        File outputFile,
        Key decryptionKey,
        char[] decryptionKeyPassphrase)
        throws IOException, CryptoException
    {
        try {
            byte[] cipherText = Files.toByteArray(inputFile);

            DecryptionResult result =
                worker.decrypt(
                    cipherText,
                    decryptionKey,
                    decryptionKeyPassphrase);

            File actualFile = writeClearTextToFile(result, outputFile);

            return new Result(actualFile, result);
        }
        finally {
            // This runs on success and failure alike, and verificationKey stays in the field after
            // it is closed, so a StreamBasedKey must be set again before the next call.
            Closeables.closeQuietly(decryptionKey);
            Closeables.closeQuietly(verificationKey);
        }
    }

    public void setVerificationKey(Key verificationKey) {
        this.verificationKey = verificationKey;
        // The key also goes to the worker; it is kept here only so that decrypt can close it.
        worker.setVerificationKey(verificationKey);
    }

    private File writeClearTextToFile(
        DecryptionResult result,
        File givenOutputFile)
        throws IOException
    {
        File actualOutputFile = null;

        // An existing directory gets a file named by the message or by the default name; any other
        // path, whether it exists or not, is written directly.
        if (givenOutputFile.isDirectory()) {
            String outputFileName = getOutputFileName(result);

            if (isEmpty(outputFileName)) {
                throw new IOException(
                    "The given output file is a directory, but the decrypted "
                    + "message did not contain a file name, so I do not know "
                    + "what file to write to. Please use the method "
                    + "decryptToFolder to handle this scenario.");
            }

            actualOutputFile = new File(givenOutputFile, outputFileName);

            // Rejects message names that resolve outside the folder, such as ../x or an absolute
            // path.
            if (!isInsideFolder(givenOutputFile, actualOutputFile)) {
                throw new IOException(
                    "The file name in the decrypted message refers to a "
                    + "location outside the output folder: " + outputFileName);
            }
        }
        else {
            actualOutputFile = givenOutputFile;
        }

        Files.write(result.message(), actualOutputFile);

        return actualOutputFile;
    }

    private static boolean isInsideFolder(File folder, File file)
        throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        // The trailing separator stops a sibling that shares the prefix: for the folder /data/out,
        // /data/out2/x fails because it does not start with /data/out/, and ../etc/x resolves to
        // /data/etc/x and fails as well.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    private String getOutputFileName(DecryptionResult result) {
        String outputFileName = result.messageName();

        // A null or empty name falls back to the field, which is still null when decrypt was
        // called directly; the caller then throws the IOException above.
        if (Strings.isNullOrEmpty(outputFileName)) {
            outputFileName = defaultOutputFileName;
        }

        return outputFileName;
    }

    public Long getEncryptionKeyId(File inputFile)
        throws IOException, CryptoException
    {
        byte[] cipherText = Files.toByteArray(inputFile);

        return worker.getEncryptionKeyId(cipherText);
    }

    /**
     * Snapshot of one decryption that keeps the written file and the two statuses but not the
     * clear-text bytes.
     */
    private static class Result implements FileDecryptionResult {

        private final File file;
        private final MessageAuthenticationStatus authStatus;
        private final MessageIntegrity integrity;

        public Result(File file, DecryptionResult m) {
            this.file = file;
            authStatus = m.authenticationStatus();
            integrity = m.messageIntegrity();
        }

        @Override
        public MessageAuthenticationStatus authenticationStatus() {
            return authStatus;
        }

        @Override
        public File decryptedFile() {
            return file;
        }

        @Override
        public MessageIntegrity messageIntegrity() {
            return integrity;
        }
    }
}
