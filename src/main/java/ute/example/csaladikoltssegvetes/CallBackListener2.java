/*
 * A single callback a host implements to learn that a dialog closed.
 */
package ute.example.csaladikoltssegvetes;

public interface CallBackListener2 {

    void onDismiss();

}
