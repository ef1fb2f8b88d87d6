/*
 * Drives the category screen against the servlet used by the tests. The tests cover the error
 * shown when no servlet answers, the ordering and colouring of categories by type, and rejection
 * of duplicate names on both save and edit. They also cover an XML result that can't be fetched,
 * and deletion from the editor. Spinner position 0 is BEVÉTEL and position 1 is KIADÁS.
 */
package ute.example.csaladikoltssegvetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KategoriaKarbantartoTest extends Segito {

    @Test
    public void elerhetetlenSzervletHibauzenetetAd() throws Exception {
        Intent intent = new Intent(app, KategoriaKarbantarto.class)
                .putExtra("partnerID", "1").putExtra("adatbazisNeve", "koltsegvetes")
                .putExtra("servletURL", "http://localhost:1/nincs").putExtra("gmail", gmail);
        // Nothing listens on port 1, so the load fails and the message carries the connection
        // error.
        Robolectric.buildActivity(KategoriaKarbantarto.class, intent).setup();
        var();
        String uzenet = hibauzenet();
        assertTrue(uzenet, uzenet.startsWith("ERROR") && uzenet.contains("refused"));
    }

    @Test
    public void kategoriakTipusSzerintRendezveKiadasPirossal() throws Exception {
        KategoriaKarbantarto a = kategoriak(foAblak());
        ujKategoria(a, "Rezsi", 1);
        ujKategoria(a, "Fizetés", 0);

        ListView lista = a.findViewById(R.id.kategoriaListView);
        assertEquals(2, lista.getAdapter().getCount());
        // Fizetés was saved second but comes first, because BEVÉTEL sorts ahead of KIADÁS. BEVÉTEL
        // is green and KIADÁS is red.
        View elso = sor(lista, 0), masodik = sor(lista, 1);
        assertEquals("Fizetés BEVÉTEL", szoveg(elso, R.id.nev) + " " + szoveg(elso, R.id.tipus));
        assertEquals("Rezsi KIADÁS", szoveg(masodik, R.id.nev) + " " + szoveg(masodik, R.id.tipus));
        assertEquals(Color.GREEN, ((TextView) elso.findViewById(R.id.tipus)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) masodik.findViewById(R.id.tipus)).getCurrentTextColor());
    }

    @Test
    public void ujKategoriaEsUgyanazANevUjra() throws Exception {
        KategoriaKarbantarto a = kategoriak(foAblak());
        ujKategoria(a, "Bér", 0);
        ListView lista = a.findViewById(R.id.kategoriaListView);
        assertEquals("Bér BEVÉTEL", szoveg(sor(lista, 0), R.id.nev) + " " + szoveg(sor(lista, 0), R.id.tipus));

        // A second Bér is refused even with the other type, so names are unique regardless of
        // type. The dialog stays open for the next attempts.
        ujKategoria(a, "Bér", 1);
        assertEquals("Bér -Tranzakció típus már létezik!", hibauzenet());
        KategoriaRogzitoAblak ablak = (KategoriaRogzitoAblak) ablak(a, "kategoriakRogzitoAblak");
        // With this URL, the save's reply points to an XML result that can't be fetched, and the
        // error begins with "Hiba az XML".
        ablak.servletURL = elveszoXmlSzervlet();
        katt(ablak.requireView().findViewById(R.id.mentes));
        assertTrue(hibauzenet(), hibauzenet().startsWith("Hiba az XML"));
        katt(ablak.requireView().findViewById(R.id.megsem));
        // Neither failed save added a row after the dialog was cancelled.
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void kategoriaSzerkesztese() throws Exception {
        KategoriaKarbantarto a = kategoriak(foAblak());
        ujKategoria(a, "Bér", 0);
        ujKategoria(a, "Rezsi", 1);
        ListView lista = a.findViewById(R.id.kategoriaListView);
        katt(sor(lista, 1).findViewById(R.id.nev));
        DialogFragment ablak = ablak(a, "kategoriaSzerkesztoAblak");
        EditText nev = ablak.requireView().findViewById(R.id.editTextKategoria);
        Spinner tipus = ablak.requireView().findViewById(R.id.spinner1);
        assertEquals("Rezsi KIADÁS", nev.getText() + " " + tipus.getSelectedItem());

        nev.setText("Bér");
        katt(ablak.requireView().findViewById(R.id.mentesSzerk));
        assertEquals("Bér -Tranzakció típus már létezik!", hibauzenet());
        ((KategoriaSzerkesztoAblak) ablak).servletURL = elveszoXmlSzervlet();
        katt(ablak.requireView().findViewById(R.id.mentesSzerk));
        assertTrue(hibauzenet(), hibauzenet().startsWith("Hiba az XML"));
        ((KategoriaSzerkesztoAblak) ablak).servletURL = app.getString(R.string.servletURL);

        nev.setText("Albérlet");
        tipus.setSelection(0);
        katt(ablak.requireView().findViewById(R.id.mentesSzerk));
        assertEquals(2, lista.getAdapter().getCount());
        // Both categories are now BEVÉTEL. Albérlet comes ahead of Bér although Bér was saved
        // first.
        assertEquals("Albérlet BEVÉTEL", szoveg(sor(lista, 0), R.id.nev) + " " + szoveg(sor(lista, 0), R.id.tipus));
        assertEquals("Bér", szoveg(sor(lista, 1), R.id.nev));
    }

    @Test
    public void kategoriaTorlese() throws Exception {
        KategoriaKarbantarto a = kategoriak(foAblak());
        ujKategoria(a, "Bér", 0);
        ujKategoria(a, "Rezsi", 1);
        ListView lista = a.findViewById(R.id.kategoriaListView);
        // Tapping the type cell of row 0 (Bér) opens the editor, just as tapping the name cell
        // does.
        katt(sor(lista, 0).findViewById(R.id.tipus));
        katt(ablak(a, "kategoriaSzerkesztoAblak").requireView().findViewById(R.id.torles));
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Rezsi", szoveg(sor(lista, 0), R.id.nev));
    }
}
