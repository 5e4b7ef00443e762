/*
 * Receives notice when a transfer starts and the running byte total after each write; NONE ignores
 * both.
 */
package org.alrania.io;

public interface ByteTransferCallback {

    void started();

    void update(final long nbrOfBytesTransferred);

    ByteTransferCallback NONE = new ByteTransferCallback() {
        @Override
        public void update(final long nbrOfBytesTransferred) {
        }
        @Override
        public void started() {
        }
    };

}
