/*
 * Stand-in for ksoap2's deprecated org.ksoap2.transport.AndroidHttpTransport: the same call as HttpTransportSE.
 */
package org.ksoap2.transport;

public class AndroidHttpTransport extends HttpTransportSE {
    public AndroidHttpTransport(String url) {
        super(url);
    }
}
