package lanretia.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import stubs.servidor;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The host's part for every test: the stand-in server behind the proxy setting, sound, and a person's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class prueba {
	static final String RUC = "20100000001", PAS = "clave1";

	@Before
	public void host() throws IOException {
		if (System.getProperty("servidor.almacen") == null) {
			Path datos = Paths.get("target/datos-" + System.nanoTime()), almacen = Paths.get("target/servidor-" + System.nanoTime());
			Files.createDirectories(datos);
			try (Stream<Path> s = Files.list(Paths.get("stubs/datos"))) {
				for (Path f : (Iterable<Path>) s::iterator) Files.copy(f, datos.resolve(f.getFileName()));
			}
			servidor srv = servidor.iniciar(0, datos, almacen);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(srv.puerto()));
			System.setProperty("servidor.datos", datos.toString());
			System.setProperty("servidor.almacen", almacen.toString());
		}
		// each test starts with an empty store on the server's side
		try (Stream<Path> s = Files.walk(almacen(""))) {
			for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) if (!f.equals(almacen(""))) Files.delete(f);
		}
		dalvik.system.CloseGuard.setEnabled(false); // no warnings about the app's unclosed cursors in the log
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	static Path almacen(String f) { return Paths.get(System.getProperty("servidor.almacen"), f); }
	static Path datos(String f) { return Paths.get(System.getProperty("servidor.datos"), f); }

	static String guardado(String tabla) throws IOException {
		Path f = almacen(tabla + ".tsv");
		return Files.isRegularFile(f) ? Files.readString(f) : "";
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); }

	/** Idles the main looper while the background tasks run, until the condition holds. */
	static void esperar(BooleanSupplier condicion) {
		long fin = System.currentTimeMillis() + 60000;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > fin) throw new AssertionError("timed out");
			idle();
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		idle();
	}

	static AlertDialog dialogo() { return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(); }

	static String mensaje() {
		AlertDialog d = dialogo();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** Waits for an open dialog whose message holds the text. */
	static AlertDialog dialogo(String texto) {
		try {
			esperar(() -> dialogo() != null && dialogo().isShowing() && mensaje().contains(texto));
		} catch (AssertionError e) {
			throw new AssertionError("no dialog with \"" + texto + "\"; the last one says \"" + mensaje() + "\"; toast \"" + toast() + "\"");
		}
		return dialogo();
	}

	static void boton(AlertDialog d, int cual) {
		d.getButton(cual).performClick();
		idle();
	}

	static void item(int i) {
		shadowOf(dialogo()).clickOnItem(i);
		idle();
	}

	static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

	static void tocar(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Taps the view that shows this text (a button without an id). */
	static void tocar(Activity a, String texto) {
		ArrayList<View> v = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(v, texto, View.FIND_VIEWS_WITH_TEXT);
		v.get(0).performClick();
		idle();
	}

	static void escribir(Activity a, int id, String texto) { ((EditText) a.findViewById(id)).setText(texto); }

	static String texto(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static <T extends Activity> T abrir(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T siguiente(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null) throw new AssertionError("no screen was started");
		while (shadowOf(a).getNextStartedActivity() != null) ; // older ones were left behind
		try {
			return abrir((Class<T>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	static List<EditText> campos(View v) {
		List<EditText> r = new ArrayList<>();
		if (v instanceof EditText) r.add((EditText) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(campos(((ViewGroup) v).getChildAt(i)));
		return r;
	}

	/** The login screen, as the launcher opens it. */
	static main inicio() { return abrir(main.class, new Intent(Intent.ACTION_MAIN)); }

	static main login;

	static <T extends Activity> T ingresar(String usu, String cla) {
		login = inicio();
		escribir(login, R.id.etusuario, usu);
		escribir(login, R.id.etclave, cla);
		tocar(login, R.id.btaceptar);
		return siguiente(login);
	}

	/** 9999 registers the company from carga (the menu opens it when no config exists). */
	static carga registrar(String ruc, String pas) {
		menu m = ingresar("9999", "9999");
		carga c = siguiente(m);
		tocar(c, R.id.ivherramienta);
		List<EditText> e = campos(dialogo().getWindow().getDecorView());
		e.get(0).setText(ruc);
		e.get(1).setText(pas);
		boton(dialogo(), AlertDialog.BUTTON_POSITIVE);
		return c;
	}

	/** A seller's phone after the company is registered and a full load ran: its menu. */
	static menu cargado(String ven, String cla) {
		registrar(RUC, PAS);
		boton(dialogo("Carga Finalizada"), AlertDialog.BUTTON_NEGATIVE);
		menu m = ingresar(ven, cla);
		carga c = abrirDesde(m, R.id.ivcarga);
		tocar(c, R.id.ivwifi);
		boton(dialogo("Seguro Desea Cargar"), AlertDialog.BUTTON_POSITIVE);
		boton(dialogo("Carga Finalizada"), AlertDialog.BUTTON_NEGATIVE);
		return ingresar(ven, cla);
	}

	static menu cargado() { return cargado("0001", "1234"); }

	static <T extends Activity> T abrirDesde(Activity a, int id) {
		tocar(a, id);
		return siguiente(a);
	}
}
