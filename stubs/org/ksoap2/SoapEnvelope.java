// Replacement for ksoap2-android (not on Maven Central): only the members the app calls.
// The envelope of one SOAP 1.2 call: it writes the request body and reads the answer's body.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
    /** SOAP 1.2, the only version the app uses. */
    public static final int VER12 = 120;
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    public final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes the whole envelope of the request. */
    public abstract void write(Writer out) throws IOException;

    /** Reads the answer's envelope. */
    public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
