/*
 * Sends one string to a servlet as a Java-serialized object in the body of an HTTP POST and reads
 * back one serialized String. Every exception is caught and turned into a return value beginning
 * with "ERROR ", so callers test the result with indexOf("ERROR") instead of catching.
 */
package ute.example.csaladikoltssegvetes;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPServletKomunikacio {

    public static String kommunikacioServlettel(String servletURL, String text) {
        String eredmeny = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(servletURL).openConnection();
            // This content type tells the servlet that the body is Java serialization.
            connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true); connection.setDoInput(true);

            connection.connect();
            OutputStream os = connection.getOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(os);
            // Write the Java Serialized Object.
            try {
                oos.writeObject(text);
                oos.flush();
                oos.close();
            } catch(Exception e) {
                e.printStackTrace();
                Log.d("lepesverseny", "writeObject:" + e.getStackTrace());
                Log.d("lepesverseny", "writeObject:" + e.getMessage());
                // A write failure does not stop the method; it still tries to read a response, and
                // a successful read replaces this value.
                eredmeny = "ERROR " + e.getMessage() + e.getStackTrace();
            }

            InputStream inputStream = connection.getInputStream();
            // Only java.lang.String may be deserialized from the reply. Any other class or a proxy
            // raises InvalidClassException, which the outer catch turns into an "ERROR " result.
            ObjectInputStream ois = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in response");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("unexpected proxy class in response");
                }
            };
            eredmeny = (String) ois.readObject();
            ois.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("lepesverseny", "URLConnection:" + e.getStackTrace());
            Log.d("lepesverseny", "URLConnection:" + e.getMessage());
            eredmeny = "ERROR " + e.getMessage() + e.getStackTrace();
        }
        return eredmeny;
    }

}
