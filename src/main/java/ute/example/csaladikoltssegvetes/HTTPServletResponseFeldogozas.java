/*
 * Holds two stream helpers. One downloads an XML document and passes it to a SAX parser with a
 * SajatHandler built on the caller's list. The other reads a whole text stream into one string.
 */
package ute.example.csaladikoltssegvetes;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class HTTPServletResponseFeldogozas {

    /**
     * The method appends "_utf8" to the given path, so "P" is fetched as "P_utf8". It returns
     * "OK", or error text beginning "Hiba".
     */
    public static String xmlFajlboljTableFeltoltes(String xmlFajlUtvonala, ArrayList<String[]> tablaLista) {
        String eredmeny = "";
        try
        {
             URL url = new URL(xmlFajlUtvonala+"_utf8");
             SAXParserFactory factory = SAXParserFactory.newInstance();
             // do not resolve external entities
             try {
                 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             } catch (Exception ignored) {
             }
             SAXParser saxParser = factory.newSAXParser();
             // Try-with-resources closes the reader and the URL stream even when parsing throws.
             try (BufferedReader olvaso = new BufferedReader(new InputStreamReader(new BufferedInputStream(url.openStream(),8192)),8192)) {
                 InputSource is = new InputSource(olvaso);
                 is.setEncoding("UTF-8");
                 saxParser.parse(is, new SajatHandler(tablaLista));
             }
             eredmeny = "OK";

        } catch (Exception e) {
             e.printStackTrace();
             eredmeny = "Hiba az XML parolás közben (" + xmlFajlUtvonala+"):" + e.getStackTrace() + e.getMessage();
             Log.d("lepesverseny", "SAXParserFactory (" + xmlFajlUtvonala+"):" + e.getStackTrace());
             Log.d("lepesverseny", "SAXParserFactory (" + xmlFajlUtvonala+"):" + e.getMessage());
        }

        return eredmeny;
    }

    /**
     * The method reads line by line and adds "\n" after every line, the last one included. For
     * example, "a\r\nb" becomes "a\nb\n", and an empty stream gives "". The stream is closed when
     * it finishes.
     */
    public static String streamToString(InputStream inputStream) throws IOException {
        String bufferedStrChunk = null;
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        while((bufferedStrChunk = bufferedReader.readLine()) != null){
            stringBuilder.append(bufferedStrChunk + "\n");
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }

}
