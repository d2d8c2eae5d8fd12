// Replacement for ksoap2-android (not on Maven Central): only the members the app calls.
// Writes the request SoapObject as the body of a SOAP 1.2 envelope and reads the answer's body
// into SoapObject / SoapPrimitive, or into a SoapFault.
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** True: the operation element declares its namespace as the default, so the parameters are in it too (.NET services). */
    public boolean dotNet;
    private Object bodyOut;
    private Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first child of the answer element (the "...Result"), or null; a Fault in the answer is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).values.isEmpty()) {
            return null;
        }
        return ((SoapObject) bodyIn).values.get(0);
    }

    @Override
    public void write(Writer out) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String tag = (dotNet ? "" : "n0:") + request.name;
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV12 + "\"><v:Body><" + tag
                + (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + escape(request.namespace) + "\">");
        for (int i = 0; i < request.names.size(); i++) {
            String name = request.names.get(i);
            Object value = request.values.get(i);
            out.write(value == null ? "<" + name + " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" i:nil=\"true\" />"
                    : "<" + name + ">" + escape(value.toString()) + "</" + name + ">");
        }
        out.write("</" + tag + "></v:Body></v:Envelope>");
    }

    @Override
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV12, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
            read(p); // a Header
        }
        p.require(XmlPullParser.START_TAG, ENV12, "Body");
        bodyIn = p.nextTag() == XmlPullParser.START_TAG ? read(p) : null;
        if (bodyIn instanceof SoapObject && ENV12.equals(((SoapObject) bodyIn).namespace)
                && "Fault".equals(((SoapObject) bodyIn).name)) {
            SoapObject fault = (SoapObject) bodyIn;
            bodyIn = new SoapFault(text(fault.get("Code"), "Value"), text(fault.get("Reason"), "Text"));
        }
    }

    /** Reads the element the parser stands on, through its end tag. */
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        String namespace = p.getNamespace(), name = p.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                object.names.add(p.getName());
                object.values.add(read(p));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("answer ends inside <" + name + ">");
            }
        }
        return object != null ? object : new SoapPrimitive(namespace, name, text.toString());
    }

    private static String text(Object parent, String child) {
        Object value = parent instanceof SoapObject ? ((SoapObject) parent).get(child) : parent;
        return value == null ? null : value.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
