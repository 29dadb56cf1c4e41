/*
 * Records supplier purchase lines against an existing order held in the local SQLite store.
 * onCreate reads the seller, supplier, payment, order and product ids from the launching Intent,
 * shows the order's item count and total, and preloads a product when pro_id is given. buscar
 * either loads a product by code through dato_producto, which fills the fields and shows the
 * remaining stock as packages plus loose units, or passes a name search to lista_producto_compra.
 * agregar saves a detail line with the presentation captured by the last dato_producto call and
 * then rewrites the order total; cerrar appends a document number to the order notes and returns
 * to the menu.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class compra_proveedor extends Activity
{
	String[] psnt,fct,pre;
	String[] presentacion;
	String url="",s_usu="",s_cla="",s_bd="",s_car="";
	
	private producto myproducto;
	private pedido mypedido;
	private pedido_detalle mypedido_detalle;
	private vendedor myvendedor;
	private funciones myfuncion;
	private configuracion myconfiguracion;
	private sqlite mysqlite;
	
	private TextView tvnom,tvsto,tvcom;
	private EditText etcod,etnom,etcan,etpre;
	private ImageView ivagr;
	private EditText etnumcom;
	
	String ven_id="";
	String pov_id="";
	String fp_id="";
	String ped_id="";
	String pro_id="";
	
	/**
	 * apsnt and afct hold the presentation id and factor that agregar writes with the line; only
	 * dato_producto sets them.
	 */
	String apsnt="",afct="",apre="";
	String psnt_id="",psnt_aux_id="";
	/**
	 * sto is product stock minus quantities already in detail lines, sto_d that stock divided by
	 * the package factor, sto_e whole packages, sto_u leftover units, and peddet_sto the summed
	 * detail quantities.
	 */
	double fct_aux=0,sto=0,sto_d=0,sto_u=0,peddet_sto=0;
	int sto_e=0;
	int i=0;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.compra_proveedor);
	    
	    myfuncion=new funciones();
	    myproducto=new producto(this);
	    mysqlite=new sqlite(this);
	    mypedido=new pedido(this);
	    mypedido_detalle=new pedido_detalle(this);
	    myconfiguracion=new configuracion(this);
	    myvendedor=new vendedor(this);
	    
	    tvnom=(TextView)findViewById(R.id.tvnombre);
	    tvsto=(TextView)findViewById(R.id.tvstock);
	    tvcom=(TextView)findViewById(R.id.tvtotalcompra);
	    etcod=(EditText)findViewById(R.id.etcodigo);
		etnom=(EditText)findViewById(R.id.etnombre);
		etcan=(EditText)findViewById(R.id.etcantidad);
		etpre=(EditText)findViewById(R.id.etprecio);
	    
	    // All five keys must be in the extras, because equals is called directly on ped_id and
	    // pro_id and a missing key would give null.
	    Bundle b=this.getIntent().getExtras();
		ven_id=b.getString("ven_id");
		pov_id=b.getString("pov_id");
		fp_id=b.getString("fp_id");
		ped_id=b.getString("ped_id");
		pro_id=b.getString("pro_id");
		
		// With an empty ped_id no summary is shown. Otherwise each row adds one item and its
		// peddet_tot to the total; for example, rows of 10.5 and 4.25 give 2 items and 14.75,
		// rounded by redondear to 2 places.
		if (!(ped_id.equals("")))
		{
			int items=0;
			double ped_tots=0;
			// ped_id goes into the where clause unquoted, so it has to be numeric text.
			Cursor cur_peddet=mypedido_detalle.consultar("peddet_tot", "ped_id="+ped_id, "peddet_id");
		    cur_peddet.moveToFirst();
		    while (cur_peddet.isAfterLast()==false)
		    {
		    	items=items+1;
		    	ped_tots=ped_tots+Double.valueOf(cur_peddet.getString(0).toString().trim());
		    	cur_peddet.moveToNext();
		    }
		    cur_peddet.close();
		    tvcom.setText("Items: "+items+"     Total : S/."+myfuncion.redondear(String.valueOf(ped_tots), 2));
		}
		
		if (!(pro_id.equals("")))
		{
			dato_producto(pro_id);
		}
		
		// Focusing either search field clears both fields and the shown name, so every search
		// starts from blank input.
		etcod.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasfocus)
			{
				if (hasfocus == true) 
				{
					etcod.setText("");
					etnom.setText("");
					tvnom.setText("");
					etcod.requestFocus();
				}
			}
		});
		
		etnom.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasfocus)
			{
				if (hasfocus == true) 
				{

					etcod.setText("");
					etnom.setText("");
					tvnom.setText("");
					etnom.requestFocus();
				}
			}

		});
	}
	
	
	/**
	 * A filled code takes precedence: when both code and name are entered, only the code is looked
	 * up and the name is dropped.
	 */
	public void buscar(View view)
	{
		String cod=etcod.getText().toString().trim();
		String nom=etnom.getText().toString().trim();
		if (cod.length()==0 && nom.length()==0)
		{
			Toast.makeText(getApplicationContext(), "Ingresé código y/o nombre.", Toast.LENGTH_SHORT).show();
			etcod.requestFocus();
		}
		else
		{
			// The fields are cleared before the lookup because dato_producto refills them only
			// when it finds the product.
			etcod.setText("");
			etnom.setText("");
			tvnom.setText("");
			if (cod.length()>0)
			{
				dato_producto(cod);
			}
			else 
			{
				
				// finish() removes this screen, so the order context reaches the list screen only
				// through these extras.
				Intent intent = new Intent (this,lista_producto_compra.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("ven_id", ven_id.trim());
    			bundle.putString("pov_id", pov_id.trim());
    			bundle.putString("fp_id", fp_id.trim());
    			bundle.putString("ped_id", ped_id.trim());
    			bundle.putString("pro_nom",nom.trim());
    			intent.putExtras(bundle);
    			startActivity(intent);
    			finish();
			}
		}
	}
	
	public void dato_producto(String cod)
	{
		// The code is passed through myfuncion.cero with width 6 before the lookup, and any single
		// quote is doubled so it stays inside the SQL literal.
		cod=myfuncion.cero(cod, 6);
		String s=myproducto.editar("pro_id='"+cod.replace("'", "''")+"'");
		if (s=="1")
		{
			etcod.setText(myproducto.e_id());
			// The edit field shows at most 15 characters of the name, while tvnom shows the full
			// name.
			if (myproducto.e_nom().length()>15)
			{
				etnom.setText(myproducto.e_nom().substring(0, 15));
			}
			else
			{
				etnom.setText(myproducto.e_nom());
			}
			tvnom.setText(myproducto.e_nom());
			sto=Double.valueOf(myproducto.e_sto());
			fct_aux=Double.valueOf(myproducto.e_fct());
			psnt_id=myproducto.e_psnt();
			psnt_aux_id=myproducto.e_aux();
			// purchases are counted in base units: the line takes the base presentation, factor 1
			apsnt=psnt_id;
			afct="1";
			
			// The sum restarts on every lookup and takes column 6 of every detail row for this
			// product, whatever order the row belongs to.
			peddet_sto=0;
			Cursor cur_peddet=mypedido_detalle.consultar("*", "pro_id='"+cod.replace("'", "''")+"'", "peddet_id");
		    cur_peddet.moveToFirst();
		    while (cur_peddet.isAfterLast()==false)
		    {
			    peddet_sto=peddet_sto+Double.valueOf(cur_peddet.getString(6).toString().trim());
			    cur_peddet.moveToNext();
		    }
		    cur_peddet.close();
		    sto=sto-peddet_sto;
		    
		    // split remaining stock into whole packages and loose units
			sto_d=sto/fct_aux;
		    // Example with factor 12: a stock of 27 gives sto_d 2.25, so 2 packages and 27-24=3
		    // units; a stock of 5 gives sto_d below 1, so 0 packages and 5 units. A negative
		    // remainder takes the last branch and shows 0 packages and a negative unit count.
		    if (sto==0)
		    {
		    	sto_e=0;
				sto_u=0;
		    }
		    else if (sto_d>=1)
			{
				sto_e=(int)sto_d;
				sto_u=sto-(sto_e*fct_aux);
			}
			else
		    {
				sto_e=0;
				sto_u=sto;
			}
			tvsto.setText("Stock: "+myfuncion.redondear(String.valueOf(sto_e),0)+" "+psnt_aux_id+" + "+myfuncion.redondear(String.valueOf(sto_u),2)+" "+psnt_id);
			etcan.requestFocus();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No se encontraron registros.", Toast.LENGTH_SHORT).show();
			tvsto.setText("");
			etcod.requestFocus();
		}	
	}
	
	/**
	 * The checks run in order (code, name, quantity, price) and stop at the first failure. They
	 * reject only the exact texts "", "0" and ".", so input such as "0.0" passes.
	 */
	public void agregar(View view)
	{
		String cod=etcod.getText().toString().trim();
		String nom=etnom.getText().toString().trim();
		String can=etcan.getText().toString().trim();
		String pre=etpre.getText().toString().trim();
		if (cod.length()==0)
		{
			Toast.makeText(getApplicationContext(), "Ingresé código.", Toast.LENGTH_SHORT).show();
			etcod.requestFocus();
		}
		else if (nom.length()==0)
		{
			Toast.makeText(getApplicationContext(), "Ingresé nombre.", Toast.LENGTH_SHORT).show();
			etnom.requestFocus();
		}
		else if (can.length()==0 || can.equals("0") || can.equals("."))
		{
			Toast.makeText(getApplicationContext(), "Ingresé cantidad.", Toast.LENGTH_SHORT).show();
			etcan.requestFocus();
		}
		else if (pre.length()==0 || pre.equals("0") || pre.equals("."))
		{
			Toast.makeText(getApplicationContext(), "Ingresé precio.", Toast.LENGTH_SHORT).show();
			etpre.requestFocus();
		}
		else
		{
			// Example: quantity 3 at price 2.5 gives 7.5, and redondear rounds it to 2 places
			// before it is saved as the line total.
			double tot=Double.valueOf(can)*Double.valueOf(pre);
			// The line is saved with the presentation read in dato_producto; Integer.valueOf
			// throws if ped_id is empty.
			mypedido_detalle.grabar(Integer.valueOf(ped_id), cod, apsnt, "00", afct, can, pre, myfuncion.redondear(String.valueOf(tot),2), "0", "", "");
			
			// The total is recomputed from every stored row rather than adding tot, so the saved
			// header always matches the detail rows.
			int item=0;
			double ped_tot=0;
			Cursor cur_peddet=mypedido_detalle.consultar("peddet_tot", "ped_id="+ped_id, "peddet_id");
		    cur_peddet.moveToFirst();
		    while (cur_peddet.isAfterLast()==false)
		    {
		    	item=item+1;
		    	ped_tot=ped_tot+Double.valueOf(cur_peddet.getString(0).toString().trim());
		    	cur_peddet.moveToNext();
		    }
		    cur_peddet.close();
		    // The order header keeps the rounded total as quoted text.
		    mysqlite.openToWrite();
		    mysqlite.proceso("update pedido set ped_tot='"+myfuncion.redondear(String.valueOf(ped_tot),2)+"' where ped_id="+ped_id);
			
			etcod.setText("");
			etnom.setText("");
			tvnom.setText("");
			tvsto.setText("");
			etcan.setText("");
			etpre.setText("");
			tvcom.setText("Items: "+item+"     Total : S/."+myfuncion.redondear(String.valueOf(ped_tot), 2));
			
			Toast.makeText(getApplicationContext(), "Compra grabo correctamente.", Toast.LENGTH_SHORT).show();
			
			// The soft keyboard is hidden with the token of the pressed view once the line is
			// saved.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public void ver(View view)
	{
		// The cursor is used only to check whether any row exists and is closed before the list
		// screen opens; ir_a tells that screen the caller is the purchase screen.
		Cursor cur_peddet=mypedido_detalle.consultar("*", "ped_id="+ped_id, "peddet_id");
	    boolean vacia=!cur_peddet.moveToFirst();
	    cur_peddet.close();
	    if (vacia)
	    {
	    	Toast.makeText(getApplicationContext(), "Compra no tiene ningun item.", Toast.LENGTH_SHORT).show();	
	    }
	    else
	    {
		    Intent intent = new Intent (this,lista_pedido_detalle.class);
    		Bundle bundle = new Bundle();
    		bundle.putString("ven_id",ven_id.trim());
    		bundle.putString("ped_id",ped_id.trim());
    		bundle.putString("ir_a","compra");
    		intent.putExtras(bundle);
    		startActivity(intent);
	    }
	}
	
	public void cerrar(View view)
	{
		// The input box is kept in a field because the dialog's button listener reads it later.
		etnumcom=new EditText(this);
		etnumcom.setHint("Número Documento");
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		alertDialog.setTitle("Cerrar");
		alertDialog.setView(etnumcom);
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Si",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which) 
			{
				String numcom=etnumcom.getText().toString().trim();
				// The positive button still dismisses the dialog, so after an empty number the
				// user has to press close again.
				if (numcom.length()==0)
				{
					Toast.makeText(getApplicationContext(), "Ingresé número documento.", Toast.LENGTH_SHORT).show();
					etnumcom.requestFocus();
				}
				else
				{
					mysqlite.openToWrite();
					// The number is appended to ped_obs after a space. Under SQLite's || rules, a
					// NULL ped_obs keeps the result NULL.
					mysqlite.proceso("update pedido set ped_obs=ped_obs || ' "+numcom.replace("'", "''")+"' where ped_id="+ped_id);
					
					Intent intent = new Intent (compra_proveedor.this,menu.class);
					Bundle bundle = new Bundle();
					bundle.putString("ven_id",ven_id.trim());
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		});
		alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which) 
			{	
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
