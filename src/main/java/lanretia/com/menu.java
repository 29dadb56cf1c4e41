/*
 * Main menu screen shown after login. onCreate reads the seller id from the launching intent and
 * loads the company row. For a normal seller it also loads the seller's name, warehouse and area,
 * then picks the screen background from the active server configuration. The button handlers check
 * the seller id and whether local tables hold data, then start the next activity with ven_id,
 * lis_alt and alm_id in a Bundle. Seller id "9999" acts as administrator: it gets fixed ids and is
 * refused by sistema, reporte and descarga, while configuracion switches the active server and
 * shows its settings.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class menu extends Activity {
	private LinearLayout llmen;
	//objetos de clases
	private funciones myfuncion;
	private cliente mycliente;
	private cobranza mycobranza;
	private vendedor myvendedor;
	private lista mylista;
	private producto myproducto;
	private config myconfig;
	private sqlite mysqlite;
	//fin objetos de clases
	private TextView tvfec, tvemp, tvven;
	/**
	 * State filled in onCreate and reused by the handlers; con and est keep the values of the last
	 * est='1' config row read there, and reg only holds the "1"/"0" result of the editar calls.
	 */
	String ven_id="", alm_id="", are_id="", lis_alt="", con="", est="", reg="";
	/**
	 * Labels shown in the report dialog; the listener matches reporte[item] against the same
	 * literals with ==, which works because Java interns identical string constants, so renaming
	 * an entry here needs the same change in the listener.
	 */
	String[] reporte={"Cobranza", "Pedido", "Cta x Cobrar", "Resumen", "Avance", "Producto"};
	/**
	 * Server choices for configuracion; as with reporte, its listener compares these same literals
	 * by reference.
	 */
	String[] servidor={"Predeterminado", "Respaldo", "Servidor Local", "Servidor CM"};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		myfuncion=new funciones();
		mycobranza=new cobranza(this);
		myvendedor=new vendedor(this);
		mylista=new lista(this);
		myproducto=new producto(this);
		myconfig=new config(this);
		mycliente=new cliente(this);
		mysqlite=new sqlite(this);
		
		llmen=(LinearLayout)findViewById(R.id.llmenu);
		tvfec=(TextView)findViewById(R.id.tvfecha);
		tvemp=(TextView)findViewById(R.id.tvempresa);
		tvven=(TextView)findViewById(R.id.tvvendedor);
		
		// The launching intent must carry extras with ven_id; getExtras() returns null when there
		// are none, and onCreate stops here.
		ven_id=getIntent().getExtras().getString("ven_id");
		tvfec.setText(myfuncion.fecha());
		
		// Loads the company row (lis_id and lis_cod both '00') into mylista so that e_nom and
		// e_codalt read from it; lis_alt is later passed to sistema, the reports, carga and
		// descarga.
		reg=mylista.editar("lis_id='00' and lis_cod='00'");
		tvemp.setText(mylista.e_nom());
		lis_alt=mylista.e_codalt();
		
		// The administrator id gets fixed warehouse and area '00' instead of a vendedor lookup;
		// for other ids the id is escaped because editar takes raw SQL text.
		if(ven_id.equals("9999")){
			tvven.setText("Administrador");
			alm_id="00";
			are_id="00";
		}else{
			reg=myvendedor.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
			tvven.setText(myvendedor.e_nom());
			alm_id=myvendedor.e_alm();
			are_id=myvendedor.e_are();
		}
		// An unset warehouse ('00' or empty) falls back to '01', so the administrator always ends
		// with alm_id '01'.
		if(alm_id.equals("00") || alm_id.equals("") || alm_id==null){
			alm_id="01";
		}
		// Reads config rows with est='1', ordered by the first column; the loop overwrites con and
		// est on each row, so with several active rows the last one decides the background.
		Cursor cur_con=myconfig.consultar("*", "est='1'", "1");
		// The administrator always takes the else branch, as does a seller when no active
		// configuration exists: both are sent to carga with ven_id and alm_id.
		if(cur_con.moveToFirst() && !ven_id.equals("9999")){
			cur_con.moveToFirst();
			while(cur_con.isAfterLast()==false){
				con=cur_con.getString(2).toString().trim();
				est=cur_con.getString(8).toString().trim();
				cur_con.moveToNext();
			}
			cur_con.close();
			
			// Each server kind has its own background, the same mapping configuracion applies on a
			// switch; any other con value leaves the layout's default.
			if(con.equals("internet")){
				llmen.setBackgroundResource(R.drawable.fondo_aplicacion);
			}else if(con.equals("local")){
				llmen.setBackgroundColor(Color.RED);
			}else if(con.equals("respaldo")){
				llmen.setBackgroundColor(Color.BLACK);
			}
			Toast.makeText(getApplicationContext(), "Esta usando servidor "+con, Toast.LENGTH_SHORT).show();
		}else{
			cur_con.close();
			Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, carga.class);
			Bundle b = new Bundle();
			b.putString("ven_id", ven_id);
			b.putString("alm_id", alm_id);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	/**
	 * Opens client search only for a non-administrator and only when the cliente table has at
	 * least one row; the cursor is closed before branching because only its emptiness matters.
	 */
	public void sistema(View view){
		if(ven_id.equals("9999")){
			Toast.makeText(getApplicationContext(), "No se puede ingresar al sistema con el vendedor 9999.", Toast.LENGTH_SHORT).show();
		}else{
			Cursor cur_cli=mycliente.consultar("*", "1=1", "cli_nom");
			boolean vacio=!cur_cli.moveToFirst();
			cur_cli.close();
			if(vacio){
				Toast.makeText(getApplicationContext(), "No se encontraron clientes.", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, buscar_cliente.class);
				Bundle b = new Bundle();
				b.putString("ven_id", ven_id);
				b.putString("lis_alt", lis_alt);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}
	/**
	 * Same two checks as sistema, then a dialog of reports; most entries first check that their
	 * source data exists for this seller and show a toast instead of opening an empty report.
	 */
	public void reporte(View view){
		if(ven_id.equals("9999")){
			Toast.makeText(getApplicationContext(), "No se puede ingresar al reporte con el vendedor 9999.", Toast.LENGTH_SHORT).show();
		}else{
			Cursor cur_cli=mycliente.consultar("*", "1=1", "cli_nom");
			boolean vacio=!cur_cli.moveToFirst();
			cur_cli.close();
			if(vacio){
				Toast.makeText(getApplicationContext(), "No se encontraron clientes.", Toast.LENGTH_SHORT).show();
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		        alertDialog.setTitle("Reporte");
		        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		        alertDialog.setCancelable(true);
		        
		        alertDialog.setItems(reporte, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int item) {
		            	if(reporte[item]=="Cobranza"){
		            		Cursor cur_cob=mycobranza.consultar("*", "ven_id="+DatabaseUtils.sqlEscapeString(ven_id), "cob_id");
							if(!cur_cob.moveToFirst()){
								Toast.makeText(getApplicationContext(), "No tiene cobranzas realizadas.", Toast.LENGTH_SHORT).show();
							}else{
								Intent intent = new Intent(menu.this, rep_cobranza.class);
								Bundle b = new Bundle();
								b.putString("ven_id", ven_id.trim());
								b.putString("lis_alt", lis_alt.trim());
								b.putString("alm_id", alm_id.trim());
								intent.putExtras(b);
								startActivity(intent);
							}
		            	}else if(reporte[item]=="Pedido"){
		            		// The inner join keeps only orders with at least one detail row and
		            		// yields one row per detail line, so an order saved without details
		            		// does not enable this report.
		            		mysqlite.openToRead();
		            		Cursor cur_ped=mysqlite.consulta("select p.* from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
		            		if(!cur_ped.moveToFirst()){
		            			Toast.makeText(getApplicationContext(), "No tiene pedidos realizados.", Toast.LENGTH_SHORT).show();
		            		}else{
		            			Intent intent = new Intent(menu.this, rep_pedido.class);
		            			Bundle b = new Bundle();
		            			b.putString("ven_id", ven_id.trim());
		            			b.putString("lis_alt", lis_alt.trim());
		            			intent.putExtras(b);
		            			startActivity(intent);
		            		}
		            	}else if(reporte[item]=="Cta x Cobrar"){
		            		Intent intent = new Intent(menu.this, rep_cta_cobrar.class);
		            		Bundle b = new Bundle();
		            		b.putString("ven_id", ven_id.trim());
		            		b.putString("lis_alt", lis_alt.trim());
		            		intent.putExtras(b);
		            		startActivity(intent);
		        		}else if(reporte[item]=="Resumen"){
		        			// The summary opens when any of the three counts is positive; cobranza
		        			// and pedido are filtered by this seller, while visita is counted over
		        			// the whole table.
		        			mysqlite.openToRead();
		        			Cursor cur_cob=mysqlite.consulta("select * from cobranza where ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
		        			int numcob=cur_cob.getCount();
		        			Cursor cur_ped=mysqlite.consulta("select p.* from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
		        			int numped=cur_ped.getCount();
		        			Cursor cur_vis=mysqlite.consulta("select * from visita");
		        			int numvis=cur_vis.getCount();
		        			if(numcob<=0 && numped<=0 && numvis<=0){
			            		Toast.makeText(getApplicationContext(), "No hay datos para el resumen.", Toast.LENGTH_SHORT).show();
			            	}else{
			            		Intent intent = new Intent(menu.this, rep_resumen.class);
			            		Bundle b = new Bundle();
			        			b.putString("ven_id", ven_id.trim());
			        			b.putString("lis_alt", lis_alt.trim());
			        			intent.putExtras(b);
			        			startActivity(intent);
			            	}
		        		}else if(reporte[item]=="Avance"){
		        			Intent intent = new Intent(menu.this, rep_avance.class);
		            		Bundle b = new Bundle();
		            		b.putString("ven_id", ven_id.trim());
		            		b.putString("lis_alt", lis_alt.trim());
		            		intent.putExtras(b);
		            		startActivity(intent);
		        		}else if(reporte[item]=="Producto"){
		        			// '1'='1' matches every product; the report opens only when the
		        			// product table has at least one row.
		        			Cursor cur_pro=myproducto.consultar("*", "'1'='1'", "pro_id");
		                	if(!cur_pro.moveToFirst()){
			            		Toast.makeText(getApplicationContext(), "No hay productos registrados.", Toast.LENGTH_SHORT).show();
			            	}else{
			            		Intent intent = new Intent(menu.this, rep_producto.class);
			            		Bundle b = new Bundle();
			        			b.putString("ven_id", ven_id.trim());
			        			b.putString("pro_id", "");
			        			b.putString("lis_alt", lis_alt.trim());
			        			intent.putExtras(b);
			        			startActivity(intent);
			            	}
		        		}
		            }
		        });
				alertDialog.show();
			}
		}
	}
	/**
	 * Opens the data-load screen with no seller or data check, so the administrator can reach it;
	 * alm_id is the value resolved in onCreate.
	 */
	public void carga(View view){
		Intent intent = new Intent(this, carga.class);
		Bundle b = new Bundle();
		b.putString("ven_id", ven_id);
		b.putString("lis_alt", lis_alt);
		b.putString("alm_id", alm_id);
		intent.putExtras(b);
		startActivity(intent);
	}
	/**
	 * Opens the upload screen under the same checks as sistema: not the administrator, and the
	 * cliente table must be non-empty.
	 */
	public void descarga(View view){
		if(ven_id.equals("9999")){
			Toast.makeText(getApplicationContext(), "No se puede descargar con el vendedor 9999.", Toast.LENGTH_SHORT).show();
		}else{
			Cursor cur_cli=mycliente.consultar("*", "1=1", "cli_nom");
			boolean vacio=!cur_cli.moveToFirst();
			cur_cli.close();
			if(vacio){
				Toast.makeText(getApplicationContext(), "No se encontraron datos para envio.", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, descarga.class);
				Bundle b = new Bundle();
				b.putString("ven_id", ven_id);
				b.putString("lis_alt", lis_alt);
				b.putString("alm_id", alm_id);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}
	/**
	 * Lets the user pick a server; every choice first needs an active (est='1') config row, and
	 * without one only a toast is shown.
	 */
	public void configuracion(View view){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Servidor");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setCancelable(true);
        
        alertDialog.setItems(servidor, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	Cursor cur_con=myconfig.consultar("*", "est='1'", "1");
            	if(!cur_con.moveToFirst()){
            		Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();
            	}else{
            		if(servidor[item]=="Predeterminado"){
                		// The three upd calls pass '1' for the chosen entry and '0' for the other
                		// two, matching the est='1' filter that onCreate and the details dialog
                		// below read.
                		myconfig.upd("internet", "est", "1");
                		myconfig.upd("local", "est", "0");
                		myconfig.upd("respaldo", "est", "0");
                		llmen.setBackgroundResource(R.drawable.fondo_aplicacion);
                		Toast.makeText(getApplicationContext(), "Esta usando servidor "+servidor[item]+".", Toast.LENGTH_SHORT).show();
                	}else if(servidor[item]=="Servidor Local"){
                		myconfig.upd("internet", "est", "0");
                		myconfig.upd("local", "est", "1");
                		myconfig.upd("respaldo", "est", "0");
                		llmen.setBackgroundColor(Color.RED);
                		Toast.makeText(getApplicationContext(), "Esta usando "+servidor[item]+".", Toast.LENGTH_SHORT).show();
                	}else if(servidor[item]=="Respaldo"){
                		myconfig.upd("internet", "est", "0");
                		myconfig.upd("local", "est", "0");
                		myconfig.upd("respaldo", "est", "1");
                		llmen.setBackgroundColor(Color.BLACK);
                		Toast.makeText(getApplicationContext(), "Esta usando servidor "+servidor[item]+".", Toast.LENGTH_SHORT).show();
        			}else if(servidor[item]=="Servidor CM"){
        				Toast.makeText(getApplicationContext(), "Servidor para cuadro de mandos (CM).", Toast.LENGTH_SHORT).show();
        			}
            		// The details dialog runs after the flags are updated, so for the other
            		// choices editar("est='1'") loads the newly selected entry; if no row matches,
            		// no dialog is shown.
            		if(servidor[item]=="Servidor CM"){
            			if(myconfig.editar("ruc='00000000002' and pas='CM'").equals("1")){
            				AlertDialog.Builder mensaje=new AlertDialog.Builder(menu.this);
		            		mensaje.setMessage("Servidor para cuadro de mandos\n\n"+myconfig.e_con());
		            		mensaje.setTitle("Configuración");
		            		mensaje.setIcon(android.R.drawable.ic_dialog_info);
		            		mensaje.setCancelable(false);
		            		mensaje.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int which) {
		            				dialog.cancel();
		            			}
		            		});
		            		mensaje.show();
            			}
            		}else{
        				if(myconfig.editar("est='1'").equals("1")){
		            		AlertDialog.Builder mensaje=new AlertDialog.Builder(menu.this);
		            		mensaje.setMessage(myconfig.e_url()+"\n"+myconfig.e_usu()+"\n"+myconfig.e_cla()+"\n"+myconfig.e_bd());
		            		mensaje.setTitle("Configuración");
		            		mensaje.setIcon(android.R.drawable.ic_dialog_info);
		            		mensaje.setCancelable(false);
		            		mensaje.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int which) {
		            				dialog.cancel();
		            			}
		            		});
		            		mensaje.show();
		            	}
        			}
            	}
            }
        });
		alertDialog.show();
	}
	/**
	 * Ends the whole app process at once instead of finishing the activity, so onDestroy does not
	 * run and every activity in that process goes away.
	 */
	public void apagar(View view){
		int p=android.os.Process.myPid();
		android.os.Process.killProcess(p);
	}
}
