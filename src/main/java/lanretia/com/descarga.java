/*
 * Exports a seller's locally stored collections, orders with their detail lines, and visits off
 * the device. There are two routes: a pipe-delimited text file on external storage (written by txt
 * and genera_txt, used by email and ftp), or record-by-record requests to PHP endpoints under the
 * server URL read from the config table. The record route is a chain of AsyncTasks (MTCobranza,
 * MTCobranzaDetalle, MTPedido, MTVisita); each starts the next from its onPostExecute, and all
 * share one ProgressDialog and the summary strings vRegistro and cRegistro. The s_ server fields
 * must be loaded by internet or ftp before any task reads them. eliminar and restaurar move data
 * between the live tables and their x-prefixed counterparts.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity shown with R.layout.descarga; every public method that takes a View has the signature
 * Android expects for android:onClick handlers, and each opens its own confirmation dialog before
 * doing work.
 */
public class descarga extends Activity  {
	
	/**
	 * Helper instance used only in MTPedido, where myfuncion.cero formats the order id for the
	 * failed-order list.
	 */
	private funciones myfuncion;
	
	/**
	 * Table helpers built in onCreate with this Activity as context; consultar(columns, where,
	 * orderBy) returns a Cursor, del is what eliminar calls to remove rows, and grabar_select is
	 * what the delete and restore actions call on the target table.
	 */
	private cobranza mycobranza;
	private pedido mypedido;
	private pedido_detalle mypedido_detalle;
	private xcobranza myxcobranza;
	private xpedido myxpedido;
	private xpedido_detalle myxpedido_detalle;
	private visita myvisita;
	private auxiliar myauxiliar;
	private config myconfig;
	/**
	 * Raw-SQL helper: consulta runs a select and proceso runs an update, after openToRead or
	 * openToWrite has been called on it.
	 */
	private sqlite mysqlite;
	/**
	 * Replaced by each action that needs progress; the task chain reuses the single instance
	 * created in internet or ftp and only changes its message between tasks.
	 */
	ProgressDialog progDialog;
	
	/**
	 * Summary built by the upload tasks, one line per task such as "Pedidos => 4\n"; reset to
	 * empty before a run, cleared by any task that fails, and shown by MTVisita at the end.
	 */
	String vRegistro="";
	
	/**
	 * Labels of orders whose detail count was not confirmed by the server, one per line such as
	 * "PE/V01-..."; a non-empty value adds the error block to the final dialog.
	 */
	String cRegistro="";
	
	/**
	 * Seller id from the launching Intent; it filters every cobranza and pedido query, names the
	 * export file and is sent as the "ven" parameter.
	 */
	String ven_id="";
	String alm_id="";
	String lis_alt="";
	
	String mensaje="";
	
	// Valores del servidor
	String 	s_con="";			// Nombre Conexion
	/**
	 * Endpoint names are appended to this value with no separator added, so any trailing slash has
	 * to be part of the stored URL.
	 */
	String 	s_url="";			// URL
	String 	s_usu="";			// Usuario
	/**
	 * Sent, together with s_usu and s_bd, as parameters on every server request the tasks make.
	 */
	String 	s_cla="";			// Clave
	String 	s_bd="";			// Base Datos
	String 	s_car="";			// Carpeta
	String 	s_est="";			// Estado
	
	
	/**
	 * Delay in milliseconds between confirming in txt and the start of file writing.
	 */
	int espera=1000;  
	
	/**
	 * Precondition: the launching Intent must carry extras with ven_id, alm_id and lis_alt;
	 * getExtras returns null when there are none, and the first getString then throws.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.descarga);

		// All helpers are created here before any click handler can run, since each handler uses
		// them directly.
		myfuncion=new funciones();
		
		mycobranza=new cobranza(this);
		mypedido=new pedido(this);
		mypedido_detalle=new pedido_detalle(this);
		myxcobranza=new xcobranza(this);
		myxpedido=new xpedido(this);
		myxpedido_detalle=new xpedido_detalle(this);
		myvisita=new visita(this);
		myauxiliar=new auxiliar(this);
		myconfig=new config(this);
		mysqlite=new sqlite(this);
		
		Bundle b=this.getIntent().getExtras();
		ven_id = b.getString("ven_id");
		alm_id = b.getString("alm_id");
		lis_alt = b.getString("lis_alt");
		
	}
	
	/**
	 * Writes the export file on the UI thread after confirmation, producing the same content as
	 * genera_txt but adding the delay, the spinner and a sound on success.
	 */
	public void txt(final View view) 
	{
		mensaje="";
		
		// The spinner is shown before the confirmation dialog appears; the Yes path dismisses it
		// after writing, and the No path dismisses it immediately.
		progDialog = new ProgressDialog(view.getContext());
		progDialog.setCancelable(true);
	    progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progDialog.setMessage("Descargando...");
	    progDialog.show();
		
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Seguro desea descargar datos.");
        alertDialog.setTitle("Descarga");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Si",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            	
            	// Created inside onClick on the main thread, so the Runnable also runs on the main
            	// thread, espera (1000) ms later.
            	Handler handler = new Handler(); 
                handler.postDelayed(new Runnable() { 
                     public void run() { 
                      	
                    	 							// Any exception inside this block (I/O, a NULL
                    	 							// column, a non-numeric order id) skips the
                    	 							// remaining records and shows the error toast
                    	 							// instead of the success toast.
                    	 							try {
										              	 	// Archivo Ruta
										            	 	File ruta=Environment.getExternalStorageDirectory();
										            	 	
										            	 	// Archivo Nombre
										            	 	File gpxfile=new File(ruta, "descarga_del_movil" + ven_id + ".txt");
										            	 	
										            	 	// Si existe lo Borra
										            	 	if(gpxfile.exists()){
										                    	// Removes an earlier export for this seller, so the
										                    	// writer below starts from an empty file.
										                    	gpxfile.delete();
										                    	gpxfile.deleteOnExit();
										                	}
										            	 	
										            	 	// The file name embeds ven_id directly, e.g. ven_id
										            	 	// "V01" gives "descarga_del_movilV01.txt" in the
										            	 	// external storage root.
										            	 	FileWriter escribir=new FileWriter(gpxfile);
										            	 	
										            	 	// sqlEscapeString wraps the value in single quotes
										            	 	// and doubles inner quotes, e.g. V'1 becomes 'V''1',
										            	 	// so the where clause compares as text.
										            	 	Cursor cur_cob=mycobranza.consultar("*", "ven_id=" + DatabaseUtils.sqlEscapeString(ven_id),"cob_id");
										                	// An empty result makes moveToFirst false, and no
										                	// cobranza lines are written.
										                	if(cur_cob.moveToFirst())
										                	{
										                		cur_cob.moveToFirst();
										
										                		// Each row becomes one line: the tag, then columns 0
										                		// to 7 trimmed, separated by "|", e.g.
										                		// "cobranza|c0|c1|...|c7".
										                		while (cur_cob.isAfterLast() == false) 
										                		{
										                				escribir.append("cobranza");
											                    		escribir.append("|");
										                				// Cursor.getString returns null for a NULL column,
										                				// so the toString call then throws and the catch
										                				// below takes over.
										                				escribir.append(cur_cob.getString(0).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_cob.getString(1).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_cob.getString(2).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_cob.getString(3).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_cob.getString(4).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_cob.getString(5).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_cob.getString(6).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_cob.getString(7).toString().trim());
										                				escribir.append("\n");
										                				
										                	    		cur_cob.moveToNext();
										                		}
										                	    cur_cob.close();
										                	}
										                	
										                	// The raw query below needs the helper opened first.
										                	mysqlite.openToRead();
										                	
										                	long ped_id=0;
										            		// The inner join with distinct keeps only orders
										            		// that have at least one detail line, and lists each
										            		// of them once however many lines it has.
										            		Cursor cur_ped=mysqlite.consulta("select distinct p.* from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id));
										            		if(cur_ped.moveToFirst())
										            		{
										                		cur_ped.moveToFirst();
										
										                		while (cur_ped.isAfterLast() == false) 
										                		{
										                				// id del pedido
										                				ped_id=Integer.valueOf(cur_ped.getString(0).toString().trim());
										                				
										                				// The header line carries columns 0 to 11 followed
										                				// by alm_id, i.e. 13 fields after the "pedido" tag.
										                				escribir.append("pedido");
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(0).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(1).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(2).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(3).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(4).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(5).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(6).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(7).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(8).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(9).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(10).toString().trim());
										                				escribir.append("|");
										                				escribir.append(cur_ped.getString(11).toString().trim());
										                				escribir.append("|");
										                				escribir.append(alm_id);
										                				escribir.append("\n");
										                			   
										                				// Pedido detalle //
										                			   Cursor cur_peddet=mypedido_detalle.consultar("*", "ped_id=" + ped_id,"peddet_id");
											                		   if(cur_peddet.moveToFirst())
											                		   {
												                			   	cur_peddet.moveToFirst();
											                			   	
												                		   		while (cur_peddet.isAfterLast() == false) 
												                				{
												                		   				escribir.append("pedido_detalle");
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(0).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(1).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(2).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(3).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(4).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(5).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(6).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(7).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(8).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(9).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(10).toString().trim());
												                		   				escribir.append("|");
												                		   				escribir.append(cur_peddet.getString(11).toString().trim());
												                		   				escribir.append("|");
												                		   				// Detail lines end with ven_id rather than alm_id,
												                		   				// so a reader of the file must treat the last field
												                		   				// of each record type differently.
												                		   				escribir.append(ven_id);
												                		   				escribir.append("\n");
												                		   				
												                		   				cur_peddet.moveToNext();
												                				}
											                		   		cur_peddet.close();
											                		   }
											                		   
										                				
										                				cur_ped.moveToNext();
										                		}
										            		cur_ped.close();
										            		}
										
										                	// The where "1=1" selects every visit regardless of
										                	// seller; ven_id is only appended as the last field
										                	// of each line.
										                	Cursor cur_vis=myvisita.consultar("*", "1=1","vis_id");
										                	if(cur_vis.moveToFirst())
										                	{
										                		cur_vis.moveToFirst();
										
										                		while (cur_vis.isAfterLast() == false) 
										                		{
										                			escribir.append("visita");
										                			escribir.append("|");
										                			escribir.append(cur_vis.getString(0).toString().trim());
										                			escribir.append("|");
										                			escribir.append(cur_vis.getString(1).toString().trim());
										                			escribir.append("|");
										                			escribir.append(cur_vis.getString(2).toString().trim());
										                			escribir.append("|");
										                			escribir.append(cur_vis.getString(3).toString().trim());
										                			escribir.append("|");
										                			escribir.append(cur_vis.getString(4).toString().trim());
										                			escribir.append("|");
										                			escribir.append(cur_vis.getString(5).toString().trim());
										                			escribir.append("|");
										                			escribir.append(cur_vis.getString(6).toString().trim());
										                			escribir.append("|");
										                			escribir.append(ven_id.trim());
										                			escribir.append("\n");
										                			
										                	    	cur_vis.moveToNext();
										                		}
										                	    cur_vis.close();
										                	}
										                	
										                   	// Flushing and closing before the toast ensures the
										                   	// file is complete on disk when success is reported.
										                   	escribir.flush();
										                	escribir.close();
														 
													 		// Plays R.raw.alarma only on the success path.
													 		MediaPlayer mp = MediaPlayer.create(descarga.this, R.raw.alarma); mp.start();
														 
											        		Toast.makeText(getApplicationContext(),"Archivo generado correctamente." , Toast.LENGTH_SHORT).show();
										            	} catch(Exception e) {
										            		e.printStackTrace();
										            		Toast.makeText(getApplicationContext(),"Error al escribir archivo." , Toast.LENGTH_SHORT).show();
										            	}
										            	
										            	// Runs after both the success and the error path, so
										            	// the spinner never stays up once the Runnable
										            	// finishes.
										            	progDialog.dismiss();
                    	 
                      	
                     } 
                }, espera);
            }
        });     
        alertDialog.setNegativeButton("No",            		
        new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	// The spinner was shown before this dialog, so declining has to dismiss it as well.
        	progDialog.dismiss();
        	dialog.cancel();
        }
        });             	
        alertDialog.show();		
		
	}
	
	/******************************************************************************/
	
	private void genera_txt() 
	{
		// Builds the same file as txt, synchronously on the caller's thread, with no delay, dialog
		// or sound; email and ftp call it and then use the file immediately.
		try {
        	 	// Archivo Ruta
        	 	File ruta=Environment.getExternalStorageDirectory();
        	 	
        	 	// Archivo Nombre
        	 	File gpxfile=new File(ruta, "descarga_del_movil" + ven_id + ".txt");
        	 	
        	 	// Si existe lo Borra
        	 	if(gpxfile.exists()){
                	// Same reset as in txt: any previous export for ven_id is removed before
                	// writing.
                	gpxfile.delete();
                	gpxfile.deleteOnExit();
            	}
        	 	
        	 	FileWriter escribir=new FileWriter(gpxfile);
        	 	
        	 	// Cobranza lines first, filtered by seller, columns 0 to 7.
        	 	Cursor cur_cob=mycobranza.consultar("*", "ven_id=" + DatabaseUtils.sqlEscapeString(ven_id),"cob_id");
            	if(cur_cob.moveToFirst())
            	{
            		cur_cob.moveToFirst();

            		while (cur_cob.isAfterLast() == false) 
            		{
            				escribir.append("cobranza");
                    		escribir.append("|");
            				escribir.append(cur_cob.getString(0).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_cob.getString(1).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_cob.getString(2).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_cob.getString(3).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_cob.getString(4).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_cob.getString(5).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_cob.getString(6).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_cob.getString(7).toString().trim());
            				escribir.append("\n");
            				
            	    		cur_cob.moveToNext();
            		}
            	    cur_cob.close();
            	}
            	
            	mysqlite.openToRead();
            	
            	long ped_id=0;
        		// Only orders with detail lines, once each, filtered by seller.
        		Cursor cur_ped=mysqlite.consulta("select distinct p.* from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id));
        		if(cur_ped.moveToFirst())
        		{
            		cur_ped.moveToFirst();

            		while (cur_ped.isAfterLast() == false) 
            		{
            				// id del pedido
            				ped_id=Integer.valueOf(cur_ped.getString(0).toString().trim());
            				
            				escribir.append("pedido");
            				escribir.append("|");
            				escribir.append(cur_ped.getString(0).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(1).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(2).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(3).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(4).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(5).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(6).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(7).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(8).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(9).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(10).toString().trim());
            				escribir.append("|");
            				escribir.append(cur_ped.getString(11).toString().trim());
            				escribir.append("|");
            				// The pedido line ends with alm_id; its pedido_detalle lines follow
            				// and end with ven_id.
            				escribir.append(alm_id);
            				escribir.append("\n");
            			   
            				// Pedido detalle //
            			   Cursor cur_peddet=mypedido_detalle.consultar("*", "ped_id=" + ped_id,"peddet_id");
        		   		   if(cur_peddet.moveToFirst())
        		   		   {
	                			   	cur_peddet.moveToFirst();
                			   	
	                		   		while (cur_peddet.isAfterLast() == false) 
	                				{
	                		   				escribir.append("pedido_detalle");
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(0).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(1).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(2).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(3).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(4).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(5).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(6).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(7).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(8).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(9).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(10).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(cur_peddet.getString(11).toString().trim());
	                		   				escribir.append("|");
	                		   				escribir.append(ven_id);
	                		   				escribir.append("\n");
	                		   				
	                		   				cur_peddet.moveToNext();
	                				}
        		   			cur_peddet.close();
        		   		}
        		   		
            				
            				cur_ped.moveToNext();
            		}
        		cur_ped.close();
        		}

            	// Every visit in the table, tagged with the current ven_id.
            	Cursor cur_vis=myvisita.consultar("*", "1=1","vis_id");
            	if(cur_vis.moveToFirst())
            	{
            		cur_vis.moveToFirst();

            		while (cur_vis.isAfterLast() == false) 
            		{
            			escribir.append("visita");
            			escribir.append("|");
            			escribir.append(cur_vis.getString(0).toString().trim());
            			escribir.append("|");
            			escribir.append(cur_vis.getString(1).toString().trim());
            			escribir.append("|");
            			escribir.append(cur_vis.getString(2).toString().trim());
            			escribir.append("|");
            			escribir.append(cur_vis.getString(3).toString().trim());
            			escribir.append("|");
            			escribir.append(cur_vis.getString(4).toString().trim());
            			escribir.append("|");
            			escribir.append(cur_vis.getString(5).toString().trim());
            			escribir.append("|");
            			escribir.append(cur_vis.getString(6).toString().trim());
            			escribir.append("|");
            			escribir.append(ven_id.trim());
            			escribir.append("\n");
            			
            	    	cur_vis.moveToNext();
            		}
            	    cur_vis.close();
            	}
            	
           	escribir.flush();
        	escribir.close();
			 
	        		Toast.makeText(getApplicationContext(),"Archivo generado correctamente." , Toast.LENGTH_SHORT).show();
        	} catch(Exception e) {
        		e.printStackTrace();
        		Toast.makeText(getApplicationContext(),"Error al escribir archivo." , Toast.LENGTH_SHORT).show();
        	}
		
	}	
	
	/******************************************************************************/
	
	public void internet(View view) {
		   	
		// Detectamos la señal de internet          
		boolean conectado=funciones.verinternet(this);
		   		  
		// funciones.verinternet decides connectivity; without it only a toast is shown and nothing
		// else runs.
		if (conectado==false){
			// si no estamos conectados mostramos el mensaje correspondiente
			Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
		}
		else{
												// Both summaries start empty so the final dialog
												// reports only this run.
												vRegistro="";
												cRegistro="";
												
												// Reads config rows with est='1' ordered by the
												// first column; every matching row overwrites the s_
												// fields, so with several rows the last one wins,
												// and one toast is shown per row.
												Cursor cur_con = myconfig.consultar("*", "est='1'","1");
												// No active config row means no server to send to,
												// so the else branch only reports it.
												if(cur_con.moveToFirst())
											    {
											    	cur_con.moveToFirst();

											        while (cur_con.isAfterLast() == false) 
											        {
											        	/*	Columnas de config
														    2  	Conexion
														    3  	Url
														    4  	Usuario	
														    5  	Clave
														    6  	Base Datos	
														    7  	Carpeta
														    8  	Estado
								                		*/
								            			s_con = cur_con.getString(2).toString().trim();
								            			s_url = cur_con.getString(3).toString().trim();
								            			s_usu = cur_con.getString(4).toString().trim();
								            			s_cla = cur_con.getString(5).toString().trim();
								            			s_bd = cur_con.getString(6).toString().trim();
								            			s_car = cur_con.getString(7).toString().trim();
								            			s_est = cur_con.getString(8).toString().trim();
											        	
											        	Toast.makeText(getApplicationContext(),"Esta usando servidor " + s_con , Toast.LENGTH_SHORT).show();
											        	
											        	cur_con.moveToNext();
											        }
												    cur_con.close();
											    
												
    										    	// The upload chain starts only if the user accepts
    										    	// this suggestion; No leaves the fields loaded but
    										    	// sends nothing.
    										    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    										        alertDialog.setMessage("Sugerencia\nLa transferencia por wifi toma mas tiempo puede usar la opción Transferir por FTP para hacer el envio rapidamente.\n\nDesea continuar de todas maneras.");
    										        alertDialog.setTitle("Descarga");
    										        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
    										        alertDialog.setCancelable(false);
    										        alertDialog.setPositiveButton("Si",new DialogInterface.OnClickListener() {
    										            public void onClick(DialogInterface dialog,int which) {
    										            	    // A horizontal bar that cannot be cancelled; its
    										            	    // range is set to 0 to 100 by each task's
    										            	    // onPreExecute.
    										            	    progDialog = new ProgressDialog(descarga.this);
    										            	    progDialog.setMessage("Descargando Cobranzas...");
    										            	    progDialog.setTitle("Progreso");
    										                    progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    										                    progDialog.setCancelable(false);
    										                    // Starts the chain; because each following task is
    										                    // started from the previous one's onPostExecute on
    										                    // the UI thread, the four uploads run strictly one
    										                    // after another.
    										                    new MTCobranza().execute("http://www.servidor-pedidos.example");
    										            }
    										        });     
    										        alertDialog.setNegativeButton("No",            		
    										        new DialogInterface.OnClickListener() {
    										        public void onClick(DialogInterface dialog, int which) {
    										        	dialog.cancel();
    										        }
    										        });             	
    										        alertDialog.show();

												
											}
				    					    else
				    					    {
				    					    	Toast.makeText(getApplicationContext(),"Datos de configuración no encontrados." , Toast.LENGTH_SHORT).show();
				    					    }		

			}
					    	
	}
	
	/******************************************************************************/
	
	public void eliminar(final View view) 
	{
		// The three counts below only feed the confirmation text; the deletion itself does not use
		// them.
		mysqlite.openToRead();
		// Orders counted here are those of this seller that have detail lines, one per order.
		Cursor cur_ped=mysqlite.consulta("select distinct p.ped_id, p.ped_tot, p.cli_id from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id) + " order by p.cli_id");
		int numped=cur_ped.getCount();
		
		// A cobranza is counted only if its vta_id matches a saldo row whose cli_id matches a
		// cliente, so unmatched collections are left out of the count.
		Cursor cur_cob=mysqlite.consulta("select c.cob_id, c.cob_pag, l.cli_id from cobranza c inner join saldo s on c.vta_id=s.vta_id inner join cliente l on s.cli_id=l.cli_id where c.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id) + " order by l.cli_id");
		int numcob=cur_cob.getCount();
		
		// All visits are counted, not just this seller's.
		Cursor cur_vis=mysqlite.consulta("select * from visita order by cli_id");
		int numvis=cur_vis.getCount();
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Example: 2 collections, 3 orders and 5 visits gives "Confirme! se eliminarán los datos(2
        // cobranzas, 3 pedidos, 5 visitas) del celular."
        alertDialog.setMessage("Confirme! se eliminarán los datos(" + numcob + " cobranzas, " + numped + " pedidos, " + numvis + " visitas) del celular.");
        alertDialog.setTitle("Eliminar");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Si",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            	
            	// Checks for any collection at all, of any seller, before touching the x table.
            	Cursor cur_cob=mycobranza.consultar("*", "1=1","cob_id");
            	if(cur_cob.moveToFirst())
            	{
					// The x table is cleared first and grabar_select called afterwards, and only
					// when there is at least one live collection, so an empty live table leaves
					// the x table as it was.
					myxcobranza.del();	
					myxcobranza.grabar_select();
            	}

        		mysqlite.openToRead();
            	
        		// The x order tables are refreshed only when some order has detail lines;
        		// otherwise their previous contents remain available to restaurar.
        		Cursor cur_ped=mysqlite.consulta("select p.* from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id");
        		if(cur_ped.moveToFirst())
        		{
                   	myxpedido.del();
                   	myxpedido_detalle.del();
                   	
                   	myxpedido.grabar_select();
                   	myxpedido_detalle.grabar_select();
        		}

           	 	// The live tables are removed regardless of the two checks above, and visits have
           	 	// no x counterpart in this method.
           	 	mycobranza.del();
        	   	mypedido.del();
        	   	mypedido_detalle.del();
               	myvisita.del();  
				Toast.makeText(getApplicationContext(),"Eliminación correcta." , Toast.LENGTH_SHORT).show();
            }
        });     
        alertDialog.setNegativeButton("No",            		
        new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	dialog.cancel();
        }
        });             	
        alertDialog.show();
		
	}
	
	/******************************************************************************/
	
	public void restaurar(final View view) 
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Confirme! se restaurarán los pedidos y cobranzas eliminados.");
        alertDialog.setTitle("Restaurar");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Si",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            	
            	// Becomes 1 when either collections or orders are restored; it decides between
            	// opening the order report and the failure toast.
            	int v=0;

            	// Restores collections only if the x table holds rows.
            	Cursor cur_cob=myxcobranza.consultar("*", "1=1","cob_id");
            	if(cur_cob.moveToFirst())
            	{
        	   		v=1;
        	    	mycobranza.grabar_select();       
            	}
            	
            	mysqlite.openToRead();
            	
        		// Orders are restored only if some x order has x detail lines; both pedido and
        		// pedido_detalle are then written by grabar_select.
        		Cursor cur_ped=mysqlite.consulta("select p.* from xpedido p inner join xpedido_detalle pd on p.ped_id=pd.ped_id");
        		if(cur_ped.moveToFirst())
        		{
        			v=1;
                   	mypedido.grabar_select();
                   	mypedido_detalle.grabar_select();
        		}
            	
        		if(v==1)
        		{
        			Toast.makeText(getApplicationContext(),"Restauración correcta." , Toast.LENGTH_SHORT).show();

        			// After a restore, rep_pedido is opened with ven_id and lis_alt taken from
        			// this screen's extras.
        			Intent intent = new Intent(descarga.this, rep_pedido.class);
        			Bundle b = new Bundle();
        			b.putString("ven_id", ven_id.trim());
        			b.putString("lis_alt", lis_alt.trim());
            		intent.putExtras(b);
        			startActivity(intent);
        		}
        		else
        		if(v==0)
        		{
        			Toast.makeText(getApplicationContext(),"No se pudo restaurar." , Toast.LENGTH_SHORT).show();
        		}
        		
            }
        });     
        alertDialog.setNegativeButton("No",            		
        new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	dialog.cancel();
        }
        });             	
        alertDialog.show();		
		
	}	
	
	
    /*****************************************************************************************************/
   
    public void email(View view){
    	// Detectamos la señal de internet     		
    	boolean conectado=funciones.verinternet(this);
		// Same connectivity gate as internet.
		if (conectado==false){
			Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
		}
    	else
        {
    		// Si hay datos en pedido o en Cobranza
    		mysqlite.openToRead();
    		// The file is built and mailed only when this seller has orders with details or
    		// collections matched to a client; visits alone are not enough.
    		Cursor cur_ped=mysqlite.consulta("select distinct p.ped_id, p.ped_tot, p.cli_id from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id) + " order by p.cli_id");
        	int numped=cur_ped.getCount();
        	
        	Cursor cur_cob=mysqlite.consulta("select c.cob_id, c.cob_pag, l.cli_id from cobranza c inner join saldo s on c.vta_id=s.vta_id inner join cliente l on s.cli_id=l.cli_id where c.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id) + " order by l.cli_id");
        	int numcob=cur_cob.getCount();
        	
        	if(numped>0||numcob>0)
			{
        		// The file is written before the email screen starts, so email.class can read it
        		// immediately.
        		genera_txt();

				// email.class receives ven_id and alm_id.
				Intent intent = new Intent(this, email.class);
        		Bundle b = new Bundle();
        		b.putString("ven_id", ven_id.trim());    
				b.putString("alm_id", alm_id.trim());
				intent.putExtras(b);
        		startActivity(intent);
        		
        		// Every order, of every seller, is marked ped_est='1' as soon as the email screen
        		// is launched, without waiting on the outcome there.
        		mysqlite.openToWrite();
            	mysqlite.proceso("update pedido set ped_est='1'");
        		
			}
        	else
        	{
        		Toast.makeText(getApplicationContext(),"No hay datos a enviar por email." , Toast.LENGTH_SHORT).show();
        	}
			
        }
    }    
    
    
    /*****************************************************************************************************/
    
	public void ftp(View view){
		// Detectamos la señal de internet     		
		boolean conectado=funciones.verinternet(this);
		// Same connectivity gate as internet.
		if (conectado==false){
			Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Leemos conexion
	          	Cursor cur_con = myconfig.consultar("*", "est='1'","1");
				if(cur_con.moveToFirst())
			    {
			    	cur_con.moveToFirst();

			        while (cur_con.isAfterLast() == false) 
			        {
			        	/*	Columnas de config
						    2  	Conexion
						    3  	Url
						    4  	Usuario	
						    5  	Clave
						    6  	Base Datos	
						    7  	Carpeta
						    8  	Estado
                		*/
            			s_con = cur_con.getString(2).toString().trim();
            			s_url = cur_con.getString(3).toString().trim();
            			s_usu = cur_con.getString(4).toString().trim();
            			s_cla = cur_con.getString(5).toString().trim();
            			s_bd = cur_con.getString(6).toString().trim();
            			s_car = cur_con.getString(7).toString().trim();
            			s_est = cur_con.getString(8).toString().trim();
			        	
			        	Toast.makeText(getApplicationContext(),"Esta usando servidor " + s_con , Toast.LENGTH_SHORT).show();
			        	
			        	cur_con.moveToNext();
			        }
				    cur_con.close();
				    			
			
		        //URL SERVER
			        String url_ser = s_url + "subirtxt.php?car=" + s_car;
			
            // Si hay registro
            	// Query
            	mysqlite.openToRead();
            	// Same data check as email: orders with details or matched collections for this
            	// seller.
            	Cursor cur_ped=mysqlite.consulta("select distinct p.ped_id, p.ped_tot, p.cli_id from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id) + " order by p.cli_id");
            	int numped=cur_ped.getCount();
            	
            	Cursor cur_cob=mysqlite.consulta("select c.cob_id, c.cob_pag, l.cli_id from cobranza c inner join saldo s on c.vta_id=s.vta_id inner join cliente l on s.cli_id=l.cli_id where c.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id) + " order by l.cli_id");
            	int numcob=cur_cob.getCount();
            	
            	if(numped>0||numcob>0)
    			{
           		 // Escribir txt
           		 genera_txt();
           		
           		// Any exception from the sleep, the file open or the upload skips the confirmation
           		// dialog and is only printed.
           		try {
        		    // Blocks the calling thread, here the UI thread, for seven seconds between
        		    // writing and reading the file.
        		    Thread.sleep(7000);   
           		
           		// Archivo de descarga a subir
           		File ruta=Environment.getExternalStorageDirectory();
           		// Same path that genera_txt writes to, so both must keep the same name pattern.
           		File filename = new File(ruta.getAbsolutePath(),"descarga_del_movil" + ven_id + ".txt");
           		FileInputStream fis = new FileInputStream(filename);
           		
           		//Create upload instance with the provided file
	            upload htfu = new upload(url_ser, "noparamshere", filename.toString());	
	            // The upload helper is built with the URL s_url + "subirtxt.php?car=" + s_car and
	            // the file path, and given an open stream on the file.
	            htfu.doStart(fis);
	            
	            
	            //*******************************************
            	vRegistro="";
    	        cRegistro="";
    	        
    	    	// Asked only after the upload call returns; accepting starts MTTXT.
    	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		        alertDialog.setMessage("Seguro Desea Descargar los Datos.");
		        alertDialog.setTitle("Descarga");
		        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		        alertDialog.setCancelable(false);
		        alertDialog.setPositiveButton("Si",new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int which) {
		            	    progDialog = new ProgressDialog(descarga.this);
		            	    progDialog.setMessage("Descargando TXT...");
		            	    progDialog.setTitle("Progreso");
		                    progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		                    progDialog.setCancelable(false);
		                    // MTTXT runs alone; it is not part of the four-task chain.
		                    new MTTXT().execute("http://www.servidor-pedidos.example");
		            }
		        });     
		        alertDialog.setNegativeButton("No",            		
		        new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.cancel();
		        }
		        });             	
		        alertDialog.show();
            	
            	} catch (Exception e) {
					e.printStackTrace();
            	}
    			}
            	else
            	{
            		// Without data nothing is generated or uploaded.
            		Toast.makeText(getApplicationContext(),"No hay datos a enviar por ftp." , Toast.LENGTH_SHORT).show();
            	}

			}
			else {
				// No active config row: nothing is uploaded.
				Toast.makeText(getApplicationContext(),"Datos de configuración no encontrados." , Toast.LENGTH_SHORT).show();
			}
		}
    }
    

    
    /*****************************************************************************************************/
    
    //Descarga de Datos
   	private class MTCobranza extends AsyncTask<String, Float, Integer> {
    	
    	/**
    	 * Count of collections sent; as a field it stays 0 when no row matches, and that 0 is
    	 * returned.
    	 */
    	int can;
        /**
         * Divisor for progress; here both values are set to 1, so the one publish gives 1.0, i.e.
         * 100%.
         */
        float cantidad;
   		
           
           @Override
           protected void onPreExecute() 
           {
        	   super.onPreExecute();
        	   // Resets the shared dialog set up by the caller and shows it with range 0 to 100.
        	   progDialog.setProgress(0);
               progDialog.setMax(100);
               progDialog.show();
           }
           
   		@Override
		protected Integer doInBackground(String... params) {
			
				try {
					sincronizar mysincronizar=new sincronizar();
			        ArrayList<String> parametros = new ArrayList<String>();

					// "cob_id limit 1" goes in as the order-by argument, so at most one row comes
					// back.
					Cursor cur_cob=mycobranza.consultar("*", "ven_id=" + DatabaseUtils.sqlEscapeString(ven_id),"cob_id limit 1");
					if(cur_cob.moveToFirst())
					{
			        	   can = 1;
				           cantidad=1;
				           
			        	   // Parameters are a flat list of alternating names and values, e.g.
			        	   // "ven", ven_id, "alm", alm_id, and getServerData receives them in that
			        	   // order.
			        	   parametros.add("ven"); parametros.add(ven_id);
			        	   parametros.add("alm"); parametros.add(alm_id);
						   parametros.add("s_usu"); parametros.add(s_usu);
						   parametros.add("s_cla"); parametros.add(s_cla);
						   parametros.add("s_bd"); parametros.add(s_bd);
			        	   
			        	   // Column 2 is not sent; columns 0, 1 and 3 to 7 map to id, vta, pag,
			        	   // fec, com, lat and lon.
			        	   parametros.add("id");  parametros.add(cur_cob.getString(0).trim());
			        	   parametros.add("vta"); parametros.add(cur_cob.getString(1).trim());	
			        	   parametros.add("pag"); parametros.add(cur_cob.getString(3).trim());
			        	   parametros.add("fec"); parametros.add(cur_cob.getString(4).trim());
			        	   parametros.add("com"); parametros.add(cur_cob.getString(5).trim());
			        	   parametros.add("lat"); parametros.add(cur_cob.getString(6).trim());
			        	   parametros.add("lon"); parametros.add(cur_cob.getString(7).trim());
				        	
				        
					
			             // The JSON result is not read, so a server-side rejection is not detected
			             // here; only an exception marks the step as failed.
			             mysincronizar.getServerData(parametros, s_url+"g_cobranza.php");
			             // int divided by float gives a float: 1/1.0 = 1.0, which onProgressUpdate
			             // turns into 100.
			             publishProgress(can/cantidad);
			             vRegistro=vRegistro + "Cobranzas => " + can + "\n";
					}
			    	cur_cob.close();
				} catch (Exception e) {
					// A failure clears the summary built so far, and the chain still continues
					// from onPostExecute.
					vRegistro="";
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), "Error al descargar datos de cobranza.", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
   			progDialog.dismiss();
   			// The return value reaches onPostExecute but is not used there.
   			return can;
   			
   		}  
   		
           protected void onProgressUpdate(Float... valores) {
               // Converts the 0.0 to 1.0 fraction into a percent, e.g. 0.75 gives Math.round(75.0)
               // = 75.
               int p=Math.round(100*valores[0]);
               progDialog.setProgress(p);
           }

		
           /**
            * Runs on the UI thread; it reconfigures the same dialog and starts the next task,
            * whose onPreExecute shows it again.
            */
           protected void onPostExecute(Integer bytes) {
     	       progDialog.setProgress(0);
        	   progDialog.dismiss();
         	   
        	   //*******************************************
               
        	   progDialog.setMessage("Descargando Cobranza Detalle...");
        	   progDialog.setTitle("Progreso");
               progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
               progDialog.setCancelable(false);
               new MTCobranzaDetalle().execute("http://www.servidor-pedidos.example");
           }    		

}
    
    
    /*****************************************************************************************************/
   
  //Descarga de Datos
 	private class MTCobranzaDetalle extends AsyncTask<String, Float, Integer> {
  	
  	/**
  	 * Number of rows sent so far, also passed as the 1-based "nro" of each row.
  	 */
  	int can;
      /**
       * Incremented together with can, so can/cantidad is 1.0 on every row and the bar jumps
       * straight to 100.
       */
      float cantidad;
 		
         
         @Override
         protected void onPreExecute() 
         {
      	   super.onPreExecute();
      	   progDialog.setProgress(0);
             progDialog.setMax(100);
             progDialog.show();
         }
         
 		@Override
		protected Integer doInBackground(String... params) {
			
				try {
					sincronizar mysincronizar=new sincronizar();
			        // parametros is emptied for each row, so every request carries that row alone.
			        ArrayList<String> parametros = new ArrayList<String>();

					// Every collection of this seller, in cob_id order, including the one
					// MTCobranza already sent.
					Cursor cur_cobdet=mycobranza.consultar("*", "ven_id=" + DatabaseUtils.sqlEscapeString(ven_id),"cob_id");
	                if(cur_cobdet.moveToFirst())
	            	{
	                    // The counters restart at 0 only when rows exist; otherwise the fields
	                    // keep their default 0 and nothing is appended to vRegistro.
	                    cantidad = 0;
			            can = 0;
			            
	                	cur_cobdet.moveToFirst();
	                	
			            while (cur_cobdet.isAfterLast() == false) 
			        	{
			        		parametros.clear();
	                        cantidad++;
	                        can++;
	                        
			        	   parametros.add("ven"); parametros.add(ven_id);
			        	   parametros.add("alm"); parametros.add(alm_id);
						   parametros.add("s_usu"); parametros.add(s_usu);
						   parametros.add("s_cla"); parametros.add(s_cla);
						   parametros.add("s_bd"); parametros.add(s_bd);
			        	   
			        	   parametros.add("id");  parametros.add(cur_cobdet.getString(0).trim());
			        	   parametros.add("vta"); parametros.add(cur_cobdet.getString(1).trim());	
			        	   parametros.add("pag"); parametros.add(cur_cobdet.getString(3).trim());
			        	   parametros.add("fec"); parametros.add(cur_cobdet.getString(4).trim());
			        	   parametros.add("com"); parametros.add(cur_cobdet.getString(5).trim());
			        	   parametros.add("lat"); parametros.add(cur_cobdet.getString(6).trim());
			        	   parametros.add("lon"); parametros.add(cur_cobdet.getString(7).trim());
			        	   // Position in this run, e.g. the third collection is sent with nro "3".
			        	   parametros.add("nro"); parametros.add(String.valueOf(can));	
				        	
				        
					
			             // Each row is a separate request; an exception on one row stops the rest
			             // through the catch.
			             mysincronizar.getServerData(parametros, s_url+"g_cobranza_detalle.php");
			             publishProgress(can/cantidad);
			             cur_cobdet.moveToNext();
			         }
					 
			    	 cur_cobdet.close();
			    	 
		             // Appended only after all rows were sent, e.g. "Cobranza Detalle => 3".
		             vRegistro=vRegistro + "Cobranza Detalle => " + can + "\n";
	            	
	            	}
				} catch (Exception e) {
					vRegistro="";
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), "Error al descargar datos de cobranza detalle.", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
 			progDialog.dismiss();
 			return can;
 			
 		}  
 		
         protected void onProgressUpdate(Float... valores) {
             int p=Math.round(100*valores[0]);
             progDialog.setProgress(p);
         }

		
         protected void onPostExecute(Integer bytes) {
          	       progDialog.setProgress(0);
             	   progDialog.dismiss(); 
             	   
             	   //*******************************************
                   
            	   progDialog.setMessage("Descargando Pedidos...");
            	   progDialog.setTitle("Progreso");
            	   progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            	   progDialog.setCancelable(false);
            	   new MTPedido().execute("http://www.servidor-pedidos.example");
                   
         }

}
       

	/*****************************************************************************************************/
	
    //Descarga de Datos
   	private class MTPedido extends AsyncTask<String, Float, Integer> 
   	{
    	/**
    	 * Orders processed in this run; the per-order detail counts are kept in the local nro and
    	 * nro_pd.
    	 */
    	int can;
        float cantidad;
        
        /**
         * Id returned by g_pedido1.php and used as the "ven" value of that order's detail
         * requests; as a field it keeps the previous order's value when a response has no rows.
         */
        String id;
   		
           
           @Override
           protected void onPreExecute() 
           {
        	   super.onPreExecute();
        	   progDialog.setProgress(0);
               progDialog.setMax(100);
               progDialog.show();
           }
           
   		@Override
		protected Integer doInBackground(String... params) {
			
       		// nro counts detail lines sent for the current order; nro_pd is the count reported
       		// back by the server; both reset for each order.
       		int nro=0;
       		int nro_pd=0;
       		long ped_id=0;     
       		
				try {
					sincronizar mysincronizar=new sincronizar();
			        ArrayList<String> parametros = new ArrayList<String>();
			        
				     // Insertar por cada pedido //     
				    mysqlite.openToRead();
				    
					// Same selection as the file export: this seller's orders that have details,
					// each once.
					Cursor cur_ped=mysqlite.consulta("select distinct p.* from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id=" + DatabaseUtils.sqlEscapeString(ven_id));
	                if(cur_ped.moveToFirst())
	            	{
	                    cantidad = 0;
			            can = 0;
			            
	                	cur_ped.moveToFirst();
	                	
			            while (cur_ped.isAfterLast() == false) 
			        	{
			        		// Emptied so the request carries only the current order's fields.
			        		parametros.clear();
			            	/*	  Columnas de pedido    
									    0  Id
									    1  Cliente
									    5  Sucursal
									    6  Moneda
									    7  Total
									    8  Fecha
			                            9  Observacion
			                            10 Latitud
			                            11 Longitud
	              			 */
	            			
	            			ped_id=Integer.valueOf(cur_ped.getString(0).toString().trim());
	            			
	            			nro=0;
	            			nro_pd=0;
			            	
	                        cantidad++;
	                        can++;
	                        
	                        //Parametro Pedido //
			        	   parametros.add("ven"); parametros.add(ven_id);
			        	   parametros.add("alm"); parametros.add(alm_id);
						   parametros.add("s_usu"); parametros.add(s_usu);
						   parametros.add("s_cla"); parametros.add(s_cla);
						   parametros.add("s_bd"); parametros.add(s_bd);
			        	   
			        	   // Columns 0, 1 and 3 to 11 are sent; column 2 is not.
			        	   parametros.add("id");  parametros.add(cur_ped.getString(0).trim());
			        	   parametros.add("cli"); parametros.add(cur_ped.getString(1).trim());	
			        	   parametros.add("fp"); parametros.add(cur_ped.getString(3).trim());
			        	   parametros.add("lp"); parametros.add(cur_ped.getString(4).trim());
			        	   parametros.add("suc"); parametros.add(cur_ped.getString(5).trim());
			        	   parametros.add("mon"); parametros.add(cur_ped.getString(6).trim());
			        	   parametros.add("tot"); parametros.add(cur_ped.getString(7).trim());
			        	   parametros.add("fec"); parametros.add(cur_ped.getString(8).trim());
			        	   parametros.add("obs"); parametros.add(cur_ped.getString(9).trim());
			        	   parametros.add("lat"); parametros.add(cur_ped.getString(10).trim());
			        	   parametros.add("lon"); parametros.add(cur_ped.getString(11).trim());
				        	
			        	  
        	   			// The header goes first so the server can return the id the detail
        	   			// requests then reference.
        	   			JSONArray datos =mysincronizar.getServerData(parametros, s_url+"g_pedido1.php");
        	   			if(datos != null && datos.length() > 0)
        	   			{
	        				for (int i = 0; i < datos.length(); i++)
	        	   			{
	        	   				JSONObject json_data = datos.getJSONObject(i);
	        	   			
			        		    // With several elements the last one's "id" is kept.
			        		    id = json_data.getString("id").toString();
	        	   			}
        	   			}
        	   			
        	   		//Descarga del detalle 
	        	   	ArrayList<String> parametros_d = new ArrayList<String>();
	        		// Details are read from the local table by the numeric ped_id parsed above.
	        		Cursor cur_peddet=mypedido_detalle.consultar("*", "ped_id=" + ped_id,"peddet_id");
	        		// No check on moveToFirst: an empty cursor is already after last, so the loop
	        		// is skipped and nro and nro_pd both stay 0, which counts as sent.
	        		cur_peddet.moveToFirst();
        		    while (cur_peddet.isAfterLast() == false) 
        		    {
        		    	parametros_d.clear();
        		    	     nro++;
						     // "ven" here carries the id from the order response, not ven_id.
						     parametros_d.add("ven"); parametros_d.add(id);
				        	 parametros_d.add("alm"); parametros_d.add(alm_id);
							 parametros_d.add("s_usu"); parametros_d.add(s_usu);
							 parametros_d.add("s_cla"); parametros_d.add(s_cla);
							 parametros_d.add("s_bd"); parametros_d.add(s_bd);
		        	   
						     parametros_d.add("id"); parametros_d.add(cur_peddet.getString(0).trim());
		        		   				
	        		   		 parametros_d.add("ped"); parametros_d.add(cur_peddet.getString(1).trim());
	        		   		 parametros_d.add("pro"); parametros_d.add(cur_peddet.getString(2).trim());
	        		   		 parametros_d.add("psnt"); parametros_d.add(cur_peddet.getString(3).trim());
	        		   		 parametros_d.add("lp"); parametros_d.add(cur_peddet.getString(4).trim());
	        		   		 parametros_d.add("fct"); parametros_d.add(cur_peddet.getString(5).trim());
	        		   
			        		 parametros_d.add("can"); parametros_d.add(cur_peddet.getString(6).trim());
	        		   
	        		   		 parametros_d.add("pre"); parametros_d.add(cur_peddet.getString(7).trim());
	        		   		 parametros_d.add("tot"); parametros_d.add(cur_peddet.getString(8).trim());
	        		   		 parametros_d.add("gra"); parametros_d.add(cur_peddet.getString(9).trim());
			        		 parametros_d.add("pdscto"); parametros_d.add(cur_peddet.getString(10).trim());
			        		 parametros_d.add("ndscto"); parametros_d.add(cur_peddet.getString(11).trim());
	        		   		 
	        		   		 // 1-based line number within the order, e.g. the second detail line
	        		   		 // is sent with "2".
	        		   		 parametros_d.add("nro"); parametros_d.add(String.valueOf(nro));

        		   			// Every detail request goes through parametros_d, emptied for each line.
        		   			JSONArray datos_d =mysincronizar.getServerData(parametros_d, s_url+"g_pedido_detalle1.php");
 				        	
        		   			if(datos_d != null && datos_d.length() > 0)
        	   				{
	 		        			for (int i = 0; i < datos_d.length(); i++)
	 		        	   		{
	 		        	   				JSONObject json_data_d = datos_d.getJSONObject(i);
					        				// Only the last element's nro_pd is kept, and a
					        				// non-numeric value throws into the catch.
					        				nro_pd=Integer.valueOf(json_data_d.getString("nro_pd"));
	 		        	   		}
        	   				}
 		        			
	        			  	cur_peddet.moveToNext();
	        			}
        		    
        		    
        		    // After all lines are sent, the last count reported by the server must equal
        		    // the number sent; e.g. 3 lines sent but nro_pd 2 marks the order as not sent.
        		    if(nro != nro_pd)
        		    {
        		    	// Mostrar el pedido no enviado //
        			    cRegistro=cRegistro + "PE/" + ven_id + "-" + myfuncion.cero(String.valueOf(ped_id),5) + "\n";
        			    
        			    // Marco el pedido como no enviado
	        			 mysqlite.openToWrite();
        				 // ped_est '0' records the failed order; opening for writing is repeated
        				 // before each update.
        				 mysqlite.proceso("update pedido set ped_est='0' where ped_id=" + ped_id + "");	
        				 
			        } 
        		    else
        		    {
        		    	// Marco el pedido como enviado
        			    mysqlite.openToWrite();
        			    // ped_est '1' records a confirmed order.
        			    mysqlite.proceso("update pedido set ped_est='1' where ped_id=" + ped_id + "");	
        		    }
        		    
        		    cur_peddet.close();
	        		
	                // Published once per order; as can and cantidad grow together the value is
	                // 1.0.
	                publishProgress(can/cantidad); 
	                
			         cur_ped.moveToNext();
			     }

			    cur_ped.close();
			    
	            // Added only when the loop finishes; orders updated before an exception keep their
	            // new ped_est.
	            vRegistro=vRegistro + "Pedidos => " + can + "\n";
	            
	    	}
				} catch (Exception e) {
					// Both summaries are cleared, so the final dialog lists neither counts nor
					// failed orders from earlier steps.
					vRegistro="";
					cRegistro="";
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), "Error al descargar datos de pedidos.", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
		  progDialog.dismiss();
 		  return can;
 			
 		}  
 		
         protected void onProgressUpdate(Float... valores) {
             int p=Math.round(100*valores[0]);
             progDialog.setProgress(p);
         }

		
         protected void onPostExecute(Integer bytes) {
           	       progDialog.setProgress(0);
              	   progDialog.dismiss();

              	   //**********************************************
              	   
            	   progDialog.setMessage("Descargando Visitas...");
            	   progDialog.setTitle("Progreso");
            	   progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            	   progDialog.setCancelable(false);
            	   new MTVisita().execute("http://www.servidor-pedidos.example");
         }

    }
       

  /*****************************************************************************************************/
  
  //Descarga de Datos
 	private class MTVisita extends AsyncTask<String, Float, Integer> {
  	
  	int can;
      float cantidad;
 		
         
         @Override
         protected void onPreExecute() 
         {
      	   super.onPreExecute();
      	   progDialog.setProgress(0);
             progDialog.setMax(100);
             progDialog.show();
         }
         
 		@Override
		protected Integer doInBackground(String... params) {
			
				try {
					sincronizar mysincronizar=new sincronizar();
			        // Emptied for each visit, so every request carries that visit alone.
			        ArrayList<String> parametros = new ArrayList<String>();

					// Every visit in the table is sent, not only this seller's, each tagged with
					// ven_id.
					Cursor cur_vis=myvisita.consultar("*", "1=1","vis_id");
	                if(cur_vis.moveToFirst())
	            	{
	                    cantidad = 0;
			            can = 0;
			            
	                	cur_vis.moveToFirst();
	                	
			            while (cur_vis.isAfterLast() == false) 
			        	{
			        		parametros.clear();
	                        cantidad++;
	                        can++;
	                        
			        	   parametros.add("ven"); parametros.add(ven_id);
			        	   parametros.add("alm"); parametros.add(alm_id);
						   parametros.add("s_usu"); parametros.add(s_usu);
						   parametros.add("s_cla"); parametros.add(s_cla);
						   parametros.add("s_bd"); parametros.add(s_bd);
			        	   
			        	   // Columns 0 to 6 map to id, cli, mot, fec, obs, lat and lon.
			        	   parametros.add("id");  parametros.add(cur_vis.getString(0).trim());
			        	   parametros.add("cli"); parametros.add(cur_vis.getString(1).trim());	
			        	   parametros.add("mot"); parametros.add(cur_vis.getString(2).trim());
			        	   parametros.add("fec"); parametros.add(cur_vis.getString(3).trim());
			        	   parametros.add("obs"); parametros.add(cur_vis.getString(4).trim());
			        	   parametros.add("lat"); parametros.add(cur_vis.getString(5).trim());
			        	   parametros.add("lon"); parametros.add(cur_vis.getString(6).trim());
				        	
				        
					
			             // One request per visit; the response is not read.
			             mysincronizar.getServerData(parametros, s_url+"g_visita.php");
			             publishProgress(can/cantidad);
			             cur_vis.moveToNext();
			         }
					 
			    	 cur_vis.close();
			    	 
		             // Appended after the loop, e.g. "Visitas => 5".
		             vRegistro=vRegistro + "Visitas => " + can + "\n";
		             
	            	}
				} catch (Exception e) {
   					vRegistro="";
   					// Toasts must be shown from the UI thread
   					runOnUiThread(new Runnable() {
   						public void run() {
   							Toast.makeText(getBaseContext(), "Error al descargar datos de visitas.", Toast.LENGTH_SHORT).show();
   						}
   					});
				}
				
 			progDialog.dismiss();
 			return can;
 			
 		}  
 		
         protected void onProgressUpdate(Float... valores) {
             int p=Math.round(100*valores[0]);
             progDialog.setProgress(p);
         }

		
         /**
          * End of the chain: it plays the sound and shows the combined report of all four steps.
          */
         protected void onPostExecute(Integer bytes) {
         	     progDialog.setProgress(0);
            	 progDialog.dismiss();
            	 
            	 MediaPlayer mp = MediaPlayer.create(descarga.this, R.raw.alarma); 
		  		 mp.start();
		  		 
		  		String mFTP="";
            	 // Failed orders from MTPedido turn the report into an error message with a hint
            	 // to resend by FTP.
            	 if(cRegistro.length()>0)
        		 {
        			 cRegistro = "\nError!!!\nVerifique estos pedidos no se enviaron correctamente\n" + cRegistro;
        	 		 mFTP="Envie por la opcion FTP\n";
        		 }
		  		 
            	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(descarga.this);
        		 // Example: "Descarga Finalizada.\n\nCobranzas => 1\nCobranza Detalle =>
        		 // 3\nPedidos => 2\nVisitas => 5\n" followed by the FTP hint and failed orders
        		 // when there are any.
        		 alertDialog.setMessage("Descarga Finalizada.\n\n" + vRegistro + mFTP + cRegistro);
        		 alertDialog.setTitle("Descarga");
        		 alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        		 alertDialog.setCancelable(false);
        		 alertDialog.setNegativeButton("Aceptar", 
        		 new DialogInterface.OnClickListener() {
        		 public void onClick(DialogInterface dialog,int which) {
        			 dialog.cancel();
        		 }
        		 }); 
        		 alertDialog.show();    
            	   
            	 // Shown whether or not earlier steps failed; the dialog text is what reflects
            	 // errors.
            	 Toast.makeText(getBaseContext(), "Datos descargados correctamente.", Toast.LENGTH_SHORT).show();
         }

}
 	
    
    /*****************************************************************************************************/
    
    //Descarga de txt
 	private class MTTXT extends AsyncTask<String, Float, Integer> {
  	
  	/**
  	 * Fixed at 1 and returned unchanged; this task makes no publishProgress call, so the bar stays
  	 * at 0.
  	 */
  	int can=1;
      
         
         @Override
         protected void onPreExecute() 
         {
      	   super.onPreExecute();
      	   progDialog.setProgress(0);
             progDialog.setMax(100);
             progDialog.show();
         }
         
 		@Override
		protected Integer doInBackground(String... params) {
			
				// One request asks g_txt.php to process the uploaded file; s_car is sent as well
				// as the usual connection fields.
				try {
					sincronizar mysincronizar=new sincronizar();
			        ArrayList<String> parametros = new ArrayList<String>();
			        
         	   	parametros.add("ven"); parametros.add(ven_id);
	        	parametros.add("alm"); parametros.add(alm_id);
				parametros.add("s_usu"); parametros.add(s_usu);
				parametros.add("s_cla"); parametros.add(s_cla);
				parametros.add("s_bd"); parametros.add(s_bd); 
				parametros.add("s_car"); parametros.add(s_car); 

			    mysincronizar.getServerData(parametros, s_url+"g_txt.php");
			    
				// Every order, of every seller, is marked ped_est='1' once the request returns
				// without an exception; the response content is not checked.
				mysqlite.openToWrite();
            	mysqlite.proceso("update pedido set ped_est='1'");
			    
				} catch (Exception e) {
   					// On error the order states stay unchanged, because the update above is
   					// skipped.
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
 		
         protected void onProgressUpdate(Float... valores) {
             int p=Math.round(100*valores[0]);
             progDialog.setProgress(p);
         }

		
         /**
          * Plays the sound and shows a fixed completion dialog; no counts are reported for this
          * path.
          */
         protected void onPostExecute(Integer bytes) {
         	     progDialog.setProgress(0);
            	 progDialog.dismiss();
            	 
		  		 MediaPlayer mp = MediaPlayer.create(descarga.this, R.raw.alarma); mp.start();
		 		 
		  		AlertDialog.Builder alertDialog = new AlertDialog.Builder(descarga.this);
        		alertDialog.setMessage("Descarga Finalizada.");
        		alertDialog.setTitle("Descarga");
        		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        		alertDialog.setCancelable(false);
        		alertDialog.setNegativeButton("Aceptar", 
        		new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog,int which) {
        			
        			dialog.cancel();
        		}
        		}); 
        		alertDialog.show();    
            	   
            	Toast.makeText(getBaseContext(), "Archivo de texto descargado correctamente.", Toast.LENGTH_SHORT).show();
         }

}

	
	
}
