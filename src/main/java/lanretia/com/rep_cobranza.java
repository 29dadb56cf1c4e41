/*
 * Lists the payments (cobranza rows) stored locally for one seller, with their count and total,
 * and uploads them to a server on request. onCreate reads ven_id and alm_id from the launching
 * intent, joins cobranza, saldo and cliente in the local database, and fills the list through
 * CobranzaAdapter. wifi copies the active server settings into the activity's s_* fields, asks for
 * confirmation and then starts MTCobranza. MTCobranzaDetalle is started only from MTCobranza's
 * onPostExecute, so the single-row upload finishes before the per-row upload begins. Both tasks
 * share one progDialog and append their counts to vRegistro, which the last task shows in its
 * closing dialog.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class rep_cobranza extends Activity {

	private TextView tvcob,tvtot;
	private ListView lvcob;
	private funciones myfuncion;
	private sqlite mysqlite;
	private cobranza mycobranza;
	private config myconfig;
	/**
	 * vRegistro collects the summary lines shown when the download ends; the s_* fields are filled
	 * in wifi and then read by both tasks from their background threads.
	 */
	String vRegistro="",s_con="",s_url="",s_usu="",s_cla="",s_bd="",s_car="",s_est="";
	/**
	 * Base delay in milliseconds: MTCobranza waits twice this (2000 ms) before its request, and
	 * MTCobranzaDetalle waits half of it (500 ms) before each of its requests.
	 */
	int espera=1000;
	ProgressDialog progDialog;
	String ven_id="",alm_id="";
	/**
	 * Count and sum of the seller's payment rows, computed once in onCreate for the two header
	 * labels.
	 */
	int numcob=0;
	double totcob=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_cobranza);
		
		myfuncion=new funciones();
		
		mycobranza=new cobranza(this);
		myconfig=new config(this);
		
		mysqlite=new sqlite(this);
		
		tvcob=(TextView)findViewById(R.id.tvcobranza);
		tvtot=(TextView)findViewById(R.id.tvtotal);
		lvcob=(ListView)findViewById(R.id.lvcobranza);
		Bundle b=getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so the caller must always pass
		// ven_id and alm_id.
		ven_id=b.getString("ven_id");
		alm_id=b.getString("alm_id");
		
		mysqlite.openToWrite();
		
		// One row per payment, carrying its sale document (sal_doc) and client name. The inner
		// joins leave out payments whose sale or client is missing locally. sqlEscapeString quotes
		// ven_id as an SQL string literal.
		Cursor cur_cob=mysqlite.consulta("select c.cob_id, c.cob_pag, c.cob_fec, s.sal_doc, l.cli_nom from cobranza c inner join saldo s on c.vta_id=s.vta_id inner join cliente l on s.cli_id=l.cli_id where c.ven_id="+ DatabaseUtils.sqlEscapeString(ven_id));
		
		ArrayList<CobranzaRegistro> cobranza=new ArrayList<CobranzaRegistro>();
		
		numcob=cur_cob.getCount();
		cur_cob.moveToFirst();
		while(cur_cob.isAfterLast()==false){
			// Column 1 is cob_pag, read as text and parsed; a value that is not numeric throws
			// NumberFormatException out of onCreate.
			totcob=totcob+Double.valueOf(cur_cob.getString(1).toString().trim());
			// The second line of each item is the document, the payment date and the amount from
			// redondear(...,2), joined by five spaces and prefixed with "S/." before the amount.
			cobranza.add(new CobranzaRegistro(cur_cob.getString(4).toString().trim(),cur_cob.getString(3).toString().trim()+"     "+ cur_cob.getString(2).toString().trim() +"     S/." + myfuncion.redondear(cur_cob.getString(1).toString().trim(),2)));
			cur_cob.moveToNext();
		}
		cur_cob.close();
		
		tvcob.setText("Cobranzas: " + String.valueOf(numcob));
		tvtot.setText("Total S/.:" + myfuncion.redondear(String.valueOf(totcob),2));
		lvcob.setAdapter(new CobranzaAdapter(this, android.R.layout.simple_list_item_1, cobranza));
	}
	
	/**
	 * With no network, this only shows a toast and nothing is read or sent.
	 */
	public void wifi(View view){
		if(funciones.verinternet(this)==false){
			Toast.makeText(getBaseContext(),"Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
		}else{
			// Clearing vRegistro first makes the closing dialog report only this run's counts.
			vRegistro="";
			
			// If several config rows have est='1', the loop leaves the last row's values in the
			// s_* fields. Columns 2 to 8 are read by fixed position.
			Cursor cur_con=myconfig.consultar("*", "est='1'","1");
			if(cur_con.moveToFirst()){
				cur_con.moveToFirst();
				while(cur_con.isAfterLast()==false){
					s_con=cur_con.getString(2).toString().trim();
					s_url=cur_con.getString(3).toString().trim();
					s_usu=cur_con.getString(4).toString().trim();
					s_cla=cur_con.getString(5).toString().trim();
					s_bd=cur_con.getString(6).toString().trim();
					s_car=cur_con.getString(7).toString().trim();
					s_est=cur_con.getString(8).toString().trim();
					Toast.makeText(getApplicationContext(), "Esta usando servidor " + s_con,Toast.LENGTH_SHORT).show();
					cur_con.moveToNext();
				}
				cur_con.close();
			
				// The upload starts only after the user taps "Si"; setCancelable(false) stops the
				// back key from closing the dialog.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setMessage("Seguro Desea Descargar los Datos.");
				alertDialog.setTitle("Descarga");
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {				
					public void onClick(DialogInterface dialog, int which) {
						
						// Both tasks call setProgress and show on progDialog in onPreExecute, so
						// it must be created before execute.
						progDialog = new ProgressDialog(rep_cobranza.this);
				        progDialog.setMessage("Descargando Cobranza...");
				        progDialog.setTitle("Progreso");
				        progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				        progDialog.setCancelable(false);
				        new MTCobranza().execute("http://www.servidor.example");     
						
					}
				});
				alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();		
					}
				});
				alertDialog.show();		
			
			}else{
				// When no config row has est='1', no task is started and nothing is sent.
				Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Progress is published as a fraction from 0 to 1. The result is the number of rows sent,
	 * which is 0 or 1.
	 */
	private class MTCobranza extends AsyncTask<String, Float, Integer> {
		
		int can;
		float cantidad;
		
    	@Override
    	protected void onPreExecute() {
        	super.onPreExecute();
        	progDialog.setProgress(0);
            progDialog.setMax(100);
            progDialog.show();
    	}
    	
   	 	protected Integer doInBackground(String... urls) {  		
   	 		   			
   			try{   				
   				sincronizar mysincronizar=new sincronizar();
   				ArrayList<String> parametros=new ArrayList<String>();
   				// Only the seller's first payment in cob_id order is sent here, because the order
   				// text ends in "limit 1". MTCobranzaDetalle sends all of them afterwards.
   				Cursor cur_cob=mycobranza.consultar("*", "ven_id="+ DatabaseUtils.sqlEscapeString(ven_id),"cob_id limit 1"); 	    					    					
				if(cur_cob.moveToFirst()){					
					// With can and cantidad both 1, the single progress update is 1/1 = 1.0, which
					// fills the bar to 100.
					cantidad=1;
			    	can=1;
			    	// parametros alternates name and value, so each key is added directly before
			    	// its value.
			    	parametros.add("ven");parametros.add(ven_id);
			    	parametros.add("alm");parametros.add(alm_id);
			    	parametros.add("s_usu");parametros.add(s_usu);
			    	parametros.add("s_cla");parametros.add(s_cla);
			    	parametros.add("s_bd");parametros.add(s_bd);

			    	// Cursor columns 0, 1 and 3 to 7 go out as id, vta, pag, fec, com, lat and
			    	// lon; column 2 is not sent.
			    	parametros.add("id");parametros.add(cur_cob.getString(0).trim());
			    	parametros.add("vta");parametros.add(cur_cob.getString(1).trim());
			    	parametros.add("pag");parametros.add(cur_cob.getString(3).trim());
			    	parametros.add("fec");parametros.add(cur_cob.getString(4).trim());
			    	parametros.add("com");parametros.add(cur_cob.getString(5).trim());
			    	parametros.add("lat");parametros.add(cur_cob.getString(6).trim());
			    	parametros.add("lon");parametros.add(cur_cob.getString(7).trim());

					Thread.sleep(espera*2);

					// The script name is appended directly to s_url, so s_url must already end
					// with whatever separator the path needs.
					mysincronizar.getServerData(parametros, s_url+ "g_cobranza.php");
					
					publishProgress(can / cantidad);  
					
					// For example, this appends "Cobranzas => 1" and a newline.
					vRegistro=vRegistro + "Cobranzas => " + can +"\n";	
				}
				cur_cob.close();			
   			}catch (Exception ex) {
   				// Any failure, including an interrupted sleep, empties vRegistro, so the closing
   				// dialog shows no counts for the run.
   				vRegistro="";
   				// Toasts must be shown from the UI thread
   				runOnUiThread(new Runnable() {
   					public void run() {
   						Toast.makeText(getBaseContext(),"Error al descargar datos de cobranza.", Toast.LENGTH_SHORT).show();
   					}
   				});
			}
    		progDialog.dismiss();
   			// can keeps its default of 0 when the seller has no payment rows.
   			return can;
   		}
    	
     	protected void onProgressUpdate(Float... valores){
            // Converts the fraction to a percentage: for example, 0.5 becomes Math.round(50.0) =
            // 50.
            int p = Math.round(100*valores[0]);
            progDialog.setProgress(p);
    	}
     	
       	/**
       	 * Starts the detail upload whether or not this task failed, reusing progDialog with a new
       	 * message.
       	 */
       	protected void onPostExecute(Integer bytes) {
       	    progDialog.setProgress(0);
       	    progDialog.dismiss();
       	    progDialog.setMessage("Descargando Cobranza Detalle...");
	        progDialog.setTitle("Progreso");
	        progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        progDialog.setCancelable(false);
	        new MTCobranzaDetalle().execute("http://www.servidor.example");     
       	}    		
    }
	
	/**
	 * Sends every payment of the seller, one request per row. When it finishes, it plays a sound
	 * and shows the summary.
	 */
	private class MTCobranzaDetalle extends AsyncTask<String, Float, Integer> {
		
		int can;
		float cantidad;
		
    	@Override
    	protected void onPreExecute() {
        	super.onPreExecute();
        	progDialog.setProgress(0);
            progDialog.setMax(100);
            progDialog.show();
    	}
    	
   	 	protected Integer doInBackground(String... urls) {  		
   	 		   			
   			try{   				
   				sincronizar mysincronizar=new sincronizar();
   				ArrayList<String> parametros=new ArrayList<String>();
   				Cursor cur_cobdet=mycobranza.consultar("*", "ven_id="+ DatabaseUtils.sqlEscapeString(ven_id),"cob_id");			              
   				if(cur_cobdet.moveToFirst()){
   					// Both counters advance together, so cantidad counts the rows seen so far, not
   					// the total. Every update is therefore can/cantidad = 1.0, and the bar shows
   					// 100 from the first row on.
   					cantidad=0;
   			    	can=0;		    	
   			    	cur_cobdet.moveToFirst();
			        while (cur_cobdet.isAfterLast() == false) {
			        	parametros.clear();
			        	cantidad=cantidad+1;
				    	can=can+1;
				    	// parametros holds this row's pairs alone.
				    	parametros.add("ven");parametros.add(ven_id);
				    	parametros.add("alm");parametros.add(alm_id);
				    	parametros.add("s_usu");parametros.add(s_usu);
				    	parametros.add("s_cla");parametros.add(s_cla);
				    	parametros.add("s_bd");parametros.add(s_bd);

				    	parametros.add("id");parametros.add(cur_cobdet.getString(0).trim());
				    	parametros.add("vta");parametros.add(cur_cobdet.getString(1).trim());
				    	parametros.add("pag");parametros.add(cur_cobdet.getString(3).trim());
				    	parametros.add("fec");parametros.add(cur_cobdet.getString(4).trim());
				    	parametros.add("com");parametros.add(cur_cobdet.getString(5).trim());
				    	parametros.add("lat");parametros.add(cur_cobdet.getString(6).trim());
				    	parametros.add("lon");parametros.add(cur_cobdet.getString(7).trim());

				    	// nro is the row's 1-based position in cob_id order; for example, the
				    	// third row sends "3".
				    	parametros.add("nro");parametros.add(String.valueOf(can));

						// A 500 ms pause comes before each request, so ten rows wait at least five
						// seconds in total.
						Thread.sleep(espera/2);

						mysincronizar.getServerData(parametros, s_url+ "g_cobranza_detalle.php");
				    	
						publishProgress(can / cantidad); 
			            cur_cobdet.moveToNext();
		        	}
			        cur_cobdet.close();
			        
			        // This line is added only when the seller has at least one payment row.
			        vRegistro=vRegistro + "Cobranza Detalle => " + can +"\n";
   				}
   			}catch (Exception ex) {
   				// A failure partway through the loop also drops the "Cobranzas" line written by
   				// MTCobranza, because vRegistro is emptied.
   				vRegistro="";
   				// Toasts must be shown from the UI thread
   				runOnUiThread(new Runnable() {
   					public void run() {
   						Toast.makeText(getBaseContext(),"Error al descargar datos de cobranza detalle.", Toast.LENGTH_SHORT).show();
   					}
   				});
			}
    		progDialog.dismiss();
   			return can;
   		}
    	
     	protected void onProgressUpdate(Float... valores){
            int p = Math.round(100*valores[0]);
            progDialog.setProgress(p);
    	}
     	
       	protected void onPostExecute(Integer bytes) {
       	    progDialog.setProgress(0);
       	    progDialog.dismiss();
       	 
       	    // Plays a sound to signal completion; the player is released when it ends.
       	    MediaPlayer mp=MediaPlayer.create(rep_cobranza.this, R.raw.alarma);
		    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    	public void onCompletion(MediaPlayer m) { m.release(); }
		    });
		    mp.start();
		    
			// The message lists vRegistro, for example "Cobranzas => 1" and "Cobranza Detalle =>
			// 4", and is empty after a failure.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(rep_cobranza.this);
			alertDialog.setMessage("Descarga Finalizada.\n\n" +vRegistro);
			alertDialog.setTitle("Descarga");
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setCancelable(false);
			alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();		
				}
			});
			alertDialog.show();
			Toast.makeText(getBaseContext(),"Datos descargados correctamente.", Toast.LENGTH_SHORT).show();					       	    
       	}    		
    }
	
	/**
	 * One list item: the client name, and a preformatted line with the document, date and amount.
	 */
	public class CobranzaRegistro {
    	
        private String cli;
        private String docfectot;
                
        public CobranzaRegistro(String cli,String doc_fec_tot) {
            this.cli = cli;
            this.docfectot = doc_fec_tot;
        }
        public String getCliente() { return this.cli; }
        public String getDocFecTot() { return this.docfectot; }
        
    }
    
    /**
     * Binds each CobranzaRegistro to a row inflated from grilla_cobranza, with the client in tv1
     * and the detail line in tv2.
     */
    public class CobranzaAdapter extends ArrayAdapter<CobranzaRegistro> {
        private ArrayList<CobranzaRegistro> cobranza;
        
        public CobranzaAdapter(Context context, int textViewResourceId, ArrayList<CobranzaRegistro> cobranza) {
                super(context, textViewResourceId, cobranza);
                this.cobranza = cobranza;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused when the list offers one; a new row is inflated
                // only otherwise.
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.grilla_cobranza, null);
                }
                // cobranza is the same list given to super, so position indexes it the same way
                // getCount counts it.
                CobranzaRegistro cob = cobranza.get(position);
                if (cob != null) {
                        TextView cli = (TextView) v.findViewById(R.id.tv1);
                        TextView doc_fec_tot = (TextView) v.findViewById(R.id.tv2);
                        // Reads the private fields directly, which is allowed because both classes
                        // are nested in rep_cobranza.
                        if (cli != null) { cli.setText(cob.cli); }
                        if (doc_fec_tot != null) { doc_fec_tot.setText(cob.docfectot);}
                }
                return v;
        }
	}
}
