package ute.example.csaladikoltssegvetes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import helyettes.Servlet;

/**
 * The tests' shared steps: the servlet stand-in, a Google account of the test's own (the
 * stand-in's database lives as long as the JVM), waiting for the app's tasks, and the app's
 * screens and dialogs driven as a user drives them, from the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Segito {

    Application app;
    String gmail;
    ActivityController<MainActivity> foAblakVezerlo;
    /** The controller of the activity that kovetkezo built last. */
    static ActivityController<? extends Activity> vezerlo;

    @Before
    public void elokeszites() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Servlet serves the URL that the app reads from its resources.
        Servlet.indit(app.getString(R.string.servletURL));
        // The time makes each test's address unique, so no earlier test's periods or categories
        // show.
        gmail = "teszt" + System.nanoTime() + "@gmail.com";
        // Added before any activity is built, because MainActivity reads the first com.google
        // account in onCreate.
        shadowOf(AccountManager.get(app)).addAccount(new Account(gmail, "com.google"));
    }

    /** Waits until no "Kérem várjon..." dialog shows: every started task has finished. */
    static void var() throws InterruptedException {
        // After 20 seconds of waiting, the test fails.
        long hatarido = System.currentTimeMillis() + 20000;
        // Idle first so results that finished tasks have already posted run. They may start
        // further tasks and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        while (ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing())) {
            assertTrue("a szervlet nem válaszolt időben", System.currentTimeMillis() < hatarido);
            // The sleep gives the background threads time. The next idle then delivers what they
            // posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The message of the "Hibaüzenet" alert on the screen, or null. */
    static String hibauzenet() {
        List<Dialog> dialogok = ShadowDialog.getShownDialogs();
        // Newest first, so the latest shown alert is the one returned.
        for (int i = dialogok.size() - 1; i >= 0; i--) {
            Dialog d = dialogok.get(i);
            // ProgressDialog is an AlertDialog too, so it is excluded by name.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && "Hibaüzenet".contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return shadowOf((AlertDialog) d).getMessage().toString();
            }
        }
        return null;
    }

    static View katt(View nezet) throws InterruptedException {
        nezet.performClick();
        var();
        return nezet;
    }

    static DialogFragment ablak(FragmentActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void ir(DialogFragment ablak, int id, String szoveg) {
        ((EditText) ablak.requireView().findViewById(id)).setText(szoveg);
    }

    /** Row i of a list as the screen shows it. */
    static View sor(ListView lista, int i) {
        // A null convertView gives a freshly built row, with no state from a recycled one.
        return lista.getAdapter().getView(i, null, lista);
    }

    static String szoveg(View sor, int id) {
        return ((TextView) sor.findViewById(id)).getText().toString();
    }

    /**
     * The URL of a servlet that answers every request with the address of an XML result that
     * can't be fetched, as when the connection drops between the two requests.
     */
    static String elveszoXmlSzervlet() throws IOException {
        // Port 0 takes a free port, and the server listens only on loopback.
        HttpServer szerver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String cim = "http://localhost:" + szerver.getAddress().getPort() + "/servlet";
        szerver.createContext("/servlet", csere -> {
            // The request body is read in full before replying.
            csere.getRequestBody().readAllBytes();
            if ("POST".equals(csere.getRequestMethod())) {
                // Length 0 makes the reply chunked, since its size is not known in advance.
                csere.sendResponseHeaders(200, 0);
                try (ObjectOutputStream oos = new ObjectOutputStream(csere.getResponseBody())) {
                    // The reply is an encoded address under this server. A non-POST request to it,
                    // such as fetching that address, gets 404.
                    oos.writeObject(Servlet.kodol(cim + "/nincs"));
                }
            } else {
                csere.sendResponseHeaders(404, -1);
            }
            csere.close();
        });
        szerver.start();
        return cim;
    }

    MainActivity foAblak() throws InterruptedException {
        // setup runs create, start and resume, so onResume's first load starts, and var waits for
        // it.
        foAblakVezerlo = Robolectric.buildActivity(MainActivity.class).setup();
        var();
        return foAblakVezerlo.get();
    }

    /** The activity that a started, built from the intent it started it with. */
    static <T extends Activity> T kovetkezo(Activity a, Class<T> osztaly) throws InterruptedException {
        // getNextStartedActivity takes the oldest intent not yet taken, so call this once for each
        // activity started.
        vezerlo = Robolectric.buildActivity(osztaly, shadowOf(a).getNextStartedActivity()).setup();
        var();
        return osztaly.cast(vezerlo.get());
    }

    static void ujIdoszak(MainActivity a, String nev) throws InterruptedException {
        katt(a.findViewById(R.id.fab));
        DialogFragment ablak = ablak(a, IdoszakRogzitoAblak.TAG);
        ir(ablak, R.id.editTextIdoszak, nev);
        katt(ablak.requireView().findViewById(R.id.mentes));
    }

    static Adatrogzites idoszak(MainActivity a, int i) throws InterruptedException {
        ListView lista = a.findViewById(R.id.idoszakListView);
        // Position and id are both i, and the listener uses only the position.
        lista.performItemClick(sor(lista, i), i, i);
        return kovetkezo(a, Adatrogzites.class);
    }

    static KategoriaKarbantarto kategoriak(MainActivity a) throws InterruptedException {
        shadowOf(a).clickMenuItem(R.id.kategoriak);
        return kovetkezo(a, KategoriaKarbantarto.class);
    }

    /** Saves a category through fab2's dialog; tipus is the spinner's position, 1 for KIADÁS. */
    static void ujKategoria(KategoriaKarbantarto a, String nev, int tipus) throws InterruptedException {
        katt(a.findViewById(R.id.fab2));
        DialogFragment ablak = ablak(a, "kategoriakRogzitoAblak");
        ir(ablak, R.id.editTextKategoria, nev);
        ((Spinner) ablak.requireView().findViewById(R.id.spinner1)).setSelection(tipus);
        katt(ablak.requireView().findViewById(R.id.mentes));
    }

    /** Picks the category named nev in the chooser that the dialog's category field opens. */
    static void kategoriaValasztas(FragmentActivity a, View tvTranzakcio, String nev) throws InterruptedException {
        katt(tvTranzakcio);
        ListView lista = ablak(a, TranzakcioValasztoDialogFragment.TAG).requireView().findViewById(R.id.tranzakcioListView);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View sor = sor(lista, i);
            if (szoveg(sor, R.id.nev).equals(nev)) {
                katt(sor.findViewById(R.id.nev));
                return;
            }
        }
        // Fails the test when no row carries that name.
        throw new AssertionError("nincs ilyen kategória: " + nev);
    }

    /** Sets a date through the date field's picker. */
    static void datumValasztas(View tvDatum, int ev, int honap, int nap) throws InterruptedException {
        katt(tvDatum);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, while honap counts from 1.
        picker.updateDate(ev, honap - 1, nap);
        // Only the positive button hands the date to the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        var();
    }

    /** Saves a transaction through fab3's dialog. */
    static void ujTranzakcio(Adatrogzites a, int ev, int honap, int nap, String kategoria, String osszeg, String megjegyzes)
            throws InterruptedException {
        katt(a.findViewById(R.id.fab3));
        DialogFragment ablak = ablak(a, BevetelKiadasRogzitoAblak.TAG);
        // The date is set first, then the category, then the text fields, and saving comes last.
        datumValasztas(ablak.requireView().findViewById(R.id.tvDatum1), ev, honap, nap);
        kategoriaValasztas(a, ablak.requireView().findViewById(R.id.tvTranzakcio1), kategoria);
        ir(ablak, R.id.editTextbevKiadasOsszeg, osszeg);
        ir(ablak, R.id.editTextbevKiadasMegj, megjegyzes);
        katt(ablak.requireView().findViewById(R.id.mentes));
    }
}
