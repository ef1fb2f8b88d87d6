package ute.example.csaladikoltssegvetes;

/**
 * A category row of the category screen: the chooser's row with the account.
 */
public class KategoriaTablazata extends TranzakcioTablazata {

	private String account;

	/**
	 * The account is kept beside the id, name and type that the chooser's row already holds.
	 */
	public KategoriaTablazata(int id, String account, String nev, String tipus) {
		super(id, nev, tipus);
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

}
