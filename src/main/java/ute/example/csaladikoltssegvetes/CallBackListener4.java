/*
 * The hosting activity implements this; BevetelKiadasSzerkesztoAblak calls onDismiss when it
 * closes.
 */
package ute.example.csaladikoltssegvetes;

public interface CallBackListener4 {

    void onDismiss();

}
