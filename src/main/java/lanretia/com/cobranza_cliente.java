/*
 * Records a payment against one sale document for a seller's client. It shows the document and
 * balance passed in by the calling screen and checks the typed amount and optional voucher. It
 * saves the payment locally through cobranza. When the seller's configuration asks for it and a
 * connection exists, it posts the newest payment, then every payment of that seller, to the server
 * URL from the active config row. Deleting clears every local payment of the document, and both
 * paths reopen dato_cliente with the same three extras before finishing.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class cobranza_cliente extends Activity{
	private sqlite mysqlite;
	private funciones myfuncion;
	private cobranza mycobranza;
	private configuracion myconfiguracion;
	private vendedor myvendedor;
	private config myconfig;
	
	ProgressDialog progDialog;
	String url = "";
	
	/**
	 * Filled from the config row whose est is '1' in grabar; s_url, s_usu, s_cla and s_bd are sent
	 * with each server request, so they are set before the confirm dialog is shown.
	 */
	String s_con="", s_url="", s_usu="", s_cla="", s_bd="", s_car="", s_est="";
	
	/**
	 * Intent extras read in onCreate; ven_id, cli_id and lis_alt go back unchanged to
	 * dato_cliente, and vta_id selects this document's payments.
	 */
	String ven_id="";
	String cli_id="";
	String lis_alt="";
	String vta_id="";
	/**
	 * saldoc is only displayed; salsal is the balance rounded to two places and is the upper limit
	 * for the amount in grabar.
	 */
	String saldoc="";
	String salsal="";
	String imp="";
	String com="";
	/**
	 * Reset to empty at the start of every grabar call, so payments saved here carry empty
	 * coordinates.
	 */
	String lat="";
	String lon="";
	
	private TextView tvdocsal;
	private EditText etimp;
	private EditText etcom;
	private Button bteli;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.cobranza_cliente);
	        
 	        myfuncion= new funciones();
	        mycobranza=new cobranza(this);
	        mysqlite = new sqlite(this);
	        myconfiguracion=new configuracion(this);
	        myvendedor=new vendedor(this);
	    	myconfig=new config(this);
	        
	        tvdocsal=(TextView)findViewById(R.id.tvdocumentosaldo);
	        etimp=(EditText)findViewById(R.id.etimporte);
	        etcom=(EditText)findViewById(R.id.etcomprobante);
	        bteli=(Button)findViewById(R.id.bteliminar);
	        
	        // The calling screen must supply these extras; ven_id, cli_id and lis_alt are trimmed
	        // later, so they need to be non-null.
	        Bundle b = this.getIntent().getExtras();
	        ven_id = b.getString("ven_id");
	        cli_id = b.getString("cli_id");
	        lis_alt = b.getString("lis_alt");
	        vta_id = b.getString("vta_id");
	        saldoc = b.getString("sal_doc");
	        // Rounded once here so the label and the check in grabar use the same two-place value.
	        salsal = myfuncion.redondear(b.getString("sal_sal"), 2);
	        
	        tvdocsal.setText("Doc.: "+ saldoc +"     Saldo: "+salsal);
	        
	        // The voucher field is hidden when editar returns "1" for this seller and e_reccob is
	        // "0" or empty; grabar repeats this test to decide whether a voucher is required.
	        // INVISIBLE keeps the field's layout space.
	        if(myconfiguracion.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id))=="1")
	        {
	        	if(myconfiguracion.e_reccob().equals("0") || myconfiguracion.e_reccob().equals(""))
	        		etcom.setVisibility(View.INVISIBLE);
	        }
	        
	        // The delete button stays visible only when at least one local payment exists for this
	        // document; the cursor serves just that check and is closed at once.
	        Cursor cur_cob=mycobranza.consultar("*", "vta_id="+ DatabaseUtils.sqlEscapeString(vta_id), "cob_id");
	        if(!cur_cob.moveToFirst())
	        	bteli.setVisibility(View.INVISIBLE);
	        cur_cob.close();
	 }
    
    /**
     * On Si, deletes every local cobranza row of this vta_id, not a single payment, then returns
     * to dato_cliente. The dialog is not cancelable, so only Si or No closes it.
     */
    public void eliminar(View view) {
		AlertDialog.Builder alertDialog =new AlertDialog.Builder(this);
		alertDialog.setMessage("Seguro desea eliminar pagos de este documento.");
		alertDialog.setTitle("Eliminar");
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int which) {
				// openToWrite comes before proceso so the delete runs on a writable database.
				mysqlite.openToWrite();
				mysqlite.proceso("delete from cobranza where vta_id="+DatabaseUtils.sqlEscapeString(vta_id));
				Toast.makeText(getApplicationContext(), "Pagos eliminados correctamente.",Toast.LENGTH_SHORT).show();
				// Only ven_id, cli_id and lis_alt are passed on; dato_cliente receives no vta_id.
				Intent intent = new Intent(cobranza_cliente.this, dato_cliente.class);
				Bundle b = new Bundle();
		        b.putString("ven_id", ven_id.trim());
		        b.putString("cli_id", cli_id.trim());
		        b.putString("lis_alt", lis_alt.trim());
		        intent.putExtras(b);
		        startActivity(intent);
		        finish();
			}
	    });
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
    
    /**
     * Validates amount and voucher, loads the active server settings, then asks for confirmation;
     * nothing is stored until the user picks Si.
     */
    public void grabar(View view) {
 		lat="";
  		lon="";
 		
    	imp=etimp.getText().toString().trim();
    	// An empty amount, the exact text "0" or a point with no digits is rejected before any
    	// numeric parsing.
    	if(imp.length()==0 || imp.equals("0") || imp.equals("."))
    	{
    		Toast.makeText(getApplicationContext(), "Ingresé importe.",Toast.LENGTH_SHORT).show();
            etimp.requestFocus();
    	}
    	else
     	{
    		// Compared as doubles against the rounded balance: with salsal 100.00, 100 passes and
    		// 100.01 is refused. Text Double.valueOf cannot parse throws NumberFormatException,
    		// which this method does not catch.
    		if(Double.valueOf(imp) > Double.valueOf(salsal))
        	{
    			Toast.makeText(getApplicationContext(), "Importe a pagar no puede ser mayor al saldo.",Toast.LENGTH_SHORT).show();
    			etimp.requestFocus();
        	}
        	else
        	{
		        // With no braces, the inner if/else is this if's whole body; when editar does not
		        // return "1", com keeps its value from the previous call.
		        if(myconfiguracion.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id))=="1")
		        	if(myconfiguracion.e_reccob().equals("0") || myconfiguracion.e_reccob().equals(""))
		        		com="";
		        	else
		        	{
		        		com=etcom.getText().toString().trim();
 		    	    	if(com.length()==0 || com.equals("0"))
		    	    	{
		    	    		Toast.makeText(getApplicationContext(), "Ingresé comprobante.",Toast.LENGTH_SHORT).show();
		    	            etcom.requestFocus();
		    	    		// Returning here leaves the form as it is and shows no dialog.
		    	    		return;
		    	    	}
		        	}
		     	    	 
		    	 // If several config rows match, the loop overwrites the s_ fields each time, so
		    	 // the last row's values are used and one toast appears per row.
		    	 Cursor cur_con=myconfig.consultar("*", "est='1'", "1");
			     if(cur_con.moveToFirst())
			     {	 	        
			         cur_con.moveToFirst();
				     while (cur_con.isAfterLast() == false)
				     {
				    	 // Columns 2 to 8 are read by position, so the config table's column order
				    	 // must match.
				    	 s_con = cur_con.getString(2).toString().trim();
				    	 s_url = cur_con.getString(3).toString().trim();
				    	 s_usu = cur_con.getString(4).toString().trim();
				    	 s_cla = cur_con.getString(5).toString().trim();
				    	 s_bd = cur_con.getString(6).toString().trim();
				    	 s_car = cur_con.getString(7).toString().trim();
				    	 s_est = cur_con.getString(8).toString().trim();
				    	 
				    	 Toast.makeText(getApplicationContext(), "Esta usando servidor "+ s_con,Toast.LENGTH_SHORT).show();
				    	 
				    	 cur_con.moveToNext();
				     }
				     cur_con.close();
				     
				     // Its Si handler uses imp, com and the s_ fields as they stand when tapped.
				     AlertDialog.Builder alertDialog =new AlertDialog.Builder(this);
					 alertDialog.setMessage("Seguro desea grabar pago.");
					 alertDialog.setTitle("Grabar");
					 alertDialog.setIcon(android.R.drawable.ic_dialog_info);
					 alertDialog.setCancelable(false);
		
					 alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener()
					 {
							public void onClick(DialogInterface dialog, int which) {
								// The value fechahora returns for "f" is stored as the payment
								// date.
								String fecha=myfuncion.fechahora("f");
								mycobranza.grabar(vta_id, ven_id, imp, fecha, com, lat, lon);
								Toast.makeText(getApplicationContext(), "Cobranza grabo correctamente." ,Toast.LENGTH_SHORT).show();
								
								// Reloads this seller's configuration and vendedor rows; alm_id
								// from vendedor goes into every server request.
								String reg_con=myconfiguracion.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
								myvendedor.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
								String alm_id=myvendedor.e_alm();
								
								if(reg_con=="1")
								{
									String envio=myconfiguracion.e_env();
									// Upload runs only when e_env is "1"; otherwise the payment
									// stays local and the flow goes straight to dato_cliente.
									if(envio.equals("1"))
									{										
										boolean isInternetPresent=funciones.verinternet(cobranza_cliente.this);
										// With no connection the payment is already saved locally;
										// the return skips the upload and the shared navigation
										// below.
										if(!isInternetPresent)
										{
										   Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.",Toast.LENGTH_SHORT).show();
										   Intent intent= new Intent(cobranza_cliente.this, dato_cliente.class);
										   Bundle b = new Bundle();
										   b.putString("ven_id", ven_id.trim());
										   b.putString("cli_id", cli_id.trim());
										   b.putString("lis_alt", lis_alt.trim());
										   intent.putExtras(b);
										   startActivity(intent);
										   finish();
										   return;
										}
										
										// The where text appends an order by cob_id desc, so e_id
										// yields the highest cob_id, the payment just saved when
										// ids grow with each insert.
										mycobranza.editar("1=1 order by cob_id desc");
										long cob_id=mycobranza.e_id();
										
										sincronizar mysincronizar=new sincronizar();
										ArrayList<String> parametros_cob = new ArrayList<String>();
										// Columns are read by position: 0 id, 1 vta, 3 pag, 4 fec,
										// 5 com, 6 lat, 7 lon; column 2 is not sent.
										Cursor cur_cob=mycobranza.consultar("*", "ven_id="+DatabaseUtils.sqlEscapeString(ven_id)+" and cob_id="+cob_id, "cob_id limit 1");
										try
										{
											if(cur_cob.moveToFirst()==true)
									    	{
												// The list alternates name and value, e.g. "ven"
												// then ven_id, so each value directly follows its
												// name.
												parametros_cob.add("ven");
												parametros_cob.add(ven_id);
												parametros_cob.add("alm");
												parametros_cob.add(alm_id);
												parametros_cob.add("s_usu");
												parametros_cob.add(s_usu);
												parametros_cob.add("s_cla");
												parametros_cob.add(s_cla);
												parametros_cob.add("s_bd");
												parametros_cob.add(s_bd);
												
												parametros_cob.add("id");
												parametros_cob.add(cur_cob.getString(0).trim());
												parametros_cob.add("vta");
												parametros_cob.add(cur_cob.getString(1).trim());
												parametros_cob.add("pag");
												parametros_cob.add(cur_cob.getString(3).trim());
												parametros_cob.add("fec");
												parametros_cob.add(cur_cob.getString(4).trim());
												parametros_cob.add("com");
												parametros_cob.add(cur_cob.getString(5).trim());
												parametros_cob.add("lat");
												parametros_cob.add(cur_cob.getString(6).trim());
												parametros_cob.add("lon");
												parametros_cob.add(cur_cob.getString(7).trim());
												 
												// Posts the newest payment to g_cobranza.php under
												// s_url; an exception here is caught and shown as a
												// toast, and the detail upload below still runs.
												mysincronizar.getServerData(parametros_cob,s_url + "g_cobranza.php");
									    	}
										}
										catch(Exception e)
										{
											Toast.makeText(getBaseContext(), "Error al descargar datos.",Toast.LENGTH_SHORT).show();
										}
										cur_cob.close();
										
										ArrayList<String> parametros_cobdet = new ArrayList<String>();
										// Every local payment of this seller, not only this
										// document's, is then sent one row per request to
										// g_cobranza_detalle.php, ordered by cob_id.
										Cursor cur_cobdet=mycobranza.consultar("*", "ven_id="+DatabaseUtils.sqlEscapeString(ven_id), "cob_id");
										// An exception inside stops the loop at the failing row,
										// so later rows are not sent in this call.
										try
										{
											// nro counts rows from 1 and travels with each one,
											// e.g. the third row carries nro 3.
											int nro=0;
											cur_cobdet.moveToFirst();
											while(cur_cobdet.isAfterLast()==false)
										    {
										    	parametros_cobdet.clear();
												// Emptied for each row, so each request carries
												// that row's pairs alone.
												parametros_cobdet.add("ven");
												parametros_cobdet.add(ven_id);
												parametros_cobdet.add("alm");
												parametros_cobdet.add(alm_id);
												parametros_cobdet.add("s_usu");
												parametros_cobdet.add(s_usu);
												parametros_cobdet.add("s_cla");
												parametros_cobdet.add(s_cla);
												parametros_cobdet.add("s_bd");
												parametros_cobdet.add(s_bd);
												
												parametros_cobdet.add("id");
												parametros_cobdet.add(cur_cobdet.getString(0).trim());
												parametros_cobdet.add("vta");
												parametros_cobdet.add(cur_cobdet.getString(1).trim());
												parametros_cobdet.add("pag");
												parametros_cobdet.add(cur_cobdet.getString(3).trim());
												parametros_cobdet.add("fec");
												parametros_cobdet.add(cur_cobdet.getString(4).trim());
												parametros_cobdet.add("com");
												parametros_cobdet.add(cur_cobdet.getString(5).trim());
												parametros_cobdet.add("lat");
												parametros_cobdet.add(cur_cobdet.getString(6).trim());
												parametros_cobdet.add("lon");
												parametros_cobdet.add(cur_cobdet.getString(7).trim());
												
												nro=nro+1;
												parametros_cobdet.add("nro");
												parametros_cobdet.add(String.valueOf(nro));
												
												mysincronizar.getServerData(parametros_cobdet,s_url + "g_cobranza_detalle.php");
												
										    	cur_cobdet.moveToNext();
										    }
										}
										catch(Exception e)
										{
											Toast.makeText(getBaseContext(), "Error al descargar datos.",Toast.LENGTH_SHORT).show();
										}
										cur_cobdet.close();
									}
								}
								
								// Reached after the upload or when none is needed, returning with
								// the same three extras.
								Intent intent= new Intent(cobranza_cliente.this, dato_cliente.class);
								Bundle b = new Bundle();
						        b.putString("ven_id", ven_id.trim());
						        b.putString("cli_id", cli_id.trim());
						        b.putString("lis_alt", lis_alt.trim());
						        intent.putExtras(b);
						        startActivity(intent);
						        finish();
							}
					    });
					    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener()
					    {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
					    });
					    alertDialog.show();
			     }
			     else
			     {
			     	// With no active config row, nothing is saved and no dialog opens.
			     	cur_con.close();
			     	Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.",Toast.LENGTH_SHORT).show();
			     }
        	}
     	}
    }

}
