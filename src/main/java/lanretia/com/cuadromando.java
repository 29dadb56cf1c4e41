/*
 * Shows a web dashboard. onCreate takes ven_id and cm_id from the Intent, finds config rows
 * matching fixed ruc and pas values, and loads a page under the con column of the last such row
 * into a WebView with JavaScript and zoom enabled. When no row matches, it only shows a toast.
 */
package lanretia.com;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

public class cuadromando extends Activity 
{
	private funciones myfuncion;
	private lista mylista;
	private config myconfig;		
	private WebView browser;
	
	String ven_id="";
	String cm_id="";
	String s_con="";
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuadromando);
		
		myfuncion=new funciones();
		mylista=new lista(this);
		myconfig=new config(this);
		
		Bundle b=this.getIntent().getExtras();
		ven_id=b.getString("ven_id");
		cm_id=b.getString("cm_id");
		
		// Ordering by "1" sorts on a constant. The loop keeps overwriting s_con, so the con column
		// (index 2) of the last row wins.
		Cursor cur_con=myconfig.consultar("*","ruc='00000000002' and pas='CM'","1");
		if (cur_con.moveToFirst())
		{
			cur_con.moveToFirst();
		    while (cur_con.isAfterLast()==false)
		    {
		    	s_con=cur_con.getString(2).toString().trim();
		    	cur_con.moveToNext();
		    }
		    cur_con.close();
		    
			browser=(WebView)findViewById(R.id.webView);
		    browser.getSettings().setJavaScriptEnabled(true);
			browser.getSettings().setBuiltInZoomControls(true);
		    // The path is appended straight after s_con, so the stored value must already end with
		    // a slash. cm_id and ven_id are inserted without URL encoding.
		    browser.loadUrl(s_con+"WEBGT/wDB.aspx?cia=01&cmid="+cm_id+"&usuario="+ven_id+"&mnd=MN&fini=01/05/2015&ffin=30/05/2015");
		}
		else
		{
			cur_con.close();
			Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();
		}
	}
}
