package ute.example.csaladikoltssegvetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KategoriaKarbantartoTest extends Segito {

    @Test
    public void elerhetetlenSzervletHibauzenetetAd() throws Exception {
        Intent intent = new Intent(app, KategoriaKarbantarto.class)
                .putExtra("partnerID", "1").putExtra("adatbazisNeve", "koltsegvetes")
                .putExtra("servletURL", "http://localhost:1/nincs").putExtra("gmail", gmail);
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
        View elso = sor(lista, 0), masodik = sor(lista, 1);
        assertEquals("Fizetés BEVÉTEL", szoveg(elso, R.id.nev) + " " + szoveg(elso, R.id.tipus));
        assertEquals("Rezsi KIADÁS", szoveg(masodik, R.id.nev) + " " + szoveg(masodik, R.id.tipus));
        assertEquals(Color.GREEN, ((TextView) elso.findViewById(R.id.tipus)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) masodik.findViewById(R.id.tipus)).getCurrentTextColor());
    }
}
