package beam.sbdsample.utils;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Parses XML text such as a NOTIFY body.
 */
public class XMLUtils {

    private static final String TAG = XMLUtils.class.getSimpleName();

    /**
     * Returns the document, or null where the text is not well-formed XML.
     */
    public static Document parseXML(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e(TAG, "Not well-formed XML: " + e.getMessage());
            return null;
        }
    }
}
