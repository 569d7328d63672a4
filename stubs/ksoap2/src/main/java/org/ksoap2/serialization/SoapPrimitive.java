/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive: one text value of a SOAP reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
