// Replacement for ksoap2-android (not on Maven Central): only the members the app calls.
// A SOAP Fault from the answer's body; getResponse() throws it.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
