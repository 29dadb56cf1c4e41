/*
 * Walks through a whole supplier purchase. The supplier search is opened directly by intent, a
 * payment form is chosen, and two products are added, one by code and one by name. The purchase is
 * closed with a document number, and a later customer order must see it in free stock. Along the
 * way every validation toast is checked. The test reuses fila, tocarFila and cliente from
 * clienteTest and nuevo and producto from pedidoTest.
 */
package lanretia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class compraTest extends prueba {
	/** The host opens buscar_proveedor through its manifest entry with a ven_id extra. */
	static buscar_proveedor proveedores() {
		// The intent names the class by string and carries the seller code 0001 as ven_id.
		return abrir(buscar_proveedor.class, new Intent().setClassName("lanretia.com", "lanretia.com.buscar_proveedor").putExtra("ven_id", "0001"));
	}

	@Test
	public void compraAProveedor() {
		menu m = cargado();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		buscar_proveedor b = proveedores();
		tocar(b, R.id.btbuscar);
		assertEquals("Ingresé código y/o nombre.", toast());
		// each search replaces the screen's one position listener
		LocationManager lm = (LocationManager) b.getSystemService(Context.LOCATION_SERVICE);
		// After a search, exactly one GPS listener is registered on the screen.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		escribir(b, R.id.etnombre, "BETA");
		tocar(b, R.id.btbuscar);
		assertEquals("PROVEEDOR BETA EIRL", clienteTest.fila(b.findViewById(R.id.lvproveedor), 0));
		// With BETA still in the name field, the code "1" decides the result, which is the ALFA
		// supplier.
		escribir(b, R.id.etcodigo, "1");
		tocar(b, R.id.btbuscar);
		ListView lv = b.findViewById(R.id.lvproveedor);
		assertEquals("PROVEEDOR ALFA SAC", clienteTest.fila(lv, 0));
		shadowOf(lv).performItemClick(0);
		idle();
		// Confirming before any payment form is chosen gives a toast. item(1) then picks a form
		// and the confirmation goes through.
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Seleccione forma de pago.", toast());
		shadowOf(lv).performItemClick(0);
		idle();
		item(1);
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		compra_proveedor c = siguiente(b);
		tocar(c, R.id.btbuscar);
		assertEquals("Ingresé código y/o nombre.", toast());
		tocar(c, "Agregar");
		assertEquals("Ingresé código.", toast());
		escribir(c, R.id.etcodigo, "1");
		tocar(c, R.id.btbuscar);
		assertEquals("GASEOSA COLA 500ML", texto(c, R.id.tvnombre));
		assertEquals("Stock: 20.0 CJA + 0.0 UND", texto(c, R.id.tvstock));
		tocar(c, "Agregar");
		assertEquals("Ingresé cantidad.", toast());
		escribir(c, R.id.etcantidad, "24");
		tocar(c, "Agregar");
		assertEquals("Ingresé precio.", toast());
		escribir(c, R.id.etprecio, "2");
		tocar(c, "Agregar");
		assertEquals("Compra grabo correctamente.", toast());
		assertEquals("Items: 1     Total : S/.48.0", texto(c, R.id.tvtotalcompra));
		pedido_detalle d = new pedido_detalle(c);
		d.editar("pro_id='000001'");
		assertEquals("UND", d.e_psnt());
		assertEquals("1", d.e_fct());
		// by name ⇢ lista_producto_compra ⇢ back with the product
		escribir(c, R.id.etnombre, "GALLETA");
		tocar(c, R.id.btbuscar);
		lista_producto_compra l = siguiente(c);
		c = clienteTest.tocarFila(l, R.id.lvproducto, 0);
		assertEquals("GALLETA SODA", texto(c, R.id.tvnombre));
		escribir(c, R.id.etcantidad, "6");
		escribir(c, R.id.etprecio, "1");
		tocar(c, "Agregar");
		// 48 + 6 × 1 = 54.0 across 2 items.
		assertEquals("Items: 2     Total : S/.54.0", texto(c, R.id.tvtotalcompra));
		tocar(c, "Ver");
		lista_pedido_detalle v = siguiente(c);
		assertEquals(2, ((ListView) v.findViewById(R.id.lvpeddet)).getAdapter().getCount());
		tocar(c, "Cerrar");
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		// Closing without a document number is rejected. The second attempt types F001-123.
		assertEquals("Ingresé número documento.", toast());
		tocar(c, "Cerrar");
		campos(dialogo().getWindow().getDecorView()).get(0).setText("F001-123");
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(menu.class.getName(), siguiente(c).getClass().getName());
		pedido p = new pedido(c);
		p.editar("cli_id='0001'");
		// The order's observation ends with the document number.
		assertTrue(p.e_obs().endsWith(" F001-123"));
		// an order for the purchased product still works, and its free stock counts the purchase
		pedido_cliente pc = pedidoTest.nuevo(clienteTest.cliente(m, "101"), 0);
		pedidoTest.producto(pc, "1");
		assertEquals("Stock: 18.0 CJA + 0.0 UND", texto(pc, R.id.tvstock));
	}
}
