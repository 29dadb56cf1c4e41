/*
 * Opens whichever activity the manifest marks as the package's launcher and prints the visible
 * text views, using the hint when a view's text is empty. It then saves a PNG of the drawn window
 * under target. Native graphics mode lets the Bitmap and Canvas drawing produce real pixels.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: plays the host's part, opens the launcher activity of the manifest, prints its texts and saves a picture of it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class inicio extends prueba {
	@Test
	public void iniciar() throws Exception {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("lanretia.com");
		// The activity class comes from the resolved launcher entry rather than a fixed name.
		ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
		i.setClassName(r.activityInfo.packageName, r.activityInfo.name);
		Activity a = abrir(Class.forName(r.activityInfo.name).asSubclass(Activity.class), i);
		View raiz = a.getWindow().getDecorView();
		// The port is read from the http.proxyPort system property.
		System.out.println("Pantalla " + r.activityInfo.name + " (servidor en 127.0.0.1:" + System.getProperty("http.proxyPort") + ")");
		mostrar(raiz);
		// The bitmap takes the decor view's laid-out width and height.
		Bitmap b = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(b));
		try (FileOutputStream f = new FileOutputStream("target/inicio.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("Imagen: target/inicio.png");
	}

	static void mostrar(View v) {
		// An invisible view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty text is replaced by the hint in parentheses.
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + (t.getText().length() > 0 ? t.getText() : "(" + t.getHint() + ")"));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) mostrar(((ViewGroup) v).getChildAt(i));
	}
}
