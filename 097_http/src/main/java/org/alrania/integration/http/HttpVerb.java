/*
 * Lists the HTTP request methods a connector can use and gives each an integer id for the
 * EnumWithId contract.
 */
package org.alrania.integration.http;

import org.alrania.system.EnumWithId;

/**
 * HTTP verbs for submitting a request.
 */
public enum HttpVerb implements EnumWithId<Integer> {
    /**
     * The GET request method requests a representation of the specified resource.
     */
    GET,
    /**
     * The HEAD request method asks for the same response as a GET request, but without the
     * response body.
     */
    HEAD,
    /**
     * The POST request method submits the enclosed entity to the specified resource.
     */
    POST,
    /**
     * The PUT request method requests that the enclosed entity be stored under the
     * supplied URI.
     */
    PUT,
    /**
     * The DELETE request method deletes the specified resource.
     */
    DELETE,
    /**
     * The TRACE request method invokes a loop-back of the request message.
     */
    TRACE,
    /**
     * The CONNECT request method converts the connection to a transparent TCP/IP tunnel,
     * usually used to facilitate SSL-encrypted communication through an unencrypted proxy.
     */
    CONNECT;

    @Override
    public Integer getId() {
        // The id is the declaration position, so GET is 0 and CONNECT is 6; inserting or
        // reordering constants changes the ids of every constant after the change.
        return ordinal();
    }
}
