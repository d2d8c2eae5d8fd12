// Replacement for ksoap2-android (not on Maven Central): only the members the app calls.
// Names one parameter of a request; the value is given to SoapObject.addProperty.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
