/*
 * STAND-IN for the phone: the README's start command (mvn -q test -Dtest=Start). Robolectric hosts
 * the app; this starts the servlet stand-in, puts a Google account on the device, launches
 * MainActivity as the launcher does and prints what the start screen shows. Not one of the tests.
 */
package helyettes;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ute.example.csaladikoltssegvetes.MainActivity;
import ute.example.csaladikoltssegvetes.R;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servlet.indit(app.getString(R.string.servletURL));
        String gmail = System.getProperty("gmail", "csalad@gmail.com");
        shadowOf(AccountManager.get(app)).addAccount(new Account(gmail, "com.google"));

        MainActivity foAblak = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lista = foAblak.findViewById(R.id.idoszakListView);
        long hatarido = System.currentTimeMillis() + 30000;
        // Unlike on a phone, the main looper here runs posted work only when idled, so the wait
        // idles it every 20 ms.
        while (lista.getAdapter() == null && ShadowDialog.getLatestDialog().isShowing()
                && System.currentTimeMillis() < hatarido) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println(app.getString(R.string.app_name) + " - " + gmail);
        ListAdapter adapter = lista.getAdapter();
        if (adapter == null) {
            System.out.println("Nincs lista: " + ShadowDialog.getLatestDialog());
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View sor = adapter.getView(i, null, lista);
            System.out.println("  " + ((TextView) sor.findViewById(R.id.idoszakNev)).getText()
                    + ": " + ((TextView) sor.findViewById(R.id.idoszakEgyenleg)).getText());
        }
        System.out.println("Időszakok száma: " + adapter.getCount());
    }
}
