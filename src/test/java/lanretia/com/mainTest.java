/*
 * Login tests check that a seller reaches the menu with their name and company, and that the last
 * seller's code is prefilled at the next start. Empty or wrong credentials give a toast and start
 * no activity.
 */
package lanretia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class mainTest extends prueba {
	@Test
	public void vendedorIngresaAlMenuConSuNombre() {
		menu m = cargado();
		assertEquals("JUAN PEREZ", texto(m, R.id.tvvendedor));
		assertEquals("DISTRIBUIDORA ANDINA SAC", texto(m, R.id.tvempresa));
		// the code of the last data's seller is offered at the next start
		assertEquals("0001", texto(inicio(), R.id.etusuario));
	}

	@Test
	public void administradorSinDatosYErroresDeIngreso() {
		main a = inicio();
		// With no data loaded yet, the prefilled code is 9999.
		assertEquals("9999", texto(a, R.id.etusuario));
		escribir(a, R.id.etusuario, "");
		tocar(a, R.id.btaceptar);
		assertEquals("Ingresé cod. vendedor.", toast());
		escribir(a, R.id.etusuario, "1");
		escribir(a, R.id.etclave, "");
		tocar(a, R.id.btaceptar);
		assertEquals("Ingresé clave.", toast());
		escribir(a, R.id.etusuario, "1");
		escribir(a, R.id.etclave, "1234");
		tocar(a, R.id.btaceptar);
		assertEquals("Verifique cod. vendedor y/o clave.", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		menu m = ingresar("9999", "9999");
		assertEquals("Administrador", texto(m, R.id.tvvendedor));
	}
}
