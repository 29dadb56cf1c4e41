/*
 * Loads a seller's working data into the local database, either from a text file on external
 * storage or from a chain of server requests, and offers separate refreshes for prices and stock.
 * Each button handler reads the active configuration row into the s_ fields, asks for confirmation
 * and then starts the first of a chain of AsyncTasks. Each task fetches one JSON array through
 * sincronizar.getServerData, replaces one local table and, in onPostExecute, starts the next task.
 * All tasks share the single ProgressDialog in progDialog and append a summary line to vRegistro,
 * which the last task shows in a closing dialog. The flags vProducto and vPrecio, set before a
 * chain starts, choose between full reloads and incremental updates of products and prices.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity behind the load screen; it must be started with extras holding ven_id and alm_id, which
 * every server request sends and which also name the per-seller load file. Handlers here run on
 * the UI thread, while the MT tasks do their network and database work in doInBackground and hand
 * control back to the UI thread in onPostExecute to start the next step.
 */
public class carga extends Activity {
	/**
	 * Table helpers created in onCreate. The code empties a table with del(), inserts one row with
	 * grabar(...), removes rows by product id with eliminar, queries with consultar(columns,
	 * where, order) and runs a raw statement with add.
	 */
	private vendedor myvendedor;
	private configuracion myconfiguracion;
	private fp myfp;
	private lp mylp;
	private pol_dscto mypol_dscto;
	private sucursal mysucursal;
	private lista mylista;
	private cuota mycuota;
	private cuota_item mycuota_item;
	private producto myproducto;
	private saldo mysaldo;
	private precio myprecio;
	private cliente mycliente;
	private auxiliar myauxiliar;
	/**
	 * Pending-work tables; they are only read here, to warn in internet() about older orders,
	 * collections and visits, and are never cleared by any load.
	 */
	private pedido mypedido;
	private cobranza mycobranza;
	private visita myvisita;
	/**
	 * Raw database access: proceso receives one line of a load file at a time, and consulta runs a
	 * literal SQL query, used here only to count sellers after a file load.
	 */
	private sqlite mysqlite;
	/**
	 * Holds the server configuration rows; only MTRegEmpresa clears and rewrites it, while every
	 * other handler only reads the row whose est column is '1'.
	 */
	private config myconfig;
	private funciones myfuncion;
	
	/**
	 * Shared state between handlers and tasks. The s_ fields hold the nine columns of the active
	 * configuration row, in column order 0 to 8. vRegistro collects one summary line per step.
	 * vProducto and vPrecio equal to "0" select incremental product and price loads. vRegEmp tells
	 * whether the company registration succeeded, and PedCobVis holds the pending-data warning
	 * text.
	 */
	String PedCobVis="",vRegEmp="", vRegistro="", vTarea="", vUrl="", vProducto="", vPrecio="",
		   Nom="", Ruc="", Pas="", ven_id="", alm_id="", mensaje="", s_ruc="", s_pas="",
		   s_con="", s_url="", s_usu="", s_cla="", s_bd="", s_car="", s_est="";
	
	/**
	 * Input fields of the registration dialog; they are created in reg_emp and read only inside
	 * that dialog's "Si" handler.
	 */
	private EditText etruc, etpas;
	
	//mod temporizador
	ProgressDialog progDialog;
	/**
	 * Delay in milliseconds before the posted file-load Runnable in bluetooth() and txt() runs,
	 * giving the spinner a moment to appear.
	 */
	int espera = 1000;
	//fin mod temporizador
	String txt_1="";
	/**
	 * Generic load file name, read only when the per-seller file is absent.
	 */
	String txt_2="carga_al_movil.txt";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carga);
				
        myfuncion		=new funciones();
        myvendedor		=new vendedor(this);
        myconfiguracion	=new configuracion(this);
        myfp			=new fp(this);
        mylp			=new lp(this);
        mypol_dscto		=new pol_dscto(this);
        mysucursal		=new sucursal(this);
        mylista		 	=new lista(this);
        mycuota		 	=new cuota(this);
        mycuota_item 	=new cuota_item(this);
        myproducto   	=new producto(this);
        mysaldo			=new saldo(this);
        mycliente    	=new cliente(this);
        myprecio		=new precio(this);
        myauxiliar		=new auxiliar(this);
        myconfig		=new config(this);
        mycobranza   	=new cobranza(this);
        mypedido    	=new pedido(this);
        myvisita   		=new visita(this);
        mysqlite		=new sqlite(this);

		// getExtras() returns null when the starting intent carries no extras, so the two
		// getString calls below require the caller to have put them.
		Bundle b = getIntent().getExtras();
		ven_id				=b.getString("ven_id");
		alm_id				=b.getString("alm_id");
		// For a ven_id of 12 this yields "carga_al_movil12.txt", the name also used by the
		// download path built in MTGTXT.
		txt_1 = "carga_al_movil"+ven_id+".txt";
		
		ImageView v_ivrapido= (ImageView)findViewById(R.id.ivrapido);
		TextView v_tvrapido	= (TextView)findViewById(R.id.tvrapido);
		ImageView v_ivprecio= (ImageView)findViewById(R.id.ivprecio);
		TextView v_tvprecio	= (TextView)findViewById(R.id.tvprecio);
		ImageView v_ivstock = (ImageView)findViewById(R.id.ivstock);
		TextView v_tvstock	= (TextView)findViewById(R.id.tvstock);
		
		// With no client rows the quick refresh, price and stock buttons are hidden, since those
		// actions only update data a full load must first have written.
		Cursor cur_cli=mycliente.consultar("*","1=1","cli_nom");
		if (cur_cli.moveToFirst()!=true) {
			v_ivrapido.setVisibility(View.INVISIBLE);
			v_tvrapido.setVisibility(View.INVISIBLE);
			v_ivprecio.setVisibility(View.INVISIBLE);
			v_tvprecio.setVisibility(View.INVISIBLE);
			v_ivstock.setVisibility(View.INVISIBLE);
			v_tvstock.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the database from a text file in the "bluetooth" folder of external storage. The
	 * spinner is shown first and the confirmation dialog on top of it, so both answers must
	 * dismiss the spinner.
	 */
	public void bluetooth(View view) {
		mensaje 	= "";
		progDialog 	= new ProgressDialog(view.getContext());
		progDialog.setCancelable(true);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage("Cargando...");
		progDialog.show();

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("Seguro desea cargar datos.");
		alertDialog.setTitle("Carga");
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// The Handler belongs to the UI thread, so after espera milliseconds the whole
		    	// file read and every database write run on that thread.
		    	Handler handler = new Handler();
		    	handler.postDelayed(new Runnable(){
		    	    public void run(){
		    	    	try {
		    	    		// nothing is deleted unless there is a file to load
		    	    		File ruta = new File(Environment.getExternalStorageDirectory(), "bluetooth");
		    	    		if (!new File(ruta, txt_1).exists() && !new File(ruta, txt_2).exists()) throw new IOException(txt_2);
			    	    	// Thirteen data tables are emptied before the file is read; the config
			    	    	// table and the order, collection and visit tables are left untouched.
			    	    	myvendedor.del(); myconfiguracion.del(); myfp.del(); mylp.del(); mypol_dscto.del();
			    	    	mysucursal.del(); mylista.del(); mycuota.del(); mycuota_item.del(); myproducto.del();
			    	    	mysaldo.del(); mycliente.del(); myprecio.del();
	    	    	   		File ruta_1 = Environment.getExternalStorageDirectory();
	    	    	   	    File f_1 = new File(ruta_1.getAbsolutePath()+"/bluetooth/", txt_1);
			    	    	// The per-seller file wins; the generic file is read only when the
			    	    	// per-seller one is missing, and never both.
			    	    	if (f_1.exists()) {
			    	    		BufferedReader fin =
			    	    		  new BufferedReader(
			    	    		  new InputStreamReader(
			    	    		  new FileInputStream(f_1)));    
			    	    		String linea = fin.readLine();
			    	    		while (linea != null){
			    	    			// Every line of the file is handed to proceso one at a time,
			    	    			// with openToWrite called again before each line.
			    	    			mysqlite.openToWrite();
			    	    			mysqlite.proceso(linea);
			    	    			linea = fin.readLine();
			    	    		}    
			    	    		fin.close();
			    	    	}
			    	    	else {
	    	    		   		File ruta_2 = Environment.getExternalStorageDirectory();
	    	    		   	    File f_2 = new File(ruta_2.getAbsolutePath()+"/bluetooth/", txt_2);
			    	    		if (f_2.exists()) {
					    	    		BufferedReader fin =
					    	    		  new BufferedReader(
					    	    		  new InputStreamReader(
					    	    		  new FileInputStream(f_2)));    
					    	    		String linea = fin.readLine();
					    	    		while (linea != null){
					    	    			mysqlite.openToWrite();
					    	    			mysqlite.proceso(linea);
					    	    			linea = fin.readLine();
					    	    		}    
					    	    		fin.close();
					    	    	}
			    	    	}
			    	    	// An alarm sound marks the end of a successful load, before the
			    	    	// summary dialog appears.
			    	    	MediaPlayer mp = MediaPlayer.create(carga.this, R.raw.alarma);
			    	        mp.start();
				    		mysqlite.openToRead();
				    		String regven;
				    		// The seller count is the only figure shown to confirm the load; an
				    		// empty result cursor shows "(0)".
				    		Cursor cur_ven=mysqlite.consulta("select count(*) as total from vendedor");
						    if (cur_ven.moveToFirst()!=true) {
						    	regven="\nVendedores (0)";
						    }
						    else {
						    	regven = "\nVendedores ("+cur_ven.getString(0).toString().trim()+")";
						    }
				    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(carga.this);
				            alertDialog.setMessage("Archivo leido correctamente."+regven);
				            alertDialog.setTitle("Carga");
				            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				            alertDialog.setCancelable(false);
				            alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.cancel();
				                }
				            });
				            alertDialog.show();
				    	}
		    	   		catch (Exception e) {
					    	e.printStackTrace();
					    	Toast.makeText(getApplicationContext(), "Error al leer archivos.", Toast.LENGTH_SHORT).show();
				    	}
		    	    	// Runs after both success and failure, so the spinner never stays on
		    	    	// screen.
		    	    	progDialog.dismiss();
		    	    }
		    	},espera);
		    	
		    	
		        
		    }
		});

		// The spinner was opened before this dialog, so declining must close it too.
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	progDialog.dismiss();
		        dialog.cancel();
		    }
		});
		alertDialog.show();
	}
	
	/**
	 * Same flow as bluetooth(), but both load files are looked for directly in the external
	 * storage root, which is also where MTDTXT saves the downloaded file.
	 */
	public void txt(View view) {
		mensaje 	= "";
		progDialog 	= new ProgressDialog(view.getContext());
		progDialog.setCancelable(true);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage("Cargando...");
		progDialog.show();

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("Seguro desea cargar datos.");
		alertDialog.setTitle("Carga");
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Handler handler = new Handler();
		    	handler.postDelayed(new Runnable(){
		    	    public void run(){
		    	    	try {
		    	    		// nothing is deleted unless there is a file to load
		    	    		File ruta = Environment.getExternalStorageDirectory();
		    	    		if (!new File(ruta, txt_1).exists() && !new File(ruta, txt_2).exists()) throw new IOException(txt_2);
			    	    	myvendedor.del(); myconfiguracion.del(); myfp.del(); mylp.del(); mypol_dscto.del();
			    	    	mysucursal.del(); mylista.del(); mycuota.del(); mycuota_item.del(); myproducto.del();
			    	    	mysaldo.del(); mycliente.del(); myprecio.del();
	    	    	   		File ruta_1 = Environment.getExternalStorageDirectory();
	    	    	   	    // Built from the storage root alone, matching the existence check just
	    	    	   	    // above.
	    	    	   	    File f_1 = new File(ruta_1.getAbsolutePath(), txt_1);
			    	    	if (f_1.exists()) {
			    	    		BufferedReader fin =
			    	    		  new BufferedReader(
			    	    		  new InputStreamReader(
			    	    		  new FileInputStream(f_1)));    
			    	    		String linea = fin.readLine();
			    	    		while (linea != null){
			    	    			mysqlite.openToWrite();
			    	    			mysqlite.proceso(linea);
			    	    			linea = fin.readLine();
			    	    		}    
			    	    		fin.close();
			    	    	}
			    	    	else {
	    	    		   		File ruta_2 = Environment.getExternalStorageDirectory();
	    	    		   	    File f_2 = new File(ruta_2.getAbsolutePath(), txt_2);
			    	    		if (f_2.exists()) {
					    	    		BufferedReader fin =
					    	    		  new BufferedReader(
					    	    		  new InputStreamReader(
					    	    		  new FileInputStream(f_2)));    
					    	    		String linea = fin.readLine();
					    	    		while (linea != null){
					    	    			mysqlite.openToWrite();
					    	    			mysqlite.proceso(linea);
					    	    			linea = fin.readLine();
					    	    		}    
					    	    		fin.close();
					    	    	}
			    	    	}
			    	    	// Success path: sound, then the seller count read from the freshly
			    	    	// loaded vendedor table.
			    	    	MediaPlayer mp = MediaPlayer.create(carga.this, R.raw.alarma);
			    	        mp.start();
				    		mysqlite.openToRead();
				    		String regven;
				    		Cursor cur_ven=mysqlite.consulta("select count(*) as total from vendedor");
						    if (cur_ven.moveToFirst()!=true) {
						    	regven="\nVendedores (0)";
						    }
						    else {
						    	regven = "\nVendedores ("+cur_ven.getString(0).toString().trim()+")";
						    }
				    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(carga.this);
				            alertDialog.setMessage("Archivo leido correctamente."+regven);
				            alertDialog.setTitle("Carga");
				            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				            alertDialog.setCancelable(false);
				            alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.cancel();
				                }
				            });
				            alertDialog.show();
				    	}
		    	   		catch (Exception e) {
					    	e.printStackTrace();
					    	Toast.makeText(getApplicationContext(), "Error al leer archivos.", Toast.LENGTH_SHORT).show();
				    	}
		    	    	progDialog.dismiss();
		    	    }
		    	},espera);
		    	
		    	
		        
		    }
		});

		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	progDialog.dismiss();
		        dialog.cancel();
		    }
		});
		alertDialog.show();	
    }
	/**
	 * Full server reload. Both incremental flags are emptied, so MTProducto and MTPrecio take
	 * their full-replace paths later in the chain.
	 */
	public void internet(View view) {
		// verinternet is checked before anything else, so without a connection no dialog appears
		// and nothing is changed.
		if (!funciones.verinternet(this)) {Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();}
		else {
			// vRegistro is emptied so the final dialog lists only this run's steps.
			PedCobVis="";vRegistro="";vTarea="";vProducto="";vPrecio="";
	    	
	    	//Pedidos, Cobranzas, Visitas
	    	Cursor cur_ped_fec=mypedido.consultar("distinct ped_fec","cast((substr(ped_fec,7,4) || substr(ped_fec,4,2) || substr(ped_fec,1,2)) as int)<"+Integer.parseInt(myfuncion.fechahora("fi")), "ped_id desc");
		    if (cur_ped_fec.moveToFirst()==true) {
		    	PedCobVis+="Pedidos:\n";
		    	cur_ped_fec.moveToFirst();
		        // Each distinct date becomes one line under its heading in the warning text.
		        while (cur_ped_fec.isAfterLast() == false) {
		        	PedCobVis+=cur_ped_fec.getString(0).toString().trim()+"\n";
			        cur_ped_fec.moveToNext();
		        }
		        cur_ped_fec.close();
		    }
		    
		    // Same date test applied to collections.
		    Cursor cur_cob_fec=mycobranza.consultar("distinct cob_fec","cast((substr(cob_fec,7,4) || substr(cob_fec,4,2) || substr(cob_fec,1,2)) as int)<"+Integer.parseInt(myfuncion.fechahora("fi")), "cob_id desc");
		    if (cur_cob_fec.moveToFirst()==true) {
		    	PedCobVis+="Cobranzas:\n";
		    	cur_cob_fec.moveToFirst();
		        while (cur_cob_fec.isAfterLast() == false) {
		        	PedCobVis+=cur_cob_fec.getString(0).toString().trim()+"\n";
			        cur_cob_fec.moveToNext();
		        }
		        cur_cob_fec.close();
		    }
		    
		    // Same date test applied to visits.
		    Cursor cur_vis_fec=myvisita.consultar("distinct vis_fec","cast((substr(vis_fec,7,4) || substr(vis_fec,4,2) || substr(vis_fec,1,2)) as int)<"+Integer.parseInt(myfuncion.fechahora("fi")), "vis_id desc");
		    if (cur_vis_fec.moveToFirst()==true) {
		    	PedCobVis+="Visitas:\n";
		    	cur_vis_fec.moveToFirst();
		        while (cur_vis_fec.isAfterLast() == false) {
		        	PedCobVis+=cur_vis_fec.getString(0).toString().trim()+"\n";
			        cur_vis_fec.moveToNext();
		        }
		        cur_vis_fec.close();
		    }
		    // PedCobVis still holds the "" literal assigned above when no section was added, so
		    // the header is added only when at least one pending date was found.
		    if (PedCobVis!="") {
		    	PedCobVis = "AVISO: Existen Datos Pendientes en Este Equipo:\n\n"+PedCobVis+"\n";
		    }
	    	//fin pedidos, cobranzas, visitas
		    
		    Cursor cur_con=myconfig.consultar("*","est='1'","1");
	    	if (cur_con.moveToFirst()==true) {
	    		cur_con.moveToFirst();
				while (cur_con.isAfterLast() == false) {
					// Columns 0 to 8 map in order to the nine s_ fields; if several rows match,
					// each one overwrites the fields and the last row wins, with one toast per
					// row.
					s_ruc = cur_con.getString(0).toString().trim();
					s_pas = cur_con.getString(1).toString().trim();
					s_con = cur_con.getString(2).toString().trim();
					s_url = cur_con.getString(3).toString().trim();
					s_usu = cur_con.getString(4).toString().trim();
					s_cla = cur_con.getString(5).toString().trim();
					s_bd  = cur_con.getString(6).toString().trim();
					s_car = cur_con.getString(7).toString().trim();
					s_est = cur_con.getString(8).toString().trim();
					Toast.makeText(getApplicationContext(),"Esta usando servidor "+s_con,Toast.LENGTH_SHORT).show();
					cur_con.moveToNext();
		    	}cur_con.close();
		    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Carga");
				// The pending-data warning, when present, goes in front of the question so the
				// user sees it before confirming.
				alertDialog.setMessage(PedCobVis+"Seguro Desea Cargar los Datos.");
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A new horizontal dialog is created here; every later step in the chain
						// reuses this same instance.
						progDialog = new ProgressDialog(carga.this);
						progDialog.setMessage("Cargando Vendedores...");
						progDialog.setTitle("Progreso");
						progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progDialog.setCancelable(false);
						// Starts the chain at the seller step; the string argument is not read by
						// the task.
						new MTVendedor().execute("http://www.pedidos.example");
					}
				});
				alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	dialog.cancel();
				    }
				});
				alertDialog.show();
	    	}else{Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();}
		}
	}
	
	/**
	 * Quick refresh: runs the same chain as internet() but with both incremental flags set, and
	 * without the pending-data warning.
	 */
	public void rapido(View view) {
		if (!funciones.verinternet(this)) {Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();}
		else {
			// PedCobVis is not reset here because this path never shows it.
			vRegistro="";vTarea="";vProducto="";vPrecio="";
	    	Cursor cur_con=myconfig.consultar("*","est='1'","1");
	    	if (cur_con.moveToFirst()==true) {
    		cur_con.moveToFirst();
			while (cur_con.isAfterLast() == false) {
				s_ruc = cur_con.getString(0).toString().trim();
				s_pas = cur_con.getString(1).toString().trim();
				s_con = cur_con.getString(2).toString().trim();
				s_url = cur_con.getString(3).toString().trim();
				s_usu = cur_con.getString(4).toString().trim();
				s_cla = cur_con.getString(5).toString().trim();
				s_bd  = cur_con.getString(6).toString().trim();
				s_car = cur_con.getString(7).toString().trim();
				s_est = cur_con.getString(8).toString().trim();
				Toast.makeText(getApplicationContext(),"Esta usando servidor "+s_con,Toast.LENGTH_SHORT).show();
				cur_con.moveToNext();
	    	}cur_con.close();
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Carga");
			alertDialog.setMessage("Seguro Desea Refrescar los Datos.");
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					progDialog = new ProgressDialog(carga.this);
					progDialog.setMessage("Cargando Vendedores...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					// The "0" literals make MTCuotaItem go through MTProductoE and MTCliente go
					// through MTPrecioE, so only changed products and prices are fetched instead
					// of replacing both tables.
					vProducto="0";vPrecio="0";
					new MTVendedor().execute("http://www.pedidos.example");
				}
			});
			alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	dialog.cancel();
			    }
			});
			alertDialog.show();
	    	}else{Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();}
		}
	}
	
	public void herramienta(View view) {
        // Tool button; it only delegates to reg_emp.
        reg_emp();
    }
    
	/**
	 * Registers the device with a company: asks for RUC and password and starts MTRegEmpresa,
	 * which rewrites the configuration and then reloads everything.
	 */
	private void reg_emp() {
		if (!funciones.verinternet(this)) {Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();}
		else if (!ven_id.equals("9999")) {
			Toast.makeText(getBaseContext(), "Ingresé con el usuario ADMINISTRADOR.", Toast.LENGTH_SHORT).show();
		}
		else {
			vRegistro="";
			Cursor cur_con=myconfig.consultar("*","est='1'","1");
		    // When no active row exists the toast is shown, but the dialog below still opens, so
		    // registration can start from an empty configuration.
		    if (cur_con.moveToFirst()==true) {
				cur_con.moveToFirst();
				while (cur_con.isAfterLast() == false) {
					s_ruc = cur_con.getString(0).toString().trim();
					s_pas = cur_con.getString(1).toString().trim();
					s_con = cur_con.getString(2).toString().trim();
					s_url = cur_con.getString(3).toString().trim();
					s_usu = cur_con.getString(4).toString().trim();
					s_cla = cur_con.getString(5).toString().trim();
					s_bd  = cur_con.getString(6).toString().trim();
					s_car = cur_con.getString(7).toString().trim();
					s_est = cur_con.getString(8).toString().trim();
					Toast.makeText(getApplicationContext(),"Esta usando servidor "+s_con,Toast.LENGTH_SHORT).show();
					cur_con.moveToNext();
				}cur_con.close();
		    }else{Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();}
		    etruc = new EditText(this);
		    etruc.setHint("RUC");
		    etruc.setInputType(InputType.TYPE_CLASS_NUMBER);
		    // The RUC box is prefilled with s_ruc, which is empty until a configuration row has
		    // been read.
		    etruc.setText(s_ruc);
		    etpas = new EditText(this);
		    etpas.setHint("Password");
		    etpas.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		    LinearLayout linear = new LinearLayout(this);
		    linear.setOrientation(LinearLayout.VERTICAL);
		    linear.addView(etruc);
		    linear.addView(etpas);

		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		    alertDialog.setTitle("Reg. Empresa");
		    alertDialog.setView(linear);
		    alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		    alertDialog.setCancelable(false);
		    alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	Ruc=etruc.getText().toString().trim();
					Pas=etpas.getText().toString().trim();
		        	// Empty RUC is checked before empty password, so at most one toast appears and
		        	// the task is not started.
		        	if (Ruc.equals("")) {Toast.makeText(getBaseContext(), "Ingresé RUC.", Toast.LENGTH_SHORT).show();}
		        	else if(Pas.equals("")) {Toast.makeText(getBaseContext(), "Ingresé Password.", Toast.LENGTH_SHORT).show();}
		        	else {
		        		progDialog = new ProgressDialog(carga.this);
			    	    progDialog.setMessage("Registrando Empresa...");
			    		progDialog.setTitle("Progreso");
						progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progDialog.setCancelable(false);
						// Set to "0" before the task; MTRegEmpresa changes it to "1" only when the
						// server returns at least one configuration row.
						vRegEmp="0";
						new MTRegEmpresa().execute("http://www.pedidos.example");
		        	}
		        }
		    });
		    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		        }
		    });
		    alertDialog.show();
    	}
	}
	
    /**
     * Full price refresh on its own. A ven_id of "9999" is refused here, unlike in reg_emp where
     * it is the only value accepted.
     */
    public void precio(View view) {
    	if (!funciones.verinternet(this)) {Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();}
    	else if (ven_id.equals("9999")) {
			Toast.makeText(getBaseContext(), "Ingresé con su usuario y/o clave para refrescar precios.", Toast.LENGTH_SHORT).show();
		}
		else {
			// vPrecio is emptied so MTPrecio takes the full-replace path through l_precio.php.
			vRegistro="";vPrecio="";
			Cursor cur_con=myconfig.consultar("*","est='1'","1");
	    	if (cur_con.moveToFirst()==true) {
    		cur_con.moveToFirst();
			while (cur_con.isAfterLast() == false) {
				s_ruc = cur_con.getString(0).toString().trim();
				s_pas = cur_con.getString(1).toString().trim();
				s_con = cur_con.getString(2).toString().trim();
				s_url = cur_con.getString(3).toString().trim();
				s_usu = cur_con.getString(4).toString().trim();
				s_cla = cur_con.getString(5).toString().trim();
				s_bd  = cur_con.getString(6).toString().trim();
				s_car = cur_con.getString(7).toString().trim();
				s_est = cur_con.getString(8).toString().trim();
				Toast.makeText(getApplicationContext(),"Esta usando servidor "+s_con,Toast.LENGTH_SHORT).show();
				cur_con.moveToNext();
	    	}cur_con.close();
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Carga");
			alertDialog.setMessage("Seguro Desea Refrescar Precios.");
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					progDialog = new ProgressDialog(carga.this);
					progDialog.setMessage("Refrescando Precios...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					vTarea="0";
					// Starts MTPrecio directly, skipping every other step of the load chain.
					new MTPrecio().execute("http://www.pedidos.example");
				}
			});
			alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	dialog.cancel();
			    }
			});
			alertDialog.show();
	    	}else{Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();}
		}
    }
    
    /**
     * Stock refresh: after confirmation MTStock updates stock values of existing product rows in
     * place.
     */
    public void stock(View view) {
    	if (!funciones.verinternet(this)) {Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();}
    	else if (ven_id.equals("9999")) {
			Toast.makeText(getBaseContext(), "Ingresé con su usuario y/o clave para refrescar stock.", Toast.LENGTH_SHORT).show();
		}
		else {
			// vRegistro is emptied so the final dialog shows only the stock result.
			vRegistro="";
			Cursor cur_con=myconfig.consultar("*","est='1'","1");
	    	if (cur_con.moveToFirst()==true) {
    		cur_con.moveToFirst();
			while (cur_con.isAfterLast() == false) {
				s_ruc = cur_con.getString(0).toString().trim();
				s_pas = cur_con.getString(1).toString().trim();
				s_con = cur_con.getString(2).toString().trim();
				s_url = cur_con.getString(3).toString().trim();
				s_usu = cur_con.getString(4).toString().trim();
				s_cla = cur_con.getString(5).toString().trim();
				s_bd  = cur_con.getString(6).toString().trim();
				s_car = cur_con.getString(7).toString().trim();
				s_est = cur_con.getString(8).toString().trim();
				Toast.makeText(getApplicationContext(),"Esta usando servidor "+s_con,Toast.LENGTH_SHORT).show();
				cur_con.moveToNext();
	    	}cur_con.close();
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Carga");
			alertDialog.setMessage("Seguro Desea Refrescar Stock.");
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					progDialog = new ProgressDialog(carga.this);
					progDialog.setMessage("Refrescando Stock...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					// MTStock is a single step; its onPostExecute ends the flow.
					new MTStock().execute("http://www.pedidos.example");
				}
			});
			alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	dialog.cancel();
			    }
			});
			alertDialog.show();
	    	}else{Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();}
		}
    }

    /**
     * Asks the server to build the load file, downloads it and loads it: MTGTXT, then MTDTXT,
     * then, after the user accepts a dialog, MTLTXT.
     */
    public void descargar_txt(View view) {
    	if (!funciones.verinternet(this)) {Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();}
    	else if (ven_id.equals("9999")) {
			Toast.makeText(getBaseContext(), "Ingresé con su usuario y/o clave para descargar txt.", Toast.LENGTH_SHORT).show();
		}
		else {
			vRegistro="";
			Cursor cur_con=myconfig.consultar("*","est='1'","1");
	    	if (cur_con.moveToFirst()==true) {
    		cur_con.moveToFirst();
			while (cur_con.isAfterLast() == false) {
				s_ruc = cur_con.getString(0).toString().trim();
				s_pas = cur_con.getString(1).toString().trim();
				s_con = cur_con.getString(2).toString().trim();
				s_url = cur_con.getString(3).toString().trim();
				s_usu = cur_con.getString(4).toString().trim();
				s_cla = cur_con.getString(5).toString().trim();
				s_bd  = cur_con.getString(6).toString().trim();
				s_car = cur_con.getString(7).toString().trim();
				s_est = cur_con.getString(8).toString().trim();
				Toast.makeText(getApplicationContext(),"Esta usando servidor "+s_con,Toast.LENGTH_SHORT).show();
				cur_con.moveToNext();
	    	}cur_con.close();
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Carga");
			alertDialog.setMessage("Seguro Desea Generar Txt.");
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					progDialog = new ProgressDialog(carga.this);
					progDialog.setMessage("Generando Txt...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					// First step of the generate, download and read chain.
					new MTGTXT().execute("http://www.pedidos.example");
				}
			});
			alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	dialog.cancel();
			    }
			});
			alertDialog.show();
	    	}else{Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();}
		}
    }
    
    /**
     * First step of the server load chain, started by internet(), rapido() and MTRegEmpresa; it
     * replaces the vendedor table.
     */
    private class MTVendedor extends AsyncTask<String, Float, Integer>  {
    	/**
    	 * cantidad is a float so that i/cantidad divides as floating point; can is the row count
    	 * returned and stays 0 when nothing was loaded.
    	 */
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	super.onPreExecute();
        	// Progress is tracked as a percentage, so the maximum is 100 regardless of row count.
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    // Parameters are sent as alternating name and value entries: "vendedor", ven_id,
        	    // "almacen", alm_id, then the three server credentials read from the
        	    // configuration.
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    // Short pause of 200 ms before each request; the same pause appears in every
        	    // server step.
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_vendedor.php");      	    
        	    // A null result throws before del(), so a failed request keeps the previous
        	    // sellers and the catch records "Error".
        	    if (datos == null) throw new IOException(s_url);
        	    myvendedor.del();
        	    // An empty array still cleared the table above, but adds no summary line and
        	    // leaves can at 0.
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                // getJSONObject and getString throw JSONException when an entry or key is
    	                // missing, which ends the loop with the rows already written kept and
    	                // "Error" recorded.
    	                JSONObject json_data = datos.getJSONObject(i);	             
	                    myvendedor.grabar(
                    		json_data.getString("Vendedor_Id"),
                    		json_data.getString("Area_Id"),
                    		json_data.getString("Almacen_Id"),
    	        			json_data.getString("Nombre"),
    	        			json_data.getString("Pase")
        	        		);
	    				// Progress before each row is written: with 4 rows the values are 0, 0.25,
	    				// 0.5 and 0.75, shown as 0, 25, 50 and 75.
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Vendedores ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Vendedores ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			// Turns the 0..1 fraction into the dialog's 0..100 scale by rounding.
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
			
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				// For ven_id "9999" the chain stops after sellers: a sound, a dialog with the
				// summary whose button opens the main activity, and a toast asking to log in with
				// a personal user.
				if (ven_id.equals("9999")) {
					MediaPlayer mp = MediaPlayer.create(carga.this, R.raw.alarma);
		    	    	mp.start();
		    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(carga.this);
		            alertDialog.setMessage("Carga Finalizada.\n\n" + vRegistro);
		            alertDialog.setTitle("Carga");
		            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		            alertDialog.setCancelable(false);
		            alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// The Bundle is empty, so the main activity receives no ven_id or
		                	// alm_id.
		                	Intent intent = new Intent(carga.this, main.class);
		                    Bundle b = new Bundle();
		                    intent.putExtras(b);
		                    startActivity(intent);	                    
		                    dialog.cancel();
		                }
		            });
		            alertDialog.show();
		            Toast.makeText(getBaseContext(), "Ingresé con su usuario y/o clave para cargar los datos.", Toast.LENGTH_SHORT).show();
				}else {
					// Every other ven_id continues with the configuration step.
					progDialog.setMessage("Cargando Configuraciónes...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					new MTConfiguracion().execute("http://www.pedidos.example");
				}
		}
    }
    
    /**
     * Second step: replaces the configuration table with rows of eleven values read by name from
     * each JSON object.
     */
    private class MTConfiguracion extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    // The same three credentials and the seller and warehouse ids go to every step, so
        	    // the server picks the rows by them.
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_configuracion.php");       	    
        	    if (datos == null) throw new IOException(s_url);
        	    myconfiguracion.del();
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);	             
	                    // Values are stored exactly as returned; a row lacking any of the eleven
	                    // keys stops the loop.
	                    myconfiguracion.grabar(
                    		json_data.getString("Vendedor_Id"),
                    		json_data.getString("CtrlStock"),
                    		json_data.getString("CtrlLimCred"),
    	        			json_data.getString("CtrlRC"),
    	        			json_data.getString("VerSinStock"),
    	        			json_data.getString("CtrlGPS"),
    	        			json_data.getString("SelLP"),
    	        			json_data.getString("lEnvio"),
    	        			json_data.getString("lCtaUnica"),
    	        			json_data.getString("Flag1"),
    	        			json_data.getString("Flag2")
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Configuraciones ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Configuraciones ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	// The dialog is reset and hidden before being reconfigured; MTFP's onPreExecute
		    	// shows it again.
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando FP...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				new MTFP().execute("http://www.pedidos.example");
		}
    }

    /**
     * Third step: replaces the FP table with rows of id, description and days.
     */
    private class MTFP extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_fp.php");      	    
        	    if (datos == null) throw new IOException(s_url);
        	    // Cleared only after a non-null response, as in every step of the chain.
        	    myfp.del();
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);	             
	                    myfp.grabar(
                    		json_data.getString("FP_Id"),
                    		json_data.getString("Descripcion"),
                    		json_data.getString("Dias")
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	// The summary gets one line per step, so the final dialog lists each table
        	    	// with its count or "Error".
        	    	vRegistro += "FP ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "FP ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando LP...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				// Continues with the LP step whatever this step's result was.
				new MTLP().execute("http://www.pedidos.example");
		}
    }

	/**
	 * Fourth step: replaces the LP table with five values per row read by name.
	 */
	private class MTLP extends AsyncTask<String, Float, Integer>  {
		float cantidad;
		int can;
   
     protected void onPreExecute() {	
     	progDialog.setProgress(0);
			progDialog.setMax(100);
			progDialog.show();
	 	}
        
     protected Integer doInBackground(String... urls) {
     	try {
     	    sincronizar mysincronizar=new sincronizar();
     	    ArrayList<String> parametros = new ArrayList<String>();
     	    parametros.add("vendedor");
 			parametros.add(ven_id);
 			parametros.add("almacen");
 			parametros.add(alm_id);
 			parametros.add("s_usu");
 			parametros.add(s_usu);
 			parametros.add("s_cla");
 			parametros.add(s_cla);
 			parametros.add("s_bd");
 			parametros.add(s_bd);
     	    Thread.sleep(200);
     	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_lp.php");      	    
     	    if (datos == null) throw new IOException(s_url);
     	    mylp.del();
     	    if (datos != null && datos.length() > 0) {
     	    	cantidad=datos.length();
     	    	can = datos.length();
     	    	for (int i = 0; i < datos.length(); i++) {
	                JSONObject json_data = datos.getJSONObject(i);	             
                 // Column order passed to grabar is LP_Id, FP, Descripcion, CAT, Moneda_Id; the
                 // helper receives them positionally, so this order must match its parameters.
                 mylp.grabar(
                	json_data.getString("LP_Id"),
                	json_data.getString("FP"),
                	json_data.getString("Descripcion"),
                  json_data.getString("CAT"),
                  json_data.getString("Moneda_Id")
     	        	);
				publishProgress(i/cantidad);
     	    	}
     	    	vRegistro += "LP ==> "+can+"\n";
            }
         }
         catch (Exception e){
         	vRegistro += "LP ==> Error\n";
         }
     	progDialog.dismiss();
     	return can;
     }
     
     @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando Pol. Dsctos...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				// Continues with the discount policy step.
				new MTPolDscto().execute("http://www.pedidos.example");
		}
	}
	
	/**
	 * Fifth step: replaces the discount policy table with eight values per row.
	 */
	private class MTPolDscto extends AsyncTask<String, Float, Integer>  {
	    	float cantidad;
	    	int can;
	      
	        protected void onPreExecute() {	
	        	progDialog.setProgress(0);
	    		progDialog.setMax(100);
	    		progDialog.show();
	    	}
	           
	        protected Integer doInBackground(String... urls) {
	        	try {
	        	    sincronizar mysincronizar=new sincronizar();
	        	    ArrayList<String> parametros = new ArrayList<String>();
	        	    parametros.add("vendedor");
	    			parametros.add(ven_id);
	    			parametros.add("almacen");
	    			parametros.add(alm_id);
	    			parametros.add("s_usu");
	    			parametros.add(s_usu);
	    			parametros.add("s_cla");
	    			parametros.add(s_cla);
	    			parametros.add("s_bd");
	    			parametros.add(s_bd);
	        	    Thread.sleep(200);
	        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_pol_dscto.php");      	    
	        	    if (datos == null) throw new IOException(s_url);
	        	    // The table is emptied only after the server answered, so an unreachable
	        	    // server keeps the old policies.
	        	    mypol_dscto.del();
	        	    if (datos != null && datos.length() > 0) {
	        	    	cantidad=datos.length();
	        	    	can = datos.length();
	        	    	for (int i = 0; i < datos.length(); i++) {
	    	                JSONObject json_data = datos.getJSONObject(i);	             
		                    mypol_dscto.grabar(
	                    		json_data.getString("Grp_Id"),
                        		json_data.getString("Producto_Id"),
                        		json_data.getString("Cantidad"),
	            	        	json_data.getString("nPorc"),
	            	        	json_data.getString("lDscto"),
	            	        	json_data.getString("lFP"),
	            	        	json_data.getString("LP_CT"),
	            	        	json_data.getString("LP_CR")
	        	        	); 
		    				publishProgress(i/cantidad);
	        	    	}
	        	    	vRegistro += "Pol. Dscto ==> "+can+"\n";
		            }
	            }
	            catch (Exception e){
	            	vRegistro += "Pol. Dscto ==> Error\n";
	            }
	        	progDialog.dismiss();
	        	return can;
	        }
	        
	        @Override
			protected void onProgressUpdate(Float... valores) {
				int p = Math.round(100*valores[0]);
				progDialog.setProgress(p);
			}

			@Override
			protected void onPostExecute(Integer bytes) {
			    progDialog.setProgress(0);
					progDialog.dismiss();
					progDialog.setMessage("Cargando Sucursales...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					// Continues with the branch step.
					new MTSucursal().execute("http://www.pedidos.example");
			}
		}

	/**
	 * Sixth step: replaces the branch table with rows holding branch, client, name, address and
	 * state ids.
	 */
	private class MTSucursal extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_sucursal.php");      	    
        	    if (datos == null) throw new IOException(s_url);
        	    mysucursal.del();
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);	             
	                    // Each row keeps both its own id and its client id, as sent by the server.
	                    mysucursal.grabar(
                    		json_data.getString("Suc_Id"),                   		
                    		json_data.getString("Cliente_Id"),
                    		json_data.getString("Nombre"),
    	        			json_data.getString("Direccion"),
    	        			json_data.getString("Estado_Id")
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Sucursales ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Sucursales ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando Listas...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				// Continues with the list step.
				new MTLista().execute("http://www.pedidos.example");
		}
    }

    /**
     * Seventh step: replaces the lista table with id, code, description and alternate code;
     * MTCliente later reads one entry of it to decide whether prices are loaded.
     */
    private class MTLista extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_lista.php");      	    
        	    if (datos == null) throw new IOException(s_url);
        	    mylista.del();
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);	             
	                    // Values are stored without trimming, unlike the quota steps.
	                    mylista.grabar(
                    		json_data.getString("Lista_Id"),
	                		json_data.getString("Codigo"),
	                		json_data.getString("Descripcion"),
    	        			json_data.getString("CodAlt")
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Listas ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Listas ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando Cuotas...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				new MTCuota().execute("http://www.pedidos.example");
		}
    }

    /**
     * Eighth step: replaces the quota table; seven values per row, each trimmed before it is
     * stored.
     */
    private class MTCuota extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_cuota.php");      	    
        	    if (datos == null) throw new IOException(s_url);
        	    mycuota.del();
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);             
	                    // trim removes surrounding spaces the server may send, so stored values
	                    // compare cleanly in later queries.
	                    mycuota.grabar(
                    		json_data.getString("Vendedor_Id").trim(),
                    		json_data.getString("Item_Id").trim(),
                    		json_data.getString("Tipo").trim(),
    	        			json_data.getString("nObj").trim(),
    	        			json_data.getString("nReal").trim(),
    	        			json_data.getString("nResul").trim(),
    	        			json_data.getString("nProy").trim()
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Cuotas ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Cuotas ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando Cuota Items...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				new MTCuotaItem().execute("http://www.pedidos.example");
		}
    }

    /**
     * Ninth step: replaces the quota item table, then chooses how products are loaded.
     */
    private class MTCuotaItem extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_cuota_item.php");      	    
        	    if (datos == null) throw new IOException(s_url);
        	    mycuota_item.del();
        	    if (datos != null && datos.length() > 0) {	
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);	             
	                    // Each value is trimmed, as in MTCuota.
	                    mycuota_item.grabar(
                    		json_data.getString("Item_Id").trim(),
                    		json_data.getString("Tipo").trim(),
                        	json_data.getString("Descripcion").trim()
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Cuota Items ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Cuota Items ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				// vProducto holds the "0" literal only when rapido() set it, so the quick refresh
				// first deletes the products the server lists; a full load goes straight to
				// MTProducto.
				if (vProducto=="0") {
					progDialog.setMessage("Eliminando Productos...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					new MTProductoE().execute("http://www.pedidos.example");
				}else {
					progDialog.setMessage("Cargando Productos...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					new MTProducto().execute("http://www.pedidos.example");	
				}
		}
    }

    /**
     * Incremental product step: deletes from the local product table each product id the server
     * returns, without clearing the whole table.
     */
    private class MTProductoE extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();        	    
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    // A different script from the full product load; its rows carry at least a
        	    // Producto_Id.
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"lpd_producto.php");      	    
        	    if (datos == null) throw new IOException(s_url);
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);
    	                // One delete per returned id, so products dropped or changed on the server
    	                // are gone before MTProducto writes the new rows.
    	                myproducto.eliminar(json_data.getString("Producto_Id"));
	    				publishProgress(i/cantidad);
        	    	}
        	    	// The line reports how many ids were sent, not how many local rows matched.
        	    	vRegistro += "Prod Eliminados ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Prod Eliminados ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando Productos...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				// Always followed by MTProducto, which then fetches only the changed products.
				new MTProducto().execute("http://www.pedidos.example");
		}
    }

	/**
	 * Loads products, either as a full replace or as an incremental write after MTProductoE.
	 */
	private class MTProducto extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos;
        	    // Quick refresh path: asks lp_producto.php for the changed products and writes
        	    // them without clearing the table.
        	    if (vProducto=="0") {
        	    	datos = mysincronizar.getServerData(parametros,s_url+"lp_producto.php");
				}else {
					datos = mysincronizar.getServerData(parametros,s_url+"l_producto.php");
					// Full path: the table is cleared only when the server answered, so a failed
					// request keeps the old products.
					if (datos != null) myproducto.del();
				}
        	    if (datos == null) throw new IOException(s_url);
        	    if (datos != null && datos.length() > 0) {
	    	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);	             
	                    // Nine values per row, including Stock, which MTStock can later update in
	                    // place by product and warehouse.
	                    myproducto.grabar(
                    		json_data.getString("Producto_Id"),
                    		json_data.getString("Psnt_Id"),
                    		json_data.getString("Psnt_Aux_Id"),
                    		json_data.getString("Categoria_Id"),
                    		json_data.getString("Almacen_Id"),
                    		json_data.getString("Fct_Aux"),
                    		json_data.getString("Nombre"),
                    		json_data.getString("Stock"),
    	        			json_data.getString("lFlag")
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Productos ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Productos ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando Saldos...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				// Continues with the balance step.
				new MTSaldo().execute("http://www.pedidos.example");
		}
    }

    /**
     * Eleventh step of the chain: replaces the balance table with document, date, total and
     * remaining balance per sale.
     */
    private class MTSaldo extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        		sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_saldo.php");      	    
        	    if (datos == null) throw new IOException(s_url);
        	    // Emptied only after a non-null answer, like the other tables.
        	    mysaldo.del();
        	    if (datos != null && datos.length() > 0) {  	    	
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);             
	                    mysaldo.grabar(
                    		json_data.getString("Venta_Id"),
                    		json_data.getString("Cliente_Id"),
                    		json_data.getString("Vendedor_Id"),
    	        			json_data.getString("Documento"),
    	        			json_data.getString("Fecha"),
    	        			json_data.getString("Total"),
    	        			json_data.getString("Saldo")
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Saldos ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Saldos ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando Clientes...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				// Continues with the client step, the last one before prices.
				new MTCliente().execute("http://www.pedidos.example");
		}
    }

   /**
    * Replaces the client table with thirteen values per row, then decides whether and how prices
    * are loaded.
    */
   private class MTCliente extends AsyncTask<String, Float, Integer>  {
   	float cantidad;
   	int can;
     
       protected void onPreExecute() {	
       	progDialog.setProgress(0);
   		progDialog.setMax(100);
   		progDialog.show();
   	}
          
       protected Integer doInBackground(String... urls) {
       	try {
       		sincronizar mysincronizar=new sincronizar();
       	    ArrayList<String> parametros = new ArrayList<String>();
       	    parametros.add("vendedor");
   			parametros.add(ven_id);
   			parametros.add("almacen");
   			parametros.add(alm_id);
   			parametros.add("s_usu");
   			parametros.add(s_usu);
   			parametros.add("s_cla");
   			parametros.add(s_cla);
   			parametros.add("s_bd");
   			parametros.add(s_bd);
       	    Thread.sleep(200);
       	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_cliente.php");       	    
       	    if (datos == null) throw new IOException(s_url);
       	    // Cleared only when the server answered; the clients read in onCreate decide which
       	    // buttons are visible next time.
       	    mycliente.del();
       	    if (datos != null && datos.length() > 0) {
       	    	cantidad=datos.length();
       	    	can = datos.length();       	    	
       	    	for (int i = 0; i < datos.length(); i++) {
   	                JSONObject json_data = datos.getJSONObject(i);	             
                    mycliente.grabar(
	               		json_data.getString("Cliente_Id"),
	               		json_data.getString("Vendedor_Id"),
	               		json_data.getString("LP_Id"),	               		
	               		json_data.getString("Nombre"),
	               		json_data.getString("Direccion"),
	               		json_data.getString("RUC"),
	               		json_data.getString("Cat_Id"),
	               		json_data.getString("Lim_Cred"),
	               		json_data.getString("Num_Docs"),
	               		json_data.getString("Saldo"),
	               		json_data.getString("LRuta"),
	               		json_data.getString("grp_Inc"),
	               		json_data.getString("grp_Dscto")
	       			);
                    publishProgress(i/cantidad);
       	    	}
       	    	vRegistro += "Clientes ==> "+can+"\n";
	        }
       	}catch (Exception e){
       		vRegistro += "Clientes ==> Error\n";
       	}
       	progDialog.dismiss();
       	return can;
	}
       
    @Override
    protected void onProgressUpdate(Float... valores) {
    	int p = Math.round(100*valores[0]);
		progDialog.setProgress(p);
    }

	@Override
	protected void onPostExecute(Integer bytes) {
	    progDialog.setProgress(0);
			progDialog.dismiss();
	    	// Reads one entry of the lista table through editar with a fixed filter; the result is
	    	// held in a local variable used by the second branch below.
	    	String vTarea=mylista.editar("lis_id='31' and lis_cod='01'");
		    // First choice: a quick refresh, where vPrecio holds the "0" literal, deletes changed
		    // prices through MTPrecioE before loading them.
		    if (vPrecio=="0") {
		    	progDialog.setMessage("Eliminando Precios...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				new MTPrecioE().execute("http://www.pedidos.example");
			}else if (vTarea=="0") {
	    		progDialog.setMessage("Cargando Precios...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				new MTPrecio().execute("http://www.pedidos.example");	
	    	}else {
	    		MediaPlayer mp = MediaPlayer.create(carga.this, R.raw.alarma);
	    	    	mp.start();
	    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(carga.this);
	            alertDialog.setMessage("Carga Finalizada.\n"+vRegistro);
	            alertDialog.setTitle("Carga");
	            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
	            alertDialog.setCancelable(false);
	            alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.cancel();
	                }
	            });
	            alertDialog.show();
	    		Toast.makeText(getBaseContext(), "Datos cargados correctamente.", Toast.LENGTH_SHORT).show();
	    	}
		
	    	
	}
  }

   	/**
   	 * Incremental price step: deletes local prices for each product id the server lists, then
   	 * hands over to MTPrecio.
   	 */
   	private class MTPrecioE extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();        	    
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"lpd_precio.php");      	    
        	    if (datos == null) throw new IOException(s_url);
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);
    	                // Deletes by product id alone, so every price row of that product goes,
    	                // whatever its list or presentation.
    	                myprecio.eliminar(json_data.getString("Producto_Id"));
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Prec Eliminados ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Prec Eliminados ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				progDialog.setMessage("Cargando Precios...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				// Always continues with MTPrecio, which, with vPrecio still "0", fetches only the
				// changed prices.
				new MTPrecio().execute("http://www.pedidos.example");
		}
    }

	/**
	 * Last step of price loading, reached from MTCliente, MTPrecioE or precio(); it ends the chain
	 * with the summary dialog.
	 */
	private class MTPrecio extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();         	     
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("vendedor");
    			parametros.add(ven_id);
    			parametros.add("almacen");
    			parametros.add(alm_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos;
        	    // lp precio
        	    if (vPrecio=="0") {
        	    	// Quick refresh path: rows are written over the table without clearing it,
        	    	// after MTPrecioE removed the products they replace.
        	    	datos = mysincronizar.getServerData(parametros,s_url+"lp_precio.php");
				}else {
					datos = mysincronizar.getServerData(parametros,s_url+"l_precio.php");
					// Full path: prices are cleared only after a non-null answer.
					if (datos != null) myprecio.del();
				}       	    
        	    if (datos == null) throw new IOException(s_url);
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);             
	                    // Five values per row: list, product, presentation, factor and price.
	                    myprecio.grabar(
                    		json_data.getString("LP_Id"),
                    		json_data.getString("Producto_Id"),
                    		json_data.getString("Psnt_Id"),
                    		json_data.getString("Fct"),
    	        			json_data.getString("Precio")
        	        		);
	    				publishProgress(i/cantidad);
        	    	}
        	    	vRegistro += "Precios ==> "+can+"\n";
	            }
            }
            catch (Exception e){
            	vRegistro += "Precios ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				// Final dialog of the chain; vRegistro now holds one line for every step that ran.
				MediaPlayer mp = MediaPlayer.create(carga.this, R.raw.alarma);
    	    mp.start();
    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(carga.this);
            alertDialog.setMessage("Carga Finalizada.\n\n"+vRegistro);
            alertDialog.setTitle("Carga");
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.cancel();
                }
            });
            alertDialog.show();
    		Toast.makeText(getBaseContext(), "Datos cargados correctamente.", Toast.LENGTH_SHORT).show();
		}
    }
	
	/**
	 * Registers the device with a company: chooses a reachable host, sends RUC and password and,
	 * on success, replaces the configuration and clears all loaded data before starting the full
	 * load at MTVendedor.
	 */
	private class MTRegEmpresa extends AsyncTask<String, Float, Integer>  {
    	float cantidad;
    	int can;
      
        protected void onPreExecute() {	
        	super.onPreExecute();
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	// the server is probed here: the main thread may not open connections
        	try {
        		// Probes the first host by opening and closing a stream; any exception, including
        		// a timeout or DNS failure, makes the second host the one used below.
        		URL url = new URL("http://www.pedidos.example/index.php");
    			url.openStream().close(); 
    			vUrl="http://www.pedidos.example";
    		}catch (Exception e) {
    			vUrl="http://www.pedidos-alt.example";
    		}
        	try {
        	    sincronizar mysincronizar=new sincronizar();
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    parametros.add("ruc");
    			parametros.add(Ruc);
    			parametros.add("pas");
    			parametros.add(Pas);
        	    Thread.sleep(200); 
        	    // Unlike the other steps this request uses vUrl rather than s_url, since s_url is
        	    // what it is about to fetch.
        	    JSONArray datos = mysincronizar.getServerData(parametros,vUrl+"/movil/json/l_config.php"); 
        	    // Only a non-empty answer counts as success; null or an empty array leaves vRegEmp
        	    // at "0" and every table untouched.
        	    if (datos != null && datos.length() > 0) {
        	    	vRegEmp="1";
        	    	// The config table and the thirteen data tables are emptied before the new
        	    	// rows are written, so the following load starts from a clean state.
        	    	myconfig.del();
        			myvendedor.del();
        	    	myconfiguracion.del();
        	    	myfp.del(); mylp.del(); mypol_dscto.del(); mysucursal.del(); mylista.del(); mycuota.del();
        	    	mycuota_item.del(); myproducto.del(); mysaldo.del(); mycliente.del(); myprecio.del();
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
        	    		JSONObject json_data = datos.getJSONObject(i);
        	    		// Copies each row into the s_ fields so the chain started next already
        	    		// uses the new server settings; with several rows the last one wins.
        	    		Nom = json_data.getString("nom");
        	    		s_con = json_data.getString("con");
      					s_url = json_data.getString("url");
      					s_usu = json_data.getString("usu");
      					s_cla = json_data.getString("cla");
      					s_bd  = json_data.getString("bd");
      					s_car = json_data.getString("car");
      					s_est = json_data.getString("est");
        	    	    myconfig.grabar(
        	    	    		json_data.getString("ruc"),
        	    	    		json_data.getString("pas"),
        	    	    		json_data.getString("con"),
        	    	    		json_data.getString("url"),
        	    	    		json_data.getString("usu"),
        	    	    		json_data.getString("cla"),
        	    	    		json_data.getString("bd"),
        	    	    		json_data.getString("car"),
        	    	    		json_data.getString("est")
        	    	    		);
        	    		publishProgress(i/cantidad);
    	    		}
        	    	// Only the last row's company name appears in the summary.
        	    	vRegistro += "Empresa ==> "+Nom+"\n";
	            }
            }
            catch (Exception e){
            	// A failure clears vRegistro and shows the credential toast through the UI thread.
            	vRegistro="";
            	// Toasts must be shown from the UI thread
            	runOnUiThread(new Runnable() {
            		public void run() {
            			Toast.makeText(getApplicationContext(), "RUC o Password incorrecto.", Toast.LENGTH_SHORT).show();
            		}
            	});
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
			
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				// vRegEmp still holds the "0" literal from reg_emp when no configuration came
				// back, so the load chain is not started.
				if (vRegEmp=="0") {
					Toast.makeText(getApplicationContext(), "RUC o Password incorrecto.", Toast.LENGTH_SHORT).show();
				}else {
					progDialog.setMessage("Cargando Vendedores...");
					progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					// On success continues with the same full load that internet() starts.
					new MTVendedor().execute("http://www.pedidos.example");
				}
		}
	}
    
	/**
	 * Asks the server to build the load file for this seller; the answer itself is not read, and
	 * the next step downloads the built file.
	 */
	private class MTGTXT extends AsyncTask<String, Float, Integer>  {
		/**
		 * Starts at 1 and is not changed in this class.
		 */
		int can=1;
		protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();        	    
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    // Uses "ven" rather than "vendedor", sends no warehouse, and adds s_car, which
        	    // also names the folder of the download path below.
        	    parametros.add("ven");
    			parametros.add(ven_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
    			parametros.add("s_car");
    			parametros.add(s_car);
        	    Thread.sleep(200);
        	    // Called only for its effect on the server; the returned array is discarded.
        	    mysincronizar.getServerData(parametros,s_url+"d_txt.php");
            }
            catch (Exception e){
            	vRegistro="";
            	// Toasts must be shown from the UI thread
            	runOnUiThread(new Runnable() {
            		public void run() {
            			Toast.makeText(getBaseContext(), "Error al generar archivo de texto.", Toast.LENGTH_SHORT).show();
            		}
            	});
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    	progDialog.setProgress(0);
				progDialog.dismiss();
				Toast.makeText(getBaseContext(), "Archivo de texto generado correctamente.", Toast.LENGTH_SHORT).show();
				progDialog.setMessage("Descargando Txt...");
				progDialog.setTitle("Progreso");
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setCancelable(false);
				// The path combines s_car and ven_id, and the file name matches txt_1, so the
				// downloaded file can be read by MTLTXT. The second host is the default; the first
				// is used when s_url contains the first host's address.
				String url_ruta = "http://www.pedidos-alt.example/movil/vendedor/txt/"+s_car+"/carga_al_movil"+ven_id+".txt";
	            if (s_url.contains("http://www.pedidos.example")) {
	            	url_ruta = "http://www.pedidos.example/movil/vendedor/txt/"+s_car+"/carga_al_movil"+ven_id+".txt";
	            }
				new MTDTXT().execute(url_ruta);
		}
    }
	
	/**
	 * Downloads the generated file to the external storage root, reporting progress from bytes
	 * received against the announced content length.
	 */
	private class MTDTXT extends AsyncTask<String, Float, Integer> {       
	    protected void onPreExecute() {
	        progDialog.setProgress(0);
			progDialog.setMax(100);
			progDialog.show();
	    }
	       
	    protected Integer doInBackground(String... url_destino) {
	    	int can=1;
	        int ancho_archivo = 0;
	        // Same folder and name that txt() and MTLTXT look for as txt_1.
	        String nombre_destino = Environment.getExternalStorageDirectory().getAbsolutePath()+"/carga_al_movil"+ven_id+".txt";
	        try {
	        	// Waits two seconds before connecting, giving the server time after MTGTXT.
	        	Thread.sleep(2000);
	            URL url = new URL(url_destino[0]);	            
	            HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
	            conexion.connect();
	            // Taken from the response header; the percentage below is computed against it.
	            ancho_archivo = conexion.getContentLength();
	            InputStream input = conexion.getInputStream();	            
	            OutputStream output = new FileOutputStream(nombre_destino);
	            byte datos[] = new byte[1024];  
	            long total = 0;
	            int count;
	            // Copies in 1024-byte chunks until read returns -1 at end of stream, adding each
	            // chunk's size to total.
	            while ((count = input.read(datos)) != -1) {
	                total += count;
	                publishProgress((float) (100 * total / ancho_archivo));
	                output.write(datos, 0, count);
	            }
	            output.flush();
	            output.close();
	            input.close();
	        }catch (Exception e) {
	        	// A download failure empties vRegistro and shows a toast; onPostExecute still
	        	// opens the dialog that leads to the read step.
	        	vRegistro="";
	        	// Toasts must be shown from the UI thread
	        	runOnUiThread(new Runnable() {
	        		public void run() {
	        			Toast.makeText(getBaseContext(), "Error al descargar archivo de texto.", Toast.LENGTH_SHORT).show();
	        		}
	        	});
	        }
	        progDialog.dismiss();
	        return can;
	    }
	    
	    @Override
	    protected void onProgressUpdate(Float... valores) {
	    	int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
	    }

		@Override
		protected void onPostExecute(Integer bytes) {
		    progDialog.setProgress(0);
		    progDialog.dismiss();
		    // The read step is started only when the user accepts this dialog.
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(carga.this);
		    alertDialog.setMessage("Datos extraidos.\n\nYa no es necesario la conexión a internet.\n\nSe registrará información en el celular.");
		    alertDialog.setTitle("Carga");
		    alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		    alertDialog.setCancelable(false);
		    alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	progDialog.setMessage("Leyendo Datos...");
		            progDialog.setTitle("Progreso");
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setCancelable(false);
					new MTLTXT().execute("http://www.pedidos.example");
					dialog.cancel();
		        }
		    });
		    alertDialog.show();
		}
	}
	
	/**
	 * Reads the downloaded per-seller file into the database after clearing the thirteen data
	 * tables, counting the lines it processes.
	 */
	private class MTLTXT extends AsyncTask<String, Float, Integer>  {
		/**
		 * Fixed divisor for progress; paired with i fixed at 4 below, each update reports 4/5,
		 * shown as 80.
		 */
		float cantidad=5;
		/**
		 * Starts at 1 and rises by one per line; the catch sets it to 0, which onPostExecute uses
		 * to tell failure from success.
		 */
		int can=1;
		protected void onPreExecute() {	
	    	progDialog.setProgress(0);
			progDialog.setMax(100);
			progDialog.show();
		}
	       
	    protected Integer doInBackground(String... urls) {
	    	try {
	    		Thread.sleep(2000);
	    		// nothing is deleted unless the downloaded file is there
	    		if (!new File(Environment.getExternalStorageDirectory(), txt_1).exists()) throw new IOException(txt_1);
	    		myvendedor.del();
		    	myconfiguracion.del();
		    	myfp.del(); mylp.del(); mypol_dscto.del(); mysucursal.del(); mylista.del(); mycuota.del();
		    	mycuota_item.del(); myproducto.del(); mysaldo.del(); mycliente.del(); myprecio.del();
		    	// Kept constant, so the progress bar sits at 80 while lines are processed.
		    	int i=4;
	    		
	    		File ruta_1 = Environment.getExternalStorageDirectory();
		    	File f_1 = new File(ruta_1.getAbsolutePath(), txt_1);
		    	if (f_1.exists()) {
		    		BufferedReader fin =
		    		  new BufferedReader(
		    		  new InputStreamReader(
		    		  new FileInputStream(f_1)));    
		    		String linea = fin.readLine();
		    		while (linea != null){
		    			// Each line goes to proceso as in txt(), but here on a background thread.
		    			mysqlite.openToWrite();
		    			mysqlite.proceso(linea);
		    			linea = fin.readLine();
		    			publishProgress(i/cantidad);
		    			can+=1;
		    		}    
		    		fin.close();
		    	}
	    	}
	    	catch (Exception e){
	    		// Any read or database error ends the load with can at 0; lines already processed
	    		// stay.
	    		can=0;
	    	}
	    	progDialog.dismiss();
	    	return can;
	    }
	    
	    @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}
	
		@Override
		protected void onPostExecute(Integer bytes) {
		    progDialog.setProgress(0);
				progDialog.dismiss();
				// can is 0 when the file was missing or a line failed
				if (can==0) {Toast.makeText(getBaseContext(), "Error al leer archivos.", Toast.LENGTH_SHORT).show(); return;}
				MediaPlayer mp = MediaPlayer.create(carga.this, R.raw.alarma);
	    	    mp.start();
	    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(carga.this);
	            // Reports the final value of can, which grew by one per line read.
	            alertDialog.setMessage("Carga Finalizada\n\nRegistros: "+can);
	            alertDialog.setTitle("Carga");
	            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
	            alertDialog.setCancelable(false);
	            alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.cancel();
	                }
	            });
	            alertDialog.show();
	    		Toast.makeText(getBaseContext(), "Datos cargados correctamente.", Toast.LENGTH_SHORT).show();
		    	
		    	
		}
	}
	
	/**
	 * Updates the stock of existing product rows from the server's stock list, without inserting
	 * or deleting products.
	 */
	private class MTStock extends AsyncTask<String, Float, Integer>  {
    	float cantidad;int can;
      
        protected void onPreExecute() {	
        	progDialog.setProgress(0);
    		progDialog.setMax(100);
    		progDialog.show();
    	}
           
        protected Integer doInBackground(String... urls) {
        	try {
        	    sincronizar mysincronizar=new sincronizar();        	    
        	    ArrayList<String> parametros = new ArrayList<String>();
        	    // Sends "ven" and the credentials only, without a warehouse id; each returned row
        	    // carries its own Almacen_Id.
        	    parametros.add("ven");
    			parametros.add(ven_id);
    			parametros.add("s_usu");
    			parametros.add(s_usu);
    			parametros.add("s_cla");
    			parametros.add(s_cla);
    			parametros.add("s_bd");
    			parametros.add(s_bd);
        	    Thread.sleep(200);
        	    JSONArray datos = mysincronizar.getServerData(parametros,s_url+"l_stock.php"); 
        	    // A null answer ends in the catch with an "Error" line and no row changed.
        	    if (datos == null) throw new IOException(s_url);
        	    if (datos != null && datos.length() > 0) {
        	    	cantidad=datos.length();
        	    	can = datos.length();
        	    	for (int i = 0; i < datos.length(); i++) {
    	                JSONObject json_data = datos.getJSONObject(i);             
                        // quotes are doubled so server values cannot break out of the SQL literals
                        String sql="update producto set pro_sto='"+json_data.getString("stock").replace("'", "''")+"' where pro_id='"+json_data.getString("Producto_Id").replace("'", "''")+"' and alm_id='"+json_data.getString("Almacen_Id").replace("'", "''")+"'";
                        // One UPDATE per returned row, matched on product and warehouse; rows with
                        // no local match change nothing.
                        myproducto.add(sql);
	    				publishProgress(i/cantidad);
        	    	}
        	    	// The count is the number of rows returned by the server, not the number of
        	    	// local rows updated.
        	    	vRegistro += "Stock Actualizado\n"+can+" Productos";
	            }
            }
            catch (Exception e){
            	vRegistro += "Stock Actualizado ==> Error\n";
            }
        	progDialog.dismiss();
        	return can;
        }
        
        @Override
		protected void onProgressUpdate(Float... valores) {
			int p = Math.round(100*valores[0]);
			progDialog.setProgress(p);
		}

		@Override
		protected void onPostExecute(Integer bytes) {
		    progDialog.setProgress(0);
			progDialog.dismiss();
			// Ends the stock flow with the same sound, summary dialog and toast as the load chain.
			MediaPlayer mp = MediaPlayer.create(carga.this, R.raw.alarma);
    	    mp.start();
    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(carga.this);
            alertDialog.setMessage("Carga Finalizada.\n\n"+vRegistro);
            alertDialog.setTitle("Carga");
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.cancel();
                }
            });
            alertDialog.show();
    		Toast.makeText(getBaseContext(), "Datos cargados correctamente.", Toast.LENGTH_SHORT).show();
		}
    }
	
}
