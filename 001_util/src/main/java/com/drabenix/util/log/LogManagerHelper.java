package com.drabenix.util.log;

import com.drabenix.util.i18n.ResourceManagerAlgorithms;
import com.drabenix.util.xml.XMLConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Builds the text of log records.
 */
class LogManagerHelper {

    /**
     * The message of the bundle under key, formatted with args; "[key]" when
     * there is none.
     */
    static String getMessage(String key, Object[] args) {
        return ResourceManagerAlgorithms.getMessage(key, args);
    }

    /**
     * One XML element named tag, holding an element for each entry, in the
     * order of their names: {"userid"="u1"} with tag "sent" gives
     * &lt;sent&gt;&lt;userid&gt;u1&lt;/userid&gt;&lt;/sent&gt;. Null values
     * give empty elements.
     */
    static String getXmlMessage(HashMap entries, String tag) {
        StringBuffer xml = new StringBuffer();
        xml.append('<').append(tag).append('>');
        for (Iterator iterator = new TreeMap(entries).entrySet().iterator(); iterator.hasNext(); ) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            xml.append('<').append(entry.getKey()).append('>');
            if (entry.getValue() != null) {
                XMLConstants.encodeXMLValue(xml, entry.getValue().toString());
            }
            xml.append("</").append(entry.getKey()).append('>');
        }
        xml.append("</").append(tag).append('>');
        return xml.toString();
    }
}
