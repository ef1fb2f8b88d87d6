/*
 * A TextView that also carries the fields of one recorded entry: id, account, date, category id
 * and name, note, amount, period id and a header flag, each behind a plain getter and setter.
 * Every constructor calls init, which makes linePaint a black, anti-aliased paint with stroke
 * width 4. onDraw only hands over to TextView, so callers reach the paint through getLinePaint and
 * setLinePaint.
 */
package ute.example.csaladikoltssegvetes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

public class ListItmViewAdatrogzites extends TextView {
    private int id;
    private String account;
    private Date datum;
    private int kategoria_ID;
    private String megjegyzes;
    private int osszeg;
    private int idoszakID;
    /**
     * Defaults to false, so a view counts as an ordinary row until setHeader(true) is called.
     */
    private boolean isHeader=false;
    private String kategoriaNev;

    public ListItmViewAdatrogzites(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ListItmViewAdatrogzites(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListItmViewAdatrogzites(Context context){
        super(context);
        init();
    }

    public void init(){
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#000000"));
        linePaint.setStrokeWidth(4);
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    /**
     * Declared without an initializer, so the paint built in init during construction is not
     * overwritten afterwards.
     */
    private Paint linePaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    /**
     * Together with setId, this overrides the View id methods with the entry's own id field and
     * never calls super, so storing an entry id here does not change the view id that View uses
     * for lookups.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public int getKategoria_ID() {
        return kategoria_ID;
    }

    public void setKategoria_ID(int kategoria_ID) {
        this.kategoria_ID = kategoria_ID;
    }

    public String getMegjegyzes() {
        return megjegyzes;
    }

    public void setMegjegyzes(String megjegyzes) {
        this.megjegyzes = megjegyzes;
    }

    public int getOsszeg() {
        return osszeg;
    }

    public void setOsszeg(int osszeg) {
        this.osszeg = osszeg;
    }

    public int getIdoszakID() {
        return idoszakID;
    }

    public void setIdoszakID(int idoszakID) {
        this.idoszakID = idoszakID;
    }

    public String getKategoriaNev() {
        return kategoriaNev;
    }

    public void setKategoriaNev(String kategoriaNev) {
        this.kategoriaNev = kategoriaNev;
    }
}
