/*
 * Getter and setter for the Port through which an object is reached.
 */
package org.alrania.util.net;

/**
 * Something that is reached through a network port.
 */
public interface PortAccessible {

    Port getPort();

    void setPort(Port port);
}
