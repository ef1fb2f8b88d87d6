/*
 * Shows a dialog for adding a category, with a name field and a two-item type spinner. The save
 * button starts a background task. The task first asks the servlet to count this account's
 * categories that have the typed name, and it sends an insert only when that count is zero. The
 * task keeps its outcome in the eredmeny field, not in its return value. onPostExecute then closes
 * the dialog on "OK" or shows that text in an alert. Every way of closing the dialog runs
 * onDismiss, which notifies the hosting activity when it implements CallBackListener2.
 */
package ute.example.csaladikoltssegvetes;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class KategoriaRogzitoAblak extends DialogFragment {
    private View view;
    private  String prgNeve = "csaladikoltssegvetes";
    public static final String TAG = "kategoriaRogzitoAblak";
    private CallBackListener2 callBackListener2 ;
    private Spinner spinner1;
    /**
     * Holds the spinner text last reported by onItemSelected and is written as the type by the
     * insert, so it stays null until a selection has been reported.
     */
    private String kivalasztottTipus;
    Resources res;
    Context mContext;
    private EditText editTextKategoria;

    /**
     * These four values are copied from the arguments bundle in onCreate and read later by the
     * background task.
     */
    public String userID = "";
    public String partnerID = "";
    public String adatbazisNeve = "";
    public String servletURL = "";


    /**
     * The fragment has to be created through this method, because onCreate reads these four keys
     * from getArguments() and would fail on a fragment with no arguments.
     */
    static KategoriaRogzitoAblak newInstance(String userID, String partnerID, String adatbazisNeve, String servletURL  ) {
        KategoriaRogzitoAblak dialogFragment = new KategoriaRogzitoAblak(  );

        Bundle args = new Bundle();
        args.putString("userID", userID);
        args.putString("partnerID", partnerID);
        args.putString("adatbazisNeve", adatbazisNeve);
        args.putString("servletURL", servletURL);
        dialogFragment.setArguments( args );
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        Bundle args = getArguments();
        userID = args.getString ("userID");
        partnerID = args.getString ("partnerID");
        adatbazisNeve = args.getString ("adatbazisNeve");
        servletURL = args.getString ("servletURL");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is stored only when the activity implements CallBackListener2; otherwise it
        // stays null and onDismiss just logs.
        if (getActivity() instanceof CallBackListener2) {
            callBackListener2 = (CallBackListener2) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.kategoriarogzitoablak, container, false);
        getDialog().setTitle("Új Kategória Rögzítése");
        // Kept so that onStart can find the text field and the spinner after onCreateView has run.
        view = dialogView ;
        return dialogView;
    }


    @Override
    public void onStart() {
        // This runs every time the dialog becomes visible, so the adapter and all listeners are
        // installed again on each start; mContext is the activity that later hosts the progress
        // and alert dialogs.
        mContext = getActivity();
        editTextKategoria = view.findViewById( R.id.editTextKategoria );
        spinner1 = view.findViewById( R.id.spinner1 );
        ArrayList<String> spinnerDataList = new ArrayList<String>();

        // Position 0 is "BEVÉTEL" and position 1 is "KIADÁS"; the selected text is stored as the
        // category type.
        spinnerDataList.add( "BEVÉTEL" );
        spinnerDataList.add( "KIADÁS" );

        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>( mContext, android.R.layout.simple_spinner_item, spinnerDataList );
        spinnerAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

        spinner1 = getView().findViewById(R.id.spinner1);

        spinner1.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d( prgNeve, "spinner1 onItemSelected"+spinner1.getSelectedItem().toString() );
                kivalasztottTipus = spinner1.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Log.d( prgNeve, "spinner1 onNothingSelected"+spinner1.getSelectedItem().toString() );
            }
        } );

        // Setting the adapter on every start rebuilds the list, so the spinner's selection is set
        // afresh each time the dialog becomes visible.
        spinner1.setAdapter(spinnerAdapter);

        Button mentes = getView().findViewById( R.id.mentes );
        mentes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask instance can be executed only once, so each press builds a new
                // task.
                new KeremVarjonAblak( mContext ).execute( );
            }
        } );

        Button megsem = getView().findViewById( R.id.megsem );
        megsem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here also goes through onDismiss below, so the activity is notified even
                // when nothing was saved.
                dismiss();
            }
        } );
        super.onStart();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d( prgNeve, "KategoriaRogzitoAblak:onDismiss");
        if (callBackListener2 != null) {
            callBackListener2.onDismiss();
        } else {Log.d(prgNeve, "KategoriaRogzitoAblak:NULL :(");}
        super.onDismiss(dialog);
    }



    /**
     * Runs the duplicate check and the insert off the UI thread, between a progress dialog opened
     * in onPreExecute and closed in onPostExecute.
     */
    private class KeremVarjonAblak extends AsyncTask<String, Void, String> {
        private Context context = null;
        private ProgressDialog progressDialog;
        public KeremVarjonAblak(Context c) {
            this.context = c;
        }

        /**
         * Starts as "OK" and is overwritten by each reply. On any failure it holds the last raw
         * reply, decoded reply or message, and onPostExecute shows that text.
         */
        private String eredmeny = "OK";
        private ArrayList<String[]> myArr = new ArrayList<String[]>();

        @Override
        protected String doInBackground(String... params) {
            Log.d(prgNeve, "doInBackground..."+ eredmeny);
            String tmpSelect = "";
            String tmpInput = "";

            Log.d( prgNeve, "select count(*) from KATEGORIA...");
            // Single quotes in the typed name are doubled for the comparison, so "Kávé's" is
            // matched as 'Kávé''s'.
            tmpSelect = " select count(*) from KATEGORIA  where account='"+userID+"' and nev = '"+editTextKategoria.getText().toString().replace("'", "''")+"' ";
            tmpInput = SegedFuggvenyek.getInput( partnerID ,adatbazisNeve, "DB_USER", "DB_PASSWORD", "DDL_XML", tmpSelect );

            // A raw reply that contains "ERROR" skips every later step and is shown to the user
            // unchanged.
            eredmeny = HTTPServletKomunikacio.kommunikacioServlettel( servletURL , tmpInput );

            if( eredmeny.indexOf( "ERROR" ) > -1) {
            } else {
                eredmeny = SegedFuggvenyek.Dekodolas( eredmeny );
                Log.d( prgNeve, eredmeny );
                if( eredmeny.indexOf( "ERROR") > -1) {
                } else {
                    Log.d( prgNeve, eredmeny );
                    // The decoded reply is parsed into rows in myArr, and the call's return value
                    // replaces eredmeny.
                    eredmeny = HTTPServletResponseFeldogozas.xmlFajlboljTableFeltoltes( eredmeny, myArr );
                    // Only after a parse result of "OK" is the first cell of the first row read as
                    // the count. "0" leads to the insert, and any other value leads to the
                    // duplicate message.
                    if( !eredmeny.equals( "OK" )) {
                    } else if (myArr.get(0)[0].equals("0")) {
                        // characters outside the allowed set are replaced by '_'
                        String sqlSzoveg = "";
                        // Each character is looked up in the allowed set. For "Étel & ital" the
                        // '&' is absent, so "Étel _ ital" is inserted, and an apostrophe likewise
                        // becomes '_'.
                        for ( int i = 0; i < editTextKategoria.getText().toString().length(); i++) {
                            if( "öüóqwertzuiopőúasdfghjkléáűíyxcvbnmÖÜÓQWERTZUIOPŐÚASDFGHJKLÉÁŰÍYXCVBNM1234567890+!%/=(),.:-_<>{} ".indexOf( editTextKategoria.getText().toString().substring(i, i+1) )  > -1 ) {
                                sqlSzoveg  += editTextKategoria.getText().toString().substring(i, i+1);
                            } else {
                                sqlSzoveg  += "_";
                            }
                        }
                        tmpSelect = " insert into kategoria (account, nev, tipus) values('" + userID+"', '" + sqlSzoveg + "', '"+ kivalasztottTipus  +"') ";
                        // The select goes out as "DDL_XML" and its reply is parsed into rows,
                        // while this insert goes out as "DML" and its reply is only searched for
                        // "ERROR".
                        tmpInput = SegedFuggvenyek.getInput( partnerID ,adatbazisNeve, "DB_USER", "DB_PASSWORD", "DML", tmpSelect );

                        eredmeny = HTTPServletKomunikacio.kommunikacioServlettel( servletURL , tmpInput );

                        if( eredmeny.indexOf( "ERROR" ) > -1) {
                            Log.d( prgNeve, eredmeny );
                        } else {
                            eredmeny = SegedFuggvenyek.Dekodolas( eredmeny );
                            if( eredmeny.indexOf( "ERROR") > -1) {
                            } else {
                                // Any decoded reply without "ERROR" counts as success.
                                eredmeny = "OK";
                            }
                        }

                    } else {
                        // The message is built from the raw field text, not from the filtered
                        // name.
                        eredmeny =  editTextKategoria.getText()+" -Tranzakció típus már létezik!";
                    }
                }
            }
            Log.d( prgNeve, "VÉGE... ");
            // The return value is ignored; onPostExecute reads eredmeny instead.
            return null;
        }



        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed before either branch, so it never outlives the task.
            progressDialog.dismiss();
            Log.d( prgNeve, "onPostExecute..."+ eredmeny);
            if (eredmeny.equals("OK")) {
                // Closing the fragment fires onDismiss, which tells the activity about the new
                // category.
                dismiss();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle( "Hibaüzenet" );
                alertDialogBuilder.setMessage( eredmeny );
                alertDialogBuilder.setPositiveButton("OK",null);
                // Only this later setPositiveButton call takes effect, and its empty handler means
                // OK just closes the alert and leaves the form open for another try.
                alertDialogBuilder.setPositiveButton( "OK",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts, using the activity captured in
            // onStart.
            progressDialog = new ProgressDialog( context );
            progressDialog.setMessage( "Kérem várjon... " );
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
}
