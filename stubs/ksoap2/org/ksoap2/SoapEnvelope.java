/*
 * Stand-in for the ksoap2 client library (not served by the registries here):
 * only the members that the app calls. See stubs/ in the README.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    /** the request, written by the transport */
    public Object bodyOut;
    /** the answer, read by the transport */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
