/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: one SOAP 1.1 call over HttpURLConnection.
 * Writes the envelope's SoapObject as the body with the SOAPAction header and parses the reply into
 * envelope.bodyIn: a SoapObject (the response element, whose children are SoapPrimitives or nested
 * SoapObjects) or a SoapFault.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the request XML by hand and ignores the envelope's version and dotNet flag: parameters
 * inherit the operation's namespace through a default xmlns and are sent as plain text with no
 * xsi:type. On status 400 or above it reads the error stream. It parses the reply with DOM: an
 * element with no child elements becomes a SoapPrimitive, any other becomes a nested SoapObject,
 * and a Fault becomes a SoapFault left in bodyIn. Unlike ksoap2's version, it has no timeout and
 * no request or response dumps.
 */
public class HttpTransportSE {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    protected final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] body = request((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            stream.transferTo(reply);
        }
        envelope.bodyIn = parse(reply.toByteArray(), status);
    }

    private static String request(SoapObject operation) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
        write(xml, operation, operation.getNamespace());
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    private static void write(StringBuilder xml, SoapObject object, String namespace) {
        xml.append('<').append(object.getName()).append(" xmlns=\"").append(namespace).append("\">");
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                write(xml, (SoapObject) value, namespace);
            } else {
                String name = object.getPropertyName(i);
                xml.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        xml.append("</").append(object.getName()).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object parse(byte[] reply, int status) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(reply)).getDocumentElement();
            body = child(root, "Body");
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": not a SOAP reply", e);
        }
        Element content = body == null ? null : firstChild(body);
        if (content == null) {
            throw new IOException("HTTP " + status + ": empty SOAP body");
        }
        if ("Fault".equals(content.getLocalName())) {
            return new SoapFault(child(content, "faultcode").getTextContent(), child(content, "faultstring").getTextContent());
        }
        return toSoapObject(content);
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element child = (Element) node;
                object.addProperty(child.getLocalName(), firstChild(child) == null
                        ? new SoapPrimitive(child.getTextContent())
                        : toSoapObject(child));
            }
        }
        return object;
    }

    private static Element firstChild(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        return null;
    }
}
