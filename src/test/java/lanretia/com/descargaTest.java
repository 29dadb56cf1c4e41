/*
 * Tests the send screen after the seller's day that conDatos builds. The cases are writing the
 * pipe-separated file, sending over the internet, mailing the file, FTP upload, and deleting then
 * restoring data. What reaches the server is checked through guardado(table), and an order's est
 * flag shows whether it counts as sent.
 */
package lanretia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class descargaTest extends prueba {
	/** A seller's day: a payment, an order of one line and a visit, then the send screen. */
	static descarga conDatos(menu m) {
		reporteTest.cobrar(m, "101", 0, "120.5");
		reporteTest.pedir(m, "101", 0, false);
		reporteTest.visitar(m, "102");
		return abrirDesde(m, R.id.ivdescarga);
	}

	static String archivo() throws Exception {
		// The file name carries the seller code 0001.
		return Files.readString(new File(Environment.getExternalStorageDirectory(), "descarga_del_movil0001.txt").toPath());
	}

	@Test
	public void escribirArchivo() throws Exception {
		descarga d = conDatos(cargado());
		tocar(d, R.id.ivtxt);
		boton(dialogo("Seguro desea descargar datos."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Archivo generado correctamente.", toast());
		String hoy = new funciones().fechahora("f");
		// Four lines, one per record, in this order: payment, order, its single detail line and
		// visit.
		String[] l = archivo().split("\n");
		assertEquals(4, l.length);
		assertEquals("cobranza|1|V00001|0001|120.5|" + hoy + "|R-1||", l[0]);
		// Only the start and end of the order line are pinned.
		assertTrue(l[1], l[1].startsWith("pedido|1|000101|0001|01|01|00|MN|10.0|" + hoy + "|"));
		assertTrue(l[1], l[1].endsWith("|||01"));
		assertEquals("pedido_detalle|1|1|000001|UND|01|1|4|2.50|10.0|0||0.0|0001", l[2]);
		assertEquals("visita|1|000102|01|" + hoy + "|Cerrado|||0001", l[3]);
	}

	static void enviarPorInternet(descarga d) {
		tocar(d, R.id.ivwifi);
		// Accepts the "continue anyway" confirmation that precedes an internet send.
		boton(dialogo("Desea continuar de todas maneras."), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void enviarPorInternet() throws Exception {
		menu m = cargado();
		descarga d = conDatos(m);
		host(); // an empty store on the server's side: the payment was sent at once
		enviarPorInternet(d);
		dialogo("Descarga Finalizada.\n\nCobranzas => 1\nCobranza Detalle => 1\nPedidos => 1\nVisitas => 1");
		assertTrue(guardado("cobranza").contains("0001\t1\tV00001\t120.5\t"));
		// The server's order row starts with 1001, followed by the seller code and the order id
		// from the phone.
		assertTrue(guardado("pedido").contains("1001\t0001\t1\t000101\t"));
		assertTrue(guardado("pedido_detalle").contains("1001\t0001\t1\t1\t000001\tUND\t"));
		assertTrue(guardado("visita").contains("0001\t1\t000102\t01\t"));
		pedido p = new pedido(d);
		p.editar("ped_id=1");
		// After a successful send the order's est is 1.
		assertEquals("1", p.e_est());
		// a line removed after the send: the server counts more lines than the phone sends now
		dato_cliente dc = clienteTest.cliente(m, "101");
		tocar(dc, R.id.btpedido);
		item(0);
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		boton(dialogo("Ya existe un pedido"), AlertDialog.BUTTON_NEGATIVE); // Modificar
		pedido_cliente pc = siguiente(dc);
		pedidoTest.producto(pc, "2");
		// Product 2 is added to the order already sent, and the next send again reports 1 order.
		pedidoTest.agregar(pc, 1, "2");
		enviarPorInternet(d);
		dialogo("Pedidos => 1\nVisitas => 1");
		lista_pedido_detalle l = abrirDesde(pc, R.id.btverpe);
		shadowOf((ListView) l.findViewById(R.id.lvpeddet)).performItemClick(0);
		idle();
		// Removing a line leaves the phone with fewer lines than the server holds. The send then
		// lists PE/0001-00001 as failed and resets est to 0.
		boton(dialogo("Seguro desea quitar producto."), AlertDialog.BUTTON_POSITIVE);
		enviarPorInternet(d);
		dialogo("Envie por la opcion FTP\n\nError!!!\nVerifique estos pedidos no se enviaron correctamente\nPE/0001-00001\n");
		p.editar("ped_id=1");
		assertEquals("0", p.e_est());
	}

	@Test
	public void enviarPorEmail() throws Exception {
		descarga d = conDatos(cargado());
		email e = abrirDesde(d, R.id.ivemail);
		// Waits until the address field has been filled before checking it.
		esperar(() -> texto(e, R.id.etpara).length() > 0);
		assertEquals("pedidos@andina.example", texto(e, R.id.etpara));
		assertEquals("0001 JUAN PEREZ " + new funciones().fechahora("f"), texto(e, R.id.etasunto));
		// The message states 1 order totalling S/.10.0.
		assertEquals("Archivo para carga a la web\nPedidos: 1 S/.10.0", texto(e, R.id.etmensaje));
		assertTrue(archivo().startsWith("cobranza|1|V00001|"));
		tocar(e, R.id.btenviar);
		Intent i = shadowOf(e).getNextStartedActivity();
		// The email intent is wrapped in a chooser under EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent correo = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("pedidos@andina.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(String.valueOf(correo.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("/descarga_del_movil0001.txt"));
		// the address is kept: the next visit fills it at once
		assertEquals("pedidos@andina.example", texto(abrirDesde(d, R.id.ivemail), R.id.etpara));
	}

	@Test
	public void enviarPorFtp() throws Exception {
		descarga d = conDatos(cargado());
		host();
		tocar(d, R.id.ivftp);
		// Tapping FTP already places a copy equal to the local file in the store, before the
		// confirmation is accepted.
		assertEquals(archivo(), Files.readString(almacen("andina/descarga_del_movil0001.txt")));
		boton(dialogo("Seguro Desea Descargar los Datos."), AlertDialog.BUTTON_POSITIVE);
		dialogo("Descarga Finalizada.");
		assertTrue(guardado("pedido").contains("\t0001\t1\t000101\t01\t01\t00\tMN\t10.0\t"));
		assertTrue(guardado("pedido_detalle").contains("\t0001\t1\t1\t000001\tUND\t01\t1\t4\t2.50\t10.0\t"));
		assertTrue(guardado("cobranza").contains("0001\t1\tV00001\t120.5\t"));
		assertTrue(guardado("visita").contains("0001\t1\t000102\t01\t"));
	}

	@Test
	public void respaldarYRestaurar() {
		descarga d = conDatos(cargado());
		tocar(d, R.id.iveliminar);
		// The dialog counts what will be deleted: 1 payment, 1 order and 1 visit.
		boton(dialogo("se eliminarán los datos(1 cobranzas, 1 pedidos, 1 visitas) del celular."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Eliminación correcta.", toast());
		assertEquals(0, new pedido(d).consultar("*", "1=1", "ped_id").getCount());
		assertEquals(0, new cobranza(d).consultar("*", "1=1", "cob_id").getCount());
		// The deleted order remains as one row in xpedido, from which it is restored.
		assertEquals(1, new xpedido(d).consultar("*", "1=1", "ped_id").getCount());
		tocar(d, R.id.ivrestaurar);
		boton(dialogo("se restaurarán los pedidos y cobranzas eliminados."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Restauración correcta.", toast());
		assertEquals(1, new cobranza(d).consultar("*", "1=1", "cob_id").getCount());
		// After the restore, the order report shows 1 order, and that order has 1 line.
		rep_pedido r = siguiente(d);
		assertEquals("Pedidos: 1", texto(r, R.id.tvpedido));
		lista_pedido_detalle l = clienteTest.tocarFila(r, R.id.lvpedido, 0);
		assertEquals(1, ((ListView) l.findViewById(R.id.lvpeddet)).getAdapter().getCount());
	}
}
