package app.utils;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The XStream instance stored items are written with. Reading accepts only plain collections,
 * strings and numbers.
 */
public class XmlSupport {

    private static final XmlSupport INSTANCE = new XmlSupport();

    private final XStream xstream = new XStream();

    private XmlSupport() {
        xstream.allowTypes(new Class[] {HashMap.class, LinkedHashMap.class, ArrayList.class, String.class, Long.class,
                Integer.class, Boolean.class});
    }

    public static XmlSupport getInstance() {
        return INSTANCE;
    }

    public String toXML(Object value) {
        return xstream.toXML(value);
    }

    public Object fromXML(String xml) {
        return xstream.fromXML(xml);
    }
}
