/*
 * Lists the KATEGORIA rows of the account in gmail and lets the user add or edit them. The
 * connection strings come from Intent extras. KeremVarjonAblak2 loads the rows through the servlet
 * and then binds them to the ListView via LitemItemAdapter. The floating button opens
 * KategoriaRogzitoAblak. Tapping a row's nev or tipus cell opens KategoriaSzerkesztoAblak with
 * that row's values. The CallBackListener2 callback onDismiss reruns the load, so the list shows
 * changes made in a dialog.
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

import java.util.ArrayList;

public class KategoriaKarbantarto extends AppCompatActivity implements CallBackListener2 {
	
	/**
	 * Replaced by a new list after each successful load; the adapter is built over that list.
	 */
	public ArrayList<KategoriaTablazata> kategoriaTablazata;
	private ListView kategoriaListView1;
	private LitemItemAdapter mcqListAdapter2;
	private Context mContext;
	private Resources res;
	private Intent intent;
	private String prgNeve="csaladikoltssegvetes";
	private String partnerID = "";
	private String adatbazisNeve = "";
	private String servletURL = "";
	private String gmail = "";

	/**
	 * Assigned below in onCreate, but the click listeners read it and the other fields only when
	 * clicked, by which time they hold their values.
	 */
	private FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tranzakcio_karbantarto);

		FloatingActionButton fab2 = findViewById(R.id.fab2);
		fab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KategoriaRogzitoAblak.newInstance (gmail, partnerID, adatbazisNeve, servletURL).show(fm, "kategoriakRogzitoAblak");
			}
		});
		
		intent = getIntent();
		// These values are read later by the listeners and by the query in KeremVarjonAblak2.
		partnerID = (String) intent.getSerializableExtra("partnerID");
		adatbazisNeve = (String) intent.getSerializableExtra("adatbazisNeve");
		servletURL = (String) intent.getSerializableExtra("servletURL");
		gmail = (String) intent.getSerializableExtra("gmail");

		Log.e(prgNeve, partnerID+ adatbazisNeve+ servletURL+ gmail);
		
		mContext = this;
		fm = getSupportFragmentManager();
		// First load of the list. TablazatFrissitese repeats it with a new task, because a task
		// runs only once.
		new KeremVarjonAblak2(mContext).execute();
	}

	public void TablazatFrissitese() {
		Log.d(prgNeve, "TablazatFrissitese()");
		new KeremVarjonAblak2(mContext).execute();
	}

	private void method_to_run_onDismiss() {
		Log.d(prgNeve, "method_to_run_onDismiss()");
		TablazatFrissitese();
	}
	
	@Override
	public void onDismiss() {
		Log.d(prgNeve, "onDismiss()");
		method_to_run_onDismiss();
	}

	class LitemItemAdapter extends ArrayAdapter<KategoriaTablazata> {
		private Context context;
		private ArrayList<KategoriaTablazata> items;

		/**
		 * v is the clicked nev cell. findViewById checks the view itself first, so it returns v,
		 * and the values getView stored on that cell are read back.
		 */
		View.OnClickListener listener1 = new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater1.inflate(R.layout.kategoriarow, null);

				ListItmViewKategoria nev = v.findViewById(R.id.nev);

				Log.d(prgNeve, "Kiválasztott elem: " + nev.getId() + " " + nev.getAccount() + " " + nev.getNev()
						+ " " + nev.getTipus());

				KategoriaSzerkesztoAblak.newInstance(gmail, partnerID,adatbazisNeve, servletURL, String.valueOf(nev.getId()), nev.getNev(), nev.getTipus())
						.show(fm, "kategoriaSzerkesztoAblak");
			}
		};

		/**
		 * Same as listener1, but for the tipus cell, which carries the same copied values.
		 */
		View.OnClickListener listener2 = new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater1.inflate(R.layout.kategoriarow, null);

				ListItmViewKategoria tipus = v.findViewById(R.id.tipus);
				Log.d(prgNeve, "Kiválasztott elem: " + tipus.getId() + " " + tipus.getAccount() + " " + tipus.getNev()
						+ " " + tipus.getTipus());

				KategoriaSzerkesztoAblak.newInstance(gmail, partnerID,adatbazisNeve, servletURL, String.valueOf(tipus.getId()), tipus.getNev(), tipus.getTipus())
						.show(fm, "kategoriaSzerkesztoAblak");
			}
		};

		public LitemItemAdapter(Context context, int textViewResourceId, ArrayList<KategoriaTablazata> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			// Inflates a row only when no recycled view is supplied; otherwise it reuses the old
			// view and overwrites all of its values.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.kategoriarow, null);
			}
			res = getResources();

			KategoriaTablazata o = items.get(position);
			Log.d(prgNeve, "Kategoria Karbantartó ablak táblázatának összerakása.... ");

			if (o != null) {
				ListItmViewKategoria nev = view.findViewById(R.id.nev);
				ListItmViewKategoria tipus = view.findViewById(R.id.tipus);

				nev.setText(o.getNev());
				tipus.setText(o.getTipus());
				// "KIADÁS" colours the tipus text red; any other type, including an unknown one,
				// gets green.
				if (o.getTipus().equals("KIADÁS")) {
					nev.setTextColor(Color.BLACK);
					tipus.setTextColor(Color.RED);
				} else {
					nev.setTextColor(Color.BLACK);
					tipus.setTextColor(Color.GREEN);
				}

				Log.d(prgNeve, o.getNev());

				// The row's fields are copied onto both cells, so either click handler can open
				// the editor without knowing the list position.
				nev.setId(o.getId());
				nev.setAccount(o.getAccount());
				nev.setNev(o.getNev());
				nev.setTipus(o.getTipus());

				tipus.setId(o.getId());
				tipus.setAccount(o.getAccount());
				tipus.setNev(o.getNev());
				tipus.setTipus(o.getTipus());

				nev.setOnClickListener(listener1);
				tipus.setOnClickListener(listener2);
				
			}
			return view;
		}
	}

	// aszinkron módon hívja meg a szerver service-t
	// XML-alapú fájlhasználat !!!
	private class KeremVarjonAblak2 extends AsyncTask<String, Void, String> {
		private Context context = null;
		private ProgressDialog progressDialog;
		/**
		 * "OK" marks success; any other text is shown as the error message in onPostExecute.
		 */
		private String s1 = "OK";
		private ArrayList<String[]> myArr = new ArrayList<String[]>();

		public KeremVarjonAblak2(Context context) {
			this.context = context;

		}

		// Az aszinkron időigényes szálban lefutó rész
		@Override
		protected String doInBackground(String... params) {

			Log.d(prgNeve, "doInBackground..." + s1);
			Log.d(prgNeve, "Kategoris Tábla felgyûjtése START...");
			String str = "";
			str = " select Q.ID, Q.ACCOUNT, Q.NEV, Q.TIPUS ";
			str += " from KATEGORIA q ";
			str += " where q.account='"+gmail+"' ";
			// Sorting by TIPUS first and then NEV keeps rows of the same type together, each group
			// ordered by name.
			str += " order by Q.TIPUS, Q.NEV ";

			Log.d(prgNeve ,"doInBackground..." + str);

			String xml = SegedFuggvenyek.getInput(partnerID, adatbazisNeve, "DBUSER_","DB_PASSWORD","DDL_XML", str);

			s1 = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, xml);

			// Same error path as in IdoszakRogzitoAblak: a raw or decoded reply containing "ERROR"
			// is left in s1 for the alert.
			if (s1.indexOf("ERROR") <= -1) {
				s1 = SegedFuggvenyek.Dekodolas(s1);
				Log.d(prgNeve , s1);

				if (!s1.substring(0, 5).equals("ERROR")) {
					Log.d(prgNeve , s1);
					s1 = HTTPServletResponseFeldogozas.xmlFajlboljTableFeltoltes(s1, myArr);
				}
			}
			Log.d(prgNeve ,"Tábla felgyûjtése VÉGE... ");
			// The result is passed through s1 and myArr, not through the return value.
			return null;

		}

		// Ez már a fő szálban fut!!!
		protected void onPostExecute(String result) {

			progressDialog.dismiss();
			Log.d(prgNeve , "onPostExecute..." + s1);

			if (s1.equals("OK")) {
				kategoriaTablazata = new ArrayList<KategoriaTablazata>();

				for (int i = 0; i < myArr.size(); i++) {
					// Each row has the select's column order ID, ACCOUNT, NEV, TIPUS. For example,
					// {"7", acc, "Élelmiszer", "KIADÁS"} becomes KategoriaTablazata(7, acc,
					// "Élelmiszer", "KIADÁS"). A non-numeric ID makes parseInt throw.
					kategoriaTablazata.add(new KategoriaTablazata(Integer.parseInt(myArr.get(i)[0]), myArr.get(i)[1],
							myArr.get(i)[2], myArr.get(i)[3]));

					Log.d(prgNeve ,myArr.get(i)[0]);
				}
				// Exceptions while binding the list are only logged; the user sees no message.
				try {
					kategoriaListView1 = findViewById(R.id.kategoriaListView);
					mcqListAdapter2 = new LitemItemAdapter(mContext, R.layout.kategoriarow, kategoriaTablazata);
					kategoriaListView1.setAdapter(mcqListAdapter2);
					Log.d(prgNeve , "kategoriaListView.setAdapter...");
				} catch (Exception et2) {
					Log.d(prgNeve , "gáz: " + et2.getMessage());
				}

			} else {
				// The list keeps its previous contents, and the alert shows the text left in s1.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Hibaüzenet");
				builder.setMessage(s1);

				builder.setPositiveButton("OK", null);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
							}
						});

				builder.show();

			}
		}

		@Override
		protected void onPreExecute() {
			// Created here on the main thread; onPostExecute closes it before handling the result.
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
