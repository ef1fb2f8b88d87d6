/*
 * Lists the account's budget periods with their balances and routes to the other screens. onCreate
 * reads the servlet settings and the first Google account, then wires the add button to the period
 * dialog and each row tap to the period's transaction screen. onResume and the dialog's onDismiss
 * callback both start KeremVarjonAblak. That task queries the servlet in the background and then
 * installs a new LitemItemAdapter over a fresh idoszakTablazata. A row tap indexes that same list,
 * so the list and the adapter are always replaced together.
 */
package ute.example.csaladikoltssegvetes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Start screen listing the account's periods with their balance; it opens the period's
 * transactions, the categories and the help, and reloads the list when a period is saved.
 */
public class MainActivity extends AppCompatActivity implements CallBackListener {

    private String prgNeve = "csaladikoltssegvetes";
    /**
     * These four settings stay empty strings until onCreate fills them. gmail stays empty when the
     * device has no Google account.
     */
    private String partnerID = "";
    private String adatbazisNeve = "";
    private String servletURL = "";
    private String gmail = "";

    /**
     * This is null until the first successful load. Each load replaces it, and its positions match
     * the list rows.
     */
    public ArrayList<IdoszakTablazata> idoszakTablazata;

    private LitemItemAdapter mcqListAdapter2;
    private ListView idoszakListView1;

    private Context mContext;

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The servlet settings are string resources; the account is the device's first Google
        // account.
        servletURL = getString(R.string.servletURL);
        partnerID = getString(R.string.partnerID);
        adatbazisNeve = getString(R.string.adatbazisNeve);
        // Only the first account of the "com.google" type is used. The period query and every
        // screen started from here filter by it.
        Account[] fiokok = AccountManager.get(this).getAccountsByType("com.google");
        if (fiokok.length > 0) {
            gmail = fiokok[0].name;
        }

        Log.d(prgNeve, "MainActivity: " + partnerID + " ; " + adatbazisNeve + " ; " + servletURL + " ; " + gmail);

        // The nested adapter and the task build views and dialogs with this context.
        mContext = this;

        fm = getSupportFragmentManager();

        FloatingActionButton uj_idoszak = findViewById(R.id.fab);
        uj_idoszak.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The dialog gets the same four settings. When it closes, it calls back onDismiss,
                // which reloads the list.
                IdoszakRogzitoAblak.newInstance(gmail, partnerID, adatbazisNeve, servletURL).show(fm, IdoszakRogzitoAblak.TAG);
            }
        });

        idoszakListView1 = findViewById(R.id.idoszakListView);
        idoszakListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes idoszakTablazata, the list that backs the current adapter.
                IdoszakTablazata aktualisElem = idoszakTablazata.get(position);

                Intent intent = new Intent(mContext, Adatrogzites.class);
                intent.putExtra("partnerID", partnerID);
                intent.putExtra("adatbazisNeve", adatbazisNeve);
                intent.putExtra("servletURL", servletURL);
                intent.putExtra("gmail", gmail);
                // The period id travels as a string. The transactions screen parses it and rejects
                // a value such as "12a" with an error before any query.
                intent.putExtra("idoszakID", String.valueOf(aktualisElem.getId()));
                intent.putExtra("idoszak", aktualisElem.getIdoszak());
                startActivity(intent);
            }
        });
    }

    /**
     * The list loads on every return to this screen, so the balances show the period's changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TablazatFrissitese();
    }

    /**
     * A new task is created on every call because an AsyncTask instance can be executed only once.
     */
    public void TablazatFrissitese() {
        Log.d(prgNeve, "TablazatFrissitese()");
        new KeremVarjonAblak(mContext).execute();
    }

    /**
     * Called back by IdoszakRogzitoAblak when it closes.
     */
    @Override
    public void onDismiss() {
        Log.d(prgNeve, "onDismiss()");
        TablazatFrissitese();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The categories screen gets the same four settings as the period screen, but no period.
        if (item.getItemId() == R.id.kategoriak) {
            Intent intent = new Intent(mContext, KategoriaKarbantarto.class);
            intent.putExtra("partnerID", partnerID);
            intent.putExtra("adatbazisNeve", adatbazisNeve);
            intent.putExtra("servletURL", servletURL);
            intent.putExtra("gmail", gmail);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.segitseg) {
            // The help dialog receives the APK's path. MainActivityTest checks that this path is
            // the text it shows.
            HelpDialogFragment.newInstance(getPackageCodePath()).show(fm, HelpDialogFragment.TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the periods and their balances from the servlet off the UI thread, then builds the
     * list on the UI thread; status carries the outcome between the two.
     */
    private class KeremVarjonAblak extends AsyncTask<String, Void, String> {

        /**
         * This is created in onPreExecute, which runs on the UI thread before doInBackground, so
         * onPostExecute always finds it.
         */
        private ProgressDialog progressDialog;

        private Context context = null;
        /**
         * The outcome is carried in this field. Anything other than exactly "OK" when
         * onPostExecute runs is shown as the error message.
         */
        private String status = "OK";

        /**
         * Each element holds one result row's column values as strings, in the order of the select
         * list.
         */
        private ArrayList<String[]> myArr = new ArrayList<String[]>();

        public KeremVarjonAblak(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected String doInBackground(String... voids) {

            // Columns: 0 ID, 1 ACCOUNT, 2 period name, 3 balance, the sum of the period's
            // amounts (0 when it has none).
            String sqlStr = " select a.ID, a.ACCOUNT, a.IDOSZAK, coalesce(sum(b.OSSZEG), 0) from IDOSZAK a" +
                    "  left join TRANZAKCIO b on b.IDOSZAK_ID = a.ID" +
                    "  where a.account = '" + gmail.replace("'", "''") + "'" +
                    "  group by a.ID, a.ACCOUNT, a.IDOSZAK order by a.ID ";

            Log.d(prgNeve, "doInBackground..." + sqlStr);

            // The settings and the statement are packed into one request string.
            // SegedFuggvenyekTest shows the encoded form for another statement.
            String input = SegedFuggvenyek.getInput(partnerID, adatbazisNeve, "demouser_", "PASSWORD_PLACEHOLDER", "DDL_XML", sqlStr);

            // status now holds the servlet's raw reply, or an error text. KategoriaKarbantartoTest
            // shows that an unreachable servlet yields an "ERROR…refused" text here.
            status = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, input);

            // The checks run in order: an error in the raw reply skips decoding; an error inside
            // the decoded XML replaces status; otherwise the fill result becomes status.
            if (status.indexOf("ERROR") == -1) {
                String xmlFajl = SegedFuggvenyek.Dekodolas(status);
                Log.d(prgNeve, xmlFajl);

                if (xmlFajl.indexOf("ERROR") > -1) {
                    status = xmlFajl;
                } else {
                    // myArr is filled from the XML. The return value decides, in onPostExecute,
                    // whether the rows are used.
                    status = HTTPServletResponseFeldogozas.xmlFajlboljTableFeltoltes(xmlFajl, myArr);
                }
            }
            // The return value is unused. The outcome travels through status and myArr, which
            // onPostExecute reads on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The wait dialog is dismissed before either branch runs, so it never outlives the
            // task. The tests' var() waits for exactly this dialog to disappear.
            progressDialog.dismiss();

            Log.d(prgNeve, "onPostExecute..." + status);

            if (status.equals("OK")) {
                // A new list is built rather than the old one cleared, so the old adapter's list
                // is not changed before setAdapter swaps it out.
                idoszakTablazata = new ArrayList<IdoszakTablazata>();

                for (int i = 0; i < myArr.size(); i++) {
                    // Columns 0 and 3 are parsed as ints. For example, the row
                    // {"5","acc","Január","-12500"} becomes id 5, account acc, name Január and
                    // balance -12500.
                    idoszakTablazata.add(new IdoszakTablazata(Integer.parseInt(myArr.get(i)[0]),
                            myArr.get(i)[1],
                            myArr.get(i)[2],
                            Integer.parseInt(myArr.get(i)[3])));
                }

                mcqListAdapter2 = new LitemItemAdapter(mContext, R.layout.idoszakrow, idoszakTablazata);
                idoszakListView1.setAdapter(mcqListAdapter2);
            } else {
                // On failure, idoszakTablazata and the adapter keep their previous contents, or
                // stay empty on the first load.
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Hibaüzenet");
                alert.setMessage(status);
                // The OK button only closes the alert.
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alert.show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Kérem várjon... ");
            progressDialog.show();
        }
    }

    /**
     * Renders one row per period: its name and its balance, negative in red.
     */
    class LitemItemAdapter extends ArrayAdapter<IdoszakTablazata> {
        /**
         * This is the same list object the task passed in, the activity's idoszakTablazata at the
         * time of the load.
         */
        private ArrayList<IdoszakTablazata> items;

        public LitemItemAdapter(Context context, int textViewResourceId, ArrayList<IdoszakTablazata> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = v;

            // A layout is inflated only when the ListView has no view to recycle. A recycled view
            // is refilled in place.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.idoszakrow, null);
            }

            IdoszakTablazata mcqItem = items.get(position);

            TextView idoszakNev = view.findViewById(R.id.idoszakNev);
            TextView idoszakEgyenleg = view.findViewById(R.id.idoszakEgyenleg);

            idoszakNev.setText(mcqItem.getIdoszak());
            // "%,d" inserts the default locale's grouping separator. Under an English locale,
            // -12500 becomes "-12,500", as MainActivityTest expects.
            idoszakEgyenleg.setText(String.format("%,d", mcqItem.getEgyenleg()));

            // The colour is set in both branches because a recycled view can carry the previous
            // row's colour.
            if (mcqItem.getEgyenleg() < 0) {
                idoszakEgyenleg.setTextColor(Color.RED);
            } else {
                idoszakEgyenleg.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

}
