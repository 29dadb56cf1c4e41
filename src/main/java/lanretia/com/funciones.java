/*
 * Shared helpers for the activities. They zero-pad strings, format the current date and time in
 * Spanish or numeric form, round a numeric string to a set number of decimals, and check whether
 * any network is connected.
 */
package lanretia.com;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class funciones {
	
	String[] dias = {"Domingo","Lunes", "Martes", "Miercoles","Jueves","Viernes", "Sabado"};
	String[] meses = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Setiembre","Octubre","Noviembre","Diciembre"};
	
	/**
	 * Left-pads with zeros up to cer characters, so ("7", 2) gives "07". An empty string and a
	 * string already cer or more long come back unchanged.
	 */
	public String cero(String cad, int cer){
		
		if(cad.length()>0){
			int lon=cer-cad.length();
			for(int i=0;i<lon;i++){
				cad="0"+cad;
			}
			return cad;
		}else{
			return cad;
		}

	}
	
	public String fecha(){
		Calendar c = new GregorianCalendar();
		String dia = Integer.toString(c.get(Calendar.DATE));
		int mes = c.get(Calendar.MONTH);
		String ano = Integer.toString(c.get(Calendar.YEAR));
		int ld = c.get(Calendar.DAY_OF_WEEK);
		
		// DAY_OF_WEEK counts from 1 for Sunday, so ld-1 indexes dias. MONTH counts from 0, so it
		// indexes meses directly.
		return dias[ld-1]+" "+dia+" de "+meses[mes]+" de "+ano;
	}
	
	public String fechahora(String fh){
		Calendar c = new GregorianCalendar();
		String dia = Integer.toString(c.get(Calendar.DATE));
		// One is added because Calendar.MONTH counts from 0.
		String mes = String.valueOf(c.get(Calendar.MONTH)+1);
		String ano = Integer.toString(c.get(Calendar.YEAR));
		String hora = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
		String minuto = Integer.toString(c.get(Calendar.MINUTE));
		String segundo = Integer.toString(c.get(Calendar.SECOND));
		
		// "f" gives dd/mm/yyyy, "h" gives hh:mm:ss and "fi" gives yyyymmdd. Any other argument
		// gives "".
		return (fh=="f")?cero(dia,2)+"/"+cero(mes,2)+"/"+ano: 
			(fh=="h")?cero(hora, 2)+":"+cero(minuto, 2)+":"+cero(segundo, 2):
			(fh=="fi")?ano+cero(mes, 2)+cero(dia, 2):"";
	}
	
	public String redondear(String nro, int dig){
		
		double num=Double.valueOf(nro);
		
     	// ("3.14159", 2) gives 314.159, which rounds to 314 and divides back to 3.14. Whole
     	// results print with a trailing ".0".
     	return String.valueOf(Math.round(num * Math.pow(10, dig))/Math.pow(10, dig));
    }
	
	/**
	 * Returns true if any network reports the CONNECTED state.
	 */
	public static boolean verinternet(Context ctx) {
		boolean bConectado=false;
		ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] redes = connec.getAllNetworkInfo();
		for (int i = 0; i < redes.length; i++) {
			if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
				bConectado = true;
			}
		}
		return bConectado;
	}
		
}
