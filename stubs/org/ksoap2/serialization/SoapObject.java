// Replacement for ksoap2-android (not on Maven Central): only the members the app calls.
// An element with child elements: the request (operation and parameters) or a complex part of an answer.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo info, Object value) {
        names.add(info.name);
        values.add(value);
        return this;
    }

    /** The first child of that name (a SoapObject or SoapPrimitive), or null. */
    Object get(String child) {
        int i = names.indexOf(child);
        return i < 0 ? null : values.get(i);
    }
}
