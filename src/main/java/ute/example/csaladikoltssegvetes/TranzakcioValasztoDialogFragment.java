/*
 * Lets the user pick one of their categories, loaded from a servlet, and hands the pick back to
 * the fragment that opened the dialog. newInstance stores the connection values and parentOsztaly
 * in the arguments and makes the caller the target fragment; onCreate reads them back and keeps
 * the target as parent1 or parent2. onStart runs KeremVarjonAblak, which queries and decodes the
 * rows off the main thread and then fills the list through LitemItemAdapter. A tap records the
 * row's name, id and type and dismisses the dialog, and onDismiss writes them into the parent.
 */
package ute.example.csaladikoltssegvetes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class TranzakcioValasztoDialogFragment extends DialogFragment {

	/**
	 * Set to the hosting activity in onStart, before the task needs it for its progress dialog and
	 * the adapter needs it for its inflater.
	 */
	Context mContext;
	/**
	 * Only one of the two parents is set, chosen in onCreate by parentOsztaly.
	 */
	private BevetelKiadasRogzitoAblak parent1;
	private BevetelKiadasSzerkesztoAblak parent2;
	
	public String userID = "";
	public String partnerID = "";
	public String adatbazisNeve = "";
	public String servletURL = "";

    /**
     * The picked row. These stay unset until a row is tapped, and onDismiss reads a null
     * pkivalasztottKategoria as meaning nothing was picked.
     */
    private String
	pkivalasztottKategoria,
	pkivalasztottKategoriaTIPUS;
	
	private int 
	pkivalasztottKategoriaID;
	
	private View view;
	private Resources res;
	/**
	 * Rebuilt in onPostExecute from the rows of each successful query.
	 */
	public ArrayList<TranzakcioTablazata> tranzakcioTablazata;
	private LitemItemAdapter mcqListAdapter2;
	private ListView tranzakcioListView;
	private String prgNeve="csaladikoltssegvetes";
	/**
	 * A value of 1 selects parent1; any other value selects parent2.
	 */
	private int parentOsztaly=0;
    
	public static final String TAG = "tranzakciovalaszto";
    
    /**
     * With this overload the caller's parentOsztaly must be 1, because onCreate casts the target
     * to BevetelKiadasSzerkesztoAblak for any other value. The values go into the arguments Bundle
     * so that onCreate can read them back even after the fragment is recreated.
     */
    static TranzakcioValasztoDialogFragment newInstance( BevetelKiadasRogzitoAblak parent, final String userID, final String partnerID, final String adatbazisNeve, final String servletURL, final int parentOsztaly ) {
    	
    	TranzakcioValasztoDialogFragment f = new TranzakcioValasztoDialogFragment();
        Bundle args = new Bundle();
        args.putString("userID",userID);
        args.putString("partnerID",partnerID);
        args.putString("adatbazisNeve", adatbazisNeve);
        args.putString("servletURL", servletURL);
        f.setTargetFragment(parent, parentOsztaly);
        args.putInt("parentOsztaly", parentOsztaly);
        f.setArguments(args);
        return f;
    }
    
    /**
     * Counterpart for the editing window: here parentOsztaly must differ from 1, or onCreate casts
     * this target to BevetelKiadasRogzitoAblak.
     */
    static TranzakcioValasztoDialogFragment newInstance( BevetelKiadasSzerkesztoAblak parent, final String userID, final String partnerID, final String adatbazisNeve, final String servletURL, final int parentOsztaly ) {
    	
    	TranzakcioValasztoDialogFragment f = new TranzakcioValasztoDialogFragment();
        Bundle args = new Bundle();
        args.putString("userID",userID);
        args.putString("partnerID",partnerID);
        args.putString("adatbazisNeve", adatbazisNeve);
        args.putString("servletURL", servletURL);
        f.setTargetFragment(parent, parentOsztaly);
        args.putInt("parentOsztaly", parentOsztaly);
        f.setArguments(args);
        return f;
    }
    
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the style is in place before the dialog itself is built.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
		this.userID = getArguments().getString("userID");
		this.partnerID = getArguments().getString("partnerID");
		this.adatbazisNeve = getArguments().getString("adatbazisNeve");
		this.servletURL = getArguments().getString("servletURL");
		
		this.parentOsztaly = getArguments().getInt("parentOsztaly");
		if (this.parentOsztaly==1){
			this.parent1 = (BevetelKiadasRogzitoAblak) getTargetFragment();	
 		} else {
 			this.parent2 = (BevetelKiadasSzerkesztoAblak) getTargetFragment();
 		}		
		
		Log.d(this.prgNeve, "TranzakcioValasztoDialogFragment: " + this.userID + " ; " + this.partnerID + " ; " + this.adatbazisNeve + " ; " + this.servletURL);
		
	}
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		    getDialog().setTitle("Tranzakció választás");
			this.view = inflater.inflate(R.layout.tranzakciovalaszto, container, false);
			return view;
	}
	 
	
	 @Override
	public void onStart (){
		 
		  mContext = getActivity();

		  // A new task runs on every onStart, so the list is queried again each time the dialog
		  // starts.
		  KeremVarjonAblak keremVarjonAblak = new KeremVarjonAblak(mContext);
		  keremVarjonAblak.execute();
		  
	     super.onStart();
	 }
	

	
	  /**
	   * Runs the category query. onPreExecute shows a progress dialog on the main thread,
	   * doInBackground talks to the servlet, and onPostExecute builds the list or shows the error.
	   * Results pass between these phases through uzenet and myArr, not through the return value,
	   * which is null.
	   */
	  private class KeremVarjonAblak extends AsyncTask<String, Void, String> {
          private ProgressDialog progressDialog;
          private Context context = null;
          /**
           * "OK" means success; any other text is the error that onPostExecute shows to the user.
           */
          private String uzenet = "OK";
          private ArrayList <String[]> myArr = new ArrayList<String[]>();  
          
          public KeremVarjonAblak(Context context){
                  this.context = context;
          }
          
          @Override
          protected String doInBackground(String... arg0) {
                  Log.d(prgNeve,"doInBackground..."+this.uzenet);
                  
                  Log.d(prgNeve,"Kategóriák lekérdezése START...");
      			  String strOut = "";
                  // Single quotes in userID are doubled so the value stays a single SQL string
                  // literal: a'b is sent as 'a''b'.
                  String lekerdezes = " select ID, NEV, TIPUS "+
                  		   " from KATEGORIA "+
                  		   " where account = '"+String.valueOf(userID).replace("'", "''")+"' ";
                  
                  // Sorting by TIPUS, then NEV, keeps the categories of one type together in the
                  // list.
                  lekerdezes = lekerdezes + " order by TIPUS, NEV ";
                  
                  Log.d(prgNeve,"doInBackground..."+lekerdezes);
                  
                  // Packs the connection fields, the DDL_XML type and the query into the
                  // double-Base64 form that getInput builds.
                  strOut  = SegedFuggvenyek.getInput( partnerID,  adatbazisNeve,  "DB_USER_PLACEHOLDER",  "DB_PASSWORD_PLACEHOLDER",  "DDL_XML",  lekerdezes );
      			            					
      			  String uzenetValasz = HTTPServletKomunikacio.kommunikacioServlettel(servletURL, strOut);
      			  
      			  this.uzenet = uzenetValasz;
      			  
      			  // A reply that contains ERROR anywhere is treated as a failure and shown as it
      			  // is, without decoding.
      			  if (uzenetValasz.indexOf("ERROR")>-1){
      				  this.uzenet = uzenetValasz;
      			  } else {
      			
	      			   String ret = SegedFuggvenyek.Dekodolas(uzenetValasz);
	                   if (ret.indexOf("ERROR")>-1){
	                   	this.uzenet = ret;
	                   }else {   	
	                   	Log.d(prgNeve,ret);
	                   	// Fills myArr with the rows and puts the returned text into uzenet, so the
	                   	// list is built only when that text is exactly OK.
	                   	this.uzenet = HTTPServletResponseFeldogozas.xmlFajlboljTableFeltoltes(ret,myArr);
	                   }
      			  }
      			Log.d(prgNeve,"Tábla felgyûjtése VÉGE... ");    
      			
                  return null;
          }
          
          protected void onPostExecute(String result) {
                  //finish loading
                  this.progressDialog.dismiss();
                  
                  Log.d(prgNeve,"onPostExecute..."+this.uzenet);
                  
                  if (this.uzenet.equals("OK")){
                	  
                	  tranzakcioTablazata = new ArrayList <TranzakcioTablazata>();
                	  
                	  // The cells follow the select order: cell 0 is ID, parsed as an int, cell 1
                	  // is NEV and cell 2 is TIPUS.
                	  for (int i = 0 ; i<myArr.size(); i++) {
  	        			 Log.d(prgNeve,myArr.get(i)[0] + myArr.get(i)[1]  + myArr.get(i)[2] );
  	        			 int id = Integer.parseInt(myArr.get(i)[0]);
  	        			 
  	        			 tranzakcioTablazata.add(new TranzakcioTablazata (id, myArr.get(i)[1],myArr.get(i)[2] ));
  	        			 
                	  }
                	  
                	  


	    			// A failure here is only logged, and the dialog then stays open without a
	    			// list.
	    			try {
	    					tranzakcioListView = view.findViewById(R.id.tranzakcioListView);
	    					mcqListAdapter2 = new LitemItemAdapter(mContext, R.layout.tranzakciorow, tranzakcioTablazata);
	    					tranzakcioListView.setAdapter(mcqListAdapter2);
	    					Log.d(prgNeve,"kategoriaListView.setAdapter...");
	    					
	    				} catch (Exception e) {
	    					Log.d(prgNeve,"gáz: "+e.getMessage());
	    				}         	  
                	  
                	  
                  }else{
	                  AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
	                  adb.setTitle("Hibaüzenet");
	                  adb.setMessage(this.uzenet);
	                  adb.setPositiveButton("OK", null);
	                  // This second call replaces the first positive button; its listener returns
	                  // at once, so OK just closes the alert.
	                  adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					         return;
					      } });
	                  adb.show();  
                  }
                  
          }  
          /**
           * Runs on the main thread before doInBackground; the dialog created here is dismissed in
           * onPostExecute.
           */
          protected void onPreExecute() {
                  //start loading  
                  this.progressDialog = new ProgressDialog(this.context);
                  this.progressDialog.setMessage("Kérem várjon... ");
                  this.progressDialog.show(); 
          } 
          protected void onProgressUpdate(Void... values) {
          }
          protected void onCancelled() {
                  super.onCancelled();
          }   
  } 
	 
	 
	 /**
	  * An inner class, so getView uses the fragment's mContext, prgNeve and res, and calls the
	  * fragment's dismiss.
	  */
	 class LitemItemAdapter extends ArrayAdapter<TranzakcioTablazata> {

	    private Context context;
	    private ArrayList<TranzakcioTablazata> items;

	    public LitemItemAdapter(Context context, int textViewResourceId,  final ArrayList<TranzakcioTablazata> objects) {
	        super(context, textViewResourceId, objects);
	        this.context = context;
	        this.items = objects;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View view = convertView;
	        // A recycled row is reused as it is; only a new one is inflated from tranzakciorow.
	        if(view==null){
	            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = inflater.inflate(R.layout.tranzakciorow,null);
	        }
	                
	        res = getResources();
	        final TranzakcioTablazata elem = items.get(position);

	        Log.d(prgNeve,"Tranzakció választó ablak táblázatának összerakása.... ");
	        
	        if (elem != null) {
	            
	            final ListItmViewTranzakcio nev = view.findViewById(R.id.nev);
	            final ListItmViewTranzakcio tipus = view.findViewById(R.id.tipus);
	           
                nev.setText(elem.getNev());
                tipus.setText(elem.getTipus());
                
                // Only the exact type text KIADÁS gets a red type label; every other type is shown
                // in green.
                if ( elem.getTipus().equals("KIADÁS")){
                	nev.setTextColor(Color.BLACK);
                	tipus.setTextColor(Color.RED);
                }else{
                	nev.setTextColor(Color.BLACK);
                	tipus.setTextColor(Color.GREEN);
                } 
                
                Log.d(prgNeve,elem.getNev());
                
	            // Both cells carry the row's id, name and type, so a tap can read the choice
	            // straight from the tapped view.
	            nev.setId(elem.getId());
	            nev.setNev(elem.getNev());
	            nev.setTipus(elem.getTipus());

	            tipus.setId(elem.getId());
	            tipus.setNev(elem.getNev());
	            tipus.setTipus(elem.getTipus());
	            
	            
	            
	            // A tap on the name stores the name, id and type read from the tapped cell, then
	            // dismiss() leads to onDismiss, which hands them to the parent.
	            nev.setOnClickListener(new View.OnClickListener(){
	            	 
                    @Override
					public void onClick(View view) {
	                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    inflater.inflate(R.layout.tranzakciorow,null);
	                    final ListItmViewTranzakcio nev = view.findViewById(R.id.nev);

	                    Log.d(prgNeve,"Kiválasztott elem: "+
	                    nev.getId()+" "+
	                    nev.getNev()+" "+
	                    nev.getTipus());

	                    pkivalasztottKategoria = nev.getNev();
	        			pkivalasztottKategoriaID = nev.getId();
	        			pkivalasztottKategoriaTIPUS = nev.getTipus();
	        			
	        			dismiss();
	                }
	            });
            
	            // The type cell selects its row in the same way, so either cell of a row can be
	            // tapped.
	            tipus.setOnClickListener(new View.OnClickListener(){
	            	 
                    @Override
					public void onClick(View view) {
	                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    inflater.inflate(R.layout.tranzakciorow,null);
	                    final ListItmViewTranzakcio tipus = view.findViewById(R.id.tipus);
	                    
	                    Log.d(prgNeve,"Kiválasztott elem: "+
	                    tipus.getId()+" "+
	                    tipus.getNev()+" "+
	                    tipus.getTipus());
	                    
	                    
	                    pkivalasztottKategoria = tipus.getNev();
	        			pkivalasztottKategoriaID = tipus.getId();
	        			pkivalasztottKategoriaTIPUS = tipus.getTipus();
	        			
	        			dismiss() ;
	            	
	                }
	            });	            
	        }
	        return view;
	    }
	}


	 
	 
	 @Override
	 public void onDismiss(DialogInterface dialog) {
		 Log.d(prgNeve, "TranzakcioValasztoDialogFragment:onDismiss");
		 if (pkivalasztottKategoria == null) {
			 // closed without a choice: the parent keeps its category
		 } else if (this.parentOsztaly==1){
			 // The parent receives the label text, the id as a string, the type and the name.
			 this.parent1.tvTranzakcio.setText(pkivalasztottKategoria);
			 this.parent1.kivalasztottKategoriaID = String.valueOf(pkivalasztottKategoriaID);
			 this.parent1.kivalasztottKategoriaTIPUS = pkivalasztottKategoriaTIPUS;
			 this.parent1.kivalasztottKategoria = pkivalasztottKategoria;
		 } else { 
			 this.parent2.tvTranzakcio.setText(pkivalasztottKategoria);
			 this.parent2.kivalasztottKategoriaID = String.valueOf(pkivalasztottKategoriaID);
			 this.parent2.kivalasztottKategoriaTIPUS = pkivalasztottKategoriaTIPUS;
			 this.parent2.kivalasztottKategoria = pkivalasztottKategoria;
		 }
	   super.onDismiss(dialog);
	 }
	
}
