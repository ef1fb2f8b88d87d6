/*
 * Holds one transaction row: id, account, date, category id and name, note, signed amount and
 * period id. Adatrogzites builds it with the eight-argument constructor from parsed query columns,
 * and its getters feed both the list cells and the edit dialog.
 */
package ute.example.csaladikoltssegvetes;

import java.util.Date;

public class AdatrogzitesTablazata {

    private int id;
    private String account;
    /**
     * Null when the server's date text did not parse as yyyy-MM-dd.
     */
    private Date datum;
    private int kategoria_ID;
    private String megjegyzes;
    /**
     * Signed whole amount; values below zero are drawn red in the list.
     */
    private int osszeg;
    private int idoszakID;
    /**
     * Category name from the left join, shown in the list's category cell.
     */
    private String kategoriaNev;

    /**
     * Leaves every int at 0 and every reference null.
     */
    public AdatrogzitesTablazata() {
    }

    public AdatrogzitesTablazata(int id, String account, Date datum, int kategoria_ID, String megjegyzes, int osszeg, int idoszakID, String kategoriaNev) {
        this.id = id;
        this.account = account;
        this.datum = datum;
        this.kategoria_ID = kategoria_ID;
        this.megjegyzes = megjegyzes;
        this.osszeg = osszeg;
        this.idoszakID = idoszakID;
        this.kategoriaNev = kategoriaNev;
    }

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

    /**
     * Logged after each row is built in Adatrogzites. The Date prints through its own toString, so
     * that part depends on the default time zone.
     */
    @Override
    public String toString() {
        return "AdatrogzitesTablazata{" +
                "id=" + id +
                ", account='" + account + '\'' +
                ", datum=" + datum +
                ", kategoria_ID=" + kategoria_ID +
                ", megjegyzes='" + megjegyzes + '\'' +
                ", osszeg=" + osszeg +
                ", idoszakID=" + idoszakID +
                ", kategoriaNev='" + kategoriaNev + '\'' +
                '}';
    }
}
