/*
 * A dialog for changing or deleting one stored transaction. newInstance packs the values into the
 * arguments bundle, and onCreate copies them into fields. onStart fills the views once and wires
 * the date picker, the transaction chooser and the save and delete buttons. Save and delete each
 * start an AsyncTask that sends one SQL statement through SegedFuggvenyek.getInput and
 * HTTPServletKomunikacio.kommunikacioServlettel. When the reply is "OK" the task dismisses the
 * dialog, and onDismiss then notifies the hosting activity through CallBackListener4. The sign of
 * the amount carries the type: a leading '-' means KIADÁS, anything else means BEVÉTEL.
 */
package ute.example.csaladikoltssegvetes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The whole editing state lives in the fields below, which onStart, the click listeners and both
 * background tasks read and write.
 */
public class BevetelKiadasSzerkesztoAblak extends DialogFragment  implements Serializable {
    public static final String TAG = "bevetelKiadasSzerkesztoAblak";

    /**
     * Used only as the Log tag.
     */
    private String prgNeve = "csaladikoltssegvetes";
    public String userID = "";
    public String partnerID = "";
    public String adatbazisNeve = "";
    public String servletURL = "";
    public String idoszakID = "";
    public String idoszak = "";
    public String pOsszeg = "";
    public String pMegj = "";
    public String pKategoria = "";
    /**
     * Shown as the starting date; it is what gets saved unless the date picker replaces
     * kivalasztottDatum.
     */
    public String pDate = "";
    public String pTranzakcioID = "";

    private EditText osszeg;
    private EditText megjegyzes;

    private CallBackListener4 callBackListener4;

    public TextView tvTranzakcio;
    /**
     * Holds "KIADÁS" or "BEVÉTEL", set in onStart from the sign of pOsszeg; the save task puts '-'
     * in front of the amount only for "KIADÁS".
     */
    public String kivalasztottKategoriaTIPUS;
    public String kivalasztottKategoria;
    /**
     * The save task reads this at run time, so whatever ID it holds when Save is pressed is the
     * one written as kategoria_id.
     */
    public String kivalasztottKategoriaID;
    private TextView tvDatum;
    /**
     * Holds either pDate or a "year-month-day" string from the picker, with no zero padding.
     */
    private String kivalasztottDatum;
    // the fields are filled from the arguments once; a later onStart keeps the user's edits
    private boolean kitoltve = false;

    private ArrayList<String[]> kategoriak = new ArrayList<String[]>();

    private View view;

    /**
     * A new picker is created on every tap of the date field.
     */
    DatePickerDialog picker;
    Context mContext;
    Resources res;

    public BevetelKiadasSzerkesztoAblak() {
    }

    /**
     * Each value goes into the arguments bundle under a key that onCreate reads back, so a key
     * renamed in one place must be renamed in the other.
     */
    static BevetelKiadasSzerkesztoAblak newInstance(String userID, String partnerID, String adatbazisNeve,
                                              String servletURL, String idoszakID, String idoszak, String pOsszeg, String pMegj,
                                              String pKategoria, String pDate, String pTranzakcioID, String kivalasztottKategoriaID) {
        BevetelKiadasSzerkesztoAblak f = new BevetelKiadasSzerkesztoAblak();
        Bundle args = new Bundle();
        args.putString("userID", userID);
        args.putString("partnerID", partnerID);
        args.putString("adatbazisNeve", adatbazisNeve);
        args.putString("servletURL", servletURL);
        args.putString("idoszakID", idoszakID);
        args.putString("idoszak", idoszak);
        args.putString("pOsszeg", pOsszeg);
        args.putString("pMegj", pMegj);
        args.putString("pKategoria", pKategoria);
        args.putString("pDate", pDate);
        args.putString("pTranzakcioID", pTranzakcioID);
        args.putString("kivalasztottKategoriaID", kivalasztottKategoriaID);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);

        // getArguments() is only non-null when the fragment was made by newInstance; the empty
        // constructor alone leaves it null and these reads fail.
        this.userID = getArguments().getString("userID");
        this.partnerID = getArguments().getString("partnerID");
        this.adatbazisNeve = getArguments().getString("adatbazisNeve");
        this.servletURL = getArguments().getString("servletURL");
        this.idoszakID = getArguments().getString("idoszakID");
        this.idoszak = getArguments().getString("idoszak");
        this.pOsszeg = getArguments().getString("pOsszeg");
        this.pMegj = getArguments().getString("pMegj");
        this.pKategoria = getArguments().getString("pKategoria");
        this.pDate = getArguments().getString("pDate");
        this.pTranzakcioID = getArguments().getString("pTranzakcioID");
        this.kivalasztottKategoriaID = getArguments().getString("kivalasztottKategoriaID");
        Log.d(prgNeve,"BevetelKiadasRogzitoAblak: " +
                this.userID + " ; " +
                this.partnerID + " ; " +
                this.adatbazisNeve + " ; " +
                this.servletURL + " ; "+
                this.idoszakID + " ; "+
                this.idoszak + " ; " +
                this.pTranzakcioID + " ; "  +
                this.kivalasztottKategoriaID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // If the activity does not implement CallBackListener4, the listener stays null and
        // onDismiss only logs.
        super.onActivityCreated(savedInstanceState);

        // this only works if the Activity implements the listener interface
        if (getActivity() instanceof CallBackListener4) {
            this.callBackListener4 = (CallBackListener4) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().setTitle("Módosítás / Törlés");
        // The inflated view is kept because onStart looks up its children through it.
        this.view = inflater.inflate(R.layout.bevetelkiadasszerkesztoablak, container, false);
        return this.view;
    }

    @Override
    public void onStart() {
        // onStart runs every time the fragment becomes visible, so the listeners are set again
        // each time, replacing the earlier ones.
        mContext = getActivity();

        osszeg = view.findViewById(R.id.BKKiadasOsszeg);
        tvDatum = view.findViewById(R.id.tvDatum2);
        megjegyzes = view.findViewById(R.id.BKMegj);
        tvTranzakcio = view.findViewById(R.id.tvTranzakcio2);
        if (!this.kitoltve) {
            this.kitoltve = true;
            this.tvTranzakcio.setText(this.pKategoria);
            this.kivalasztottKategoria = this.pKategoria;

            // pOsszeg must be non-empty here. For example, "-1500" shows "1500" with type KIADÁS,
            // and "2000" shows "2000" with type BEVÉTEL.
            if(this.pOsszeg.substring(0,1).equals("-")) {
                this.osszeg.setText(this.pOsszeg.substring(1));
                this.kivalasztottKategoriaTIPUS = "KIADÁS";
            } else {
                this.osszeg.setText(this.pOsszeg);
                this.kivalasztottKategoriaTIPUS = "BEVÉTEL";
            }
            this.megjegyzes.setText(this.pMegj);
            Log.d(this.prgNeve,"pDate: "+this.pDate);
            this.tvDatum.setText(this.pDate);
            this.kivalasztottDatum = this.pDate;
        }

        this.tvDatum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at today's date, not at the date currently shown.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based. For example, year Y with monthOfYear
                                // 2 and dayOfMonth 5 gives "Y-3-5".
                                tvDatum.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                kivalasztottDatum = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            }
                        }, year, month, day);
                picker.show();

            }
        });

        tvTranzakcio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                // The chooser gets a reference to this fragment along with the connection values.
                TranzakcioValasztoDialogFragment tranzakcioValasztoDialogFragment = TranzakcioValasztoDialogFragment.newInstance(BevetelKiadasSzerkesztoAblak.this,
                        userID, partnerID, adatbazisNeve, servletURL, 2);
                tranzakcioValasztoDialogFragment.show(fm, "tranzakciovalaszto");

            }
        });

        // getView() returns the view made in onCreateView, so the buttons come from the same
        // layout as the fields above.
        Button mentesBK = getView().findViewById(R.id.mentesBK);
        mentesBK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh task is created on each click because an AsyncTask instance can be
                // executed only once.
                new KeremVarjonAblakUpdate(mContext).execute();
            }
        });

        Button torlesBK = getView().findViewById(R.id.torlesBK);
        torlesBK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new KeremVarjonAblakTorles(mContext).execute();
            }
        });

            // The superclass onStart runs after the views are filled and wired.
            super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(this.prgNeve,"KategoriaSzerkesztoAblak:onDismiss");

        // this bit sends the callback to the activity when the dialog was closed
        if (this.callBackListener4 != null) {
            this.callBackListener4.onDismiss();
        } else
            Log.d(this.prgNeve,"BevételKiadásSzerkesztoAblak:NULL :(");

        super.onDismiss(dialog);
    }

    /**
     * The result travels in the eredmeny field, not through the return value. The progress dialog
     * is shown before the work and closed afterwards, the network call runs in the background, and
     * the outcome is handled on the UI thread.
     */
    private class KeremVarjonAblakUpdate extends AsyncTask<String, Void, String> {

        private Context context = null;
        /**
         * "OK" after success; otherwise the error text to show.
         */
        private String eredmeny = "OK";
        private ProgressDialog progressDialog;
        private ArrayList<String[]> myArr = new ArrayList<String[]>();

        public KeremVarjonAblakUpdate(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... arg0) {
            Log.d(prgNeve, "doInBackground..." + eredmeny);

            String pOsszeg = osszeg.getText().toString();
            // For example, "1500" typed under type KIADÁS is sent as "-1500".
            if(kivalasztottKategoriaTIPUS.equals("KIADÁS")) { pOsszeg = "-"+pOsszeg; }

            // characters outside the allowed set are replaced with '_'
            String megjegyzesS = "";
            for(int i = 0; i < megjegyzes.getText().toString().length(); i++) {
                // A quote character is not in the allowed set, so it becomes '_' and cannot end
                // the quoted megjegyzes value in the statement.
                if("\u00f6\u00fc\u00f3qwertzuiop\u0151\u00faasdfghjkl\u00e9\u00e1\u0171\u00edyxcvbnm\u00d6\u00dc\u00d3QWERTZUIOP\u0150\u00daASDFGHJKL\u00c9\u00c1\u0170\u00cdYXCVBNM1234567890+!%/=(),.:-_<>{} ".indexOf(megjegyzes.getText().toString().substring(i,i+1)) > -1) {
                    megjegyzesS = megjegyzesS + megjegyzes.getText().toString().substring(i,i+1);
                } else {
                    megjegyzesS = megjegyzesS + "_";
                }
            }
            Log.d(prgNeve,"megjegyzesS"+megjegyzesS);

            // The date and the note are quoted, while kategoria_id and osszeg go in unquoted as
            // numbers; '.' in the date becomes '-', so "Y.M.D" is sent as "Y-M-D".
            String sql = " update TRANZAKCIO set datum = '"+kivalasztottDatum.replace(".","-")+"' , kategoria_id = "+kivalasztottKategoriaID+", megjegyzes = '"+megjegyzesS+"', osszeg = "+pOsszeg;
            sql = sql + " where id = "+pTranzakcioID;
            String text = SegedFuggvenyek.getInput(partnerID, adatbazisNeve, "SERVLET_PASSWORD","123456","DML",sql);
            // A failed connection or an unreadable reply comes back as a string beginning "ERROR
            // ".
            eredmeny = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, text);

            // A transport error is kept as it is; otherwise the decoded reply is searched for
            // "ERROR", and anything without it becomes "OK".
            if(eredmeny.indexOf("ERROR")>-1) {
                Log.d(prgNeve, eredmeny);
            } else {
                text = SegedFuggvenyek.Dekodolas(eredmeny);
                if (text.indexOf("ERROR") > -1) {
                    eredmeny = text;
                } else eredmeny = "OK";
            }

            Log.d(prgNeve, "VÉGE... ");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed first, so it never covers the error alert.
            progressDialog.dismiss();

            Log.d(prgNeve, "onPostExecute..." + eredmeny);
            // On failure the editor stays open and the alert shows the message; on success the
            // outer dismiss() closes it, which fires onDismiss and its callback.
            if(eredmeny.equals("OK") == false) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Hibaüzenet");
                builder.setMessage(eredmeny);
                builder.setPositiveButton("OK", null);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                    }
                });

                builder.show();
            } else {
                dismiss();
            }
        }

        @Override
        protected void onPreExecute() {

            // Create a progressdialog
            progressDialog = new ProgressDialog(context);

            // Set progressdialog message
            progressDialog.setMessage("Kérem várjon... ");

            // Show progressdialog
            progressDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }

    /**
     * Follows the same flow as the update task, but sends a DELETE chosen only by pTranzakcioID.
     */
    private class KeremVarjonAblakTorles extends AsyncTask<String, Void, String> {

        private Context context = null;
        private String eredmeny = "OK";
        private ProgressDialog progressDialog;
        private ArrayList<String[]> myArr = new ArrayList<String[]>();

        public KeremVarjonAblakTorles(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... arg0) {
            Log.d(prgNeve, "doInBackground..." + eredmeny);


            // Only the transaction ID is used; the edited field values play no part in a delete.
            String sql = " DELETE FROM TRANZAKCIO where id = "+pTranzakcioID;

            String text = SegedFuggvenyek.getInput(partnerID, adatbazisNeve, "SERVLET_PASSWORD","123456","DML",sql);
            eredmeny = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, text);

            if(eredmeny.indexOf("ERROR")>-1) {
                Log.d(prgNeve, eredmeny);
            } else {
                text = SegedFuggvenyek.Dekodolas(eredmeny);
                if (text.indexOf("ERROR") > -1) {
                    eredmeny = text;
                } else eredmeny = "OK";
            }

            Log.d(prgNeve, "VÉGE... ");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            Log.d(prgNeve, "onPostExecute..." + eredmeny);
            // On success the editor closes, the same as after an update.
            if(eredmeny.equals("OK") == false) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Hibaüzenet");
                builder.setMessage(eredmeny);
                builder.setPositiveButton("OK", null);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                    }
                });

                builder.show();
            } else {
                dismiss();
            }
        }

        @Override
        protected void onPreExecute() {

            // Create a progressdialog
            progressDialog = new ProgressDialog(context);

            // Set progressdialog message
            progressDialog.setMessage("Kérem várjon... ");

            // Show progressdialog
            progressDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }


}
