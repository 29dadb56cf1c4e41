package lanretia.com;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashSet;

//*******************************
//* CONSULTA RESUMEN DE VENTA
//*******************************

public class rep_resumen extends Activity {
	private TextView tvcli,tvped,tvpedtot,tvvis,tvcob,tvcobtot,tvcar,tvcoe,tvpor,tvxped,tvxcob;
	private sqlite mysqlite;
	private funciones myfuncion;
	String ven_id = "";
	String cli_act = "";
	int numcli = 0;
	int numped = 0;
	double totped = 0;
	int numvis = 0;
	int numcob = 0;
	double totcob = 0;
	int cob = 0;
	// clients ordered, visited or collected, each counted once
	HashSet<String> clientes = new HashSet<String>();
	double por = 0;
	int numxped = 0;
	int numxcob = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_resumen);
		myfuncion = new funciones();
		mysqlite = new sqlite(this);
		
		tvcli = (TextView) findViewById(R.id.tvclidoctot);
		tvped = (TextView) findViewById(R.id.tvpedido);
		tvpedtot = (TextView) findViewById(R.id.tvpedidototal);
		tvvis = (TextView) findViewById(R.id.tvvisita);
		tvcob = (TextView) findViewById(R.id.tvcobranza);
		tvcobtot = (TextView) findViewById(R.id.tvcobranzatotal);
		tvcar = (TextView) findViewById(R.id.tvcartera);
		tvcoe = (TextView) findViewById(R.id.tvcobertura);
		tvpor = (TextView) findViewById(R.id.tvporcentaje);
		tvxped = (TextView) findViewById(R.id.tvxpedido);
		tvxcob = (TextView) findViewById(R.id.tvxcobranza);

		Bundle b = getIntent().getExtras();
		ven_id = b.getString("ven_id");
		
		mysqlite.openToRead();
		
		//De todos los clientes que le pertenecen al vendedor
		Cursor cur_cli = mysqlite.consulta("select * from cliente where ven_id='" + ven_id + "'" );
		numcli = cur_cli.getCount();
		cur_cli.close();
		
		//De todos los pedidos generados por el vendedor
		Cursor cur_ped = mysqlite.consulta("select distinct p.ped_id, p.ped_tot, p.cli_id from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id='" + ven_id + "' order by p.cli_id");
		numped = cur_ped.getCount();		//Numero de pedidos
		cur_ped.moveToFirst();
		while(cur_ped.isAfterLast() == false){
			//Suma el cliente a la cobertura
			cli_act = cur_ped.getString(2).toString().trim();
			clientes.add(cli_act);
			totped += Double.valueOf(cur_ped.getString(1).toString().trim());
			cur_ped.moveToNext();
		}
		cur_ped.close();
		
		//De todas las visitas
		Cursor cur_vis = mysqlite.consulta("select * from visita order by cli_id");
		numvis = cur_vis.getCount();		
		cur_vis.moveToFirst();
		while(cur_vis.isAfterLast() == false){
			//Suma el cliente a la cobertura
			cli_act = cur_vis.getString(1).toString().trim();
			clientes.add(cli_act);
			cur_vis.moveToNext();
		}
		cur_vis.close();
		
		//De todas las cobranzas efectuadas por el vendedor
		Cursor cur_cob = mysqlite.consulta("select c.cob_id, c.cob_pag, l.cli_id from cobranza c inner join saldo s on c.vta_id=s.vta_id inner join cliente l on s.cli_id=l.cli_id where c.ven_id='" + ven_id + "' order by l.cli_id");
		numcob = cur_cob.getCount();
		cur_cob.moveToFirst();
		while(cur_cob.isAfterLast() == false){
			//Suma el cliente a la cobertura
			cli_act = cur_cob.getString(2).toString().trim();
			clientes.add(cli_act);
			totcob += Double.valueOf(cur_cob.getString(1).toString().trim());
			cur_cob.moveToNext();
		}
		cur_cob.close();
		
		//Calcula cobertura
		cob = clientes.size();
		// With no clients the percentage is 0 instead of a division by zero. For example, 4
		// covered out of 20 gives 20.0. Clients outside this seller's cartera still count, so the
		// value can go above 100.
		por = numcli == 0 ? 0 : 100.0*cob/numcli;
		
		//De todos los pedidos generados por el vendedor
		Cursor cur_xped = mysqlite.consulta("select distinct p.ped_id, p.ped_tot, p.cli_id from xpedido p inner join xpedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id='" + ven_id + "' order by p.cli_id");
		numxped = cur_xped.getCount();		//Numero de pedidos
		
		//De todas las cobranzas efectuadas por el vendedor
		Cursor cur_xcob = mysqlite.consulta("select c.cob_id, c.cob_pag, l.cli_id from xcobranza c inner join saldo s on c.vta_id=s.vta_id inner join cliente l on s.cli_id=l.cli_id where c.ven_id='" + ven_id + "' order by l.cli_id");
		numxcob = cur_xcob.getCount();		//Numero de cobranzas
		cur_xped.close();
		cur_xcob.close();
		// The database is closed only after every cursor is closed.
		mysqlite.close();

		tvcli.setText("Clientes: " + String.valueOf(numcli));
		tvped.setText("Pedidos: " + String.valueOf(numped));
		tvpedtot.setText("Total S/." +  myfuncion.redondear(String.valueOf(totped), 2));		//Total Pedido
		tvvis.setText("Visitas: " + String.valueOf(numvis));
		tvcob.setText("Cobranzas: " + String.valueOf(numcob));								//Numero de cobranzas efectuadas
		tvcobtot.setText("Total S/.: " + myfuncion.redondear(String.valueOf(totcob), 2));	//Monto q cobro
		tvcar.setText("Cartera: " + String.valueOf(numcli));								//Numero de clientes asignados    
		tvcoe.setText("Cobertura: " + String.valueOf(cob));									//Clientes que ha visitado o cobrado
		tvpor.setText("Porcentaje: " + myfuncion.redondear(String.valueOf(por), 2) + "%");	//% de cobertura
		tvxped.setText("Pedidos: " + String.valueOf(numxped));								//Numero de pedidos pendientes
		tvxcob.setText("Cobranzas: " + String.valueOf(numxcob));							//Numero de cobranzas pendientes
	}
}
