/*
 * Lets the user pick a product and return it to either an order screen or a product report.
 * onCreate reads the caller's extras, empties producto_t and copies into it every producto row
 * whose pro_nom contains the passed name. dato_producto then filters that copy, fills the list and
 * rebuilds datos in the same row order. Typing in etnom reruns dato_producto on each change, and
 * buscar reruns it from the button. A tap, or regresar, starts pedido_cliente or rep_producto
 * according to viene, passes the caller's keys back and finishes this activity.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class lista_producto extends Activity {
	private funciones myfuncion;
	private producto myproducto;
	private producto_t myproducto_t;
	private Button btbus;
	private EditText etcod,etnom;
	private ListView lvpro;
	/**
	 * Keys taken from the launching intent and put back, trimmed, into the extras for
	 * pedido_cliente when viene is "ped"; only ven_id is passed on for "rep_prd".
	 */
	String ven_id="",lis_alt="",cli_id="",lp_id="",fp_id="",inc="",ped_id="";
	/**
	 * pro_id of each listed row by position, so a clicked position maps to a product; it is
	 * replaced by a new array on every dato_producto call.
	 */
	String[] datos;
	/**
	 * viene selects where a selection goes: "ped" or "rep_prd"; any other value only finishes the
	 * activity.
	 */
	String pro_nom="",viene="";

	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.lista_producto);
	        myfuncion = new funciones();
	        myproducto = new producto(this);
	        myproducto_t = new producto_t(this);
	        etcod =(EditText)findViewById(R.id.etcodigo);
	        etnom =(EditText)findViewById(R.id.etnombre);
	        btbus =(Button)findViewById(R.id.btbuscar);
	        lvpro =(ListView)findViewById(R.id.lvproducto);
	        
	        
	        // getString yields null for a missing key, and pro_nom and viene are dereferenced
	        // below, so the caller must supply both.
	        Bundle b = this.getIntent().getExtras();
	    	this.ven_id=b.getString("ven_id");
	    	this.lis_alt=b.getString("lis_alt");
	    	this.cli_id=b.getString("cli_id");
	    	this.lp_id=b.getString("lp_id");
	    	this.fp_id=b.getString("fp_id");
	    	this.inc=b.getString("inc");
	    	this.ped_id=b.getString("ped_id");
	    	this.pro_nom=b.getString("pro_nom");
	    	this.viene=b.getString("viene");
	    	
	    	// The temporary table is emptied first so rows from an earlier load do not mix into
	    	// this one.
	    	myproducto_t.del();
	    	//Cargar productos en tempo
	    	Cursor cur_pro = myproducto.consultar("*", "pro_nom like '%"+this.pro_nom.replace("'", "''")+"%'", "pro_nom");
			if (cur_pro.moveToFirst()){
				cur_pro.moveToFirst();
				  while (cur_pro.isAfterLast() == false) {
					  // Copies the first nine columns, trimmed, in table order into producto_t,
					  // one row per product.
					  myproducto_t.grabar(cur_pro.getString(0).toString().trim(),cur_pro.getString(1).toString().trim(),cur_pro.getString(2).toString().trim(),cur_pro.getString(3).toString().trim(),cur_pro.getString(4).toString().trim(),cur_pro.getString(5).toString().trim(),cur_pro.getString(6).toString().trim(),cur_pro.getString(7).toString().trim(),cur_pro.getString(8).toString().trim());
					  cur_pro.moveToNext();
				  }
			}
			cur_pro.close();
			//Fin Cargar productos en tempo
				  
	        dato_producto("",this.pro_nom);
	        
	        //Muestra seleccionar un producto
	        lvpro.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        	public void onItemClick(AdapterView<?> parent, View v, int posicion, long id) {
	        		// posicion indexes datos, which lines up with the adapter rows because
	        		// dato_producto fills both in the same loop.
	        		if (viene.equals("ped")) {
	        			Intent intent = new Intent(lista_producto.this,pedido_cliente.class);
		        		Bundle b = new Bundle();
		        		b.putString("ven_id", ven_id.trim());
		        		b.putString("lis_alt", lis_alt.trim());
		        		b.putString("cli_id", cli_id.trim());
		        		b.putString("lp_id", lp_id.trim());
		        		b.putString("fp_id", fp_id.trim());
		        		b.putString("inc", inc.trim());
		        		b.putString("ped_id", ped_id.trim());
		        		b.putString("pro_id", datos[posicion].toString().trim());
		        		intent.putExtras(b);
		        		startActivity(intent);
	        		}
	        		else if (viene.equals("rep_prd")) {
	        			Intent intent = new Intent(lista_producto.this,rep_producto.class);
		        		Bundle b = new Bundle();
		        		b.putString("ven_id", ven_id.trim());
		        		b.putString("pro_id", datos[posicion].toString().trim());
		        		intent.putExtras(b);
		        		startActivity(intent);
	        		}
	        		// Runs after either branch and also when viene matches neither, so the picker
	        		// is always closed after a tap.
	        		finish();
	        	}
	        });
	        
	      etnom.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			// Searches by name on every change; emptying the field reaches the empty-input toast
			// rather than a full list.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String nom_pro = etnom.getText().toString().trim();
				dato_producto("",nom_pro);
			}	    	  
	      });  
	      
	      // TYPE_NULL keeps the soft keyboard from opening for the code field.
	      etcod.setInputType(InputType.TYPE_NULL); 
	}

	/**
	 * Searches the producto_t copy, not producto, so results are limited to what onCreate loaded.
	 * A non-empty cod takes priority: it goes through myfuncion.cero(cod, 6) and is matched for
	 * equality with pro_id; otherwise nom is matched as a substring of pro_nom.
	 */
	public void dato_producto(String cod,String nom) {
	          cod = cod.trim();
	    	  nom = nom.trim();
	    	  
	 	      if (cod.length() == 0 && nom.length() == 0) {
	 	    	  Toast.makeText(getApplicationContext(),"Ingresé código y/o nombre.",Toast.LENGTH_SHORT).show();
	         	  etcod.requestFocus();
	 	      }
	 	      else {
	 	    	  // Only etcod is cleared; setting etnom here would fire its onTextChanged and
	 	    	  // call this method again.
	 	    	  etcod.setText("");
	 	    	  String wh="";
	 	    	  if (cod.length()>0){wh="pro_id='"+myfuncion.cero(cod, 6)+"'";}else{wh="pro_nom like '%"+nom.replace("'", "''")+"%'";}
	 	    	  // initialize the items list
	 	    	  Cursor cur_pro_t = myproducto_t.consultar("*", wh, "pro_nom");
	 	    	  int i=0; 
	 	          ArrayList<ProductoRegistro> producto = new ArrayList<ProductoRegistro>();
	 	          // Sized to the row count so datos[i] stays in bounds; no match gives a
	 	          // zero-length array and an empty list.
	 	          datos = new String[cur_pro_t.getCount()];
	 	          if (cur_pro_t.moveToFirst()){
					cur_pro_t.moveToFirst();
					  while (cur_pro_t.isAfterLast() == false) {
						  datos[i] = cur_pro_t.getString(0).toString().trim();
						  // Column 6 becomes the title and columns 0 and 7 form the "Código: …
						  // Stock: …" subtitle; the ProductoRegistro constructor takes the title
						  // first.
						  producto.add(new ProductoRegistro(cur_pro_t.getString(6).toString().trim(),"Código: "+cur_pro_t.getString(0).toString().trim()+"     Stock: "+cur_pro_t.getString(7).toString().trim()));
						  i++;
						  cur_pro_t.moveToNext();
					  }
					  cur_pro_t.close();
				  }
				  else 
				  {cur_pro_t.close();Toast.makeText(getApplicationContext(), "No se encontraron registros.", Toast.LENGTH_SHORT).show();}
	 	          // fill in the grid_item layout
	 	          ProductoAdapter adapter = new ProductoAdapter(this, android.R.layout.simple_list_item_1, producto);
	 	          // The adapter is set even with no rows, so a search without matches clears the
	 	          // previous list.
	 	          lvpro.setAdapter(adapter);
	 	      }
	}
	
	/**
	 * Code wins when both fields are filled. Clearing etnom fires its text watcher with an empty
	 * name, which shows the empty-input toast before the real search below runs with the values
	 * read first.
	 */
	public void buscar(View view) {
	     String cod = etcod.getText().toString().trim();
	     String nom = etnom.getText().toString().trim();
	         
	       if (cod.length() == 0 && nom.length() == 0) {
	    	  Toast.makeText(getApplicationContext(),"Ingresé código y/o nombre.",Toast.LENGTH_SHORT).show();
	          etcod.requestFocus();
	       }
	       else {
	    	   etcod.setText("");
	    	   etnom.setText("");
	    	   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			   // Hides the keyboard using the search button's window token.
			   imm.hideSoftInputFromWindow(btbus.getWindowToken(), 0);
	    	   if (cod.length()>0){ dato_producto(cod,""); } else { dato_producto("",nom); }
	       }
	}
	 

	/**
	 * One list row's two display strings: the constructor's first argument is the title (nom), the
	 * second the subtitle (cod).
	 */
	public class ProductoRegistro{
     private String cod,nom;
     
     public ProductoRegistro(String nombre,String codigo) { this.nom = nombre; this.cod = codigo;}
     public String getNombre() { return nom; }
     public String getCodigo() { return cod; }
     
	}
    
	/**
	 * Renders ProductoRegistro rows into grilla_producto, reusing convertView when the list
	 * supplies one.
	 */
	public class ProductoAdapter extends ArrayAdapter<ProductoRegistro> {
		private ArrayList<ProductoRegistro> producto;
    
		public ProductoAdapter(Context context, int textViewResourceId, ArrayList<ProductoRegistro> objetos) {
			super(context, textViewResourceId, objetos);
			this.producto = objetos;
		}
    
		public View getView(int posicion, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// New rows are inflated with no parent; existing ones are reused as is.
				v = vi.inflate(R.layout.grilla_producto, null);
			}
    
			ProductoRegistro pro = producto.get(posicion);
			if (pro != null) {
				TextView nom = (TextView)v.findViewById(R.id.tv1);
				TextView cod = (TextView)v.findViewById(R.id.tv2);

				// tv1 gets the title and tv2 the subtitle; a layout lacking either id just skips
				// that text.
				if (nom != null) {nom.setText(pro.getNombre());}
				if (cod != null) {cod.setText(pro.getCodigo());}
			}
			
			return v;
		}
	}
		
	/**
	 * Back action: goes to the same target as a tap but with an empty pro_id, so the target screen
	 * receives no product, then finishes.
	 */
	public void regresar(View view) {
		if (this.viene.equals("ped")) {
			Intent intent = new Intent(lista_producto.this,pedido_cliente.class);
    		Bundle b = new Bundle();
    		b.putString("ven_id", this.ven_id.trim());
    		b.putString("lis_alt", this.lis_alt.trim());
    		b.putString("cli_id", this.cli_id.trim());
    		b.putString("lp_id", this.lp_id.trim());
    		b.putString("fp_id", this.fp_id.trim());
    		b.putString("inc", this.inc.trim());
    		b.putString("ped_id", this.ped_id.trim());
    		b.putString("pro_id", "");
    		intent.putExtras(b);
    		startActivity(intent);
  		}
		else if (this.viene.equals("rep_prd")) {
			Intent intent = new Intent(lista_producto.this,rep_producto.class);
    		Bundle b = new Bundle();
    		b.putString("ven_id", this.ven_id.trim());
    		b.putString("pro_id", "");
    		intent.putExtras(b);
    		startActivity(intent);
		}
		finish();
    }
	
}
