/*
 * Checks the helper conversions, the checkbox bitmask helpers and the round trip of an encoded
 * servlet request.
 */
package ute.example.csaladikoltssegvetes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SegedFuggvenyekTest {

    @Test
    public void atalakitasok() {
        assertEquals("-12", SegedFuggvenyek.IntToStr(-12));
        // StrToInt trims its input and gives 0 for text that doesn't parse. StrToDouble behaves
        // the same way, and DoubleToInt truncates 2.9 to 2.
        assertEquals(42, SegedFuggvenyek.StrToInt(" 42 "));
        assertEquals(0, SegedFuggvenyek.StrToInt("12a"));
        assertEquals(2.5, SegedFuggvenyek.StrToDouble(" 2.5"), 0);
        assertEquals(0, SegedFuggvenyek.StrToDouble("x"), 0);
        assertEquals(2, SegedFuggvenyek.DoubleToInt(2.9));
        assertEquals("2.5", SegedFuggvenyek.DoubleToStr(2.5));
        assertEquals("2.5", SegedFuggvenyek.FloatToStr(2.5f));
        // Booleans become "1" and "0".
        assertEquals("1", SegedFuggvenyek.BooleanToStr(true));
        assertEquals("0", SegedFuggvenyek.BooleanToStr(false));
        assertEquals("árvíztűrő tükörfúrógép", SegedFuggvenyek.StrToUTF8("árvíztűrő tükörfúrógép"));
    }

    @Test
    public void jelolonegyzetekKettesSzamrendszerben() {
        // bit i is box i: ticking box 0 then box 2 gives 5, unticking box 2 gives 1 again
        assertEquals("5", SegedFuggvenyek.getCheckBoxDialogKIJELOLESNEL(1, 2));
        // Ticking box 0 on an empty mask gives 1.
        assertEquals("1", SegedFuggvenyek.getCheckBoxDialogKIJELOLESNEL(0, 0));
        assertEquals("1", SegedFuggvenyek.getCheckBoxDialogUNKIJELOLESNEL(5, 2));
        // Unticking box 0 from 5 (boxes 0 and 2) leaves 4.
        assertEquals("4", SegedFuggvenyek.getCheckBoxDialogUNKIJELOLESNEL(5, 0));
        assertArrayEquals(new boolean[] {true, false, true}, SegedFuggvenyek.getCheckBoxDialogElemei(new boolean[3], 5));
        // 6 is binary 110, so boxes 1 and 2 are ticked.
        assertArrayEquals(new boolean[] {false, true, true}, SegedFuggvenyek.getCheckBoxDialogElemei(new boolean[3], 6));
    }

    @Test
    public void keresKodolasaEsVisszafejtese() {
        String keres = SegedFuggvenyek.getInput("7", "db", "u", "p", "DML", "delete from x where id <> 3");
        // The request travels in the Base64 alphabet.
        assertTrue(keres.matches("[A-Za-z0-9+/=]+"));
        String szoveg = SegedFuggvenyek.Dekodolas(keres);
        // The six arguments come back in order as p1 to p6, each in "<>#pN<>#=value" form, between
        // runs of 20 to 59 capitals from B to U. The statement's own "<>" survives intact.
        assertTrue(szoveg, szoveg.matches("[B-U]{20,59}<>#p1<>#=7<>#p2<>#=db<>#p3<>#=u<>#p4<>#=p<>#p5<>#=DML"
                + "<>#p6<>#=delete from x where id <> 3<>#p7<>#=[B-U]{20,59}"));
    }
}
