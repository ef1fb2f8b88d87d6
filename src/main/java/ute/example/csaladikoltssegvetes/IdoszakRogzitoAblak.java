/*
 * Records a new idoszak value for the account in userID. The dialog receives its connection
 * strings through newInstance and restores them from the arguments in onCreate. Pressing mentes
 * starts KeremVarjonAblak, which asks the servlet how many rows with that idoszak already exist
 * and inserts one only when the count is "0". On success the dialog dismisses itself; otherwise it
 * shows the error text. Every dismissal notifies the host activity, but only if that activity
 * implements CallBackListener.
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
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class IdoszakRogzitoAblak extends  DialogFragment {

	/**
	 * Set in onActivityCreated only when the hosting activity implements CallBackListener;
	 * otherwise it stays null and onDismiss skips the notification.
	 */
	private CallBackListener callBackListener;
	Resources res;
	Context mContext;
	public static final String TAG = "idoszakRogzitoAblak";
	private View view;
	private String prgNeve="csaladikoltssegvetes";

	private EditText editTextIdoszak;
	
	public String userID = "";
	public String partnerID = "";
	public String adatbazisNeve ="";
	public String servletURL = "";

	/**
	 * Puts the four values into the fragment arguments rather than fields, so onCreate can read
	 * them back after Android recreates the fragment.
	 */
	static IdoszakRogzitoAblak newInstance(String userID, String partnerID, String adatbazisNeve,String servletURL) {
		IdoszakRogzitoAblak f = new IdoszakRogzitoAblak();
		Bundle args = new Bundle();
		args.putString("userID", userID);
		args.putString("partnerID", partnerID);
		args.putString("adatbazisNeve", adatbazisNeve);
		args.putString("servletURL", servletURL);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);

		// Pick up the input arguments.
		userID = getArguments().getString("userID");
		partnerID = getArguments().getString("partnerID");
		adatbazisNeve = getArguments().getString("adatbazisNeve");
		servletURL = getArguments().getString("servletURL");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)  {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof CallBackListener) {
			callBackListener = (CallBackListener) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		getDialog().setTitle("Új Időszak Rögzítése");
		view = inflater.inflate(R.layout.idoszakrogzitoablak, container, false);

		return view;
	}

	@Override
	public void onStart() {
		// The views exist by now because onCreateView has inflated them, so the field lookups and
		// button wiring happen here.
		mContext = getActivity();

		editTextIdoszak = view.findViewById(R.id.editTextIdoszak);

		final Button mentes = getView().findViewById(R.id.mentes);
		mentes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)  {
				// Each click starts a fresh task, since an AsyncTask instance can be executed only
				// once.
				new KeremVarjonAblak(mContext).execute();
			}
		});

		final Button megsem = getView().findViewById(R.id.megsem);
		megsem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		super.onStart();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (callBackListener != null)
			callBackListener.onDismiss();
		super.onDismiss(dialog);
	}

	private class KeremVarjonAblak extends AsyncTask<String, Void, String> {
		private Context context = null;
		private ProgressDialog progressDialog;
		/**
		 * Carries the outcome from the background thread to onPostExecute. Exactly "OK" means
		 * success, and any other text becomes the alert message.
		 */
		private String s1 = "OK";
		/**
		 * Filled by xmlFajlboljTableFeltoltes. The count query yields one row with one column,
		 * read as myArr.get(0)[0].
		 */
		private ArrayList<String[]> myArr = new ArrayList<String[]>();
	
		public KeremVarjonAblak(Context context) {
			this.context = context;
		}

		// Az aszinkron időigényes szálban lefutó rész
		@Override
		protected String doInBackground(String... params) {
			Log.d(prgNeve,  "doInBackground..."+s1);

			Log.d(prgNeve, "select count(*) from idoszak...");
			// a beírt időszak SQL-szövegkonstansba kerül, ezért az aposztrófokat duplázni kell
			String idoszak = editTextIdoszak.getText().toString().replace("'", "''");
			String str = " select count(*) from idoszak ";
			str += " where account='"+userID+"' and idoszak = '"+idoszak+"' ";

			String xml = SegedFuggvenyek.getInput(partnerID, adatbazisNeve, "DBUSER_", "DB_PASSWORD",
					"DDL_XML", str);

			s1 = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, xml);

			// If the raw response contains "ERROR", decoding is skipped and s1 keeps the servlet
			// text, which onPostExecute then shows.
			if (s1.indexOf("ERROR") <= -1) {
				s1 = SegedFuggvenyek.Dekodolas(s1);
				Log.d(prgNeve, s1);

				if (!s1.substring(0, 5).equals("ERROR")) {
					Log.d(prgNeve, s1);
					// When parsing returns "OK", a count of "0" leads to the insert. Any other
					// count, for example "1", sets s1 to the typed text followed by " -időszak már
					// létezik!", and the user sees it.
					s1 = HTTPServletResponseFeldogozas.xmlFajlboljTableFeltoltes(s1, myArr);
					if (!s1.equals("OK")) {
						Log.d(prgNeve, s1);
					} else if (myArr.get(0)[0].equals("0")) {
						// insert command
						str = " insert into idoszak (account, idoszak) values('"+userID+"', '"+idoszak+"') ";
						// The insert is sent as "DML" because no row table is expected back,
						// unlike the "DDL_XML" query above.
						xml = SegedFuggvenyek.getInput(partnerID, adatbazisNeve, "DBUSER_", "DB_PASSWORD","DML", str);

						s1 = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, xml);

						if (s1.indexOf("ERROR") > -1) {
							Log.d(prgNeve, s1 );
						} else {
							// A decoded reply without "ERROR" is normalised to "OK". Otherwise the
							// decoded text is left in s1 and reported.
							s1 = SegedFuggvenyek.Dekodolas(s1);

							if (s1.indexOf("ERROR") <= -1)
								s1 = "OK";
						}
					} else
						s1 = editTextIdoszak.getText() + " -időszak már létezik!";
				}
			}

			Log.d(prgNeve,  "VÉGE... ");
			// The return value is not used; the result travels through s1.
			return null;

		}

		// Ez már a fő szálban fut!!!
		protected void onPostExecute(String result) {

			progressDialog.dismiss();
			Log.d(prgNeve, "onPostExecute..." + s1);

			// On failure the dialog stays open so the entry can be corrected. On success dismiss()
			// reaches onDismiss, which calls the listener.
			if (!s1.equals("OK")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Hibaüzenet");
				builder.setMessage(s1);

				builder.setPositiveButton("OK", null);
				builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				builder.show();
			} else {
					dismiss();
				
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the wait dialog is visible for the
			// whole request.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Kérem várjon... ");
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		// Amikor a háttérfolyamatot megszakítják
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

}
