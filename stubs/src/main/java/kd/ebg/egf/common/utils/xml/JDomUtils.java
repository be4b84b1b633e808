/* Stand-in for the gateway framework library (kd.ebg.egf): building, printing and parsing bank XML messages with JDOM 1. */
package kd.ebg.egf.common.utils.xml;

import java.io.StringReader;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class JDomUtils {

    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    /** A null text gives an empty element. */
    public static Element addChild(Element parent, String name, String text) {
        Element child = addChild(parent, name);
        child.setText(text == null ? "" : text);
        return child;
    }

    public static Element addChild(Element parent, String name, Namespace ns) {
        Element child = new Element(name, ns);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text, Namespace ns) {
        Element child = addChild(parent, name, ns);
        child.setText(text == null ? "" : text);
        return child;
    }

    public static Element addChild(Element parent, Element child) {
        parent.addContent(child);
        return child;
    }

    /** Adds a new child carrying one attribute and returns the child. */
    public static Element addChildAttribute(Element parent, String name, String attrName, String attrValue) {
        Element child = addChild(parent, name);
        child.setAttribute(attrName, attrValue);
        return child;
    }

    /** The lookups below give null for a null parent or a missing child. */
    public static Element getChildElement(Element parent, String name) {
        return parent == null ? null : parent.getChild(name);
    }

    public static String getChildText(Element parent, String name) {
        return parent == null ? null : parent.getChildText(name);
    }

    public static String getChildTextTrim(Element parent, String name) {
        return parent == null ? null : parent.getChildTextTrim(name);
    }

    public static String getChildTextNullAsBlank(Element parent, String name) {
        String text = getChildText(parent, name);
        return text == null ? "" : text;
    }

    public static Element getChildElementNotNull(Element parent, String name) {
        Element child = getChildElement(parent, name);
        if (child == null) {
            throw EBExceiptionUtil.serviceException(missing(parent, name, null));
        }
        return child;
    }

    public static String getChildTextNotNull(Element parent, String name) {
        return getChildTextNotNull(parent, name, null);
    }

    /** desc names the field in the error message. */
    public static String getChildTextNotNull(Element parent, String name, String desc) {
        String text = getChildText(parent, name);
        if (text == null) {
            throw EBExceiptionUtil.serviceException(missing(parent, name, desc));
        }
        return text;
    }

    public static String getChildTextTrimNotNull(Element parent, String name, String desc) {
        return getChildTextNotNull(parent, name, desc).trim();
    }

    private static String missing(Element parent, String name, String desc) {
        return "<" + (parent == null ? "null" : parent.getName()) + "> has no child <" + name + ">"
                + (desc == null ? "" : " (" + desc + ")");
    }

    /** Indented, with the XML declaration naming charset. */
    public static String root2String(Element root, String charset) {
        return print(root, format(charset).setIndent("  "), true);
    }

    public static String root2StringWithoutXMLDeclaration(Element root, String charset) {
        return print(root, format(charset).setIndent("  ").setOmitDeclaration(true), true);
    }

    /** One line: declaration and elements with no indent and no line separators. */
    public static String root2StringNoIndentLineNoSeparator(Element root, String charset) {
        return print(root, format(charset).setLineSeparator(""), true);
    }

    /** The element alone, on one line, without declaration. */
    public static String element2StringPlain(Element element, String charset) {
        return print(element, format(charset).setLineSeparator(""), false);
    }

    /**
     * Text is written as it is, except whitespace-only text (such as the indentation of a parsed
     * message), which is dropped; empty elements are written as a start and an end tag.
     */
    private static Format format(String charset) {
        return Format.getRawFormat().setEncoding(charset).setTextMode(Format.TextMode.TRIM_FULL_WHITE)
                .setExpandEmptyElements(true);
    }

    private static String print(Element element, Format format, boolean asDocument) {
        XMLOutputter outputter = new XMLOutputter(format);
        if (!asDocument) {
            return outputter.outputString(element);
        }
        Document doc = element.isRootElement() ? element.getDocument() : new Document((Element) element.clone());
        return outputter.outputString(doc).stripTrailing();
    }

    /**
     * Parses the text as characters, so the declared encoding does not matter; charset names the
     * encoding the text came in and is only reported on failure.
     */
    public static Element string2Root(String xml, String charset) {
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return builder.build(new StringReader(xml.trim())).getRootElement();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("cannot parse XML (" + charset + "): " + e.getMessage(), e);
        }
    }
}
