/*
 * Holds one idoszak row: its numeric id, the account, the idoszak text and an integer egyenleg.
 * The class offers plain getters and setters and does no validation.
 */
package ute.example.csaladikoltssegvetes;

public class IdoszakTablazata {
	
	private int id;
	private String account;
	private String idoszak;
	private int egyenleg;
	
	public IdoszakTablazata() {
		
	}
	
	/**
	 * Takes the values in column order and stores them unchanged.
	 */
	public IdoszakTablazata(int id, String account, String idoszak, int egyenleg) {
		this.id = id;
		this.account = account;
		this.idoszak = idoszak;
		this.egyenleg = egyenleg;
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

	public String getIdoszak() {
		return idoszak;
	}

	public void setIdoszak(String idoszak) {
		this.idoszak = idoszak;
	}

	public int getEgyenleg() {
		return egyenleg;
	}

	public void setEgyenleg(int egyenleg) {
		this.egyenleg = egyenleg;
	}

	
}
