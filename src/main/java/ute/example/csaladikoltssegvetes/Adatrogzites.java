/*
 * Shows the transactions of one period in a list fetched from a servlet, and opens dialogs to
 * record a new one or edit a tapped one. onCreate reads the connection and period values from the
 * intent and starts KeremVarjonAblak. That task builds a SQL query, sends it through
 * HTTPServletKomunikacio, and decodes and parses the reply into string rows. On the UI thread it
 * turns those rows into AdatrogzitesTablazata objects bound through LitemItemAdapter. The fields
 * read in onCreate are shared by the task, the adapter and the click handlers, and each onDismiss
 * callback starts a fresh task so the list is rebuilt from the server.
 */
package ute.example.csaladikoltssegvetes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implementing CallBackListener4 supplies onDismiss, which reloads the whole table.
 */
public class Adatrogzites extends AppCompatActivity implements CallBackListener4 {

    /**
     * Tag used by every Log.d call in this activity and its inner classes.
     */
    private String prgNeve = "csaladikoltssegvetes";
    /**
     * These connection and period values start empty and are replaced by intent extras in
     * onCreate; a missing extra leaves null.
     */
    private String partnerID ="";
    private String adatbazisNeve="";
    private String servletURL="";
    private String gmail="";
    private String idoszakID="";
    private String idoszak="";

    /**
     * Rebuilt from scratch on each successful load, and the adapter is handed this same list
     * object.
     */
    public ArrayList<AdatrogzitesTablazata> adatrogzitesTablazata;

    private LitemItemAdapter mcqListAdapter2;
    private ListView adatrogzitesListView1;

    /**
     * Set to this in onCreate before the first task starts; the task uses it for its dialogs and
     * the adapter uses it for inflation.
     */
    private Context mContext;

    private Resources res;
    private Intent intent;

    /**
     * Assigned after the add-button listener is installed, which works because the listener only
     * reads it when clicked, after onCreate has returned.
     */
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adatrogzites);

        FloatingActionButton uj_bevkiad_rogz = findViewById(R.id.fab3);

        uj_bevkiad_rogz.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // gmail, partnerID and the other fields are read at click time, so the intent
                // values filled in further down onCreate are passed, not the empty initial ones.
                BevetelKiadasRogzitoAblak.newInstance(gmail, partnerID, adatbazisNeve, servletURL, idoszakID, idoszak).show(fm, "bevetelkiadasrogzitoablak");
            }
        });

        intent = getIntent();
        partnerID = (String) intent.getSerializableExtra("partnerID");
        adatbazisNeve= (String) intent.getSerializableExtra("adatbazisNeve");
        servletURL= (String) intent.getSerializableExtra("servletURL");
        gmail= (String) intent.getSerializableExtra("gmail");
        idoszakID= (String) intent.getSerializableExtra("idoszakID");
        idoszak= (String) intent.getSerializableExtra("idoszak");

        Log.d(prgNeve, "Adatrögzítés: " + partnerID + " ; " +adatbazisNeve + " ; " +servletURL + " ; " +gmail + " ; " +idoszakID + " ; " + idoszak);

        mContext =  this;

        fm = getSupportFragmentManager();

        // mContext must already be set here, since the task keeps it for its progress and error
        // dialogs.
        new KeremVarjonAblak(mContext).execute();
    }

    /**
     * Starts a new load. Each task has its own row buffer, and a successful run replaces both the
     * list and the adapter, so repeated calls do not duplicate rows.
     */
    public void TablazatFrissitese() {
        Log.d(prgNeve, "TablazatFrissitese()");
        new KeremVarjonAblak(mContext).execute();
    }

    private void method_to_run_onDismiss() {
        Log.d(prgNeve, "method_to_run_onDismiss()");
        TablazatFrissitese();
    }

    /**
     * CallBackListener4 callback; it goes through method_to_run_onDismiss to TablazatFrissitese,
     * so the list is reloaded from the server rather than patched locally.
     */
    @Override
    public void onDismiss() {
        Log.d(prgNeve, "onDismiss()");
        method_to_run_onDismiss();
    }

    /**
     * Loads the period's rows in three steps. onPreExecute shows a progress dialog, doInBackground
     * does the network work and leaves its outcome in status and myArr, and onPostExecute closes
     * the dialog and either fills the list or shows status in an alert. The String result is
     * unused, because doInBackground returns null on every path.
     */
    private class KeremVarjonAblak extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        private Context context = null;
        /**
         * Starts as OK. After doInBackground it holds either an error text or the parser's result,
         * and only the exact value OK lets onPostExecute build the list.
         */
        private String status="OK";

        /**
         * Filled by the parser on the background thread and read in onPostExecute, which AsyncTask
         * runs only after doInBackground ends; each row is read as eight strings in SELECT column
         * order.
         */
        private ArrayList<String[]> myArr = new ArrayList<String[]>();

        public KeremVarjonAblak(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected String doInBackground(String... voids) {

            Log.d(prgNeve, "doInBackground..." + status);

            Log.d(prgNeve, "Adatrögzítő Tábla felgyûjtése START..." );

            int idoszakSzam;
            // Parsing to int means only a number, not the raw extra, is put into the WHERE clause.
            // For example, " 7 " trims to 7, while null or "abc" sets an error status and returns
            // before any request.
            try {
                idoszakSzam = Integer.parseInt(idoszakID.trim());
            } catch (NumberFormatException | NullPointerException e) {
                status = "ERROR: érvénytelen időszak azonosító: " + idoszakID;
                return null;
            }

            String sqlStr;
            // The date is cast to a ten-character string, matching the yyyy-MM-dd pattern parsed
            // in onPostExecute. The left join keeps transactions whose KATEGORIA_ID has no
            // KATEGORIA row.
            sqlStr =  " select a.ID, a.ACCOUNT, cast(a.datum as varchar(10)), a.KATEGORIA_ID, a.megjegyzes, a.osszeg, a.idoszak_id, b.NEV  from TRANZAKCIO a" +
                    "  left join KATEGORIA b on b.ID = a.KATEGORIA_ID" +
                    "  where a.idoszak_id = " + idoszakSzam;

            String usernevJelszo = "demouser_";
            String password = "PASSWORD_PLACEHOLDER";

            Log.d(prgNeve, "doInBackground..." + sqlStr + " order by a.datum, a.id ");

            // The ORDER BY is appended here, sorting by date with ties broken by id.
            String input = SegedFuggvenyek.getInput(partnerID, adatbazisNeve, usernevJelszo, password, "DDL_XML", sqlStr + " order by a.datum, a.id ");

            // The raw reply replaces status; a reply containing ERROR skips decoding and is shown
            // as it is.
            status = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, input);

            if (status.indexOf("ERROR") == -1) {

                String xmlFajl = SegedFuggvenyek.Dekodolas(status);
                Log.d(prgNeve, xmlFajl);

                // A decoded reply can also carry an error, and it then becomes the message shown
                // to the user.
                if (xmlFajl.indexOf("ERROR") > -1) {
                    status = xmlFajl;

                } else {

                    Log.d(prgNeve, xmlFajl);

                    // The parser fills myArr and returns the new status, which must be exactly OK
                    // for the list to appear.
                    status = HTTPServletResponseFeldogozas.xmlFajlboljTableFeltoltes(xmlFajl, myArr);
                }
            }

            Log.d(prgNeve, "Tábla felgyûjtése VÉGE... ");

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed first so the progress dialog closes on both the success path and the error
            // path.
            progressDialog.dismiss();

            Log.d(prgNeve, "onPostExecute..." + status);

            if (status.equals("OK")) {
                adatrogzitesTablazata = new ArrayList<AdatrogzitesTablazata>();

                for (int i = 0; i < myArr.size(); i++) {

                    SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
                    Date sqldatum = null;
                    // If the date text does not parse, sqldatum stays null and the row is still
                    // added.
                    try {
                        sqldatum = d.parse(myArr.get(i)[2]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Indexes follow the SELECT order: 0 ID, 1 ACCOUNT, 2 date, 3 KATEGORIA_ID, 4
                    // megjegyzes, 5 osszeg, 6 idoszak_id, 7 category name. Columns 0, 3, 5 and 6
                    // must hold integer text for Integer.parseInt.
                    adatrogzitesTablazata.add(new AdatrogzitesTablazata(Integer.parseInt(myArr.get(i)[0]),
                            myArr.get(i)[1],
                            sqldatum,
                            Integer.parseInt(myArr.get(i)[3]),
                            myArr.get(i)[4],
                            Integer.parseInt(myArr.get(i)[5]),
                            Integer.parseInt(myArr.get(i)[6]),
                            myArr.get(i)[7]
                    ));

                    Log.d(prgNeve, "adatrogzitesTablazata.get(y): " + adatrogzitesTablazata.get(i).toString());

                }

                // A new adapter is set on every successful load, replacing the previous rows;
                // exceptions here are only logged.
                try {
                    adatrogzitesListView1 = findViewById(R.id.adatrogzitesListView);

                    mcqListAdapter2 = new LitemItemAdapter(mContext, R.layout.adatrogzitesrow, adatrogzitesTablazata);
                    adatrogzitesListView1.setAdapter(mcqListAdapter2);
                    Log.d(prgNeve, "adatrogzitesListView.setAdapter...");
                } catch (Exception e) {
                    Log.d(prgNeve, "gáz: " + e.getMessage());
                }
            } else {
                // Shows the error text held in status, with an OK button whose handler does
                // nothing beyond closing the alert.
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Hibaüzenet");
                alert.setMessage(status);
                alert.setPositiveButton("OK", null);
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

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Binds each AdatrogzitesTablazata to a row of four ListItmViewAdatrogzites cells, and a tap
     * on any cell opens BevetelKiadasSzerkesztoAblak for that record.
     */
    class LitemItemAdapter extends ArrayAdapter<AdatrogzitesTablazata> {
        // Declare Variables
        private ArrayList<AdatrogzitesTablazata> items;
        private Context context;

        public LitemItemAdapter(Context context, int textViewResourceId, ArrayList<AdatrogzitesTablazata> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            // Keeps the same list passed to ArrayAdapter, so items.get(position) matches the
            // entries the adapter counts.
            this.items = objects;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = v;

            // Reuses the recycled row when the list supplies one; otherwise it inflates a new row
            // with no parent.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.adatrogzitesrow, null);
            }

            res = getResources();

            AdatrogzitesTablazata mcqItem = items.get(position);

            Log.d(prgNeve, "Adatrögzítés ablak táblázatának összerakása.... ");

            // A null entry leaves the cells untouched, which on a recycled row keeps the previous
            // record's values.
            if (mcqItem != null) {
                ListItmViewAdatrogzites adatrOsszeg = view.findViewById(R.id.adatrogzOsszeg);
                ListItmViewAdatrogzites adatrKategoria = view.findViewById(R.id.adatrogzKategoria);
                ListItmViewAdatrogzites adatrDatum = view.findViewById(R.id.adatrogzDatum);
                ListItmViewAdatrogzites adatrMegj = view.findViewById(R.id.adatrogzMegj);


                // %,d groups thousands by the default locale, so -12500 becomes -12,500 in an
                // English locale. The colour is set on both branches below because recycled rows
                // would otherwise keep an earlier red.
                adatrOsszeg.setText(String.format("%,d", mcqItem.getOsszeg()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                adatrKategoria.setText(mcqItem.getKategoriaNev());
                adatrDatum.setText(sdf.format(mcqItem.getDatum()));
                adatrMegj.setText(mcqItem.getMegjegyzes());

                if (mcqItem.getOsszeg()<0) {
                    adatrOsszeg.setTextColor(Color.RED);
                } else {
                    adatrOsszeg.setTextColor(Color.BLACK);
                }


         Log.d(prgNeve, String.valueOf(mcqItem.getOsszeg()));

                // every cell carries the whole record so any of them can open the editor
                adatrOsszeg.setId(mcqItem.getId());
                adatrOsszeg.setAccount(mcqItem.getAccount());
                adatrOsszeg.setDatum(mcqItem.getDatum());
                adatrOsszeg.setKategoria_ID(mcqItem.getKategoria_ID());
                adatrOsszeg.setMegjegyzes(mcqItem.getMegjegyzes());
                adatrOsszeg.setOsszeg(mcqItem.getOsszeg());
                adatrOsszeg.setIdoszakID(mcqItem.getIdoszakID());
                adatrOsszeg.setKategoriaNev(mcqItem.getKategoriaNev());

                adatrKategoria.setId(mcqItem.getId());
                adatrKategoria.setAccount(mcqItem.getAccount());
                adatrKategoria.setDatum(mcqItem.getDatum());
                adatrKategoria.setKategoria_ID(mcqItem.getKategoria_ID());
                adatrKategoria.setMegjegyzes(mcqItem.getMegjegyzes());
                adatrKategoria.setOsszeg(mcqItem.getOsszeg());
                adatrKategoria.setIdoszakID(mcqItem.getIdoszakID());
                adatrKategoria.setKategoriaNev(mcqItem.getKategoriaNev());

                adatrDatum.setId(mcqItem.getId());
                adatrDatum.setAccount(mcqItem.getAccount());
                adatrDatum.setDatum(mcqItem.getDatum());
                adatrDatum.setKategoria_ID(mcqItem.getKategoria_ID());
                adatrDatum.setMegjegyzes(mcqItem.getMegjegyzes());
                adatrDatum.setOsszeg(mcqItem.getOsszeg());
                adatrDatum.setIdoszakID(mcqItem.getIdoszakID());
                adatrDatum.setKategoriaNev(mcqItem.getKategoriaNev());

                adatrMegj.setId(mcqItem.getId());
                adatrMegj.setAccount(mcqItem.getAccount());
                adatrMegj.setDatum(mcqItem.getDatum());
                adatrMegj.setKategoria_ID(mcqItem.getKategoria_ID());
                adatrMegj.setMegjegyzes(mcqItem.getMegjegyzes());
                adatrMegj.setOsszeg(mcqItem.getOsszeg());
                adatrMegj.setIdoszakID(mcqItem.getIdoszakID());
                adatrMegj.setKategoriaNev(mcqItem.getKategoriaNev());

                // The four listeners are single adapter fields shared by every row, so they must
                // read the record from the clicked view and not from position or mcqItem.
                adatrOsszeg.setOnClickListener(listener1);
                adatrKategoria.setOnClickListener(listener2);
                adatrDatum.setOnClickListener(listener3);
                adatrMegj.setOnClickListener(listener4);

            }
            return view;
        }

        /**
         * Reads the record stored on the clicked amount cell and opens
         * BevetelKiadasSzerkesztoAblak with each value as a string. The date is sent as
         * yyyy.MM.dd, unlike the yyyy-MM-dd shown in the row, and the period ID comes from the
         * record rather than from idoszakID.
         */
        View.OnClickListener listener1 = new View.OnClickListener() {
            public void onClick(View view) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.adatrogzitesrow, null);

                ListItmViewAdatrogzites aktualisElem = view.findViewById(R.id.adatrogzOsszeg);

                Log.d(prgNeve, "Kiválasztott elem: " + aktualisElem.getId() + " " + aktualisElem.getAccount());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String d = sdf.format(aktualisElem.getDatum());

                BevetelKiadasSzerkesztoAblak.newInstance(gmail,
                        partnerID,
                        adatbazisNeve,
                        servletURL,
                        String.valueOf(aktualisElem.getIdoszakID()),
                        idoszak,
                        String.valueOf(aktualisElem.getOsszeg()),
                        aktualisElem.getMegjegyzes(),
                        aktualisElem.getKategoriaNev(),
                        d,
                        String.valueOf(aktualisElem.getId()),
                        String.valueOf(aktualisElem.getKategoria_ID())
                ).show(fm, "bevetelKiadasSzerkesztoAblak");

            }
        };

        /**
         * Same as listener1, but reads the record from the category cell.
         */
        View.OnClickListener listener2 = new View.OnClickListener() {
            public void onClick(View view) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.adatrogzitesrow, null);

                ListItmViewAdatrogzites aktualisElem = view.findViewById(R.id.adatrogzKategoria);

                Log.d(prgNeve, "Kiválasztott elem: " + aktualisElem.getId() + " " + aktualisElem.getAccount());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String d = sdf.format(aktualisElem.getDatum());

                BevetelKiadasSzerkesztoAblak.newInstance(gmail,
                        partnerID,
                        adatbazisNeve,
                        servletURL,
                        String.valueOf(aktualisElem.getIdoszakID()),
                        idoszak,
                        String.valueOf(aktualisElem.getOsszeg()),
                        aktualisElem.getMegjegyzes(),
                        aktualisElem.getKategoriaNev(),
                        d,
                        String.valueOf(aktualisElem.getId()),
                        String.valueOf(aktualisElem.getKategoria_ID())
                ).show(fm, "bevetelKiadasSzerkesztoAblak");
            }
        };

        /**
         * Same as listener1, but reads the record from the date cell.
         */
        View.OnClickListener listener3 = new View.OnClickListener() {
            public void onClick(View view) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.adatrogzitesrow, null);

                ListItmViewAdatrogzites aktualisElem = view.findViewById(R.id.adatrogzDatum);

                Log.d(prgNeve, "Kiválasztott elem: " + aktualisElem.getId() + " " + aktualisElem.getAccount());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String d = sdf.format(aktualisElem.getDatum());

                BevetelKiadasSzerkesztoAblak.newInstance(gmail,
                        partnerID,
                        adatbazisNeve,
                        servletURL,
                        String.valueOf(aktualisElem.getIdoszakID()),
                        idoszak,
                        String.valueOf(aktualisElem.getOsszeg()),
                        aktualisElem.getMegjegyzes(),
                        aktualisElem.getKategoriaNev(),
                        d,
                        String.valueOf(aktualisElem.getId()),
                        String.valueOf(aktualisElem.getKategoria_ID())
                ).show(fm, "bevetelKiadasSzerkesztoAblak");
            }
        };

        /**
         * Same as listener1, but reads the record from the note cell.
         */
        View.OnClickListener listener4 = new View.OnClickListener() {
            public void onClick(View view) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.adatrogzitesrow, null);

                ListItmViewAdatrogzites aktualisElem = view.findViewById(R.id.adatrogzMegj);

                 Log.d(prgNeve, "Kiválasztott elem: " + aktualisElem.getId() + " " + aktualisElem.getAccount());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String d = sdf.format(aktualisElem.getDatum());

                BevetelKiadasSzerkesztoAblak.newInstance(gmail,
                        partnerID,
                        adatbazisNeve,
                        servletURL,
                        String.valueOf(aktualisElem.getIdoszakID()),
                        idoszak,
                        String.valueOf(aktualisElem.getOsszeg()),
                        aktualisElem.getMegjegyzes(),
                        aktualisElem.getKategoriaNev(),
                        d,
                        String.valueOf(aktualisElem.getId()),
                        String.valueOf(aktualisElem.getKategoria_ID())
                ).show(fm, "bevetelKiadasSzerkesztoAblak");
            }
        };

    }


}
