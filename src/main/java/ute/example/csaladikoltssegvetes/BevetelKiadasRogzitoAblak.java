/*
 * Collects a date, a category, a value and a note in a dialog, then saves them as one row of the
 * tranzakcio table by sending an insert statement through HTTPServletKomunikacio on a background
 * task. newInstance packs the connection and period values into arguments, and onCreate reads them
 * back. onStart wires the date picker, the TranzakcioValasztoDialogFragment chooser, and the save
 * and cancel buttons. The chooser receives this fragment, and the public kivalasztottKategoria
 * fields are what the save task later reads. On success the dialog dismisses itself, and onDismiss
 * notifies the host activity when it implements CallBackListener4.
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

public class BevetelKiadasRogzitoAblak extends DialogFragment implements Serializable {
  public static final String TAG = "bevetelkiadasrogzitoablak";

  private CallBackListener4 callBackListener4 ;
  private String prgNeve = "csaladikoltssegvetes";
  private View v ;
  private EditText osszeg, megjegyzes ;
  private String kivalasztottDatum ;
  public  String kivalasztottKategoria, kivalasztottKategoriaID, kivalasztottKategoriaTIPUS ;
  public  TextView tvTranzakcio ;
  Resources res ;
  public String userID = "", partnerID = "", adatbazisNeve = "", servletURL = "", idoszakID = "", idoszak = "";

  /**
   * The six values go into the arguments bundle, so they survive fragment recreation; onCreate
   * reads them back under the same keys.
   */
  static BevetelKiadasRogzitoAblak newInstance(String userID, String partnerID, String adatbazisNeve, String servletURL, String idoszakID, String idoszak) {
    BevetelKiadasRogzitoAblak af = new BevetelKiadasRogzitoAblak();
    Bundle args = new Bundle();
    args.putString("userID", userID);
    args.putString("partnerID", partnerID);
    args.putString("adatbazisNeve", adatbazisNeve);
    args.putString("servletURL", servletURL);
    args.putString("idoszakID", idoszakID);
    args.putString("idoszak", idoszak);
    af.setArguments(args);
    return af;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
    // Assumes the fragment was built through newInstance; with the plain constructor
    // getArguments() returns null and this line throws.
    userID = getArguments().getString("userID");
    partnerID = getArguments().getString("partnerID");
    adatbazisNeve = getArguments().getString("adatbazisNeve");
    servletURL = getArguments().getString("servletURL");
    idoszakID = getArguments().getString("idoszakID");
    idoszak = getArguments().getString("idoszak");
    Log.d(prgNeve, "BevetelKiadasRogzitoAblak: " + userID + " ; " + partnerID + " ; " + adatbazisNeve + " ; " + servletURL + " ; " + idoszakID + " ; " + idoszak);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The listener is set only when the hosting activity implements CallBackListener4; otherwise
    // it stays null and onDismiss just logs.
    if ( getActivity() instanceof CallBackListener4) {
      callBackListener4 = (CallBackListener4) getActivity();
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getDialog().setTitle("Adatrögzítés");
    // The root view is kept in v so onStart can look up the input fields; attachToRoot is false
    // because the dialog frame attaches it.
    v = inflater.inflate(R.layout.bevetelkiadasrogzitoablak, container, false);
    return v ;
  }

  Context mContext ;
  /**
   * onStart can run more than once, so the view lookups and listeners are set again each time; the
   * activity is kept as the context for the picker, the task and its dialogs.
   */
  public void onStart() {
    mContext = getActivity();

    osszeg = v.findViewById(R.id.editTextbevKiadasOsszeg) ;
    megjegyzes = v.findViewById(R.id.editTextbevKiadasMegj) ;
    tvDatum = v.findViewById(R.id.tvDatum1);
    tvTranzakcio = v.findViewById(R.id.tvTranzakcio1) ;

    tvDatum.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The picker always opens on today's date, not on a previously chosen one.
        Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);

        // date picker dialog
        picker = new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1: monthOfYear 2 and day 5 give
            // "...-3-5", with no leading zeros.
            tvDatum.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            kivalasztottDatum = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth ;
          }
        }, year, month, day);
        picker.show() ;
      }
    });

    tvTranzakcio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FragmentManager fm = getFragmentManager();
        // Passes this fragment to the chooser along with the connection values, so the chosen
        // category can be written back into the public fields.
        TranzakcioValasztoDialogFragment tranzakcioValasztoDialogFragment = TranzakcioValasztoDialogFragment.newInstance(BevetelKiadasRogzitoAblak.this, userID, partnerID, adatbazisNeve, servletURL, 1);
        tranzakcioValasztoDialogFragment.show(fm, "tranzakciovalaszto");
      }
    });

    Button mentes = getView().findViewById(R.id.mentes);
    mentes.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // A new task is created on every tap because an AsyncTask instance can be executed
                // only once.
                KeremVarjonAblak2 bla = new KeremVarjonAblak2(mContext);
                bla.execute();
              }
            }
    );

    Button megsem = getView().findViewById(R.id.megsem);
    megsem.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dismiss();
              }
            }
    );
    super.onStart();
  }

  @Override
  public void onDismiss(final DialogInterface dialog) {
    Log.d(prgNeve, "KategoriaRogzitoAblak:onDismiss");
    if (callBackListener4 != null) {
      callBackListener4.onDismiss();
    } else{
      Log.d(prgNeve, "KategoriaRogzitoAblak:NULL :(");
    }
    super.onDismiss(dialog);
  }

  DatePickerDialog picker;
  private TextView tvDatum ;

  /**
   * onPreExecute shows a progress dialog, doInBackground validates and sends the row, and
   * onPostExecute closes it and either dismisses the form or shows an error; the outcome travels
   * in eredmeny, not in the return value.
   */
  private class KeremVarjonAblak2 extends AsyncTask<String,Void,String> {

    private Context context = null ;
    private ProgressDialog progressDialog;
    private String eredmeny = "OK";
    private ArrayList<String[]> myArr = new ArrayList<String[]>();

    public KeremVarjonAblak2(Context context) {
      this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
      Log.d(prgNeve, "doInBackground..." + eredmeny);

      // Category is checked before date, and either failure puts the message into eredmeny for the
      // alert; an empty osszeg is not checked here.
      if ( kivalasztottKategoriaTIPUS == null ) {
        eredmeny = "Nincs kiválasztott kategória!";
        return null;
      }
      if ( kivalasztottDatum == null ) {
        eredmeny = "Nincs kiválasztott dátum!";
        return null;
      }
      String valasztottOsszeg = osszeg.getText().toString() ;
      // A "KIADÁS" category stores the value as negative, so "1500" becomes "-1500"; any other
      // type stays as typed.
      if ( kivalasztottKategoriaTIPUS.equals("KIADÁS")) {
        valasztottOsszeg = "-" + valasztottOsszeg ;
      }
      // characters outside the allowed set are replaced with '_'
      String megjeg = "" ;
      // Builds the note one character at a time, replacing anything outside the listed set with
      // '_': "a;b" becomes "a_b", and an apostrophe becomes '_' so it cannot end the quoted
      // literal below.
      for( int i=0 ; i < megjegyzes.getText().toString().length() ; ++i ) {
        if ( "öüóqwertzuiopőúasdfghjkléáűíyxcvbnmÖÜÓQWERTZUIOPŐÚASDFGHJKLÉÁŰÍYXCVBNM1234567890+!%/=(),.:-_<>{} ".indexOf(megjegyzes.getText().toString().substring(i,i+1)) > -1 ) {
          megjeg +=  megjegyzes.getText().toString().substring(i,i+1);
        } else {
          megjeg +=  "_";
        }
      }

      // Date and note are quoted, while the category id, value and idoszakID are inserted as bare
      // numbers; replace turns a dotted date into the dashed form the picker already produces.
      String sql = " insert into tranzakcio (account, datum, kategoria_id, megjegyzes, osszeg, idoszak_id) "
              + "values('"
              + userID + "', '"
              + kivalasztottDatum.replace(".","-") + "', "
              + kivalasztottKategoriaID + ", '"
              + megjeg + "', "
              + valasztottOsszeg + ", "
              + idoszakID + ") ";
      // Wraps the statement with the partner and database names as a "DML" message for the
      // servlet.
      String message4db = SegedFuggvenyek.getInput(partnerID, adatbazisNeve, "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER", "DML", sql);
      eredmeny = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, message4db);
      // Errors are checked in two stages: a raw reply containing "ERROR" is shown as is; otherwise
      // it is decoded and checked again, and only a clean decoded reply yields "OK".
      if ( eredmeny.indexOf("ERROR") > -1 ) {
        Log.d(prgNeve, eredmeny);
      } else {
        String ret = SegedFuggvenyek.Dekodolas( eredmeny );
        if ( ret.indexOf("ERROR") > -1) {
          eredmeny = ret ;
        } else {
          eredmeny = "OK";
        }
      }
      Log.d(prgNeve, "VÉGE... ");
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      // progressDialog was created in onPreExecute, which always runs before this on the UI
      // thread.
      progressDialog.dismiss();
      Log.d(prgNeve, "onPostExecute..." + eredmeny);
      if ( eredmeny.equals("OK")) {
        dismiss();
      } else {
        final AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle("Hibaüzenet");
        ad.setMessage(eredmeny);
        ad.setPositiveButton("OK", null);
        // The button only closes the alert; the form stays open so the input can be corrected and
        // saved again.
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface arg0, int arg1) {
          }
        });
        ad.show();
      }
    }

    @Override
    protected void onPreExecute() {
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("Kérem várjon... " );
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
