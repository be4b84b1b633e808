/*
 * Static helpers over JDOM 1.x for reading children and text, building element trees, and
 * converting between XML strings and Documents. The getUnNull variants throw a RuntimeException
 * with a localized message naming the parent element and child when a lookup yields null. The
 * plain variants hand back null instead, except that the namespace getChildText returns "" for a
 * null parent. str2Doc normalizes the XML prolog and turns off external entity and external DTD
 * loading before parsing.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import java.io.ByteArrayInputStream;

import kd.bos.dataentity.resource.ResManager;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class JDom11Utils {

    public static Element getUnNullChildElement(Element e, String childName) {
        Element elem = e.getChild(childName);
        if (null != elem) {
            return elem;
        }
        // The message joins two localized fragments: the first takes the parent element's name,
        // the second the missing child's name.
        throw new RuntimeException(String.format(ResManager.loadKDString("节点<%s", "JDom11Utils_6", "ebg-aqap-proxy", new Object[0]), new Object[]{e.getName()}) + String.format(ResManager.loadKDString(">下未包含节点<%s>", "JDom11Utils_7", "ebg-aqap-proxy", new Object[0]), new Object[]{childName}));
    }

    /**
     * Returns null when the child is absent; both branches return the same value.
     */
    public static Element getChildElement(Element e, String childName) {
        Element elem = e.getChild(childName);
        if (null != elem) {
            return elem;

        }
        return elem;

    }

    public static Element getUnNullChildElement(Element e, String childName, Namespace ns) {
        Element elem = e.getChild(childName, ns);
        if (null != elem) {
            return elem;
        }
        throw new RuntimeException(String.format(ResManager.loadKDString("节点<%s", "JDom11Utils_6", "ebg-aqap-proxy", new Object[0]), new Object[]{e.getName()}) + String.format(ResManager.loadKDString(">下未包含节点<%s>", "JDom11Utils_7", "ebg-aqap-proxy", new Object[0]), new Object[]{childName}));
    }

    /**
     * Tolerates a null parent and yields null, unlike the non-namespace overload, which
     * dereferences e directly.
     */
    public static Element getChildElement(Element e, String childName, Namespace ns) {
        if (e != null) {
            Element elem = e.getChild(childName, ns);
            if (null != elem) {
                return elem;
            }
            return elem;
        }
        return null;
    }

    public static String getUnNullTextTrim(Element e) {
        // The exception below fires only when getTextTrim returns null; any non-null result,
        // including an empty string, is returned as is.
        String text = e.getTextTrim();
        if (null != text) {
            return text;
        }
        throw new RuntimeException(String.format(ResManager.loadKDString("节点<%s>下未包含TEXT节点", "JDom11Utils_8", "ebg-aqap-proxy", new Object[0]), new Object[]{e.getName()}));
    }

    /**
     * JDOM's getChildText returns null when no such child exists, so a missing child is reported
     * here as a null Text value.
     */
    public static String getUnNullChildText(Element e, String childName) {
        String text = e.getChildText(childName);
        if (null != text) {
            return text;
        }
        throw new RuntimeException(String.format(ResManager.loadKDString("节点<%1$s>下子节点<%2$s>的Text值为NULL.", "JDom11Utils_9", "ebg-aqap-proxy", new Object[0]), new Object[]{e.getName(), childName}));
    }

    public static String getChildText(Element e, String childName) {
        String text = e.getChildText(childName);
        if (null != text) {
            return text;
        }
        return text;

    }

    public static String getUnNuLLChildText(Element e, String childName, Namespace ns) {
        String text = e.getChildText(childName, ns);
        if (null != text) {
            return text;
        }
        throw new RuntimeException(String.format(ResManager.loadKDString("节点<%s", "JDom11Utils_6", "ebg-aqap-proxy", new Object[0]), new Object[]{e.getName()}) + String.format(ResManager.loadKDString(">下子节点<%s>的Text值为NULL.", "JDom11Utils_10", "ebg-aqap-proxy", new Object[0]), new Object[]{childName}));
    }

    /**
     * Callers must handle two empty outcomes: "" when the parent is null, and null when the parent
     * exists but has no such child.
     */
    public static String getChildText(Element e, String childName, Namespace ns) {
        if (e != null) {
            String text = e.getChildText(childName, ns);
            if (null != text) {
                return text;

            }
            return text;
        }
        return "";
    }

    public static String getUnNullChildTextTrim(Element e, String childName) {
        // The null check happens before trimming, so a missing child still throws rather than
        // causing a NullPointerException.
        return getUnNullChildText(e, childName).trim();
    }

    public static Element createRoot(String element) {
        Element root = new Element(element);
        return root;
    }

    public static Element addChild(Element parentEle, String elementName) {
        Element ele = new Element(elementName);
        parentEle.addContent(ele);
        return ele;
    }

    public static void addChild(Element parentEle, Element child) {
        parentEle.addContent(child);
    }

    public static Element addChild(Element parentEle, String eleName, String elementText) {
        Element childEle = new Element(eleName);
        // A null text is stored as "", so the child is always present, and empty, in the
        // serialized output.
        childEle.setText(elementText == null ? "" : elementText);
        parentEle.addContent(childEle);
        return childEle;
    }

    // indent, encoding and newlines are not applied; the default outputter format is used
    public static String e2Str(Element e, String indent, String encoding, boolean newlines) {
        XMLOutputter outputter = new XMLOutputter();
        // Leading and trailing whitespace of the serialized element is trimmed away.
        String doc = outputter.outputString(e).trim();
        return doc;
    }

    public static String e2StrGBK(Element e) {
        return e2Str(e, "    ", "GBK", true);
    }


    public static String e2StrUTF8(Element e) {
        return e2Str(e, "    ", "UTF-8", true);
    }


    /**
     * Returns null for null input. Otherwise it reshapes the string so it starts with an XML
     * declaration, then parses bytes encoded in the given charset.
     */
    public static Document str2Doc(String s, String encoding) {
        try {
            if (null == s) {
                return null;
            }

            // Anything before the first "<?" is discarded; for example "junk<?xml
            // version=\"1.0\"?><a/>" becomes "<?xml version=\"1.0\"?><a/>".
            if (-1 != s.indexOf("<?")) {
                s = s.substring(s.indexOf("<?"));
            }

            // With no declaration present, one is prepended naming the caller's encoding; for
            // example "<a/>" with UTF-8 becomes a UTF-8 declaration, a newline, then "<a/>".
            if (-1 == s.indexOf("<?")) {
                s = "<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>\n" + s;
            }

            SAXBuilder builder = new SAXBuilder();
            // keep external entities and DTDs from being resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The bytes are produced with the same charset that a prepended declaration names, so
            // the parser decodes them consistently.
            ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes(encoding));
            Document document = builder.build(bais);
            return document;
        } catch (Exception e) {
            // Every parse or encoding failure is rethrown with the cause's message in a localized
            // text, and the original exception is kept as the cause.
            throw new RuntimeException(String.format(ResManager.loadKDString("将String转化为document对象出现异常,原因:%s", "JDom11Utils_11", "ebg-aqap-proxy", new Object[0]), new Object[]{e.getMessage()}), e);
        }
    }

    public static Document str2DocGBK(String s) {
        return str2Doc(s, "GBK");
    }

    public static Document str2DocUTF8(String s) {
        return str2Doc(s, "UTF-8");
    }
}
