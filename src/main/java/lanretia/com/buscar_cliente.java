/*
 * A screen for searching one seller's clients, either by code or by text found in the name or
 * address, and for opening the chosen client. onCreate keeps ven_id and lis_alt from the launching
 * intent. buscar builds the filter and queries cliente. It then fills two position-aligned
 * collections: datos holds the row ids and the adapter list holds name and address. Tapping a row
 * looks up its id in datos and starts dato_cliente with ven_id, lis_alt and cli_id.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class buscar_cliente extends Activity {
    
	private ListView lvcli;
	private Button btbus;
	private EditText etcod, etnom;

	private funciones myfuncion;
	private cliente mycliente;
    
    String ven_id = "", lis_alt = "";
    String datos[];
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buscar_cliente);
       
       	myfuncion = new funciones();
       	mycliente = new cliente(this);
       	etcod = (EditText)findViewById(R.id.etcodigo);
    	etnom = (EditText)findViewById(R.id.etnombre);
    	btbus = (Button)findViewById(R.id.btbuscar);
    	lvcli = (ListView)findViewById(R.id.lvcliente);
    	
      	Bundle b = getIntent().getExtras();
		ven_id = b.getString("ven_id");
		lis_alt = b.getString("lis_alt");
    }
    
    public void buscar(View v) {
    	int i;
    	String cod, nom, where;
    	
    	cod = etcod.getText().toString().trim();
    	nom = etnom.getText().toString().trim();
    	
    	// With both fields blank, nothing is queried; a toast is shown and focus goes to the code
    	// field.
    	if(cod.length()==0 && nom.length()==0) {
    		Toast.makeText(getApplicationContext(), "Ingresé código y/o nom. ó dir.", Toast.LENGTH_SHORT).show();
    		etcod.requestFocus();
    	} else {
    		// Both inputs are cleared before the query runs, so the typed values live on only in
    		// cod and nom.
    		etcod.setText("");
    		etnom.setText("");

    		// single quotes are doubled so the typed text stays a SQL literal
    		if(cod.length()>0) {
    			// A code takes priority, so any name text is ignored when both fields are filled.
    			cod = myfuncion.cero(cod, 6);
    			where = "ven_id='" + ven_id + "' and cli_id='" + cod.replace("'", "''") + "'";
    		} else {
    			// The same text is matched as a substring of either cli_nom or cli_dir. For
    			// example, "sol" matches a name or an address containing "sol".
    			String nomEsc = nom.replace("'", "''");
    			where = "ven_id='" + ven_id + "' and (cli_nom like '%" + nomEsc + "%' or cli_dir like '%" + nomEsc + "%')";
    		}
    		
    		Cursor cur_cli = mycliente.consultar("*", where, "cli_nom");
    		i = 0; ArrayList<ClienteRegistro> cliente = new ArrayList<ClienteRegistro>();
    		// datos is sized to the row count. Entry i and list entry i come from the same row,
    		// and the click handler depends on that.
    		datos = new String[cur_cli.getCount()];

    		if(cur_cli.moveToFirst()) {
    			cur_cli.moveToFirst();
    			while(!cur_cli.isAfterLast())
    			{
	    			// Column 0 is passed on as cli_id, while columns 3 and 4 are shown as name and
	    			// address.
	    			datos[i] = cur_cli.getString(0).toString().trim();
	    			cliente.add(new ClienteRegistro(cur_cli.getString(3).toString().trim(), cur_cli.getString(4).toString().trim()));
	    			i++;
	    			cur_cli.moveToNext();
    			}
    			cur_cli.close();
    			
    			// The keyboard is hidden only when results were found.
    			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
       			imm.hideSoftInputFromWindow(btbus.getWindowToken(), 0);
    		} else {
    			cur_cli.close();
    			Toast.makeText(getApplicationContext(), "No se encontraron registros.", Toast.LENGTH_SHORT).show();
    		}
    		
    		// The adapter is replaced even when the list is empty, which clears earlier results.
    		// The listener is also set again on each search.
    		lvcli.setAdapter(new ClienteAdapter(this, android.R.layout.simple_list_item_1,cliente));
        	lvcli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	Intent itdato_cliente = new Intent(buscar_cliente.this, dato_cliente.class);
                	
               		Bundle b = new Bundle();
               		b.putString("ven_id", ven_id.trim());
               		b.putString("lis_alt", lis_alt.trim());
        			// position indexes the datos filled by the most recent search.
        			b.putString("cli_id", datos[position].toString().trim());
        			itdato_cliente.putExtras(b);                    
               		
                	startActivity(itdato_cliente);
                }
        	});
    	}
    }
    
    /**
     * Holds only the displayed text; the client id is kept in datos.
     */
    public class ClienteRegistro
    {
    	 String nom, dir;
    	 public ClienteRegistro(String nom, String dir) {
    		 this.nom = nom;
    		 this.dir = dir;
    	 }
    	 public String getNombre() { return nom; }
    	 public String getDireccion() { return dir; }
    }

    public class ClienteAdapter extends ArrayAdapter<ClienteRegistro> {
    	private ArrayList<ClienteRegistro> cliente;

    	public ClienteAdapter(Context context, int textViewResourceId, ArrayList<ClienteRegistro> cliente)
    	{
    		super(context, textViewResourceId, cliente);
    		this.cliente = cliente;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent)
    	{    		
    		View v = convertView;
    		// A recycled row view is reused, and grilla_cliente is inflated only when none is
    		// given.
    		if (v == null)
    		{
    			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = li.inflate(R.layout.grilla_cliente, null);
    		}

    		ClienteRegistro cli = cliente.get(position);
    		if(cli != null)
    		{
        		TextView nom = (TextView)v.findViewById(R.id.tv1);
        		TextView dir = (TextView)v.findViewById(R.id.tv2);

        		// tv1 shows the name and tv2 the address. A missing view is skipped.
        		if(nom != null) nom.setText(cli.nom);
        		if(dir != null) dir.setText(cli.dir);
    		}

    		return v;
    	}
    }
}
