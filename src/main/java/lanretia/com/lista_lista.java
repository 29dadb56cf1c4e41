/*
 * Lists the lista rows with lis_id '09', sorted by name, and records a visit to the client passed
 * in the extras. datos keeps each row's cod at the same index as its display entry, so a tapped
 * position leads to its code. Tapping asks for an observation, and a non-empty one is saved with
 * today's date and empty coordinates. The screen then moves to buscar_cliente with ven_id and
 * lis_alt and closes.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class lista_lista extends Activity{
    
    /**
     * Holds the cod column, one entry per list row, at the same index as the adapter's entries.
     */
    String[] datos;
    
    private funciones myfuncion;
    private lista mylista;
    private visita myvisita;
    private ListView lvlis;
    
    String ven_id="", lis_alt="";
    String cli_id="";
    String lis_id="";
        
    private EditText etobs;
    
    /**
     * Reset to empty on each tap and saved as they are. Nothing in this class sets them otherwise.
     */
    String lat="";
    String lon="";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_lista);
    	
    	myfuncion = new funciones();
    	mylista= new lista(this);
    	myvisita = new visita(this);
    	lvlis = (ListView)findViewById(R.id.lvlista);
    	
    	Bundle b = getIntent().getExtras();
		// ven_id, cli_id and lis_alt must be in the extras. lis_alt is only passed on to the next
		// screen.
		ven_id=b.getString("ven_id");
		cli_id=b.getString("cli_id");
		lis_alt=b.getString("lis_alt");
    	
    	Cursor cur_lis= mylista.consultar("*", "lis_id='09'", "lis_nom");
		int i=0;

    	ArrayList<ListaRegistro> registros = new ArrayList<ListaRegistro>();

		// Sized from the cursor count so that index i stays in step with registros.
		datos=new String[cur_lis.getCount()];

		cur_lis.moveToFirst();
		while (cur_lis.isAfterLast() == false)  {
			// In insert order, column 1 is cod and column 2 is nom.
			datos[i]=cur_lis.getString(1).toString().trim();
			registros.add(new ListaRegistro(
				    cur_lis.getString(2).toString().trim()));
			i=i+1;
			cur_lis.moveToNext();
			
		}
		cur_lis.close();
		
		lvlis.setAdapter(new ListaAdapter(this, android.R.layout.simple_list_item_1, registros)); 
		
		lvlis.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				lat="";
				lon="";
				// The saved value is the tapped row's cod column.
				lis_id=datos[position].toString().trim();
				
	  			// A new EditText is made for each tap, because a view can belong to only one
	  			// parent and the previous dialog still holds the old one.
	  			etobs=new EditText(lista_lista.this);
		        etobs.setHint("Observación");
		  		
		   		AlertDialog.Builder alertDialog = new AlertDialog.Builder(lista_lista.this);
		        alertDialog.setTitle("Grabar");
		        alertDialog.setView(etobs);
		        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		        // Not cancelable, so only the two buttons close the dialog.
		        alertDialog.setCancelable(false);
			    
		        alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			
		    			String obs=etobs.getText().toString().trim();
		    			
		    			// An empty observation saves nothing, and the user has to tap the row
		    			// again.
		    			if(obs.equals("")){
			    			Toast.makeText(getApplicationContext(), "Ingrese observación.", Toast.LENGTH_SHORT).show();
			    			dialog.cancel();
		    			}else{
		    				// Saves the visit with cli_id, the code, the date as dd/mm/yyyy, the
		    				// observation, and the empty lat and lon.
		    				myvisita.grabar(cli_id,lis_id,myfuncion.fechahora("f"),obs,lat,lon);
			    		
				        	Toast.makeText(getApplicationContext(), "Visita grabo correctamente.", Toast.LENGTH_SHORT).show();
					        
					        Intent intent = new Intent(lista_lista.this, buscar_cliente.class);
					        Bundle b = new Bundle();
					        b.putString("ven_id", ven_id.trim());
					        b.putString("lis_alt", lis_alt.trim());
					        intent.putExtras(b);
					        startActivity(intent);
					        // Finishing removes this screen from the back stack.
					        finish();
		    			}
			        }
			    });
			        
		  		alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		  				dialog.cancel();
		    		}
		    	});
			    
		        alertDialog.show();
			}
		});

    }
	
	public class ListaRegistro {
        private String des;
 
        public ListaRegistro(String des) {
            this.des = des;
        }
        
        public String getDescripcion() {
            return des;
        }
    }
	
	/**
	 * Reuses convertView when it can and inflates grilla_lista only when none is given, then
	 * writes the description into tv1.
	 */
	public class ListaAdapter extends ArrayAdapter<ListaRegistro> { 
		private ArrayList<ListaRegistro> lista; 
		
		public ListaAdapter(Context context, int textViewResourceId, ArrayList<ListaRegistro> lista) { 
			super(context, textViewResourceId, lista); 
			this.lista = lista;
		} 

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
			View v = convertView; 
			if (v == null) { 
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.grilla_lista, null);
			}
			
			ListaRegistro lis = lista.get(position);
			if (lis != null) {
				TextView des = (TextView) v.findViewById(R.id.tv1);
				if (des!= null){
					des.setText(lis.getDescripcion());
				}
			}
			
			return v; 
		}
	}
	
}
