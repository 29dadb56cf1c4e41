/*
 * Sends one file as a single-part multipart/form-data POST and logs the HTTP status of the reply.
 * Any failure is logged rather than thrown.
 */
package lanretia.com;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.util.Log;

public class upload {
	/**
	 * In the code shown, params is used only as a label in the log line.
	 */
	private String urlString, params, fileName;

	public upload(String urlString, String params, String fileName) {
		this.urlString = urlString;
		this.params = params;
		this.fileName = fileName;
	}

	// Sube el archivo en un POST multipart/form-data (parte "uploadedfile") y cierra el stream
	public void doStart(FileInputStream stream) {
		// The boundary includes the current time. The same value must appear in the header and in
		// every delimiter.
		String limite = "*****" + System.currentTimeMillis();
		try {
			HttpURLConnection conexion = (HttpURLConnection) new URL(urlString).openConnection();
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			conexion.setUseCaches(false);
			conexion.setRequestProperty("Connection", "Keep-Alive");
			conexion.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + limite);
			DataOutputStream dos = new DataOutputStream(conexion.getOutputStream());
			dos.writeBytes("--" + limite + "\r\n");
			// Only the last path component of fileName goes into the part header.
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + new File(fileName).getName() + "\"\r\n\r\n");
			byte[] buffer = new byte[1024];
			int n;
			while ((n = stream.read(buffer)) != -1) dos.write(buffer, 0, n);
			dos.writeBytes("\r\n--" + limite + "--\r\n");
			dos.flush();
			dos.close();
			// getResponseCode completes the request and waits for the reply.
			Log.i("upload", params + ": " + conexion.getResponseCode());
		} catch (Exception e) {
			Log.e("upload", "Error al subir " + fileName + ": " + e);
		} finally {
			// The caller's stream is closed on success and on failure, so the caller must not
			// reuse it.
			try { stream.close(); } catch (Exception e) { }
		}
	}
}
