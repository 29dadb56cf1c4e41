/*
 * Tests client search, the client sheet, GPS registration, visits, collections with payment
 * deletion, and the dashboard link. Helpers chain the navigation: cliente searches a code and
 * opens the first hit, tocarFila clicks a list row and returns the activity it started, and
 * documento opens the balance list and picks one document. compraTest and descargaTest reuse fila,
 * tocarFila and cliente.
 */
package lanretia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class clienteTest extends prueba {
	/**
	 * Builds the row's text from the view the adapter makes for it. This is tv1 alone, or "tv1 /
	 * tv2" when the row layout has tv2.
	 */
	static String fila(ListView lv, int i) {
		View v = lv.getAdapter().getView(i, null, lv);
		TextView t2 = v.findViewById(R.id.tv2);
		return ((TextView) v.findViewById(R.id.tv1)).getText() + (t2 == null ? "" : " / " + t2.getText());
	}

	static <T extends android.app.Activity> T tocarFila(android.app.Activity a, int lista, int i) {
		shadowOf((ListView) a.findViewById(lista)).performItemClick(i);
		// The click is followed by idle() and then siguiente, so the activity started by the click
		// is what gets returned.
		idle();
		return siguiente(a);
	}

	static dato_cliente cliente(menu m, String cod) {
		buscar_cliente b = abrirDesde(m, R.id.ivsistema);
		escribir(b, R.id.etcodigo, cod);
		tocar(b, R.id.btbuscar);
		return tocarFila(b, R.id.lvcliente, 0);
	}

	@Test
	public void buscarClienteYVerSuFicha() {
		buscar_cliente b = abrirDesde(cargado(), R.id.ivsistema);
		escribir(b, R.id.etnombre, "esquina");
		tocar(b, R.id.btbuscar);
		ListView lv = b.findViewById(R.id.lvcliente);
		assertEquals(1, lv.getAdapter().getCount());
		// The lowercase term "esquina" matches an uppercase name, so the name search ignores case.
		assertEquals("MINIMARKET LA ESQUINA / JR. UNION 34", fila(lv, 0));
		escribir(b, R.id.etnombre, "ZZZ");
		tocar(b, R.id.btbuscar);
		assertEquals("No se encontraron registros.", toast());
		tocar(b, R.id.btbuscar);
		assertEquals("Ingresé código y/o nom. ó dir.", toast());
		escribir(b, R.id.etcodigo, "101");
		tocar(b, R.id.btbuscar);
		dato_cliente d = tocarFila(b, R.id.lvcliente, 0);
		// The code was entered as "101" and is shown zero-padded as 000101.
		assertEquals("Código: 000101", texto(d, R.id.tvcodigo));
		assertEquals("BODEGA SAN MARTIN", texto(d, R.id.tvnombre));
		assertEquals("Ruc/Dni: 20456789012", texto(d, R.id.tvrucdni));
		assertEquals("AV. GRAU 120", texto(d, R.id.tvdireccion));
		assertEquals("Limite Credito: 1000.0", texto(d, R.id.tvlimitecredito));
		assertEquals("Categoría: MAYORISTA", texto(d, R.id.tvcategoria));
		assertEquals("Saldo Total: 550.0", texto(d, R.id.tvsaldototal));
		assertEquals("Grp Dscto: 1 Grp Inc.: 0", texto(d, R.id.tvgrupo));
		// The branch spinner must offer 3 entries.
		assertEquals(3, ((Spinner) d.findViewById(R.id.spsucursal)).getAdapter().getCount());
	}

	@Test
	public void registrarPosicionGps() {
		// The location permission is granted before the client screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		dato_cliente d = cliente(cargado(), "101");
		LocationManager lm = (LocationManager) d.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(-12.05);
		l.setLongitude(-77.04);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		tocar(d, R.id.btgps);
		assertEquals("GPS del Cliente 000101 se registro correctamente.", toast());
		l.setLatitude(-12.5);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		tocar(d, R.id.btgps);
		assertEquals("GPS del Cliente 000101 se actualizo correctamente.", toast());
		// each tap replaces the screen's one position listener
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		visita v = new visita(d);
		// The GPS position is stored as a visita row with mot_id 'XY', and its latitude is the
		// later value -12.5.
		assertEquals("1", v.editar("mot_id='XY' and cli_id='000101'"));
		assertEquals("-12.5", v.e_lat());
		assertEquals(1, v.consultar("*", "1=1", "vis_id").getCount());
	}

	@Test
	public void registrarVisita() {
		menu m = cargado();
		dato_cliente d = cliente(m, "102");
		lista_lista l = abrirDesde(d, R.id.btvisita);
		ListView lv = l.findViewById(R.id.lvlista);
		assertEquals("SIN DINERO", fila(lv, 1));
		shadowOf(lv).performItemClick(1);
		idle();
		// Confirming without an observation fails with a toast, so the row is clicked again and
		// the text is filled in.
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Ingrese observación.", toast());
		shadowOf(lv).performItemClick(1);
		idle();
		campos(dialogo().getWindow().getDecorView()).get(0).setText("Vuelve el lunes");
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Visita grabo correctamente.", toast());
		visita v = new visita(l);
		// Row 1 of the reason list is stored as mot_id '02', together with the typed observation.
		assertEquals("1", v.editar("cli_id='000102' and mot_id='02'"));
		assertEquals("Vuelve el lunes", v.e_obs());
		// back on the client search, a client opens again
		buscar_cliente b = siguiente(l);
		escribir(b, R.id.etcodigo, "102");
		tocar(b, R.id.btbuscar);
		dato_cliente otra = tocarFila(b, R.id.lvcliente, 0);
		assertEquals("Código: 000102", texto(otra, R.id.tvcodigo));
	}

	/**
	 * Passing null as esperado skips the row-text check and just opens document i.
	 */
	static cobranza_cliente documento(dato_cliente d, int i, String esperado) {
		lista_saldo s = abrirDesde(d, R.id.btcobranza);
		if (esperado != null) assertEquals(esperado, fila(s.findViewById(R.id.lvsaldo), i));
		return tocarFila(s, R.id.lvsaldo, i);
	}

	@Test
	public void cobrarEnviarYEliminarPagos() throws Exception {
		dato_cliente d = cliente(cargado(), "101");
		// The document totals 500 and still owes 300.
		cobranza_cliente c = documento(d, 0, "F001-0001  (300.0) / Fecha: 01/12/2026     Total: 500.00");
		tocar(c, R.id.btgrabar);
		assertEquals("Ingresé importe.", toast());
		// A lone "." counts as no amount.
		escribir(c, R.id.etimporte, ".");
		tocar(c, R.id.btgrabar);
		assertEquals("Ingresé importe.", toast());
		// 300.01 exceeds the 300 balance by one cent, so it is rejected.
		escribir(c, R.id.etimporte, "300.01");
		tocar(c, R.id.btgrabar);
		assertEquals("Importe a pagar no puede ser mayor al saldo.", toast());
		escribir(c, R.id.etimporte, "120.5");
		tocar(c, R.id.btgrabar);
		assertEquals("Ingresé comprobante.", toast());
		escribir(c, R.id.etcomprobante, "R-77");
		tocar(c, R.id.btgrabar);
		boton(dialogo("Seguro desea grabar pago."), AlertDialog.BUTTON_POSITIVE);
		// seller 0001 sends at once: the stand-in keeps the payment and its history
		assertTrue(guardado("cobranza").contains("0001\t1\tV00001\t120.5\t"));
		assertTrue(guardado("cobranza_detalle").contains("0001\t1\tV00001\t120.5\t"));
		dato_cliente d2 = siguiente(c);
		// 550 - 120.5 = 429.5 in total, and the document's balance falls from 300 to 179.5.
		assertEquals("Saldo Total: 429.5", texto(d2, R.id.tvsaldototal));
		c = documento(d2, 0, "F001-0001  (179.5) / Fecha: 01/12/2026     Total: 500.00");
		assertEquals(View.VISIBLE, c.findViewById(R.id.bteliminar).getVisibility());
		tocar(c, R.id.bteliminar);
		boton(dialogo("Seguro desea eliminar pagos"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Pagos eliminados correctamente.", toast());
		// Deleting the payment brings the total back to 550.0.
		assertEquals("Saldo Total: 550.0", texto(siguiente(c), R.id.tvsaldototal));
	}

	@Test
	public void cuadroDeMando() {
		dato_cliente d = cliente(cargado(), "101");
		assertEquals(View.VISIBLE, d.findViewById(R.id.btprioridad).getVisibility());
		rep_cuadromando r = abrirDesde(d, R.id.btprioridad);
		cuadromando c = tocarFila(r, R.id.lvcuadromando, 1);
		// The WebView must have loaded exactly this URL for dashboard row 1.
		assertEquals("http://www.pedidos.example/movil/cm/WEBGT/wDB.aspx?cia=01&cmid=01&usuario=0001&mnd=MN&fini=01/05/2015&ffin=30/05/2015",
				shadowOf((WebView) c.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
