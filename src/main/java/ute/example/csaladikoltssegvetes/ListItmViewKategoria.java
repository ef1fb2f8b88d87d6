package ute.example.csaladikoltssegvetes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A cell of the category screen: the chooser's cell with the account.
 */
public class ListItmViewKategoria extends ListItmViewTranzakcio {
    /**
     * The constructor does not set this, so it stays null until setAccount is called.
     */
    private String account;

    public ListItmViewKategoria(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
