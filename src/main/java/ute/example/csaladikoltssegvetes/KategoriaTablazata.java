package ute.example.csaladikoltssegvetes;

public class KategoriaTablazata {

	private int id;
	private String account;
	private String nev;
	private String tipus;

	public KategoriaTablazata(int id, String account, String nev, String tipus) {
		this.id = id;
		this.account = account;
		this.nev = nev;
		this.tipus = tipus;
	}

	public int getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public String getNev() {
		return nev;
	}

	public String getTipus() {
		return tipus;
	}

}
