/*
 * Stand-in for the ksoap2 client library: only the members that the app calls.
 * call() posts the request as a SOAP 1.1 envelope with the SOAPAction header and
 * puts the text of the method's result element into the envelope as a SoapPrimitive.
 * Like a SOAP serializer, it writes strings, numbers and booleans, and refuses other values.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>")
                .append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo p : request.properties) {
            if (!(p.value instanceof String || p.value instanceof Number || p.value instanceof Boolean)) {
                throw new RuntimeException("Cannot serialize: " + p.value);
            }
            xml.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value)))
                    .append("</").append(p.name).append('>');
        }
        xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
            Element answer = firstElement(body);
            if ("Fault".equals(answer.getLocalName())) {
                // A SOAP fault becomes a plain IOException with the fault text here; ksoap2 throws
                // its SoapFault, a subclass of IOException.
                throw new IOException("SOAP fault: " + answer.getTextContent());
            }
            Element result = firstElement(answer);
            envelope.bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Unparsable answers are wrapped in IOException here, where ksoap2's call throws
            // XmlPullParserException.
            throw new IOException("Bad SOAP answer (HTTP " + status + ")", e);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
