/*
 * Lists the orders of the client passed in the extras, keeping only orders that have detail lines.
 * Each order shows as two lines: a code with its date, then the rounded total, a payment label and
 * ped_mon. Three arrays hold fp_id, lp_id and ped_id at the adapter's positions. Tapping a row
 * opens pedido_cliente with that order's values and the forwarded extras, then closes this screen.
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

import java.util.ArrayList;

public class lista_pedido extends Activity{
    
	private funciones myfuncion;
	private sqlite mysqlite;
	
    private ListView lvped;
    
    String ven_id="";
	String lis_alt="";
	String cli_id="";
	String lp_id="";
	String fp_id="";
	String ped_id="";
	String inc="";
	String pro_id="";
	
	/**
	 * Set again for each row just before that row's label is built.
	 */
	String fp_nom="";
	
	/**
	 * These arrays run parallel to the adapter, so position n in the list reads index n here.
	 */
	String[] afp;
	String[] alp;
	String[] aped;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_pedido);
		    	
    	myfuncion = new funciones();
    	mysqlite= new sqlite(this);
    	
    	lvped = (ListView)findViewById(R.id.lvpedido);
    	
    	// Every key must be present. A null lis_alt, cli_id or inc makes trim() throw when a row
    	// is tapped.
    	Bundle b = getIntent().getExtras();
		ven_id=b.getString("ven_id");
		lis_alt=b.getString("lis_alt");
		cli_id=b.getString("cli_id");
		lp_id=b.getString("lp_id");
		fp_id=b.getString("fp_id");
		ped_id=b.getString("ped_id");
		inc=b.getString("inc");
		pro_id=b.getString("pro_id");
		
		mysqlite.openToWrite();
		// Column positions are 0 ped_id, 1 fp_id, 2 ped_tot, 3 ped_mon, 4 lp_id and 5 ped_fec. The
		// join plus distinct gives one row per order that has detail lines.
		Cursor cur_ped = mysqlite.consulta("select distinct p.ped_id, p.fp_id, p.ped_tot, p.ped_mon, p.lp_id, p.ped_fec" +
				" from pedido p" +
				" inner join pedido_detalle pd on p.ped_id=pd.ped_id" +
				" where p.cli_id='"+String.valueOf(cli_id).replace("'", "''")+"' order by p.ped_id");
    	ArrayList<PedidoRegistro> pedido = new ArrayList<PedidoRegistro>();
    	int i=0;
    	
    	afp=new String[cur_ped.getCount()];
    	alp=new String[cur_ped.getCount()];
    	aped=new String[cur_ped.getCount()];
    	
    	cur_ped.moveToFirst();
		while (cur_ped.isAfterLast() == false)  {
			
			afp[i]=cur_ped.getString(1).toString().trim();
			alp[i]=cur_ped.getString(4).toString().trim();
			aped[i]=cur_ped.getString(0).toString().trim();
			// Code "01" shows as Contado, and every other code, including empty, shows as Credito.
			if(cur_ped.getString(1).toString().trim().equals("01")){
				fp_nom="Contado";
			}else{
				fp_nom="Credito";
			}
			// With ven_id "V1", ped_id "42" and total "12.5", the lines read "PE/V1-00042
			// Fecha: " plus ped_fec, and "S/.12.5     Contado     " plus ped_mon.
			pedido.add(new PedidoRegistro(
				    "PE/"+ven_id+"-"+myfuncion.cero(cur_ped.getString(0).toString().trim(), 5)+"     Fecha: "+cur_ped.getString(5).toString().trim(), 
	    			"S/."+myfuncion.redondear(cur_ped.getString(2).toString().trim(), 2)+"     "+fp_nom+"     "+cur_ped.getString(3).toString().trim()));
			i=i+1;
			cur_ped.moveToNext();
		}		
		cur_ped.close();
		// Closed only after the cursor has been read to the end.
		mysqlite.close();
    	
    	lvped.setAdapter(new PedidoAdapter(this, android.R.layout.simple_list_item_1, pedido));            
    	lvped.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
    		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    			Intent intent = new Intent(lista_pedido.this, pedido_cliente.class);
    	        Bundle b = new Bundle();
    	        b.putString("ven_id", ven_id.trim());
    	        b.putString("lis_alt", lis_alt.trim());
    	        b.putString("cli_id", cli_id.trim());
    	        // The per-order values come from the arrays by position, not from the fields read
    	        // out of the extras.
    	        b.putString("lp_id", alp[position].toString().trim());
    	        b.putString("fp_id", afp[position].toString().trim());
    	        b.putString("ped_id", aped[position].toString().trim());
    	        b.putString("inc", inc.trim());
    	        // pro_id is always sent empty.
    	        b.putString("pro_id", "");
    	        intent.putExtras(b);
    	        startActivity(intent);
    	        finish();
            }
        });
    	
    }
	
	/**
	 * cli holds the first display line (code and date), and pedtot holds the second (total,
	 * payment and ped_mon).
	 */
	public class PedidoRegistro {
        private String cli;
        private String pedtot;
 
        public PedidoRegistro(String cli, String pedtot) {
            this.cli = cli;
            this.pedtot = pedtot;
        }
        
        public String getCliente() {
            return cli;
        }
        

        public String getPedido() {
            return pedtot;
        }
    }
	
	/**
	 * Inflates grilla_pedido only when no view is recycled, and fills tv1 and tv2 from the entry
	 * at that position.
	 */
	public class PedidoAdapter extends ArrayAdapter<PedidoRegistro> { 
		private ArrayList<PedidoRegistro> pedido; 
		
		public PedidoAdapter(Context context, int textViewResourceId, ArrayList<PedidoRegistro> pedido) { 
			super(context, textViewResourceId, pedido); 
			this.pedido = pedido;
		} 

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
			View v = convertView; 
			if (v == null) { 
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    v = vi.inflate(R.layout.grilla_pedido, null);
			}
			
			PedidoRegistro ped = pedido.get(position);
			if (ped != null) {
				TextView cli = (TextView) v.findViewById(R.id.tv1);
				TextView ped_tot = (TextView) v.findViewById(R.id.tv2);

				if (cli!= null){
					cli.setText(ped.getCliente());
				}
				if (ped_tot!=null){
					ped_tot.setText(ped.getPedido());	
				}
			}
			
			return v; 
		}
	}
	
}
