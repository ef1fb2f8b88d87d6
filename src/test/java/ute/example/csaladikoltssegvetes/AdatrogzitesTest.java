/*
 * Drives a period's transaction screen end to end against the servlet used by the tests. Each test
 * starts with a period that has one income and one expense category. The tests check how rows are
 * ordered, signed and coloured, and how editing, deleting, the category chooser and missing input
 * behave. They also check what survives a pause/resume and a full state save and restore. Rows are
 * read through sorSzovege, the texts a row shows joined by spaces.
 */
package ute.example.csaladikoltssegvetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdatrogzitesTest extends Segito {

    MainActivity foAblak;
    Adatrogzites a;
    ListView lista;

    /** A period with the categories Bér (BEVÉTEL) and Rezsi (KIADÁS), opened from the start screen. */
    @Before
    public void idoszakKategoriakkal() throws Exception {
        // The categories are created through the category screen before the period is opened, so
        // the period screen loads with both of them available.
        foAblak = foAblak();
        ujIdoszak(foAblak, "Április");
        KategoriaKarbantarto kategoriak = kategoriak(foAblak);
        // Spinner position 1 is KIADÁS and position 0 is BEVÉTEL, as the helper's doc states.
        ujKategoria(kategoriak, "Rezsi", 1);
        ujKategoria(kategoriak, "Bér", 0);
        // idoszak is called last, so the shared vezerlo controls this Adatrogzites, which the
        // state tests then pause and restore.
        a = idoszak(foAblak, 0);
        lista = a.findViewById(R.id.adatrogzitesListView);
    }

    /** A row as the screen shows it: amount, category, date, note. */
    String sorSzovege(int i) {
        View sor = sor(lista, i);
        return szoveg(sor, R.id.adatrogzOsszeg) + " " + szoveg(sor, R.id.adatrogzKategoria) + " "
                + szoveg(sor, R.id.adatrogzDatum) + " " + szoveg(sor, R.id.adatrogzMegj);
    }

    /**
     * Rows sort by date first. The two rows dated April 7 keep their save order, so 300 precedes
     * 200 even though 100 was saved between them with an earlier date.
     */
    @Test
    public void tranzakciokDatumEsAzonositoSzerint() throws Exception {
        ujTranzakcio(a, 2023, 4, 7, "Bér", "300", "első");
        ujTranzakcio(a, 2023, 4, 1, "Bér", "100", "korábbi");
        ujTranzakcio(a, 2023, 4, 7, "Bér", "200", "második");
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("100 Bér 2023-04-01 korábbi", sorSzovege(0));
        assertEquals("300 Bér 2023-04-07 első", sorSzovege(1));
        assertEquals("200 Bér 2023-04-07 második", sorSzovege(2));
    }

    /**
     * A KIADÁS amount is shown negated, with a grouping separator, and in red. The ';' in the note
     * comes back as '_'.
     */
    @Test
    public void kiadasNegativanEsAMegjegyzesSzurve() throws Exception {
        ujTranzakcio(a, 2023, 4, 7, "Rezsi", "12500", "gáz; számla");
        assertEquals("-12,500 Rezsi 2023-04-07 gáz_ számla", sorSzovege(0));
        assertEquals(Color.RED, ((TextView) sor(lista, 0).findViewById(R.id.adatrogzOsszeg)).getCurrentTextColor());
    }

    /**
     * The transaction outlives its deleted category and shows an empty category text, hence the
     * double space.
     */
    @Test
    public void toroltKategoriaTranzakciojaAListabanMarad() throws Exception {
        ujTranzakcio(a, 2023, 4, 7, "Rezsi", "1500", "gáz");
        KategoriaKarbantarto kategoriak = kategoriak(foAblak);
        // Row 1 is Rezsi because the category list puts BEVÉTEL ahead of KIADÁS.
        katt(sor((ListView) kategoriak.findViewById(R.id.kategoriaListView), 1).findViewById(R.id.nev));
        katt(ablak(kategoriak, "kategoriaSzerkesztoAblak").requireView().findViewById(R.id.torles));

        // A fresh period screen is opened so that the row comes from a new load after the
        // deletion.
        lista = idoszak(foAblak, 0).findViewById(R.id.adatrogzitesListView);
        assertEquals("-1,500  2023-04-07 gáz", sorSzovege(0));
    }

    /**
     * The chooser lists only the two categories created for this test's own account.
     */
    @Test
    public void kategoriaValasztoAFiokKategoriaitAdjaVissza() throws Exception {
        katt(a.findViewById(R.id.fab3));
        BevetelKiadasRogzitoAblak ablak = (BevetelKiadasRogzitoAblak) ablak(a, BevetelKiadasRogzitoAblak.TAG);
        katt(ablak.tvTranzakcio);
        ListView valaszto = ablak(a, TranzakcioValasztoDialogFragment.TAG).requireView().findViewById(R.id.tranzakcioListView);
        assertEquals(2, valaszto.getAdapter().getCount());
        assertEquals("Bér", szoveg(sor(valaszto, 0), R.id.nev));
        View rezsi = sor(valaszto, 1);
        assertEquals("Rezsi KIADÁS", szoveg(rezsi, R.id.nev) + " " + szoveg(rezsi, R.id.tipus));

        // Tapping the type cell also selects the category. The cell carries the record id, which
        // the dialog stores as a string.
        ListItmViewTranzakcio tipus = (ListItmViewTranzakcio) katt(rezsi.findViewById(R.id.tipus));
        assertEquals("Rezsi", ablak.tvTranzakcio.getText().toString());
        assertEquals("Rezsi", ablak.kivalasztottKategoria);
        assertEquals("KIADÁS", ablak.kivalasztottKategoriaTIPUS);
        assertEquals(String.valueOf(tipus.getId()), ablak.kivalasztottKategoriaID);
        assertTrue(tipus.getId() > 0);
    }

    /**
     * The editor first shows the date as 2023.04.07 and the amount unsigned. After the picker it
     * shows 2023-5-2 without zero padding, and the list shows the saved row as 2023-05-02.
     */
    @Test
    public void szerkesztesMentese() throws Exception {
        ujTranzakcio(a, 2023, 4, 7, "Rezsi", "1500", "gáz");
        katt(sor(lista, 0).findViewById(R.id.adatrogzDatum));
        DialogFragment ablak = ablak(a, BevetelKiadasSzerkesztoAblak.TAG);
        View v = ablak.requireView();
        assertEquals("1500 2023.04.07 gáz Rezsi", szoveg(v, R.id.BKKiadasOsszeg) + " " + szoveg(v, R.id.tvDatum2)
                + " " + szoveg(v, R.id.BKMegj) + " " + szoveg(v, R.id.tvTranzakcio2));

        // the chooser closed without a choice leaves the category as it was
        katt(v.findViewById(R.id.tvTranzakcio2));
        ablak(a, TranzakcioValasztoDialogFragment.TAG).requireDialog().cancel();
        // Cancelling the chooser fires no choice, so the field keeps Rezsi.
        var();
        assertEquals("Rezsi", szoveg(v, R.id.tvTranzakcio2));

        datumValasztas(v.findViewById(R.id.tvDatum2), 2023, 5, 2);
        kategoriaValasztas(a, v.findViewById(R.id.tvTranzakcio2), "Bér");
        ir(ablak, R.id.BKKiadasOsszeg, "2000");
        ir(ablak, R.id.BKMegj, "víz");
        // leaving the app and coming back keeps the edits
        vezerlo.pause().stop().restart().resume();
        var();
        assertEquals("2000 2023-5-2 víz Bér", szoveg(v, R.id.BKKiadasOsszeg) + " " + szoveg(v, R.id.tvDatum2)
                + " " + szoveg(v, R.id.BKMegj) + " " + szoveg(v, R.id.tvTranzakcio2));
        katt(v.findViewById(R.id.mentesBK));
        // Bér is BEVÉTEL, so the saved amount turns positive and black.
        assertEquals("2,000 Bér 2023-05-02 víz", sorSzovege(0));
        assertEquals(Color.BLACK, ((TextView) sor(lista, 0).findViewById(R.id.adatrogzOsszeg)).getCurrentTextColor());
    }

    @Test
    public void torles() throws Exception {
        ujTranzakcio(a, 2023, 4, 7, "Rezsi", "1500", "gáz");
        ujTranzakcio(a, 2023, 4, 8, "Bér", "9000", "bér");
        // Row 1 is the April 8 Bér row because of date ordering. Tapping its note opens the editor
        // for that row.
        katt(sor(lista, 1).findViewById(R.id.adatrogzMegj));
        katt(ablak(a, BevetelKiadasSzerkesztoAblak.TAG).requireView().findViewById(R.id.torlesBK));
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("-1,500 Rezsi 2023-04-07 gáz", sorSzovege(0));
    }

    /**
     * Category and date are checked on the device, in that order. With both set but the amount and
     * note empty, the save reaches the servlet and its SQL error comes back.
     */
    @Test
    public void hianyosAdatokkalHibauzenetEsNemMent() throws Exception {
        katt(a.findViewById(R.id.fab3));
        DialogFragment ablak = ablak(a, BevetelKiadasRogzitoAblak.TAG);
        katt(ablak.requireView().findViewById(R.id.mentes));
        assertEquals("Nincs kiválasztott kategória!", hibauzenet());
        kategoriaValasztas(a, ablak.requireView().findViewById(R.id.tvTranzakcio1), "Bér");
        katt(ablak.requireView().findViewById(R.id.mentes));
        assertEquals("Nincs kiválasztott dátum!", hibauzenet());
        datumValasztas(ablak.requireView().findViewById(R.id.tvDatum1), 2023, 4, 7);
        katt(ablak.requireView().findViewById(R.id.mentes));
        String uzenet = hibauzenet();
        assertTrue(uzenet, uzenet.startsWith("ERROR") && uzenet.contains("Syntax error"));

        katt(ablak.requireView().findViewById(R.id.megsem));
        // None of the three failed saves stored a row.
        assertEquals(0, lista.getAdapter().getCount());
    }

    /**
     * The chooser is open while the state is saved. A parcel round trip forces the Bundle through
     * real serialization, and the rebuilt chooser must write its choice into the rebuilt entry
     * dialog.
     */
    @Test
    public void valasztoAzAllapotVisszaallitasaUtanIsAzAblakbaIr() throws Exception {
        katt(a.findViewById(R.id.fab3));
        katt(ablak(a, BevetelKiadasRogzitoAblak.TAG).requireView().findViewById(R.id.tvTranzakcio1));

        // the state leaves the process as a parcel, and a new activity is built from it
        Bundle allapot = new Bundle();
        vezerlo.pause().stop().saveInstanceState(allapot).destroy();
        Parcel parcel = Parcel.obtain();
        allapot.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        allapot = parcel.readBundle(getClass().getClassLoader());
        Adatrogzites uj = Robolectric.buildActivity(Adatrogzites.class, a.getIntent()).setup(allapot).get();
        var();

        ListView valaszto = ablak(uj, TranzakcioValasztoDialogFragment.TAG).requireView().findViewById(R.id.tranzakcioListView);
        // Row 1 is Rezsi because the chooser lists Bér first.
        katt(sor(valaszto, 1).findViewById(R.id.nev));
        BevetelKiadasRogzitoAblak ablak = (BevetelKiadasRogzitoAblak) ablak(uj, BevetelKiadasRogzitoAblak.TAG);
        assertEquals("Rezsi", ablak.tvTranzakcio.getText().toString());
        assertEquals("KIADÁS", ablak.kivalasztottKategoriaTIPUS);
    }

    /**
     * Nothing listens on port 1, so a request would fail with a connection error. The expected
     * message is the id check's own, which shows that no request was made.
     */
    @Test
    public void ervenytelenIdoszakAzonositoLekerdezesNelkul() throws Exception {
        Intent intent = new Intent(app, Adatrogzites.class)
                .putExtra("partnerID", "1").putExtra("adatbazisNeve", "koltsegvetes")
                .putExtra("servletURL", "http://localhost:1/nincs").putExtra("gmail", gmail)
                .putExtra("idoszakID", "12a").putExtra("idoszak", "Április");
        Robolectric.buildActivity(Adatrogzites.class, intent).setup();
        var();
        assertEquals("ERROR: érvénytelen időszak azonosító: 12a", hibauzenet());
    }
}
