package lanretia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class pedidoTest extends prueba {
	/** dato_cliente ⇢ pedido ⇢ payment form ⇢ Nuevo. */
	static pedido_cliente nuevo(dato_cliente d, int fp) {
		tocar(d, R.id.btpedido);
		item(fp);
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		return siguiente(d);
	}

	static void producto(pedido_cliente p, String cod) {
		escribir(p, R.id.etcodigo, cod);
		tocar(p, R.id.btbuscar);
	}

	static void agregar(pedido_cliente p, int presentacion, String cantidad) {
		((Spinner) p.findViewById(R.id.sppresentacion)).setSelection(presentacion);
		idle();
		escribir(p, R.id.etcantidad, cantidad);
		tocar(p, R.id.btagregar);
	}

	static pedido_detalle linea(pedido_cliente p, String pro) {
		pedido_detalle d = new pedido_detalle(p);
		assertEquals("1", d.editar("pro_id='" + pro + "'"));
		return d;
	}

	@Test
	public void tomarPedido() throws Exception {
		menu m = cargado();
		pedido_cliente p = nuevo(clienteTest.cliente(m, "101"), 0);
		assertEquals("Lista Seleccionada: 01", toast());
		producto(p, "1");
		assertEquals("GASEOSA COLA 500ML", texto(p, R.id.tvnombre));
		assertEquals("Stock: 20.0 CJA + 0.0 UND", texto(p, R.id.tvstock));
		assertEquals("Descuentos: \n10.0 CJA >= 5%     LP-01     26.6", texto(p, R.id.tvpoldscto));
		Spinner sp = p.findViewById(R.id.sppresentacion);
		assertEquals("UND x 01     2.50", sp.getAdapter().getItem(1));
		tocar(p, R.id.btagregar);
		assertEquals("Ingresé cantidad.", toast());
		escribir(p, R.id.etcantidad, "3");
		tocar(p, R.id.btagregar);
		assertEquals("Seleccione presentación.", toast());
		agregar(p, 1, "0.5");
		assertEquals("Cantidad no es divisible.", toast());
		agregar(p, 1, "241");
		assertEquals("Sin stock.", toast());
		agregar(p, 1, "10");
		assertEquals("Producto agregado correctamente.", toast());
		assertEquals("Items: 1     Total : S/.25.0", texto(p, R.id.tvtotalpedido));
		// the same product and presentation again asks to replace the line
		producto(p, "1");
		agregar(p, 1, "4");
		boton(dialogo("ya está en el pedido: cant. 10 UND"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Items: 1     Total : S/.10.0", texto(p, R.id.tvtotalpedido));
		// by name ⇢ lista_producto ⇢ back with the product
		escribir(p, R.id.etnombre, "GALLETA");
		tocar(p, R.id.btbuscar);
		lista_producto l = siguiente(p);
		assertEquals("GALLETA SODA / Código: 000002     Stock: 60", clienteTest.fila(l.findViewById(R.id.lvproducto), 0));
		p = clienteTest.tocarFila(l, R.id.lvproducto, 0);
		assertEquals("GALLETA SODA", texto(p, R.id.tvnombre));
		assertEquals("Items: 1     Total : S/.10.0", texto(p, R.id.tvtotalpedido));
		// the server's stock, read a second after the product, is what the stock check uses
		Path f = datos("producto.tsv");
		String antes = Files.readString(f);
		try {
			Files.writeString(f, antes.replace("GASEOSA COLA 500ML\t240", "GASEOSA COLA 500ML\t5"));
			producto(p, "1");
			idle();
			agregar(p, 1, "6");
			assertEquals("Sin stock.", toast());
		} finally {
			Files.writeString(f, antes);
		}
		// a second order of the day for the client offers to modify it
		dato_cliente d = clienteTest.cliente(m, "101");
		tocar(d, R.id.btpedido);
		item(0);
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		boton(dialogo("Ya existe un pedido de este cliente"), AlertDialog.BUTTON_NEGATIVE);
		p = siguiente(d);
		assertEquals("Items: 1     Total : S/.10.0", texto(p, R.id.tvtotalpedido));
	}

	@Test
	public void descuentosPorCantidadYPrecioPorGrupo() {
		menu m = cargado();
		pedido_cliente p = nuevo(clienteTest.cliente(m, "101"), 0);
		producto(p, "1");
		agregar(p, 2, "10"); // 10 CJA = 120 units: 5% off the amount, list kept
		pedido_detalle d = linea(p, "000001");
		assertEquals("28.00", d.e_pre());
		assertEquals("266.0", d.e_tot());
		assertEquals("01", d.e_lp());
		producto(p, "2");
		agregar(p, 2, "10"); // 10 PQT = 60 units: 10% off the price and the list changes
		d = linea(p, "000002");
		assertEquals(5.94, Double.valueOf(d.e_pre()), 1e-9);
		assertEquals("03", d.e_lp());
		// declining the replace and adding again must not discount twice
		producto(p, "2");
		agregar(p, 2, "10");
		boton(dialogo("ya está en el pedido"), AlertDialog.BUTTON_NEGATIVE);
		tocar(p, R.id.btagregar);
		boton(dialogo("ya está en el pedido"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(5.94, Double.valueOf(linea(p, "000002").e_pre()), 1e-9);
		// client 000102 is in price group 1: the second price of each list
		p = nuevo(clienteTest.cliente(m, "102"), 0);
		producto(p, "2");
		assertEquals("UND x 01     1.20", ((Spinner) p.findViewById(R.id.sppresentacion)).getAdapter().getItem(1));
	}

	@Test
	public void limiteDeCredito() {
		menu m = cargado();
		pedido_cliente p = nuevo(clienteTest.cliente(m, "102"), 1); // CREDITO, limit 200
		producto(p, "1");
		agregar(p, 2, "7"); // 7 CJA at 29.00 = 203.00
		assertEquals("Excede Lím. Créd. Dispn=> S/.200.0", toast());
		agregar(p, 2, "6");
		assertEquals("Producto agregado correctamente.", toast());
		// a client without available credit can't open a credit order
		tocar(clienteTest.cliente(m, "103"), R.id.btpedido);
		item(1);
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Excede Lím. Créd. Dispn=> S/.0.0", toast());
	}

	static pedido_cliente conLineas(menu m) {
		pedido_cliente p = nuevo(clienteTest.cliente(m, "101"), 0);
		producto(p, "1");
		agregar(p, 1, "10");
		producto(p, "2");
		agregar(p, 1, "5");
		return p;
	}

	@Test
	public void revisarYEnviarPedido() throws Exception {
		menu m = cargado();
		pedido_cliente p = conLineas(m);
		lista_pedido_detalle l = abrirDesde(p, R.id.btverpe);
		assertEquals(View.GONE, l.findViewById(R.id.btmodificar).getVisibility());
		assertTrue(texto(l, R.id.tvtotfpmon).startsWith("S/.31.0     Contado"));
		ListView lv = l.findViewById(R.id.lvpeddet);
		assertEquals("GALLETA SODA / 000002     5 x S/.1.20     S/.6.0", clienteTest.fila(lv, 1));
		shadowOf(lv).performItemClick(1);
		idle();
		boton(dialogo("Seguro desea quitar producto."), AlertDialog.BUTTON_POSITIVE);
		l = siguiente(l);
		assertEquals(1, ((ListView) l.findViewById(R.id.lvpeddet)).getAdapter().getCount());
		assertTrue(texto(l, R.id.tvtotfpmon).startsWith("S/.25.0"));
		tocar(l, R.id.btwifi);
		boton(dialogo("Seguro Desea Descargar los Datos."), AlertDialog.BUTTON_POSITIVE);
		dialogo("Descarga Finalizada.\n\nPedidos => 1");
		assertTrue(guardado("pedido").contains("0001\t1\t000101\t01\t01\t00\tMN\t25.0\t"));
		assertTrue(guardado("pedido_detalle").contains("\t000001\tUND\t01\t1\t10\t2.50\t25.0\t"));
		// earlier orders: pedido ⇢ Buscar ⇢ lista_pedido ⇢ tap reopens it
		dato_cliente d = clienteTest.cliente(m, "101");
		tocar(d, R.id.btpedido);
		boton(dialogo(), AlertDialog.BUTTON_NEUTRAL);
		lista_pedido lp = siguiente(d);
		assertTrue(clienteTest.fila(lp.findViewById(R.id.lvpedido), 0).startsWith("PE/0001-00001"));
		p = clienteTest.tocarFila(lp, R.id.lvpedido, 0);
		assertEquals("Items: 1     Total : S/.25.0", texto(p, R.id.tvtotalpedido));
	}

	@Test
	public void pedidoNoConfirmadoQuedaPendiente() {
		menu m = cargado();
		pedido_cliente p = conLineas(m);
		tocar(p, R.id.btcerrarpe);
		item(0);
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(menu.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Pedido guardado.", toast());
		// a line removed on the phone after sending: the server still counts two, so the order is pending
		lista_pedido_detalle l = abrirDesde(p, R.id.btverpe);
		shadowOf((ListView) l.findViewById(R.id.lvpeddet)).performItemClick(1);
		idle();
		boton(dialogo("Seguro desea quitar producto."), AlertDialog.BUTTON_POSITIVE);
		l = siguiente(l);
		tocar(l, R.id.btwifi);
		boton(dialogo("Seguro Desea Descargar los Datos."), AlertDialog.BUTTON_POSITIVE);
		dialogo("no se enviaron correctamentePE/0001-00001");
		pedido pe = new pedido(l);
		pe.editar("ped_id=1");
		assertEquals("0", pe.e_est());
	}

	@Test
	public void cerrarPedido() throws Exception {
		menu m = cargado();
		pedido_cliente p = conLineas(m);
		tocar(p, R.id.btcerrarpe);
		boton(dialogo(), AlertDialog.BUTTON_NEGATIVE); // "No" keeps the screen
		assertEquals(null, shadowOf(p).getNextStartedActivity());
		tocar(p, R.id.btcerrarpe);
		item(0); // Factura
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(menu.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		pedido pe = new pedido(p);
		pe.editar("ped_id=1");
		assertEquals("1", pe.e_est());
		assertTrue(pe.e_obs().startsWith("FA*"));
		assertTrue(guardado("pedido").contains("\tFA*"));
		assertEquals(3, guardado("pedido_detalle").split("\n").length);
		// seller 0002 does not send: the order is only saved
		menu m2 = cargado("0002", "5678");
		p = nuevo(clienteTest.cliente(m2, "201"), 0);
		producto(p, "1");
		agregar(p, 1, "2");
		tocar(p, R.id.btcerrarpe);
		item(0);
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Pedido guardado.", toast());
		pe.editar("ven_id='0002'");
		assertEquals("0", pe.e_est());
		assertTrue(!guardado("pedido").contains("\t0002\t"));
	}
}
