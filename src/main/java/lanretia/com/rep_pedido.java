/*
 * Lists the orders a seller has entered, with header totals, and opens the detail screen for a
 * tapped order. onCreate reads ven_id and lis_alt from the intent and runs one query over pedido,
 * pedido_detalle and cliente. Each row adds one PedidoRegistro for the list and fills the same
 * index in the parallel arrays datos, clientes, lps, fps, incs and tds. The loop also adds up the
 * counters shown at the top. PedidoAdapter draws each record with a colored marker, and the click
 * listener copies the values at the tapped index into extras for lista_pedido_detalle.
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

//*******************************
//* CONSULTA DE PEDIDOS
//*******************************

public class rep_pedido extends Activity {
	/**
	 * Header views for order count, total amount and the cash/credit split.
	 */
	private TextView tvped,tvtot,tvfp;
	private ListView lvped;
	private sqlite mysqlite;
	private funciones myfuncion;
	/**
	 * Parallel arrays indexed by cursor row: datos holds ped_id, clientes holds cli_id, lps holds
	 * lp_id, fps holds the raw fp_id, incs holds cli_inc, and tds holds ped_obs.
	 */
	String[] datos,clientes,lps,fps,incs,tds;
	String ven_id = "",lis_alt="";
	int numped = 0;
	double totped = 0;
	/**
	 * A row with fp_id "01" counts as cash (contado) and any other value as credit.
	 */
	int numfpcon = 0,numfpcre = 0;
	
	String ped_id = "";
	String cli_id = "";
	/**
	 * Reused: the loop stores the label CONT or CRED here, and a click then overwrites it with the
	 * raw fp_id of the tapped order.
	 */
	String fp_id = "";
	String lp_id = "";
	String inc = "";
	String td_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_pedido);
		myfuncion = new funciones();
		mysqlite = new sqlite(this);
		tvped = (TextView) findViewById(R.id.tvpedido);
		tvtot = (TextView) findViewById(R.id.tvtotal);
		tvfp = (TextView) findViewById(R.id.tvfp);
		lvped = (ListView) findViewById(R.id.lvpedido);
		
		Bundle b = getIntent().getExtras();
		ven_id = b.getString("ven_id");
		lis_alt = b.getString("lis_alt");
		
		//obtiene todos los pedidos efectuados por el vendedor
		int i=0;
		mysqlite.openToWrite();
		// The inner join on pedido_detalle keeps only orders that have at least one detail line,
		// and distinct collapses orders with several lines into one row. Result columns: 0 ped_id,
		// 1 fp_id, 2 ped_tot, 3 cli_nom, 4 ped_est, 5 cli_id, 6 lp_id, 7 cli_inc, 8 ped_fec, 9
		// ped_obs.
		String cad = "select distinct p.ped_id, p.fp_id, p.ped_tot, c.cli_nom, p.ped_est, p.cli_id, p.lp_id, c.cli_inc, p.ped_fec, p.ped_obs from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id " 
				   + "inner join cliente c on p.cli_id=c.cli_id where p.ven_id='" + ven_id + "' order by p.ped_id";
		Cursor cur_ped = mysqlite.consulta(cad);
		ArrayList<PedidoRegistro> pedido = new ArrayList<PedidoRegistro>();
		datos = new String[cur_ped.getCount()];
		clientes = new String[cur_ped.getCount()];
		lps = new String[cur_ped.getCount()];
		fps = new String[cur_ped.getCount()];
		incs = new String[cur_ped.getCount()];
		tds = new String[cur_ped.getCount()];
		numped = cur_ped.getCount();
		cur_ped.moveToFirst();
		while(cur_ped.isAfterLast() == false){
			datos[i] = cur_ped.getString(0).toString().trim();
			clientes[i] = cur_ped.getString(5).toString().trim();
			lps[i] = cur_ped.getString(6).toString().trim();
			fps[i] = cur_ped.getString(1).toString().trim();
			incs[i] = cur_ped.getString(7).toString().trim();
			tds[i] = cur_ped.getString(9).toString().trim();
			
			// Running sum of ped_tot; for totals "12.5" and "7.5" totped becomes 20.0.
			totped += Double.valueOf(cur_ped.getString(2).toString().trim());
			if(cur_ped.getString(1).toString().trim().equals("01")){
				numfpcon++;
				fp_id = "CONT";
			}else{
				numfpcre++;
				fp_id = "CRED";
			}
			// The document type is the first two characters of ped_obs. Only FA, BO, TK and NV are
			// shown; for example "XX..." shows an empty TD.
			td_id = cur_ped.getString(9).toString().trim().substring(0,2);
			if( !(td_id.equals("FA")) && !(td_id.equals("BO")) && !(td_id.equals("TK")) && !(td_id.equals("NV")) )
				td_id = "";
			
			// The first line is "cli_id cli_nom". The second joins the seller, the ped_id passed
			// through myfuncion.cero with 5, the CONT/CRED label, the type code, the first five
			// characters of ped_fec and ped_tot rounded to 2 places. ped_est is kept for the
			// marker color.
			pedido.add(new PedidoRegistro(cur_ped.getString(5).toString().trim() + " " + cur_ped.getString(3).toString().trim(), 
										  "PE/" + ven_id + "-" + myfuncion.cero(cur_ped.getString(0).toString().trim(), 5) + "   FP:" + fp_id + "   TD:" + td_id + "   FEC:" + cur_ped.getString(8).toString().trim().substring(0, 5) + "     S/." + myfuncion.redondear(cur_ped.getString(2).toString().trim(),2),
										  cur_ped.getString(4).toString().trim()));
			i++;
			cur_ped.moveToNext();
		}
		cur_ped.close();
		tvped.setText("Pedidos: " + String.valueOf(numped));
		tvtot.setText("Total S/.: " + myfuncion.redondear(String.valueOf(totped),2));
		// With fp_id values "01", "02", "01" this reads "Contado/Credito: 2/1".
		tvfp.setText("Contado/Credito: " + String.valueOf(numfpcon)  + "/" + String.valueOf(numfpcre));

		//Muestra los pedidos en la grilla
		PedidoAdapter padapter = new PedidoAdapter(this, android.R.layout.simple_list_item_1, pedido);
		lvped.setAdapter(padapter);
		lvped.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				ped_id = datos[position];
				cli_id = clientes[position];
				fp_id = fps[position];
				lp_id = lps[position];
				inc = incs[position];
				
				//Abre el detalle del pedido seleccionado
				Intent intent = new Intent(rep_pedido.this, lista_pedido_detalle.class);
				Bundle b = new Bundle();
				b.putString("ven_id", ven_id.trim());  
				b.putString("ped_id", ped_id.trim());   
				b.putString("cli_id", cli_id.trim());
				b.putString("fp_id", fp_id.trim());
				b.putString("lp_id", lp_id.trim());
				b.putString("inc", inc.trim());
		    	b.putString("lis_alt", lis_alt.trim());
		    	// ir_a tells the detail screen this list launched it.
		    	b.putString("ir_a", "rped");
				intent.putExtras(b);
				startActivity(intent);
				// This list is closed, so it is rebuilt with fresh totals if it is opened again.
				finish();
			}
		});
	
	}//termina el onCreate

	//Registro de la grilla
	public class PedidoRegistro {
		private String cli;
		private String pedtot;
		private String pedest;

		public PedidoRegistro(String cli, String ped_tot, String ped_est) {
			this.cli = cli;			
			this.pedtot = ped_tot;
			this.pedest = ped_est;
		}
		
		public String getCliente(){
			return cli;
		}
		
		public String getPedido(){
			return pedtot;
		}
		
		public String getEstado(){
			return pedest;
		}
	}

	//Adaptador para la grilla
	public class PedidoAdapter extends ArrayAdapter<PedidoRegistro> {
		private ArrayList<PedidoRegistro> pedido;
		public PedidoAdapter(Context context, int textViewResourceId, ArrayList<PedidoRegistro> modelo) {
			super(context, textViewResourceId, modelo);
			this.pedido = modelo;
		}
		
		/**
		 * A recycled row view is reused; grilla_pedido is inflated only for a new row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.grilla_pedido, null);
			}
			PedidoRegistro ped = pedido.get(position);
			if (ped != null) {
				TextView cli = (TextView) v.findViewById(R.id.tv1);
				TextView ped_tot = (TextView) v.findViewById(R.id.tv2);
				if (cli != null) {
					cli.setText(ped.getCliente());
					// An order with ped_est "1" gets the green drawable and every other state gets
					// the red one. Both branches set the icon, so a recycled view never keeps the
					// previous row's marker.
					if (ped.getEstado().equals("1"))
						cli.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b_verde, 0, 0, 0);
					else
						cli.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b_rojo, 0, 0, 0);
				}
				if (ped_tot != null)  
					ped_tot.setText(ped.getPedido());	
			}
			return v;
		}
	}

}
