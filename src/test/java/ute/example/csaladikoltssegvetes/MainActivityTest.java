/*
 * Checks the start screen: the period list with each period's balance and colour, rejection of a
 * duplicate period name and of a save whose XML result can't be fetched, and the help dialog's
 * text.
 */
package ute.example.csaladikoltssegvetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends Segito {

    @Test
    public void idoszakokEgyenleggel() throws Exception {
        MainActivity a = foAblak();
        ujIdoszak(a, "Január");
        ujIdoszak(a, "Február");
        ujKategoria(kategoriak(a), "Rezsi", 1);
        // 12500 under the KIADÁS category Rezsi makes January's balance -12,500. February has no
        // transactions, so the query's coalesce gives 0.
        ujTranzakcio(idoszak(a, 0), 2023, 1, 10, "Rezsi", "12500", "gáz");

        // The transaction screen runs as a separate activity here, so the start screen is resumed
        // by hand to run its reload.
        foAblakVezerlo.pause().resume();
        var();
        ListView lista = a.findViewById(R.id.idoszakListView);
        assertEquals(2, lista.getAdapter().getCount());
        View januar = sor(lista, 0), februar = sor(lista, 1);
        assertEquals("Január -12,500", szoveg(januar, R.id.idoszakNev) + " " + szoveg(januar, R.id.idoszakEgyenleg));
        assertEquals(Color.RED, ((TextView) januar.findViewById(R.id.idoszakEgyenleg)).getCurrentTextColor());
        assertEquals("Február 0", szoveg(februar, R.id.idoszakNev) + " " + szoveg(februar, R.id.idoszakEgyenleg));
    }

    @Test
    public void ujIdoszakEsUgyanazANevUjra() throws Exception {
        MainActivity a = foAblak();
        ujIdoszak(a, "2024");
        ListView lista = a.findViewById(R.id.idoszakListView);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("2024", szoveg(sor(lista, 0), R.id.idoszakNev));

        // The same name is refused, and the dialog stays open for the next save.
        ujIdoszak(a, "2024");
        assertEquals("2024 -időszak már létezik!", hibauzenet());

        IdoszakRogzitoAblak ablak = (IdoszakRogzitoAblak) ablak(a, IdoszakRogzitoAblak.TAG);
        ablak.servletURL = elveszoXmlSzervlet();
        ir(ablak, R.id.editTextIdoszak, "2025");
        katt(ablak.requireView().findViewById(R.id.mentes));
        assertTrue(hibauzenet(), hibauzenet().startsWith("Hiba az XML"));
        // After a reload, the list still has one period, so neither failed save stored one.
        foAblakVezerlo.pause().resume();
        var();
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void segitsegAProgramUtvonalat() throws Exception {
        MainActivity a = foAblak();
        shadowOf(a).clickMenuItem(R.id.segitseg);
        shadowOf(Looper.getMainLooper()).idle();
        String utvonal = szoveg(ablak(a, HelpDialogFragment.TAG).requireView(), R.id.textView6_1);
        assertFalse(utvonal.isEmpty());
        assertEquals(a.getPackageCodePath(), utvonal);
    }
}
