/*
 * Looks up a product by code, or hands a name search to the product list screen. onCreate reads
 * ven_id and pro_id from the intent and shows that product right away when pro_id is not empty.
 * Focus on either field clears both fields, so a search uses only the field just entered. enviar
 * has the (View) signature Android uses for a layout click handler. It either calls dato_producto
 * or starts lista_producto with the name. dato_producto fills the name, stock and price views.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

//**************************
//* CONSULTA DE PRODUCTOS
//**************************

public class rep_producto extends Activity {
	private producto myproducto;
	private precio myprecio;
	private sqlite mysqlite;
	private funciones myfuncion;

	private EditText etcod,etnom;
	private TextView tvnom,tvsto,tvpre;

	/**
	 * Passed on to lista_producto when the search goes by name.
	 */
	String ven_id = "";
	String pro_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_producto);

		myfuncion = new funciones();
		myproducto = new producto(this);
		myprecio = new precio(this);
		mysqlite = new sqlite(this);

		etcod = (EditText) findViewById(R.id.etcodigo);
		etnom = (EditText) findViewById(R.id.etnombre);

		tvnom = (TextView) findViewById(R.id.tvnombre);
		tvsto = (TextView) findViewById(R.id.tvstock);
		tvpre = (TextView) findViewById(R.id.tvprecio);
 
    	Bundle b = getIntent().getExtras();
    	ven_id = b.getString("ven_id");
    	pro_id = b.getString("pro_id");
    	if (!pro_id.equals(""))
    		dato_producto(pro_id);
		
		etcod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Clearing both fields each time one gains focus means a code and a name are
					// never entered together.
					etcod.setText(""); etnom.setText("");
					etcod.requestFocus();
		        }
			}
		});
			
		etnom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etcod.setText(""); etnom.setText("");
					etnom.requestFocus();
		        }
			}
		});
	
	}//termina el onCreate
	
	//Permite buscar los productos por codigo o por nombre
	public void enviar(View view){
		String cod = etcod.getText().toString().trim(); 
		String nom = etnom.getText().toString().trim();

		// With both fields blank nothing is searched; the user is prompted and focus returns to
		// the code field.
		if (cod.length()==0 && nom.length()==0){
			Toast.makeText(getApplicationContext(), "Ingresé código y/o nombre.", Toast.LENGTH_SHORT).show();
			etcod.requestFocus();
		}else{
			etcod.setText(""); etnom.setText("");

			//Busca por codigo
			cod = myfuncion.cero(cod, 6);
			if (cod.length()>0){
				dato_producto(cod);
			}else{
				//Muestra la lista de productos
				Intent intent = new Intent(rep_producto.this, lista_producto.class);
		    	Bundle b = new Bundle();
		    	b.putString("ven_id", ven_id.trim());  
		    	b.putString("lis_alt", "");   
		    	b.putString("cli_id", "");	
		    	b.putString("lp_id", "");   
		    	b.putString("fp_id", "");   
		    	b.putString("inc", "");		    		    	
		    	b.putString("ped_id", "");
		    	b.putString("pro_nom", nom.trim());
		    	// viene tells lista_producto the request came from this screen; the order-related
		    	// extras are sent empty because no order is involved.
		    	b.putString("viene", "rep_prd");
				intent.putExtras(b);
				startActivity(intent);
				// This screen closes, so a new lookup starts from lista_producto's result.
				finish();			
			}
		}
	}//termina la funcion enviar

	//Obtiene los datos del producto ingresado
	public void dato_producto(String cod){
		String t_pre = "";
		// sqlEscapeString wraps the code in single quotes and doubles any quote inside, so
		// "000123" becomes pro_id='000123'. The same filter is used for both the product and the
		// price lookups.
		String w_pro = "pro_id=" + DatabaseUtils.sqlEscapeString(cod);
		
		//Si encontro al producto
		if (myproducto.editar(w_pro)=="1"){
			tvnom.setText(myproducto.e_nom());
			tvsto.setText("Stock: " + myproducto.e_sto());
			//Busca los precios en cada lista
			Cursor cur_pre = myprecio.consultar("*", w_pro, "lp_id");
			cur_pre.moveToFirst();
			while(cur_pre.isAfterLast() == false){
				// Each list adds one line made of columns 0, 2 and 4 of the precio row, so two
				// lists give two lines in tvpre.
				t_pre += cur_pre.getString(0).toString().trim() + " " +  cur_pre.getString(2).toString().trim() + " " + cur_pre.getString(4).toString().trim() + "\n"; 
				cur_pre.moveToNext();
			}
			cur_pre.close();
			tvpre.setText(t_pre);
		}else{
			Toast.makeText(getApplicationContext(), "Producto no encontrado.", Toast.LENGTH_SHORT).show();
			etcod.requestFocus();
		}
	}//termina la funcion dato_producto
}
