/*
 * Shows one locally stored order with its line items and lets the user remove a line, delete the
 * whole order, reopen it for editing, go back, or upload the order to a server. onCreate reads the
 * order keys from the launching Intent's extras. It fills the header through the pedido helper and
 * fills the list from a join of pedido_detalle with producto, keeping a parallel array of line ids
 * for tap handling. Removing a line recalculates and writes the order total, then restarts the
 * screen so the list reloads. wifi loads the active server settings into fields that the MTPedido
 * task reads on its worker thread, so it must run before the task starts; the task posts the order
 * and each line, sets ped_est from the line number the server echoes back, and shows a summary
 * dialog.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class lista_pedido_detalle extends Activity {
	private funciones myfuncion;
	private pedido mypedido;
	private vendedor myvendedor;
	private pedido_detalle mypedido_detalle;
	private config myconfig;
	private sqlite mysqlite;
	///////////////////WIFI///////////////////////
	ProgressDialog progDialog;
	/**
	 * vRegistro collects the success summary and cRegistro collects the labels of orders whose
	 * line count did not match; wifi clears both before each upload, and onPostExecute shows them
	 * together.
	 */
	String vRegistro="",cRegistro="",mensaje="";
	/**
	 * Server settings copied by wifi from columns 2 to 8 of the active config row; s_url is the
	 * base that upload script names are appended to, and s_usu, s_cla and s_bd travel with every
	 * posted record.
	 */
	String s_con="",s_url="",s_usu="",s_cla="",s_bd="",s_car="",s_est="";
	int espera=1000;
	/**
	 * Filled in onCreate from the vendedor record and sent as the alm parameter of every uploaded
	 * order and line.
	 */
	String alm_id="";
	//////////////////////////////////////////////
	private ListView lvpeddet;
	private TextView tvpedfec;
	private TextView tvtotfpmon;
	private Button btmod,bteli;
	String ven_id="";
	String lis_alt="";
	String ped_id="";
	String cli_id="",lp_id="",fp_id="",inc="",pro_id="",ir_a="";
	/**
	 * Line id chosen by a list tap, kept in a field so the confirm dialog's callback can still
	 * read it.
	 */
	long peddet_id=0;
	/**
	 * Parallel to the list adapter: index n holds column 0, the line id, of the nth row shown, so
	 * a tapped position maps back to its database row.
	 */
	String[] datos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_pedido_detalle);
		myfuncion=new funciones();
		mypedido=new pedido(this);
		myvendedor=new vendedor(this);
		mypedido_detalle=new pedido_detalle(this);
		
		myconfig=new config(this);
		
		mysqlite=new sqlite(this);
		
		tvpedfec=(TextView)findViewById(R.id.tvpedfec);
		tvtotfpmon=(TextView)findViewById(R.id.tvtotfpmon);
		lvpeddet=(ListView)findViewById(R.id.lvpeddet);
		btmod=(Button)findViewById(R.id.btmodificar);
		bteli=(Button)findViewById(R.id.bteliminar);
		
		// These extras are read without defaults; ir_a and ped_id are dereferenced later, so the
		// launching screen must supply them.
		Bundle b = getIntent().getExtras();
		ven_id=b.getString("ven_id");
		lis_alt=b.getString("lis_alt");
		ped_id=b.getString("ped_id");
		cli_id=b.getString("cli_id");
		lp_id=b.getString("lp_id");
		fp_id=b.getString("fp_id");
		inc=b.getString("inc");
		pro_id=b.getString("pro_id");
		ir_a=b.getString("ir_a");
		//////////////////////////////////////////////////
		myvendedor.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
		alm_id=myvendedor.e_alm();
		/////////////////////////////////////////////////
		if(ir_a.equals("pcli")){
			btmod.setVisibility(View.GONE);
			bteli.setVisibility(View.GONE);
		}
		
		// The header is filled only when editar returns something other than "0"; otherwise both
		// labels keep their layout text.
		if(!mypedido.editar("ped_id="+pedidoId()).equals("0")){
			String fp_nom="";
			// Payment code "01" is shown as Contado; any other code, including an empty one, is
			// shown as Credito.
			if(mypedido.e_fp().equals("01")){
				fp_nom="Contado";
			}else{
				fp_nom="Credito";
			}
			// The label has the form PE/<vendor>-<order id through cero with width 5>, the same
			// form used for failed orders in the upload summary.
			tvpedfec.setText("PE/"+ven_id+"-"+myfuncion.cero(String.valueOf(mypedido.e_id()),5)+"     Fecha: "+mypedido.e_fec());
			tvtotfpmon.setText("S/."+myfuncion.redondear(mypedido.e_tot(),2)+"     "+fp_nom+"     "+mypedido.e_mon());
			
		}
		
		mysqlite.openToRead();	
		// The loop reads column 12 as the product name, which is the joined pro_nom after the pd.*
		// columns; rows are ordered by line id.
		Cursor cur_peddet=mysqlite.consulta("select pd.*, p.pro_nom from pedido_detalle pd inner join producto p on pd.pro_id=p.pro_id where pd.ped_id="+pedidoId()+" order by peddet_id");
		int i=0;
		ArrayList<DetalleRegistro> detalle=new ArrayList<DetalleRegistro>();
		// Sized from getCount before iterating, so each row fills one slot, with i advancing
		// alongside the list entries.
		datos=new String[cur_peddet.getCount()];
		cur_peddet.moveToFirst();
        while (cur_peddet.isAfterLast() == false) {
        	datos[i]=cur_peddet.getString(0).toString().trim(); 
        	// The title is column 12, the product name; the subtitle joins columns 2, 6, 7 and 8,
        	// the ones the upload sends as pro, can, pre and tot, giving text like "P01     3 x
        	// S/.2.50     S/.7.50".
        	detalle.add(new DetalleRegistro(cur_peddet.getString(12).toString().trim(), cur_peddet.getString(2).toString().trim()+"     "+cur_peddet.getString(6).toString().trim()+" x S/."+cur_peddet.getString(7).toString().trim()+"     S/."+cur_peddet.getString(8).toString().trim()));
        	i++;
            cur_peddet.moveToNext();      
        }
        cur_peddet.close();
        // The layout id passed to ArrayAdapter is not used for drawing, because
        // DetalleAdapter.getView inflates its own row layout without calling super.
        lvpeddet.setAdapter(new DetalleAdapter(this, android.R.layout.simple_list_item_1, detalle));				
        lvpeddet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Integer.parseInt throws NumberFormatException if the stored id is not a plain
				// integer; the value is widened to long for eliminar.
				peddet_id=Integer.parseInt(datos[position]);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(lista_pedido_detalle.this);
				alertDialog.setMessage("Seguro desea quitar producto.");
				alertDialog.setTitle("Quitar");
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {	        	  
						// After the line is deleted, the remaining peddet_tot values are summed
						// (for example 10.50 + 4.25 gives 14.75), and that total, rounded to 2
						// places, is written back to the order row.
						mypedido_detalle.eliminar(peddet_id);	
						double ped_tot=0;
						Cursor cur_peddet=mypedido_detalle.consultar("peddet_tot", "ped_id="+pedidoId(), "peddet_id");
						cur_peddet.moveToFirst();
				        while (cur_peddet.isAfterLast() == false) {        	        	
				        	ped_tot=ped_tot+Double.valueOf(cur_peddet.getString(0).toString().trim());
				            cur_peddet.moveToNext();    
				        }
				        cur_peddet.close();	
						// The helper was last opened with openToRead in onCreate, so openToWrite
						// is called before the update statement.
						mysqlite.openToWrite();
						mysqlite.proceso("update pedido set ped_tot='"+myfuncion.redondear(String.valueOf(ped_tot),2)+"' where ped_id="+pedidoId());						
						// Relaunching with the same Intent and finishing this instance rebuilds
						// the list, datos and the header from the database.
						startActivity(getIntent());
			        	finish();
					}
				});
				alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
				});
				alertDialog.show();
			}
        });
		
        
		
		
	}
	
	/**
	 * Trims and reparses ped_id so SQL fragments get a bare number: " 007 " becomes "7"; a
	 * non-numeric id throws NumberFormatException.
	 */
	private String pedidoId(){
		return String.valueOf(Long.parseLong(ped_id.trim()));
	}
	
	/**
	 * Bound from the layout; "rped" returns to the order report with the vendor keys, "pcli"
	 * returns to the customer order screen with the order keys and an empty pro_id, and any other
	 * value does nothing. This screen is not finished here.
	 */
	public void retornar(View view){
		if(ir_a.equals("rped")){
			Intent intent = new Intent(this, rep_pedido.class);
			Bundle b = new Bundle();
			b.putString("ven_id", ven_id.trim());//pasar mensaje
			b.putString("lis_alt", lis_alt.trim());
			intent.putExtras(b);
			startActivity(intent);
		}else if(ir_a.equals("pcli")){
			Intent intent = new Intent(this, pedido_cliente.class);
			Bundle b = new Bundle();
			b.putString("ven_id", ven_id.trim());//pasar mensaje
			b.putString("lis_alt", lis_alt.trim());//pasar mensaje
			b.putString("cli_id", cli_id.trim());
			b.putString("lp_id", lp_id.trim());
			b.putString("fp_id", fp_id.trim());
			b.putString("ped_id", String.valueOf(ped_id));
			b.putString("inc", inc.trim());
			b.putString("pro_id", "");
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	
	/**
	 * Reopens the order in pedido_cliente with the same keys as the pcli return path, then
	 * finishes so this detail view is not left behind it.
	 */
	public void modificar(View view){
		Intent intent = new Intent(this, pedido_cliente.class);
		Bundle b = new Bundle();
		b.putString("ven_id", ven_id.trim());//pasar mensaje
		b.putString("lis_alt", lis_alt.trim());//pasar mensaje
		b.putString("cli_id", cli_id.trim());
		b.putString("lp_id", lp_id.trim());
		b.putString("fp_id", fp_id.trim());
		b.putString("ped_id", ped_id.trim());
		b.putString("inc", inc.trim());
		b.putString("pro_id", "");
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}
	
	/**
	 * After confirmation, the order is removed through pedido.eliminar and the user is taken to
	 * the order report with only the vendor keys.
	 */
	public void eliminar(View view){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("Esta seguro de eliminar este pedido del celular.");
		alertDialog.setTitle("Eliminar");
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				mypedido.eliminar(Integer.parseInt(ped_id));	  
				Intent intent = new Intent(lista_pedido_detalle.this, rep_pedido.class);
				Bundle b = new Bundle();
				b.putString("ven_id", ven_id.trim());
				b.putString("lis_alt", lis_alt.trim());
				intent.putExtras(b);
				startActivity(intent);
				finish();
	        	Toast toast = Toast.makeText(getApplicationContext(), "Eliminación correcta.", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
		alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
		});
		alertDialog.show(); 
	}
	
	/**
	 * Checks connectivity first, then loads the active server settings; the confirmation that
	 * starts the upload appears only when a config row with est='1' exists.
	 */
	public void wifi(View view){
		if(!funciones.verinternet(this)){		
			Toast toast = Toast.makeText(getBaseContext(),"Comprueba tu conexión a internet.", Toast.LENGTH_SHORT);
			toast.show();
		}else{
			vRegistro="";
			cRegistro="";
			///////////////////CARGAR ULTIMO SERVIDOR////////////////////////////
			Cursor cur_con=myconfig.consultar("*", "est='1'", "1");	
	        if (cur_con.moveToFirst()) { 
	        	cur_con.moveToFirst();	               
	            while (cur_con.isAfterLast() == false) { 
	            	s_con=cur_con.getString(2).toString().trim();
	            	s_url=cur_con.getString(3).toString().trim();
	                s_usu=cur_con.getString(4).toString().trim();
	                s_cla=cur_con.getString(5).toString().trim();
	                s_bd=cur_con.getString(6).toString().trim();
	                s_car=cur_con.getString(7).toString().trim();
	                s_est=cur_con.getString(8).toString().trim();
	                Toast toast = Toast.makeText(getApplicationContext(), "Esta usando servidor "+s_con, Toast.LENGTH_SHORT);
					toast.show(); 
	                cur_con.moveToNext();  			
	            }
	            cur_con.close();
	            
	          	/////////////////////////////////////////////////////////////////////
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setMessage("Seguro Desea Descargar los Datos.");
				alertDialog.setTitle("Descarga");
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// progDialog must exist before execute, since MTPedido.onPreExecute
						// configures and shows it.
						progDialog = new ProgressDialog(lista_pedido_detalle.this);
			    		progDialog.setMessage("Descargando Pedido...");
			    		progDialog.setTitle("Progreso");
			    		progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			    		progDialog.setCancelable(false);	
			    		new MTPedido().execute("http://www.servidor-pedidos.example");				
					}
				});
				alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
				});
				alertDialog.show();
	        }else{
	        	Toast toast = Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT);
				toast.show(); 
	        }
		}	
	}
	
	/**
	 * Draws each DetalleRegistro into the grilla_pedido_detalle row layout, putting nom in tv1 and
	 * dat in tv2.
	 */
	public class DetalleAdapter extends ArrayAdapter<DetalleRegistro> {     
        private ArrayList<DetalleRegistro> detalle;
        public DetalleAdapter(Context context, int textViewResourceId, ArrayList<DetalleRegistro> detalle) {
        	super(context, textViewResourceId, detalle);
            this.detalle = detalle;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A row is inflated only when the ListView offers no recycled view; a recycled one
                // is refilled in place.
                if (v == null) {
                    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.grilla_pedido_detalle, null);
                }
                DetalleRegistro det = detalle.get(position);
                // The null checks let a missing entry, or a layout lacking tv1 or tv2, leave that
                // view unchanged.
                if (det != null) {
                        TextView nom = (TextView) v.findViewById(R.id.tv1);
                        TextView dat = (TextView) v.findViewById(R.id.tv2);                        
                        if (nom != null) {
                              nom.setText(det.nom);                            
                        }
                        if(dat != null){
                              dat.setText(det.dat);
                        }
                }
                return v;
        }
	}
	
	/**
	 * Holds the two display strings for one list row: the product name and the formatted quantity,
	 * price and total text.
	 */
	public class DetalleRegistro {     
        private String nom="";
        private String dat="";  
        public DetalleRegistro(String nombre, String dato) { 
                nom = nombre;    
                dat = dato;
        }
        public String getNombre() {
                return nom;
        }    
        public String getDato() {
            return dat;
        }  
	}
	
	/**
	 * Runs the upload off the UI thread, reading the s_ fields and alm_id set earlier; it reports
	 * progress as a 0 to 1 fraction and returns the number of orders processed.
	 */
	private class MTPedido extends AsyncTask<String, Float, Integer> {
		/**
		 * can counts processed orders for the summary; cantidad counts the same rows as a float so
		 * that can/cantidad divides as a float.
		 */
		int can;
		float cantidad;
		@Override
	    protected void onPreExecute() {    
	        super.onPreExecute();         
	        // Progress is shown on a 0 to 100 scale, matching the scaling in onProgressUpdate.
	        progDialog.setProgress(0);
			progDialog.setMax(100);	        
	        progDialog.show();			        
	    }
	    @Override
	    protected Integer doInBackground(String... urls) {
	        try{
	        	sincronizar mysincronizar=new sincronizar();
	        	// parametros como lista plana: nombre, valor, nombre, valor...
	        	ArrayList<String> parametros = new ArrayList<String>();
	        	mysqlite.openToRead();
	        	// Matches on both the vendor and this screen's order id, so only the displayed
	        	// order is sent.
	        	Cursor cur_ped=mysqlite.consulta("select * from pedido where ven_id="+DatabaseUtils.sqlEscapeString(ven_id)+" and ped_id="+pedidoId());
	        	if(cur_ped.moveToFirst()){
					cantidad=0;
					can=0;
					cur_ped.moveToFirst();
					while (cur_ped.isAfterLast() == false) {
						// The list is cleared at the start of each order so pairs from a previous
						// row are not resent.
						parametros.clear();
						int nro=0,nro_pd=0;
						// This local ped_id shadows the field and holds the order id from column 0
						// for the detail query and the status update.
						long ped_id=Integer.parseInt(cur_ped.getString(0).toString().trim());
						cantidad=cantidad+1;
						can=can+1;
						parametros.add("ven");
						parametros.add(ven_id);
						parametros.add("alm");
						parametros.add(alm_id);
						parametros.add("s_usu");
						parametros.add(s_usu);//usuario de la base de datos
						parametros.add("s_cla");
						parametros.add(s_cla);//clave de la base de datos
						parametros.add("s_bd");
						parametros.add(s_bd);//nombre de la base de datos
						parametros.add("id");
						parametros.add(cur_ped.getString(0).trim());
						parametros.add("cli");
						parametros.add(cur_ped.getString(1).trim());
						parametros.add("fp");
						parametros.add(cur_ped.getString(3).trim());
						parametros.add("lp");
						parametros.add(cur_ped.getString(4).trim());
						parametros.add("suc");
						parametros.add(cur_ped.getString(5).trim());
						parametros.add("mon");
						parametros.add(cur_ped.getString(6).trim());
						parametros.add("tot");
						parametros.add(cur_ped.getString(7).trim());
						parametros.add("fec");
						parametros.add(cur_ped.getString(8).trim());
						parametros.add("obs");
						parametros.add(cur_ped.getString(9).trim());
						parametros.add("lat");
						parametros.add(cur_ped.getString(10).trim());
						parametros.add("lon");
						parametros.add(cur_ped.getString(11).trim());
						// Pauses 200 ms before each order post; the server's reply to the order
						// post is not read.
						Thread.sleep(200);
						mysincronizar.getServerData(parametros, s_url+"g_pedido.php");	
						//////////////DETALLE////////////////
						ArrayList<String> parametros_d = new ArrayList<String>();
						Cursor cur_peddet=mypedido_detalle.consultar("*", "ped_id="+ped_id, "peddet_id");
						cur_peddet.moveToFirst();
				        while (cur_peddet.isAfterLast() == false) {	        	
				        	parametros_d.clear();
				        	nro=nro+1;
				        	parametros_d.add("ven");
				        	parametros_d.add(ven_id);
				        	parametros_d.add("alm");
				        	parametros_d.add(alm_id);
				        	parametros_d.add("s_usu");
				        	parametros_d.add(s_usu);//usuario de la base de datos
				        	parametros_d.add("s_cla");
				        	parametros_d.add(s_cla);//clave de la base de datos
				        	parametros_d.add("s_bd");
				        	parametros_d.add(s_bd);//nombre de la base de datos
				        	parametros_d.add("id");
				        	parametros_d.add(cur_peddet.getString(0).trim());
				        	parametros_d.add("ped");
				        	parametros_d.add(cur_peddet.getString(1).trim());
				        	parametros_d.add("pro");
				        	parametros_d.add(cur_peddet.getString(2).trim());
				        	parametros_d.add("psnt");
				        	parametros_d.add(cur_peddet.getString(3).trim());
				        	parametros_d.add("lp");
				        	parametros_d.add(cur_peddet.getString(4).trim());
				        	parametros_d.add("fct");
				        	parametros_d.add(cur_peddet.getString(5).trim());
				        	parametros_d.add("can");
				        	parametros_d.add(cur_peddet.getString(6).trim());
				        	parametros_d.add("pre");
				        	parametros_d.add(cur_peddet.getString(7).trim());
				        	parametros_d.add("tot");
				        	parametros_d.add(cur_peddet.getString(8).trim());
				        	parametros_d.add("gra");
				        	parametros_d.add(cur_peddet.getString(9).trim());
				        	parametros_d.add("pdscto");
				        	parametros_d.add(cur_peddet.getString(10).trim());
				        	parametros_d.add("ndscto");
				        	parametros_d.add(cur_peddet.getString(11).trim());
				        	parametros_d.add("nro");
				        	parametros_d.add(String.valueOf(nro));
				        	// A reply may carry several objects; nro_pd ends as the nro_pd of the
				        	// last object in the last non-empty reply.
				        	JSONArray datos_d=mysincronizar.getServerData(parametros_d, s_url+"g_pedido_detalle.php");				        	
				        	if(datos_d != null && datos_d.length() > 0){
				        		for(int i=0; i<datos_d.length();i++){			    				
									JSONObject json_data_d = datos_d.getJSONObject(i);
									nro_pd=Integer.valueOf(json_data_d.getString("nro_pd"));
				        		}
				        	}
				        	cur_peddet.moveToNext();      
				        }
				        // An order counts as sent when the server's last reported line number
				        // equals the count sent. With 3 lines sent, nro_pd 3 sets ped_est to '1',
				        // while nro_pd 2 adds the order label to cRegistro and sets '0'. An order
				        // with no lines leaves both values at 0 and counts as sent.
				        if(nro!=nro_pd){
				        	cRegistro+="PE/"+ven_id+"-"+myfuncion.cero(String.valueOf(ped_id),5)+"\n";
				        	mysqlite.openToWrite();
				        	mysqlite.proceso("update pedido set ped_est='0' where ped_id="+ped_id);				 
				        }else{					       
				        	mysqlite.openToWrite();
				        	mysqlite.proceso("update pedido set ped_est='1' where ped_id="+ped_id);
				        }
				        cur_peddet.close();
						// Both counters rise together, so after the first order can/cantidad is
						// 1/1.0 = 1.0, which onProgressUpdate turns into 100.
						publishProgress(can/cantidad);			
						cur_ped.moveToNext();
					}
					cur_ped.close();
					// Written only when the order query found a row; with none, vRegistro stays
					// empty and can stays 0.
					vRegistro+="Pedidos => "+can+"\n";	        		
	        	}
	        }catch (Exception ex) {
	        	// Any exception discards both partial summaries, so the final dialog shows only
	        	// its opening line; status updates already written to the database are kept.
	        	vRegistro="";
				cRegistro="";
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast toast = Toast.makeText(getBaseContext(), "Error al descargar datos de pedidos.", Toast.LENGTH_SHORT);
						toast.show();
					}
				});
	        }			        	
	        progDialog.dismiss();
	        return can;
	    } 
	    @Override
	    protected void onProgressUpdate(Float... valores) {
	    	// Scales the fraction to a percentage, for example 0.5 becomes 50.
	    	int p=Math.round(100*valores[0]);
	        progDialog.setProgress(p);
	    }
	    @Override
	    protected void onPostExecute(Integer bytes) {
	    	progDialog.setProgress(0);			        
			progDialog.dismiss();
			// Plays the alarma sound to signal that the upload has ended.
			MediaPlayer mp = MediaPlayer.create(lista_pedido_detalle.this, R.raw.alarma); 
            mp.start();
            	                        
            // The error heading is prepended only when at least one order label was collected, so
            // a clean run shows only vRegistro.
            if(cRegistro.length() > 0){
				cRegistro="\nError!!!\nVerifique estos pedidos no se enviaron correctamente"+cRegistro;
			}
            	                        
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(lista_pedido_detalle.this);
			alertDialog.setMessage("Descarga Finalizada.\n\n"+vRegistro+cRegistro);
			alertDialog.setTitle("Descarga");
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setCancelable(false);				
			alertDialog.setNegativeButton("Aceptar",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
			});
			alertDialog.show();
			Toast toast = Toast.makeText(getBaseContext(), "Datos descargados correctamente.", Toast.LENGTH_SHORT);
			toast.show();			        
	    }
	}
	
	
	
}
