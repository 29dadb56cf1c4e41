/*
 * Robolectric tests of the load screen cover registering a company, full and quick refreshes,
 * price and stock refreshes, and loading from files made by the server or stored on the phone.
 * They also check that a table the server cannot supply is kept, that list 31 skips prices, and
 * how the raw sincronizar POST behaves. Most tests start from cargado(), open the load screen from
 * the menu, tap an icon and confirm a dialog. They then check the summary message and the row
 * counts read from SQLite with filas. Tests that edit or move files under datos() put them back in
 * finally, so later tests see the original data.
 */
package lanretia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class cargaTest extends prueba {
	/**
	 * Counts rows with count(*). tabla is spliced into the SQL, so it may also be a parenthesized
	 * subquery, as refrescarPreciosYStock does.
	 */
	static int filas(carga c, String tabla) {
		sqlite s = new sqlite(c).openToRead();
		Cursor cur = s.consulta("select count(*) from " + tabla);
		cur.moveToFirst();
		return cur.getInt(0);
	}

	/**
	 * Opens the load screen through the menu's ivcarga icon and returns it.
	 */
	static carga pantallaCarga(menu m) { return abrirDesde(m, R.id.ivcarga); }

	@Test
	public void registrarEmpresa() {
		// A wrong RUC/password pair is tried first, and the test waits for its toast before
		// logging in with the valid pair.
		registrar("20100000001", "otra");
		esperar(() -> toast().equals("RUC o Password incorrecto."));
		carga c = registrar(RUC, PAS);
		AlertDialog d = dialogo("Carga Finalizada");
		assertTrue(mensaje().contains("Empresa ==> DISTRIBUIDORA ANDINA SAC\nVendedores ==> 2"));
		// The registration alone fills 4 config rows and 2 sellers.
		assertEquals(4, filas(c, "config"));
		assertEquals(2, filas(c, "vendedor"));
		// The negative button of the final dialog must start main.
		boton(d, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(main.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cargaCompletaPorInternet() {
		menu m = cargado();
		String s = mensaje();
		// Each table label must appear in the summary together with its row count.
		for (String x : new String[] {"Vendedores ==> 2", "Configuraciones ==> 1", "FP ==> 3", "LP ==> 3", "Pol. Dscto ==> 2", "Sucursales ==> 2",
				"Listas ==> 10", "Cuotas ==> 3", "Cuota Items ==> 3", "Productos ==> 4", "Saldos ==> 4", "Clientes ==> 3", "Precios ==> 13"})
			assertTrue(x + " in " + s, s.contains(x));
		carga c = pantallaCarga(m);
		assertEquals(3, filas(c, "cliente"));
		assertEquals(13, filas(c, "precio"));
	}

	@Test
	public void refrescoRapidoAplicaLosCambios() {
		carga c = pantallaCarga(cargado());
		tocar(c, R.id.ivrapido);
		boton(dialogo("Seguro Desea Refrescar los Datos"), AlertDialog.BUTTON_POSITIVE);
		dialogo("Carga Finalizada");
		String s = mensaje();
		// The quick refresh reports 2 products removed and 2 sent again, plus the matching price
		// deletions and inserts.
		for (String x : new String[] {"Prod Eliminados ==> 2", "Productos ==> 2", "Prec Eliminados ==> 2", "Precios ==> 3"})
			assertTrue(x + " in " + s, s.contains(x));
		producto p = new producto(c);
		assertEquals("1", p.editar("pro_id='000002'"));
		assertEquals("GALLETA SODA INTEGRAL", p.e_nom());
		assertEquals("1", p.editar("pro_id='000005'"));
		assertEquals(5, filas(c, "producto"));
		// the changed product's old prices are gone, its new ones and the others stay
		assertEquals(13 - 4 + 3, filas(c, "precio"));
	}

	@Test
	public void refrescarPreciosYStock() throws Exception {
		carga c = pantallaCarga(cargado());
		tocar(c, R.id.ivrapido);
		boton(dialogo("Seguro Desea Refrescar los Datos"), AlertDialog.BUTTON_POSITIVE);
		boton(dialogo("Carga Finalizada"), AlertDialog.BUTTON_NEGATIVE);
		tocar(c, R.id.ivprecio);
		boton(dialogo("Seguro Desea Refrescar Precios"), AlertDialog.BUTTON_POSITIVE);
		dialogo("Precios ==> 13");
		assertEquals(13, filas(c, "precio"));
		// The distinct count over (lp_id, pro_id, psnt_id) also equals 13, so refreshing prices
		// created no duplicate keys.
		assertEquals(13, filas(c, "(select distinct lp_id, pro_id, psnt_id from precio)"));
		Path f = datos("producto.tsv");
		String antes = Files.readString(f);
		try {
			Files.writeString(f, antes.replace("GASEOSA COLA 500ML\t240", "GASEOSA COLA 500ML\t17"));
			tocar(c, R.id.ivstock);
			boton(dialogo("Seguro Desea Refrescar Stock"), AlertDialog.BUTTON_POSITIVE);
			dialogo("Stock Actualizado\n4 Productos");
		} finally {
			// The original file text is restored even if the stock dialog never appears.
			Files.writeString(f, antes);
		}
		producto p = new producto(c);
		p.editar("pro_id='000001'");
		assertEquals("17", p.e_sto());
	}

	@Test
	public void cargaPorArchivoDelServidor() {
		carga c = pantallaCarga(cargado());
		// Clients and sellers are deleted first, so the counts afterwards prove that the file load
		// refilled them.
		new cliente(c).del();
		new vendedor(c).del();
		tocar(c, R.id.ivdescargartxt);
		boton(dialogo("Seguro Desea Generar Txt"), AlertDialog.BUTTON_POSITIVE);
		boton(dialogo("Datos extraidos"), AlertDialog.BUTTON_NEGATIVE);
		dialogo("Registros: 54");
		assertEquals(3, filas(c, "cliente"));
		assertEquals(2, filas(c, "vendedor"));
		assertEquals(13, filas(c, "precio"));
	}

	@Test
	public void cargaDesdeArchivoDelTelefono() throws Exception {
		// Two insert statements, one per line. The file name ends in 9999, the code used to log in
		// below.
		String sql = "insert into vendedor values('0001','01','01','JUAN PEREZ','1234')\ninsert into vendedor values('0003','01','01','ANA RUIZ','9')\n";
		File raiz = Environment.getExternalStorageDirectory();
		Files.writeString(new File(raiz, "carga_al_movil9999.txt").toPath(), sql);
		carga c = pantallaCarga(ingresar("9999", "9999"));
		tocar(c, R.id.ivtxt);
		boton(dialogo("Seguro desea cargar datos."), AlertDialog.BUTTON_POSITIVE);
		dialogo("Archivo leido correctamente.\nVendedores (2)");
		new File(raiz, "bluetooth").mkdirs();
		// The bluetooth file keeps only the first line, so exactly 1 seller is loaded.
		Files.writeString(new File(raiz, "bluetooth/carga_al_movil.txt").toPath(), sql.substring(0, sql.indexOf('\n') + 1));
		tocar(c, R.id.ivbluetooth);
		boton(dialogo("Seguro desea cargar datos."), AlertDialog.BUTTON_POSITIVE);
		dialogo("Archivo leido correctamente.\nVendedores (1)");
		// with no file to load, the error is told and the phone's data stays
		new File(raiz, "bluetooth/carga_al_movil.txt").delete();
		tocar(c, R.id.ivbluetooth);
		boton(dialogo("Seguro desea cargar datos."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Error al leer archivos.", toast());
		assertEquals(1, filas(c, "vendedor"));
	}

	@Test
	public void tablaQueElServidorNoDaSeAvisaYSeConserva() throws Exception {
		carga c = pantallaCarga(cargado());
		// on a phone with Wi-Fi alone
		Map<Integer, NetworkInfo> redes = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo");
		// The mobile entry is removed and a connected Wi-Fi entry is added, which makes Wi-Fi the
		// only network.
		redes.remove(ConnectivityManager.TYPE_MOBILE);
		redes.put(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Path f = datos("cuota.tsv"), aparte = datos("cuota.tsv.aparte");
		// Moving cuota.tsv aside leaves the server without that table. The summary must show
		// Cuotas ==> Error while its neighbours still load, and the 3 cuota rows already on the
		// phone remain.
		Files.move(f, aparte);
		try {
			tocar(c, R.id.ivwifi);
			boton(dialogo("Seguro Desea Cargar"), AlertDialog.BUTTON_POSITIVE);
			dialogo("Carga Finalizada");
			String s = mensaje();
			assertTrue(s, s.contains("Listas ==> 10\nCuotas ==> Error\nCuota Items ==> 3"));
			assertEquals(3, filas(c, "cuota"));
			// nor can the server write the load file: nothing is deleted on the phone
			tocar(c, R.id.ivdescargartxt);
			boton(dialogo("Seguro Desea Generar Txt"), AlertDialog.BUTTON_POSITIVE);
			boton(dialogo("Datos extraidos"), AlertDialog.BUTTON_NEGATIVE);
			esperar(() -> toast().equals("Error al leer archivos."));
			assertEquals(3, filas(c, "cliente"));
		} finally {
			// The file is moved back in finally so other tests see cuota.tsv.
			Files.move(aparte, f);
		}
	}

	@Test
	public void lista31SaltaLosPrecios() throws Exception {
		Path f = datos("lista.tsv");
		// Appends a list with id 31. After the load there is no Precios line and there are zero
		// price rows.
		Files.writeString(f, "31\t01\tSIN PRECIOS\t\n", StandardOpenOption.APPEND);
		try {
			menu m = cargado();
			assertFalse(mensaje().contains("Precios"));
			assertEquals(0, filas(pantallaCarga(m), "precio"));
		} finally {
			// Removes only the appended row and leaves the rest of the file as it was.
			Files.writeString(f, Files.readString(f).replace("31\t01\tSIN PRECIOS\t\n", ""));
		}
	}

	@Test
	public void sincronizarEnviaLosParesYDevuelveNullSiFalla() {
		String url = "http://www.pedidos.example/movil/json/";
		sincronizar s = new sincronizar();
		// a repeated name keeps its last value, as PHP does
		JSONArray r = s.getServerData(new ArrayList<>(Arrays.asList("ruc", "x", "pas", PAS, "ruc", RUC)), url + "l_config.php");
		// The reply lists the 4 config rows.
		assertEquals(4, r.length());
		// A null password is sent as an empty value, and the reply is an empty array rather than
		// null.
		assertEquals(0, s.getServerData(new ArrayList<>(Arrays.asList("ruc", RUC, "pas", null)), url + "l_config.php").length());
		// An empty list sends an empty body. A URL that gives no 2xx JSON array reply returns
		// null.
		assertNull(s.getServerData(new ArrayList<>(), "http://www.pedidos.example/movil/vendedor/txt/no_existe.txt"));
	}
}
