/*
 * Stand-in for ksoap2's org.ksoap2.SoapFault: a SOAP 1.1 Fault read from the server's reply.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
