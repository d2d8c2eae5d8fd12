// Replacement for ksoap2-android (not on Maven Central): only the members the app calls.
// POSTs the envelope to the URL over HTTP (java.net) and has the envelope read the answer.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * SOAP 1.2 sends no SOAPAction header (the action is an optional media-type parameter); the body's
     * operation element names the call, so soapAction is not sent.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        try {
            http.setConnectTimeout(20000);
            http.setReadTimeout(20000);
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            Writer out = new OutputStreamWriter(http.getOutputStream(), "UTF-8");
            envelope.write(out);
            out.close();
            // A Fault comes with an error status; its body is read all the same.
            InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + http.getResponseCode() + " from " + url);
            }
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            http.disconnect();
        }
    }
}
