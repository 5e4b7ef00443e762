/*
 * Encrypts, or signs and encrypts, a whole file through an Encryptor worker and writes the result
 * to another file. Before each call the worker gets the input file's name and last-modified time.
 * The armor flag, true by default, selects text output, and every key passed in is closed in
 * finally whether or not encryption succeeds.
 */
package org.alrania.crypto.pgp;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.io.Closeables;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.alrania.crypto.CryptoException;

public final class FileEncryptor {

    private final Encryptor worker;
    private boolean armor;

    public FileEncryptor(Encryptor worker) {
        checkNotNull(worker, "worker");
        this.worker = worker;
        armor = true;
    }

    public void encrypt(
        File inputFile,
        File outputFile,
        Key encryptionKey)
        throws IOException, CryptoException
    {
        try {
            prepareWorker(inputFile);

            byte[] clearText = Files.toByteArray(inputFile);

            Files.write(
                worker.encrypt(clearText, encryptionKey, armor),
                outputFile);
        }
        finally {
            Closeables.closeQuietly(encryptionKey);
        }
    }

    private void prepareWorker(File inputFile) {
        String fileName = inputFile.getName();
        // File.lastModified returns 0 for a missing file, which gives the epoch date; the read
        // that follows then fails on the missing file.
        Date lastModified = new Date(inputFile.lastModified());

        worker.setMessageInfo(fileName, lastModified);
    }

    public void signAndEncrypt(
        File inputFile,
        File outputFile,
        Key encryptionKey,
        Key signingKey,
        char[] signingKeyPassphrase)
        throws IOException, CryptoException
    {
        try {
            prepareWorker(inputFile);

            byte[] clearText = Files.toByteArray(inputFile);

            Files.write(
                worker.signAndEncrypt(clearText, encryptionKey, armor, signingKey, signingKeyPassphrase),
                outputFile);
        }
        finally {
            Closeables.closeQuietly(encryptionKey);
            // Both keys are closed even when signing fails, so a StreamBasedKey cannot be passed
            // again, while a FileBasedKey reopens its file.
            Closeables.closeQuietly(signingKey);
        }
    }

    public void setArmor(boolean armor) {
        this.armor = armor;
    }
}
