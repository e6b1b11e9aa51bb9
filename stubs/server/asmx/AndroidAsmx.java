/*
 * Stand-in for the app's SOAP web service android.asmx, which can't be had here.
 * A small server on this machine that answers SOAP 1.1 POSTs to /android.asmx the way
 * an asmx service answers a string (<MethodResponse><MethodResult>text</MethodResult>),
 * doing the work on an in-memory store of users and devices.
 * Run: java stubs/server/asmx/AndroidAsmx.java PORT
 */
package asmx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AndroidAsmx {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** the rooms, in the order of the app's room list; their ids are 1..6 */
    static final String[] ROOMS = {"Kitchen", "Bed Room", "Bath Room", "Hall", "Garden", "Office"};

    public final Map<String, String> users = new HashMap<>();
    /** each device: row id, device id, name, room id, type id, mobile number */
    public final List<String[]> devices = new ArrayList<>();
    private int nextId = 1;
    private final HttpServer server;

    public AndroidAsmx(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android.asmx", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/android.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String xml;
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = firstElement(body);
            Map<String, String> params = new HashMap<>();
            for (Element p = firstElement(call); p != null; p = nextElement(p)) {
                params.put(p.getLocalName(), p.getTextContent());
            }
            // The method is taken from the local name of the body's first element, and any
            // namespace is accepted and echoed back; the SOAPAction header is never read, unlike
            // ASP.NET asmx services, which by default route a SOAP 1.1 call by its SOAPAction
            // header.
            String method = call.getLocalName();
            xml = "<" + method + "Response xmlns=\"" + escape(call.getNamespaceURI()) + "\"><" + method + "Result>"
                    + escape(answer(method, params)) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            xml = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public synchronized String answer(String method, Map<String, String> p) {
        switch (method) {
            case "GetListOfGroup": {
                StringBuilder json = new StringBuilder("[");
                for (int i = 0; i < ROOMS.length; i++) {
                    json.append(i > 0 ? "," : "").append("{\"Grp\":\"").append(ROOMS[i]).append("\",\"Id\":\"").append(i + 1).append("\"}");
                }
                return json.append("]").toString();
            }
            case "GetlListOfDevice":
                return devicesOf(p.get("mobid"), p.get("Grpid"));
            case "AddDevice":
                devices.add(new String[]{String.valueOf(nextId++), p.get("devid"), p.get("devname"), p.get("Gid"), p.get("Tid"), p.get("mob")});
                return "Succsessfully added!";
            case "delDevice":
                for (Iterator<String[]> it = devices.iterator(); it.hasNext(); ) {
                    String[] d = it.next();
                    if (d[0].equals(p.get("devid"))) {
                        it.remove();
                        return devicesOf(d[5], d[3]);
                    }
                }
                throw new IllegalArgumentException("No device " + p.get("devid"));
            case "RegisterUser":
                if (users.containsKey(p.get("username"))) {
                    return "User " + p.get("username") + " already exists";
                }
                users.put(p.get("username"), p.get("password"));
                return "User " + p.get("username") + " registered";
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private String devicesOf(String mobile, String room) {
        StringBuilder json = new StringBuilder("[");
        for (String[] d : devices) {
            if (d[5].equals(mobile) && d[3].equals(room)) {
                json.append(json.length() > 1 ? "," : "").append("{\"DeviceName\":\"").append(d[2].replace("\\", "\\\\").replace("\"", "\\\""))
                        .append("\",\"Id\":\"").append(d[0]).append("\",\"DType\":\"").append(d[4])
                        .append("\",\"Dev_id\":\"").append(d[1].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
            }
        }
        return json.append("]").toString();
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        AndroidAsmx service = new AndroidAsmx(Integer.parseInt(args[0]));
        System.out.println("android.asmx stand-in at " + service.url());
    }
}
