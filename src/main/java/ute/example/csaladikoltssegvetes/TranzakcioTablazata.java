/*
 * A category row holding a record id, a name and a type, all set once in the constructor; there
 * are no setters.
 */
package ute.example.csaladikoltssegvetes;

public class TranzakcioTablazata {

	private int id;
	private String nev;
	private String tipus;

	public TranzakcioTablazata(int id, String nev, String tipus) {
		this.id = id;
		this.nev = nev;
		this.tipus = tipus;
	}

	public int getId() {
		return id;
	}

	public String getNev() {
		return nev;
	}

	public String getTipus() {
		return tipus;
	}

}
