/*
 * Lists the entries of the lista table whose lis_id is '07' and opens the cuadromando screen for
 * the one the user taps. onCreate reads ven_id from the launching intent, then fills two
 * collections from one cursor in the same loop: a_cm with each row's code, and a list of
 * CuaManRegistro code/description pairs. CuaManAdapter draws that list, and the click listener
 * finds the tapped entry's code in a_cm by list position.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

//**************************
//* CUADROS DE MANDO
//**************************

public class rep_cuadromando extends Activity {
	private ListView lvcuaman;
    private lista mylista;
	private funciones myfuncion;
	/**
	 * Codes in cursor order, parallel to the adapter's list, so a clicked position indexes the
	 * matching code directly.
	 */
	String[] a_cm;
	String ven_id = "", cli_id = "", cm_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_cuadromando);
		myfuncion = new funciones();
		mylista = new lista(this);
		lvcuaman = (ListView) findViewById(R.id.lvcuadromando);

		Bundle b = getIntent().getExtras();
		ven_id = b.getString("ven_id");
		cli_id = b.getString("cli_id");

		int i=0;
		// Column 1 of each returned row is used as the code and column 2 as the description; rows
		// come sorted by lis_nom.
		Cursor cur_cuaman = mylista.consultar("*","lis_id='07'","lis_nom");
		ArrayList<CuaManRegistro> cuaman = new ArrayList<CuaManRegistro>();
		// Sized to the row count so every row gets exactly one slot; with zero rows it stays empty
		// and the toast below is shown.
		a_cm = new String[cur_cuaman.getCount()];
		if (cur_cuaman.moveToFirst()) {
			cur_cuaman.moveToFirst();
			while(cur_cuaman.isAfterLast() == false){
				// The code is stored here and in the record in the same iteration, which keeps
				// index i aligned between a_cm and cuaman.
				a_cm[i] = cur_cuaman.getString(1).toString().trim();
				cuaman.add(new CuaManRegistro(cur_cuaman.getString(1).toString().trim(),cur_cuaman.getString(2).toString().trim()));
				i++;
				cur_cuaman.moveToNext();
			}
			cur_cuaman.close();
		}else
			Toast.makeText(getApplicationContext(), "No se encontraron registros.", Toast.LENGTH_SHORT).show();
		// simple_list_item_1 only satisfies the ArrayAdapter constructor; each row's view comes
		// from CuaManAdapter.getView.
		lvcuaman.setAdapter(new CuaManAdapter(this,android.R.layout.simple_list_item_1, cuaman));
		lvcuaman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				Intent intent = new Intent(rep_cuadromando.this, cuadromando.class);
				Bundle b = new Bundle();
				b.putString("ven_id", ven_id.trim());
				// Position 0 is the first cursor row, so for three rows a tap on the third opens
				// cuadromando with a_cm[2].
				b.putString("cm_id", a_cm[position].toString().trim());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}//termina el onCreate

	//Adaptador para la grilla
	public class CuaManAdapter extends ArrayAdapter<CuaManRegistro>{
		/**
		 * Same list the superclass was given, kept so getView can read the record at a position.
		 */
		private ArrayList<CuaManRegistro> cuaman;
		public CuaManAdapter(Context context, int textViewResourceId,ArrayList<CuaManRegistro> modelo) {
			super(context, textViewResourceId, modelo);
			this.cuaman = modelo;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused as is; only a new row inflates grilla_cliente.
			if (v == null) {
				LayoutInflater vi =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.grilla_cliente, null);
			}
			CuaManRegistro cua = cuaman.get(position);
			if (cua != null) {
				TextView cod = (TextView) v.findViewById(R.id.tv1);
				TextView des = (TextView) v.findViewById(R.id.tv2);
				// Either text view may be absent from the inflated layout, so each is set only
				// when found.
				if (cod != null) 
					cod.setText(cua.getCodigo());
				if (des != null) 
					des.setText(cua.getDescripcion());
			}
			return v;
		}
	}
	//Registro para cada uno de los elementos de la grilla
	public class CuaManRegistro {
		String cod;
		String des;

		public CuaManRegistro(String codigo,String descripcion) {
			cod = codigo;
			des = descripcion;
		}

		public String getCodigo() {
			return cod;
		}

		public String getDescripcion() {
			return des;
		}
	}
}
