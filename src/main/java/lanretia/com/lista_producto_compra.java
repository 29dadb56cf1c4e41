/*
 * Product picker for a purchase screen. It searches producto directly by the name passed in and
 * lists matches with code and stock. On a tap it starts compra_proveedor with the caller's ven_id,
 * pov_id, fp_id and ped_id plus the chosen pro_id, then finishes. buscar searches again from the
 * code or name field. datos holds the pro_id for each list position and is rebuilt on every
 * search.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class lista_producto_compra extends Activity {
	private funciones myfuncion;
	private producto myproducto;
	private ImageView ivbus;
	private EditText etcod,etnom;
	private ListView lvpro;
	/**
	 * Keys from the launching intent, returned trimmed and unchanged to compra_proveedor with the
	 * selection.
	 */
	String ven_id="",pov_id="",fp_id="",ped_id="";
	String[] datos;
	String pro_nom="";

	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.lista_producto_compra);
	        myfuncion = new funciones();
	        myproducto = new producto(this);
	        etcod =(EditText)findViewById(R.id.etcodigo);
	        etnom =(EditText)findViewById(R.id.etnombre);
	        lvpro =(ListView)findViewById(R.id.lvproducto);
	        
	        // pro_nom must be present in the extras, since dato_producto trims it.
	        Bundle b = this.getIntent().getExtras();
	    	this.ven_id=b.getString("ven_id");
	    	this.pov_id=b.getString("pov_id");
	    	this.fp_id=b.getString("fp_id");
	    	this.ped_id=b.getString("ped_id");
	    	this.pro_nom=b.getString("pro_nom");
	    	
	        	
	        // An empty pro_nom shows the empty-input toast and leaves the list without an adapter
	        // until buscar is used.
	        dato_producto("",this.pro_nom);
	    	
	    	//Muestra seleccionar un producto
	        lvpro.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        	public void onItemClick(AdapterView<?> parent, View v, int posicion, long id) {
	        		 Intent intent = new Intent(lista_producto_compra.this,compra_proveedor.class);
	        		 Bundle b = new Bundle();
	        		 b.putString("ven_id", ven_id.trim());
	        		 b.putString("pov_id", pov_id.trim());
	        		 b.putString("fp_id", fp_id.trim());
	        		 b.putString("ped_id", ped_id.trim());
	        		 // posicion indexes datos, filled in the same order as the adapter's rows.
	        		 b.putString("pro_id", datos[posicion].toString().trim());
	        		 intent.putExtras(b);
	        		 startActivity(intent);
	        		 finish();
	        	}
	        });
	        
	      // TYPE_NULL keeps the soft keyboard from opening for the code field.
	      etcod.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * Queries producto itself and clears both input fields before searching. A non-empty cod wins:
	 * it goes through myfuncion.cero(cod, 6) and is matched for equality with pro_id; otherwise
	 * nom is matched as a substring.
	 */
	public void dato_producto(String cod,String nom) {
	          cod = cod.trim();
	    	  nom = nom.trim();
	    	  
	 	      if (cod.length() == 0 && nom.length() == 0) {
	 	    	  Toast.makeText(getApplicationContext(),"Ingresé código y/o nombre.",Toast.LENGTH_SHORT).show();
	         	  etcod.requestFocus();
	 	      }
	 	      else {
	 	    	  etcod.setText("");
	 	    	  // etnom has no text watcher in this activity, so clearing it starts no extra
	 	    	  // search.
	 	    	  etnom.setText("");
	 	    	  String wh="";
	 	    	  // For nom "leche" the filter becomes pro_nom like '%leche%'; single quotes in
	 	    	  // nom are doubled to stay inside the literal.
	 	    	  if (cod.length()>0){wh="pro_id='"+myfuncion.cero(cod, 6)+"'";}else{wh="pro_nom like '%"+nom.replace("'", "''")+"%'";}
	 	    	  Cursor cur_pro = myproducto.consultar("*", wh, "pro_nom");
	 	    	  // initialize the items list
	 	    	  int i=0; 
	 	          ArrayList<ProductoRegistro> producto = new ArrayList<ProductoRegistro>();
	 	          // Sized to the row count so datos[i] stays in bounds; no match gives an empty
	 	          // array.
	 	          datos = new String[cur_pro.getCount()];
	 	          if (cur_pro.moveToFirst()){
					cur_pro.moveToFirst();
					  while (cur_pro.isAfterLast() == false) {
						  datos[i] = cur_pro.getString(0).toString().trim();
						  // Column 6 is the title; columns 0 and 7 form the "Código: … Stock: …"
						  // subtitle.
						  producto.add(new ProductoRegistro(cur_pro.getString(6).toString().trim(),"Código: "+cur_pro.getString(0).toString().trim()+"     Stock: "+cur_pro.getString(7).toString().trim()));
						  i++;
						  cur_pro.moveToNext();
					  }
					  cur_pro.close();
				  }
				  else 
				  {cur_pro.close();Toast.makeText(getApplicationContext(), "No se encontraron registros.", Toast.LENGTH_SHORT).show();}
	 	          // fill in the grid_item layout
	 	          ProductoAdapter adapter = new ProductoAdapter(this, android.R.layout.simple_list_item_1, producto);
	 	          // Set even when empty, so a search without matches clears the list.
	 	          lvpro.setAdapter(adapter);
	 	      }
	}
	
	/**
	 * Reads both fields before dato_producto clears them; with both filled only the code is
	 * searched.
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
	    	   // ivbus is never assigned; use the clicked view's window token
	    	   imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    	   if (cod.length()>0){ dato_producto(cod,""); } else { dato_producto("",nom); }
	       }
	}
	 

	/**
	 * One row's title (first constructor argument) and subtitle (second).
	 */
	public class ProductoRegistro{
     private String cod,nom;
     
     public ProductoRegistro(String nombre,String codigo) { this.nom = nombre; this.cod = codigo;}
     public String getNombre() { return nom; }
     public String getCodigo() { return cod; }

	}
    
	/**
	 * Inflates grilla_producto for new rows, reuses convertView otherwise, and writes the title to
	 * tv1 and the subtitle to tv2.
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
				v = vi.inflate(R.layout.grilla_producto, null);
			}
    
			ProductoRegistro pro = producto.get(posicion);
			if (pro != null) {
				TextView nom = (TextView)v.findViewById(R.id.tv1);
				TextView cod = (TextView)v.findViewById(R.id.tv2);

				if (nom != null) {nom.setText(pro.getNombre());}
				if (cod != null) {cod.setText(pro.getCodigo());}
			}
			
			return v;
		}
	}

}
