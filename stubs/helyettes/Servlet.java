/*
 * STAND-IN for the budget servlet, which is not in this repository and can't be had: a small HTTP
 * server (the JDK's com.sun.net.httpserver) that speaks the protocol of HTTPServletKomunikacio and
 * runs each request's SQL on an embedded H2 database, one in-memory database per database name,
 * made from src/main/sql/schema.sql. For the tests and the start only; it is not part of the app.
 *
 * POST to the servlet path: a serialized String, SegedFuggvenyek.getInput's encoding of the
 * request. DDL_XML runs a query and answers the encoded address of its XML result; DML runs an
 * update and answers the encoded count of rows. A database error answers "ERROR " and its message.
 * GET of that address + "_utf8": the result as UTF-8 XML <RESULTS><ROW><C1>..</C1>..</ROW></RESULTS>.
 */
package helyettes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Servlet {

    private static final Charset WINDOWS_1250 = Charset.forName("windows-1250");
    private static HttpServer szerver;

    private final String utvonal;
    private final Map<String, Connection> adatbazisok = new HashMap<>();
    private final Map<String, String> eredmenyek = new HashMap<>();
    private static final Random random = new Random();
    private int sorszam = 0;

    private Servlet(String utvonal) {
        this.utvonal = utvonal;
    }

    /** Starts the stand-in on this machine at the port and path of the app's servlet URL, once. */
    public static synchronized void indit(String servletURL) throws IOException {
        if (szerver != null) {
            return;
        }
        URL url = new URL(servletURL);
        Servlet servlet = new Servlet(url.getPath());
        szerver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        szerver.createContext(url.getPath(), servlet::kezel);
        szerver.start();
    }

    private void kezel(HttpExchange csere) throws IOException {
        try {
            if ("POST".equals(csere.getRequestMethod())) {
                String keres;
                try (ObjectInputStream ois = new ObjectInputStream(csere.getRequestBody())) {
                    keres = (String) ois.readObject();
                } catch (ClassNotFoundException | ClassCastException e) {
                    throw new IOException(e);
                }
                String valasz = valaszol(dekodol(keres), "http://" + csere.getRequestHeaders().getFirst("Host"));
                csere.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
                csere.sendResponseHeaders(200, 0);
                try (ObjectOutputStream oos = new ObjectOutputStream(csere.getResponseBody())) {
                    oos.writeObject(valasz);
                }
            } else {
                String kulcs = csere.getRequestURI().getPath().substring(utvonal.length());
                String xml = kulcs.endsWith("_utf8") ? eredmenyek.remove(kulcs.substring(0, kulcs.length() - 5)) : null;
                if (xml == null) {
                    csere.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] tartalom = xml.getBytes(StandardCharsets.UTF_8);
                csere.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                csere.sendResponseHeaders(200, tartalom.length);
                try (OutputStream os = csere.getResponseBody()) {
                    os.write(tartalom);
                }
            }
        } finally {
            csere.close();
        }
    }

    /** Runs one decoded request (the server handles one exchange at a time); the reply is encoded,
     * but an error is sent as plain text. */
    private String valaszol(String keres, String gazda) {
        String adatbazisNeve = parameter(keres, 2);
        String tipus = parameter(keres, 5);
        String sql = parameter(keres, 6);
        try (Statement utasitas = adatbazis(adatbazisNeve).createStatement()) {
            if ("DDL_XML".equals(tipus)) {
                String kulcs = "/eredmeny/" + (++sorszam);
                eredmenyek.put(kulcs, xml(utasitas.executeQuery(sql)));
                return kodol(gazda + utvonal + kulcs);
            }
            if ("DML".equals(tipus)) {
                return kodol(String.valueOf(utasitas.executeUpdate(sql)));
            }
            return "ERROR ismeretlen kéréstípus: " + tipus;
        } catch (SQLException e) {
            return "ERROR " + e.getMessage();
        }
    }

    private Connection adatbazis(String nev) throws SQLException {
        Connection kapcsolat = adatbazisok.get(nev);
        if (kapcsolat == null) {
            kapcsolat = DriverManager.getConnection("jdbc:h2:mem:" + nev + ";DB_CLOSE_DELAY=-1");
            try (Statement utasitas = kapcsolat.createStatement()) {
                utasitas.execute("RUNSCRIPT FROM 'src/main/sql/schema.sql' CHARSET 'UTF-8'");
            }
            adatbazisok.put(nev, kapcsolat);
        }
        return kapcsolat;
    }

    private static String xml(ResultSet eredmeny) throws SQLException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULTS>");
        int oszlopok = eredmeny.getMetaData().getColumnCount();
        while (eredmeny.next()) {
            xml.append("<ROW>");
            for (int i = 1; i <= oszlopok; i++) {
                String ertek = eredmeny.getString(i);
                xml.append("<C").append(i).append('>');
                if (ertek != null) {
                    xml.append(ertek.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                }
                xml.append("</C").append(i).append('>');
            }
            xml.append("</ROW>");
        }
        return xml.append("</RESULTS>").toString();
    }

    /** The value between the markers <>#pN<>#= and <>#pN+1<>#= of a decoded request. */
    private static String parameter(String keres, int n) {
        String jel = "<>#p" + n + "<>#=";
        int eleje = keres.indexOf(jel) + jel.length();
        return keres.substring(eleje, keres.indexOf("<>#p" + (n + 1) + "<>#=", eleje));
    }

    /** The request: base64 of base64 of windows-1250 bytes, a filler after every character. */
    private static String dekodol(String keres) {
        String belso = new String(Base64.getMimeDecoder().decode(keres), WINDOWS_1250);
        String szoveg = new String(Base64.getMimeDecoder().decode(belso), WINDOWS_1250);
        StringBuilder eredmeny = new StringBuilder();
        for (int i = 0; i < szoveg.length(); i += 2) {
            eredmeny.append(szoveg.charAt(i));
        }
        return eredmeny.toString();
    }

    /** The reply, as SegedFuggvenyek.Dekodolas reads it back: the app's charset is UTF-8. */
    public static String kodol(String szoveg) {
        StringBuilder kitoltott = new StringBuilder();
        for (char c : szoveg.toCharArray()) {
            kitoltott.append(c).append((char) ('B' + random.nextInt(20)));
        }
        Base64.Encoder kodolo = Base64.getEncoder();
        String belso = kodolo.encodeToString(kitoltott.toString().getBytes(StandardCharsets.UTF_8));
        return kodolo.encodeToString(belso.getBytes(StandardCharsets.UTF_8));
    }
}
