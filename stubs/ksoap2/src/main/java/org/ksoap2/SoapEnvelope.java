/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is not served by any registry here).
 * Holds the outgoing request and the parsed reply of one SOAP 1.1 call.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public Object bodyIn;
    public Object bodyOut;
    public boolean dotNet;

    public SoapEnvelope(int version) {
    }

    /** Property 0 of the reply, or the SoapFault the server answered. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        org.ksoap2.serialization.SoapObject reply = (org.ksoap2.serialization.SoapObject) bodyIn;
        return reply == null || reply.getPropertyCount() == 0 ? null : reply.getProperty(0);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
