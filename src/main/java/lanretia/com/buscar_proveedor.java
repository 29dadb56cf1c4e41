/*
 * Lets a seller find a supplier by code or name among lista rows with lis_id '11', choose a
 * payment method, and then open an existing or new order on the compra_proveedor screen. onCreate
 * loads the payment methods into two index-aligned arrays. buscar fills the list view and the
 * parallel datos array. The click dialog on a list item uses these arrays to set pov_id and fp_id.
 * "Nuevo" reuses an order that matches the supplier, payment method and date, or else inserts one
 * with the GPS values taken at search time, then passes the ids on. The starting intent must carry
 * ven_id.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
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

public class buscar_proveedor extends Activity {
	private EditText etcod, etnom;
	private ListView lvpro;
	private Button btbus;
	private lista mylista;
	private pedido mypedido;
    /**
     * Column 1 of each search result, in the same order as the adapter list, so a clicked position
     * indexes straight into it to get pov_id.
     */
    String[] datos;

	private fp myfp;
	/**
	 * Column 0 of each fp row, which holds the values stored as fp_id; forpag[i] and fp[i]
	 * describe the same row.
	 */
	String[] forpag;
	/**
	 * Column 1 of each fp row, shown as the choices in the payment dialog.
	 */
	String[] fp;
	private funciones myfuncion;
	/**
	 * State shared between buscar and the dialog callbacks. fp_id is never cleared, so once a
	 * method has been chosen, a later dialog accepts Nuevo without a new choice.
	 */
	String ven_id="", pov_id="", fp_id="", lat="", lon="", reg=""; long ped_id=0;
	private LocationManager locationManager;
	private LocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buscar_proveedor);
	    myfuncion = new funciones();
		mylista = new lista(this);
		myfp = new fp(this);
		mypedido = new pedido(this);
		etcod = (EditText)findViewById(R.id.etcodigo);
		etnom = (EditText)findViewById(R.id.etnombre);
		btbus = (Button)findViewById(R.id.btbuscar);
		lvpro = (ListView)findViewById(R.id.lvproveedor);
        // getExtras() is dereferenced directly, so this screen must be started with an intent that
        // has extras including ven_id.
        ven_id = this.getIntent().getExtras().getString("ven_id");
		
		// The condition 1=1 matches every row, so all payment methods are loaded, ordered by
		// fp_id.
		Cursor cur_fp = myfp.consultar("*", "1=1", "fp_id");
		int i=0;
		forpag = new String[cur_fp.getCount()];
		fp = new String[cur_fp.getCount()];
		cur_fp.moveToFirst();
		// Walks the cursor once, writing both arrays at the same index i so a dialog choice maps
		// back to its id.
		while(cur_fp.isAfterLast() == false){ 
		forpag[i] = cur_fp.getString(0).toString().trim();
		fp[i] = cur_fp.getString(1).toString().trim();
		i++;
		cur_fp.moveToNext();
		}
		cur_fp.close();   		
	}

	public void buscar(View view){
		lat=""; lon="";
		// Each call reads the last known GPS fix and registers the listener again, so one search
		// does this twice. Both values are "" when no fix is known.
		lat = actualizarPosicion(1);
		lon = actualizarPosicion(2);
		
		String cod = etcod.getText().toString().trim();
		String nom = etnom.getText().toString().trim();
	    String where="";
	    
	    // At least one of the two fields must be filled. Otherwise nothing is queried and the
	    // previous results stay on screen.
	    if (cod.length()==0 && nom.length()==0){
	    	Toast.makeText(getApplicationContext(),"Ingresé código y/o nombre." ,Toast.LENGTH_SHORT).show();
	    	etcod.requestFocus();
	    } else {
	    	// The fields are cleared before the query; the text is already held in cod and nom.
	    	etcod.setText("");
	    	etnom.setText("");
    		// Code takes precedence: when both fields are filled, the name is ignored. Quotes are
    		// doubled inside the literal, so O'Neil becomes O''Neil.
    		if(cod.length()>0){
	    		// The code goes through cero with 4 and is then compared with lis_cod by exact
	    		// equality. A name instead matches lis_nom as a LIKE substring.
	    		cod = myfuncion.cero(cod, 4);
	     		where = "lis_id='11' and lis_cod='" + cod.replace("'", "''") + "'";
	     	}else{
	     		where = "lis_id='11' and lis_nom like '%" + nom.replace("'", "''") + "%'";
	     	}
	    	Cursor cur_pro = mylista.consultar("*", where, "lis_nom");  
	    	final ArrayList<ProveedorRegistro> proveedor = new ArrayList<ProveedorRegistro>();
	    	int i=0;
	    	// Sized to the row count so that every row fills exactly one slot at index i.
	    	datos = new String[cur_pro.getCount()];
	    	if (cur_pro.moveToFirst()) {
		    	cur_pro.moveToFirst();
	        	while(cur_pro.isAfterLast() == false) { 
		    		datos[i] = cur_pro.getString(1).toString().trim();
		    		// Column 2 is the text shown in the list; it is wrapped in a
		    		// ProveedorRegistro.
		    		proveedor.add( new ProveedorRegistro(cur_pro.getString(2).toString().trim()));
		    		i++;
		    		cur_pro.moveToNext();
	        	}
		 	    // The keyboard is hidden only when rows were found, so after an empty search the
		 	    // user can type again.
		 	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btbus .getWindowToken(), 0); //oculta el teclado
	    	} else {
	    		Toast.makeText(getApplicationContext(),"No se encontraron registros." ,Toast.LENGTH_SHORT).show();
	    	}
	    	cur_pro.close();
	    	
		 	// Set even when the search is empty, which replaces the previous results with an empty
		 	// list.
		 	lvpro.setAdapter(new ProveedorAdapter(this, android.R.layout.simple_list_item_1, proveedor));
	
			// A new listener is installed on every search. It reads datos when clicked, so it
			// always uses the latest result array.
			lvpro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id){
					pov_id=datos[position];
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(buscar_proveedor.this);
					alertDialog.setTitle("Forma de Pago");
					alertDialog.setIcon(android.R.drawable.ic_dialog_info);
					alertDialog.setCancelable(false);
					// -1 leaves no item preselected. The chosen index picks the id from forpag.
					alertDialog.setSingleChoiceItems(fp, -1, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	fp_id=forpag[item];
					    }
					});
				
					alertDialog.setPositiveButton("Nuevo", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    	if(fp_id.equals("")){
					    		Toast.makeText(getApplicationContext(),"Seleccione forma de pago." ,Toast.LENGTH_SHORT).show(); 
					    	}else{
					    		// Looks for an order matching this supplier, payment method and
					    		// the date from fechahora("f"). When reg is "1" that order's id is
					    		// reused, so the same supplier, method and day share a single
					    		// order.
					    		reg = mypedido.editar("cli_id='" + pov_id.replace("'", "''") + "' and fp_id='" + fp_id.replace("'", "''") + "' and ped_fec='" + myfuncion.fechahora("f") + "'");
					    		if(reg=="1"){
					    			ped_id = mypedido.e_id();
					    		}else{
								    // Inserts a new order for this seller with the lat and lon
								    // captured when the search ran. It then loads the row with the
								    // highest ped_id to learn the id just created.
								    mypedido.grabar(pov_id, ven_id, fp_id, "00", "00", "MN", "0", myfuncion.fechahora("f"), myfuncion.fechahora("h"), lat, lon, "");
								    reg = mypedido.editar("1=1 order by ped_id desc");
								    ped_id = mypedido.e_id();
					    		}
							
					    		// All ids travel as strings. pro_id is empty because no product
					    		// has been chosen yet.
					    		Intent intent=new Intent(buscar_proveedor.this, compra_proveedor.class);
							    Bundle b = new Bundle();
                                b.putString("ven_id", ven_id.trim());
								b.putString("pov_id", pov_id.trim());
					    	    b.putString("fp_id", fp_id.trim());
					    	    b.putString("ped_id", String.valueOf(ped_id));
					    	    b.putString("pro_id", "");
								intent.putExtras(b);
								startActivity(intent);
					    	}
						}
					});
				
					alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    	dialog.cancel();
						}
					});
				
					alertDialog.show();
				}	
			});  
	    }
	}
	
	/**
	 * p selects the value returned: 1 latitude, 2 longitude, 3 accuracy. Each call also registers
	 * a new listener for updates every 15000 ms in place of the earlier one, removed at destroy.
	 */
	private String actualizarPosicion(int p) {
	    locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	    // Removing the previous listener first keeps at most one registered, however many searches
	    // run.
	    if (locationListener != null) locationManager.removeUpdates(locationListener);
	    String GPS="";
	    // The last known fix may be null, in which case muestraPosicion returns "".
	    Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    GPS=muestraPosicion(loc, p);
	    
	    locationListener = new LocationListener() {
	        public void onLocationChanged(Location location) {
	            muestraPosicion(location, 1);
	        }   
	        
	        public void onProviderDisabled(String provider){
	            Toast.makeText(getApplicationContext(),"Gps Desactivado", Toast.LENGTH_SHORT).show();
	        }
	        public void onProviderEnabled(String provider){
	            Toast.makeText(getApplicationContext(),"Gps Activo", Toast.LENGTH_SHORT).show();
	        }
	        public void onStatusChanged(String provider, int status, Bundle extras){
	        }
	    };
	    // Requests GPS updates at least 15000 ms apart with a minimum distance of 0, so any
	    // movement qualifies.
	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 0, locationListener);  
	    return GPS;
	}

	@Override
	protected void onDestroy() {
	    // locationListener is null until buscar has run once. locationManager is assigned only in
	    // actualizarPosicion, so this check also covers it.
	    if (locationListener != null) locationManager.removeUpdates(locationListener);
	    super.onDestroy();
	}

	/**
	 * Returns "" for a null location or for any p other than 1, 2 or 3.
	 */
	private String muestraPosicion(Location loc, int p) {
		String GPS="";
	    if(loc != null){
	    	if (p==1){
	    		GPS=String.valueOf(loc.getLatitude());
	    	}else if(p==2){
	    		GPS=String.valueOf(loc.getLongitude());
	    	}else if(p==3){
	    		GPS=String.valueOf(loc.getAccuracy());
	    	}
	    } else{
	    	GPS="";
	    }
	    return GPS;
	}

	/**
	 * Shows each ProveedorRegistro in a grilla_proveedor row, with its name in tv1.
	 */
	public class ProveedorAdapter extends ArrayAdapter<ProveedorRegistro> {
		private ArrayList<ProveedorRegistro> proveedor;
		
		public ProveedorAdapter(Context context, int textViewResourceId, ArrayList<ProveedorRegistro> proveedor) {
			super(context, textViewResourceId, proveedor);
			this.proveedor = proveedor;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is, and only its text is replaced; a new row is inflated
			// only when none is passed in.
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.grilla_proveedor, null);
			}
			ProveedorRegistro pro = proveedor.get(position);
			if (pro != null) {
				TextView nom = (TextView) v.findViewById(R.id.tv1);

				if (nom != null) {
					nom.setText(pro.getNombre());
				}
			}
			return v;
		}
	}

	/**
	 * Holds the display name of one search result; its position in the list matches datos.
	 */
	public class ProveedorRegistro {
		String nom;
		
		public ProveedorRegistro(String nombre) {
			nom = nombre;
		}

		public String getNombre() {
			return nom;
		}
	}
}
