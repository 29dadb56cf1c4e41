/*
 * Fills a mail form for the seller given in the extras, so the user can send a text file named
 * after that seller. onCreate counts the seller's orders that have detail lines and sums their
 * totals from the local database, then loads the seller row. It takes the recipient from the
 * stored configuration, or else starts MTRegEmail to fetch configuration rows from a server.
 * MTRegEmail saves those rows locally and writes the recipient into the shared field par, which
 * onPostExecute copies into the form. enviar sends the current form contents, with the file
 * attached, through a chooser.
 */
package lanretia.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class email extends Activity {
	
	private funciones myfuncion;
	private sqlite mysqlite;
	private vendedor myvendedor;
	private config myconfig;
	private EditText etpar,etasu,etmen;
	
	/**
	 * Built only in the server branch of onCreate, before MTRegEmail starts, because every step of
	 * the task uses it.
	 */
	ProgressDialog progDialog;
	String vUrl="";	
	String Ruc="";
	String Pas="";
	
	String ven_id="";
	String alm_id="";
	String par="";
	
	int numped=0;
	double totped=0;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.email);
    	
    	myfuncion = new funciones();
    	myvendedor = new vendedor(this);
    	myconfig = new config(this);
    	mysqlite = new sqlite(this);
    	
    	etpar = (EditText) findViewById(R.id.etpara);
    	etasu = (EditText) findViewById(R.id.etasunto);
    	etmen = (EditText) findViewById(R.id.etmensaje);
    	
    	Bundle b = getIntent().getExtras();
    	// The caller must pass extras, or getExtras returns null and this line throws.
    	ven_id = b.getString("ven_id");
    	alm_id = b.getString("alm_id");
    	
    	mysqlite.openToWrite();
		// The join with pedido_detalle drops orders that have no detail lines. Because every
		// selected column belongs to the order, distinct folds the joined rows back to one row per
		// order.
		Cursor cur_ped = mysqlite.consulta("select distinct p.ped_id," +
				" p.fp_id," +
				" p.ped_tot," +
				" c.cli_nom," +
				" p.ped_est," +
				" p.cli_id," +
				" p.lp_id," +
				" c.cli_inc," +
				" p.ped_fec" +
				" from pedido p" +
				" inner join pedido_detalle pd on p.ped_id=pd.ped_id" +
				" inner join cliente c on p.cli_id=c.cli_id" +
				" where p.ven_id='"+literal(ven_id)+"' order by p.ped_id");
		
		numped=cur_ped.getCount();
		cur_ped.moveToFirst();
		while (cur_ped.isAfterLast() == false)  {
			
			// Column 2 is ped_tot. Totals "10.5" and "4.5" give 15.0, and a value that is not
			// numeric throws NumberFormatException.
			totped=totped+Double.valueOf(cur_ped.getString(2).toString().trim());
			
			cur_ped.moveToNext();
		}
		cur_ped.close();
		
		// Loads the seller row so that e_nom can supply the name for the subject.
		myvendedor.editar("ven_id='"+literal(ven_id)+"'");
		
		String reg=myconfig.editar("ruc='00000000000' and est='0'");
		par="";
		// When editar reports "1", the recipient comes from the configuration already stored and
		// no network call is made.
		if(reg.equals("1")){
			par=myconfig.e_con();
		}else{
			// Selects the row with est='1' so that its ruc and pas can be sent to the server as
			// credentials.
			myconfig.editar("est='1'"); 
			Ruc=myconfig.e_ruc();
			Pas=myconfig.e_pas();
			
			if(myfuncion.verinternet(this)){
        		progDialog = new ProgressDialog(this);
                progDialog.setMessage("Registrando Email...");
                progDialog.setTitle("Progreso");
                progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progDialog.setCancelable(false);
                new MTRegEmail().execute("http://www.primary-server.example");
        	}else{
        		Toast.makeText(getBaseContext(),"Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
    			// Leaves onCreate before the fields are set, so the form keeps the layout's
    			// initial contents.
    			return;
        	}
		}
    	
		// The subject is ven_id, the seller's name and today's date as dd/mm/yyyy.
		String asu = ven_id+" "+myvendedor.e_nom()+" "+myfuncion.fechahora("f");
    	// With two orders totalling 15.0 this reads "Pedidos: 2 S/.15.0".
    	String men = "Archivo para carga a la web\n" +
    			"Pedidos: "+numped+" "+
    			"S/."+totped;
		
		etpar.setText(par);
		etasu.setText(asu);
		etmen.setText(men);
		
	}
	
	/**
	 * Doubles each single quote so the value fits inside a quoted SQL literal, so "ab'c" becomes
	 * "ab''c". A null value becomes the text "null".
	 */
	private static String literal(String s) {
		return String.valueOf(s).replace("'", "''");
	}
	
	/**
	 * Reads the fields again, so any edits the user made replace the values set in onCreate. The
	 * recipient is always a single address.
	 */
	public void enviar(View view) {
		
		String par = etpar.getText().toString().trim();
		String asu = etasu.getText().toString().trim();
		String men = etmen.getText().toString().trim();
		
		Intent em=new Intent(Intent.ACTION_SEND);
		em.setType("plain/text");
		em.putExtra(Intent.EXTRA_EMAIL, new String[] {par});
		em.putExtra(Intent.EXTRA_SUBJECT,asu);
		em.putExtra(Intent.EXTRA_TEXT, men);
		em.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+Environment.getExternalStorageDirectory()+"/descarga_del_movil"+ven_id+".txt"));  
		startActivity(Intent.createChooser(em, "Enviar correo electrónico"));
		
	}
	
	/**
	 * The Integer result is can, the number of rows received. It stays 0 when the reply is empty
	 * or the call fails before can is set.
	 */
	private class MTRegEmail extends AsyncTask <String, Float, Integer>{
		
		float cantidad;
		int can;
		
		protected void onPreExecute(){
			super.onPreExecute();
			
			progDialog.setProgress(0);
			progDialog.setMax(100);
			progDialog.show();
		}
		
		/**
		 * Any failure to open the primary server's index page makes every later request use the
		 * backup base URL.
		 */
		protected Integer doInBackground(String...url){
			// the server is probed here: the main thread may not open connections
			try {
				new URL("http://www.primary-server.example/index.php").openStream().close();
				vUrl="http://www.primary-server.example";
		    } catch (Exception ex) {
		    	vUrl="http://www.backup-server.example"; 
			}
			
			try{
				
				sincronizar mysincronizar = new sincronizar();
				// Parameters go as alternating name and value entries: "ruc", Ruc, "pas", Pas.
				ArrayList<String> parametros = new ArrayList<String>();
            	parametros.add("ruc");
            	parametros.add(Ruc);
            	parametros.add("pas");
            	parametros.add(Pas);
			    JSONArray datos=mysincronizar.getServerData(parametros,vUrl+"/movil/json/l_email.php");		       
				// On a null or empty reply nothing is saved and par keeps its earlier value.
				if(datos!=null && datos.length() > 0) {
					can=datos.length();
					cantidad=datos.length();
					for(int i=0;i<datos.length();i++){
						
						JSONObject json_data = datos.getJSONObject(i);
						
						// Overwritten on each row, so the last row's con becomes the recipient.
						par=json_data.getString("con");
						
						myconfig.grabar(json_data.getString("ruc"),
								json_data.getString("pas"),
								json_data.getString("con"),
								json_data.getString("url"),
								json_data.getString("usu"),
								json_data.getString("cla"),
								json_data.getString("bd"),
								json_data.getString("car"),
								json_data.getString("est"));
        					
						// cantidad is a float, so i/cantidad is not integer division. With 4 rows
						// the values are 0, 0.25, 0.5 and 0.75.
						publishProgress(i/cantidad);
					}
				}
				
			}catch(Exception e) {
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "ERROR!!!", Toast.LENGTH_SHORT).show();
					}
				});
            }
			
			progDialog.dismiss();
			
			return can;
		}
		
		protected void onProgressUpdate (Float...valores ) {
			// Turns a fraction into a percentage, so 0.25 becomes 25.
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);				
		}
		
		protected void onPostExecute(Integer result) {
			progDialog.setProgress(0);
			progDialog.dismiss();
			// the address arrives after onCreate filled the form
			etpar.setText(par);
		}		
	}
	
}
