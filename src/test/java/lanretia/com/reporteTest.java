package lanretia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class reporteTest extends prueba {
	static <T extends Activity> T reporte(menu m, int i) {
		tocar(m, R.id.ivreporte);
		item(i);
		return siguiente(m);
	}

	static void cobrar(menu m, String cli, int doc, String importe) {
		cobranza_cliente c = clienteTest.documento(clienteTest.cliente(m, cli), doc, null);
		escribir(c, R.id.etimporte, importe);
		escribir(c, R.id.etcomprobante, "R-1");
		tocar(c, R.id.btgrabar);
		boton(dialogo("Seguro desea grabar pago."), AlertDialog.BUTTON_POSITIVE);
	}

	static void visitar(menu m, String cli) {
		lista_lista l = abrirDesde(clienteTest.cliente(m, cli), R.id.btvisita);
		shadowOf((ListView) l.findViewById(R.id.lvlista)).performItemClick(0);
		idle();
		campos(dialogo().getWindow().getDecorView()).get(0).setText("Cerrado");
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
	}

	static void pedir(menu m, String cli, int fp, boolean cerrar) {
		pedido_cliente p = pedidoTest.nuevo(clienteTest.cliente(m, cli), fp);
		pedidoTest.producto(p, "1");
		pedidoTest.agregar(p, 1, "4");
		if (cerrar) {
			tocar(p, R.id.btcerrarpe);
			item(0);
			boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		}
	}

	@Test
	public void cobranzas() throws Exception {
		menu m = cargado();
		tocar(m, R.id.ivreporte);
		item(0);
		assertEquals("No tiene cobranzas realizadas.", toast());
		cobrar(m, "101", 0, "120.5");
		cobrar(m, "102", 1, "30");
		rep_cobranza r = reporte(m, 0);
		assertEquals("Cobranzas: 2", texto(r, R.id.tvcobranza));
		assertEquals("Total S/.:150.5", texto(r, R.id.tvtotal));
		assertTrue(clienteTest.fila(r.findViewById(R.id.lvcobranza), 0).startsWith("BODEGA SAN MARTIN / F001-0001     "));
		host(); // an empty store on the server's side
		tocar(r, R.id.btwifi);
		boton(dialogo("Seguro Desea Descargar los Datos."), AlertDialog.BUTTON_POSITIVE);
		// the header task sends the first payment, the detail task every one
		dialogo("Descarga Finalizada.\n\nCobranzas => 1\nCobranza Detalle => 2");
		assertEquals(2, guardado("cobranza").split("\n").length);
		assertTrue(guardado("cobranza_detalle").contains("\tV00004\t30\t"));
	}

	@Test
	public void pedidosEnviadosYPendientes() {
		menu m = cargado();
		tocar(m, R.id.ivreporte);
		item(1);
		assertEquals("No tiene pedidos realizados.", toast());
		pedir(m, "101", 0, true);
		pedir(m, "102", 1, false);
		rep_pedido r = reporte(m, 1);
		assertEquals("Pedidos: 2", texto(r, R.id.tvpedido));
		assertEquals("Total S/.: 20.4", texto(r, R.id.tvtotal));
		assertEquals("Contado/Credito: 1/1", texto(r, R.id.tvfp));
		ListView lv = r.findViewById(R.id.lvpedido);
		assertEquals("000101 BODEGA SAN MARTIN / PE/0001-00001   FP:CONT   TD:FA   FEC:" + new funciones().fechahora("f").substring(0, 5) + "     S/.10.0", clienteTest.fila(lv, 0));
		assertEquals(R.drawable.b_verde, marca(lv, 0));
		assertEquals(R.drawable.b_rojo, marca(lv, 1));
		lista_pedido_detalle l = clienteTest.tocarFila(r, R.id.lvpedido, 1);
		assertEquals(View.VISIBLE, l.findViewById(R.id.btmodificar).getVisibility());
		tocar(l, R.id.bteliminar);
		boton(dialogo("Esta seguro de eliminar este pedido"), AlertDialog.BUTTON_POSITIVE);
		r = siguiente(l);
		assertEquals("Pedidos: 1", texto(r, R.id.tvpedido));
		l = clienteTest.tocarFila(r, R.id.lvpedido, 0);
		pedido_cliente p = abrirDesde(l, R.id.btmodificar);
		assertEquals("Items: 1     Total : S/.10.0", texto(p, R.id.tvtotalpedido));
	}

	static int marca(ListView lv, int i) {
		TextView t = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv1);
		return shadowOf(t.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	static String haceDias(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
	}

	@Test
	public void cuentasPorCobrarPorDias() {
		menu m = cargado();
		sqlite s = new sqlite(m).openToWrite();
		s.proceso("update saldo set sal_fec=? where vta_id='V00001'", new Object[] {haceDias(3)});
		s.proceso("update saldo set sal_fec=? where vta_id='V00002'", new Object[] {haceDias(30)});
		s.proceso("update saldo set sal_fec=? where vta_id='V00004'", new Object[] {haceDias(10)});
		cobrar(m, "101", 1, "100");
		rep_cta_cobrar r = reporte(m, 2);
		// the paid B001-0005 is hidden, and its client still counts for its other document
		assertEquals("Clientes: 2     Doc.: 3     S/.: 530.0", texto(r, R.id.tvclidoctot));
		Spinner sp = r.findViewById(R.id.spdia);
		sp.setSelection(9); // 7 Dias: older than a week
		idle();
		assertEquals("Clientes: 2     Doc.: 2     S/.: 230.0", texto(r, R.id.tvclidoctot));
		sp.setSelection(8); // 14 Dias
		idle();
		assertEquals("Clientes: 1     Doc.: 1     S/.: 150.0", texto(r, R.id.tvclidoctot));
		assertEquals("BODEGA SAN MARTIN / F001-0002     " + haceDias(30) + "     S/.150.0", clienteTest.fila(r.findViewById(R.id.lvctacobrar), 0));
	}

	@Test
	public void resumen() {
		menu m = cargado();
		tocar(m, R.id.ivreporte);
		item(3);
		assertEquals("No hay datos para el resumen.", toast());
		pedir(m, "101", 0, false);
		visitar(m, "102");
		cobrar(m, "101", 0, "50");
		rep_resumen r = reporte(m, 3);
		String[] esperado = {"Clientes: 3", "Pedidos: 1", "Total S/.10.0", "Visitas: 1", "Cobranzas: 1", "Total S/.: 50.0",
				"Cartera: 3", "Cobertura: 2", "Porcentaje: 66.67%", "Pedidos: 0", "Cobranzas: 0"};
		int[] ids = {R.id.tvclidoctot, R.id.tvpedido, R.id.tvpedidototal, R.id.tvvisita, R.id.tvcobranza, R.id.tvcobranzatotal,
				R.id.tvcartera, R.id.tvcobertura, R.id.tvporcentaje, R.id.tvxpedido, R.id.tvxcobranza};
		for (int i = 0; i < ids.length; i++) assertEquals(esperado[i], texto(r, ids[i]));
	}

	@Test
	public void avanceDeCuotas() {
		rep_avance r = reporte(cargado(), 4);
		assertEquals("No se encontraron registros.", toast());
		((Spinner) r.findViewById(R.id.splista)).setSelection(1);
		idle();
		assertEquals("CUOTA SOLES", texto(r, R.id.tvlista));
		ListView lv = r.findViewById(R.id.lvcuota);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("ABARROTES / Obj: 2000.0     Actual: 500.0     25.0%", clienteTest.fila(lv, 0));
	}

	@Test
	public void producto() {
		rep_producto r = reporte(cargado(), 5);
		escribir(r, R.id.etcodigo, "1");
		tocar(r, R.id.btbuscar);
		assertEquals("GASEOSA COLA 500ML", texto(r, R.id.tvnombre));
		assertEquals("Stock: 240", texto(r, R.id.tvstock));
		assertEquals("01 UND 2.50|2.40|2.30\n01 CJA 28.00|27.00|26.00\n02 UND 2.70|2.60|2.50\n02 CJA 30.00|29.00|28.00\n", texto(r, R.id.tvprecio));
		escribir(r, R.id.etcodigo, "9");
		tocar(r, R.id.btbuscar);
		assertEquals("Producto no encontrado.", toast());
		escribir(r, R.id.etnombre, "ARROZ");
		tocar(r, R.id.btbuscar);
		lista_producto l = siguiente(r);
		r = clienteTest.tocarFila(l, R.id.lvproducto, 0);
		assertEquals("ARROZ EXTRA", texto(r, R.id.tvnombre));
	}
}
