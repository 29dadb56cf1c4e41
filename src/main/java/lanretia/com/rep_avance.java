/*
 * Shows quota progress for the seller id passed in the starting Intent, filtered by a type that
 * the user picks in a spinner. onCreate fills the spinner from mylista rows. It keeps each code in
 * datos and each label in lista at the same index, so a spinner position maps straight to its
 * code. Each selection stores the code in lis_cod and calls llenar_cuota. llenar_cuota joins
 * cuota_item with cuota, builds one CuotaRegistro per row and hands the list to CuotaAdapter,
 * which fills one grilla_avance row per item.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class rep_avance extends Activity{
	private Spinner splis;
	private TextView tvlis;
	private ListView lvcuo;
	
	/**
	 * Read from the Intent extra "ven_id"; onCreate needs the extras to be present.
	 */
	String ven_id = "";
	String lis_cod= "";
	/**
	 * Codes parallel to the labels in lista; index 0 holds the blank entry's code "00".
	 */
	String datos[];
	String lista[];

	private funciones myfuncion;
	private lista mylista;
	private sqlite   mysqlite;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_avance);
		
		myfuncion= new funciones();
		mylista	 = new lista(this);
		mysqlite = new sqlite(this);

		tvlis = (TextView)findViewById(R.id.tvlista);
		splis = (Spinner)findViewById(R.id.splista);
        lvcuo = (ListView)findViewById(R.id.lvcuota);
        
        ven_id  = getIntent().getExtras().getString("ven_id");

	  	// Starts at 1 because slot 0 is kept for the blank first entry.
	  	int i=1;
		Cursor cur_lis=mylista.consultar("*","lis_id='05'","lis_nom");
		// One extra slot for the blank entry: with 3 list rows, both arrays have length 4.
		datos = new String[cur_lis.getCount()+1]; 
		lista = new String[cur_lis.getCount()+1];
		
		datos[0]="00";
		lista[0]="";
		
		cur_lis.moveToFirst();
    	while (cur_lis.isAfterLast() == false) {
			// Column 1 supplies the code and column 2 supplies the shown label of each mylista
			// row.
			datos[i] = cur_lis.getString(1).toString().trim();
			lista[i] = cur_lis.getString(2).toString().trim();
			i++;
			
			cur_lis.moveToNext();
    	}
		cur_lis.close();
        
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,lista);
        adaptador.setDropDownViewResource(android.R.layout.simple_list_item_1);
        
        splis.setAdapter(adaptador);
        
        splis.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> parent, View v,int position, long id) { 
        		// Position indexes datos directly; choosing the blank entry at 0 gives "00", and
        		// the list is still queried with that code.
        		lis_cod = datos[position];
        		tvlis.setText(splis.getSelectedItem().toString());
         		llenar_cuota(lis_cod);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				lis_cod = "";
				tvlis.setText("");
			}
    	});            
	}
	
	public void llenar_cuota(String lis_cod) {
        mysqlite.openToRead();
        
        // The same lis_cod filters both cuota.cuo_tip and cuota_item.cuoite_tip, and ven_id limits
        // the rows to this seller.
        Cursor cur_cuo = mysqlite.consulta(
        		"select ci.cuoite_des, c.cuo_obj, c.cuo_rea, c.cuo_res from cuota_item ci "
   		  	   +"inner join cuota c on ci.ite_id=c.ite_id where c.ven_id="+literal(ven_id)
   		  	   +" and c.cuo_tip="+literal(lis_cod)+" and ci.cuoite_tip="+literal(lis_cod)
   		  	   +" order by ci.cuoite_des");
        
	    ArrayList<CuotaRegistro> cuota = new ArrayList<CuotaRegistro>();
	    
		if(cur_cuo.moveToFirst()==true) 
		{
			cur_cuo.moveToFirst();
			while (cur_cuo.isAfterLast() == false) {
				// The second text reads like "Obj: a     Actual: b     c%", where a, b and c are
				// cuo_obj, cuo_rea and cuo_res, each passed through myfuncion.redondear with 2.
				cuota.add(new CuotaRegistro(cur_cuo.getString(0).toString().trim(),
						                    "Obj: "    +myfuncion.redondear(cur_cuo.getString(1).toString().trim(),2)+
						                    "     Actual: "+myfuncion.redondear(cur_cuo.getString(2).toString().trim(),2)+
						                    "     "        +myfuncion.redondear(cur_cuo.getString(3).toString().trim(),2)+"%"));	
	  			cur_cuo.moveToNext();
	    	}
		}
		else
		{
			// On an empty result the toast is shown and an empty list is still set below, so the
			// rows for the previous choice are cleared.
			Toast.makeText(getApplicationContext(), "No se encontraron registros.", Toast.LENGTH_SHORT).show();
		}  
		cur_cuo.close();
		mysqlite.close();
		
		// A new adapter is created for each selection, replacing the old list.
		lvcuo.setAdapter(new CuotaAdapter(this, android.R.layout.simple_list_item_1, cuota));
	}	

	private static String literal(String valor) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}

	/**
	 * One list row: des is the item description and orr is the formatted objective, actual and
	 * percentage text.
	 */
	public class CuotaRegistro{
        private String des;
        private String orr;
        
        public CuotaRegistro(String des, String orr) {
            this.des =des;
            this.orr =orr;
       }
       public String getDescripcion() {
           return des;
       }
       public String getORR() {
           return orr;
       }
	}
	   
	/**
	 * Keeps its own reference to the list so getView can read items by position.
	 */
	public class CuotaAdapter extends ArrayAdapter<CuotaRegistro>{
       private ArrayList<CuotaRegistro> cuota;
       
       public CuotaAdapter(Context context, int textViewResourceId, ArrayList<CuotaRegistro> cuota) {
           super(context, textViewResourceId, cuota);
           this.cuota = cuota;
       }
       
       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           View v = convertView;
           // Reuses a recycled row view when the ListView offers one and inflates grilla_avance
           // only when it does not.
           if (v == null) {
               LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               v = vi.inflate(R.layout.grilla_avance, null);
           }
           
	       CuotaRegistro cuo = cuota.get(position);
	       if (cuo != null) {
	           TextView des = (TextView) v.findViewById(R.id.tv1);
	           TextView orr = (TextView) v.findViewById(R.id.tv2);
	         
	           // The null checks let a layout without tv1 or tv2 still display without failing.
	           if (des != null) {
               	des.setText(cuo.getDescripcion());
               }
               if (orr != null) {
               	orr.setText(cuo.getORR());
               }
	       }
	       return v;
	   }
	}
}
