/*
 * Posts name/value pairs as a UTF-8 form body to a URL and parses the reply as a JSON array.
 * getServerData pairs consecutive list entries as name and value and URL-encodes each one. It
 * writes the body, then reads the whole reply into memory before parsing it. A non-2xx status, and
 * any exception from connecting through parsing, gives null.
 */
package lanretia.com;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

import android.util.Log;

public class sincronizar {

	// parametros alterna nombre, valor; se envian en orden por POST y la respuesta es un arreglo JSON (null si falla)
	public JSONArray getServerData(ArrayList<String> parametros, String url) {
		try {
			StringBuilder cuerpo = new StringBuilder();
			// i + 1 < size drops a trailing name that has no value. With 5 entries, pairs 0-1 and
			// 2-3 are sent and entry 4 is ignored.
			for (int i = 0; i + 1 < parametros.size(); i += 2) {
				if (cuerpo.length() > 0) cuerpo.append('&');
				// A null value is sent as an empty string, so ("pas", null) becomes pas=.
				String valor = parametros.get(i + 1);
				cuerpo.append(URLEncoder.encode(parametros.get(i), "UTF-8")).append('=')
					  .append(URLEncoder.encode(valor == null ? "" : valor, "UTF-8"));
			}
			byte[] datos = cuerpo.toString().getBytes("UTF-8");
			HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			conexion.setConnectTimeout(15000);
			conexion.setReadTimeout(30000);
			conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conexion.getOutputStream();
			os.write(datos);
			os.close();
			// Integer division groups statuses by hundreds. 200 and 204 give 2 and go on, while
			// 404 gives 4 and returns null without reading the body.
			if (conexion.getResponseCode() / 100 != 2) return null;
			InputStream is = conexion.getInputStream();
			ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) respuesta.write(buffer, 0, n);
			is.close();
			// An empty body makes the JSONArray constructor throw, and the catch turns that into
			// null.
			return new JSONArray(respuesta.toString("UTF-8").trim());
		} catch (Exception e) {
			Log.e("sincronizar", "Error en " + url + ": " + e);
			return null;
		}
	}
}
