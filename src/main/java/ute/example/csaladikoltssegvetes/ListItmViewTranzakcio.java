/*
 * A TextView used as a list cell that also carries the record it shows: its id, name and type,
 * each set through a setter and read back by the list's click handling.
 */
package ute.example.csaladikoltssegvetes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ListItmViewTranzakcio extends TextView {
    private int id;
    private String nev;
    private String tipus;

    public ListItmViewTranzakcio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the record's id is kept here, the view keeps its layout id
    public int getId() {
        return id;
    }

    /**
     * This overrides View.setId as well, so the value goes into this class's field and not into
     * View's own id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getNev() {
        return nev;
    }

    public void setNev(String nev) {
        this.nev = nev;
    }

    public String getTipus() {
        return tipus;
    }

    public void setTipus(String tipus) {
        this.tipus = tipus;
    }
}
