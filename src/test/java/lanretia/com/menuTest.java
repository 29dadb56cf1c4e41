/*
 * Menu tests check that an administrator without configuration is sent to the load screen. The
 * configuration menu switches the active server and the menu colour, and the power icon kills the
 * process.
 */
package lanretia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class menuTest extends prueba {
	@Test
	public void administradorSinConfiguracionVaACarga() {
		menu m = ingresar("9999", "9999");
		assertEquals("Datos de configuración no encontrados.", toast());
		assertEquals(carga.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cambiarServidorReescribeEstadoYColor() {
		menu m = cargado();
		tocar(m, R.id.ivconfiguracion);
		item(2); // Servidor Local
		config c = new config(m);
		// The active config row (est='1') now has con 'local', and the menu background turns red.
		assertEquals("1", c.editar("est='1'"));
		assertEquals("local", c.e_con());
		assertEquals(Color.RED, ((ColorDrawable) m.findViewById(R.id.llmenu).getBackground()).getColor());
		assertTrue(mensaje().contains("http://www.pedidos-alt.example/movil/json/"));
		boton(dialogo(), AlertDialog.BUTTON_NEGATIVE);
		tocar(m, R.id.ivconfiguracion);
		item(0); // Predeterminado
		c.editar("est='1'");
		assertEquals("internet", c.e_con());
		tocar(m, R.id.ivconfiguracion);
		// Choosing item 3 leaves con as 'internet'.
		item(3); // Servidor CM: no flag changes, shows the dashboard row
		assertTrue(mensaje().contains("http://www.pedidos.example/movil/cm/"));
		c.editar("est='1'");
		assertEquals("internet", c.e_con());
		// the next login shows the active server
		ingresar("0001", "1234");
		// The next login reports which server is active.
		assertEquals("Esta usando servidor internet", toast());
	}

	@Test
	public void apagarTerminaElProceso() {
		menu m = ingresar("9999", "9999");
		tocar(m, R.id.ivapagar);
		// The kill is checked through ShadowProcess for the current pid.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
