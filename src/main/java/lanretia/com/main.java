/*
 * Login screen. onCreate prefills the user field from the cliente row with the highest ven_id when
 * one exists. Otherwise it leaves the field empty when any vendedor exists, and fills both fields
 * with 9999 when neither does. aceptar checks both fields, passes the code through
 * myfuncion.cero(usu, 4) and looks for a vendedor with that ven_id and ven_cla. It starts menu
 * with ven_id on a match or when both values are 9999.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class main extends Activity {
	private EditText etusu,etcla;
	private funciones myfuncion;
	private vendedor myvendedor;
	private cliente mycliente;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        myfuncion = new funciones();
        myvendedor = new vendedor(this);
        mycliente = new cliente(this);
        
        etusu =(EditText)findViewById(R.id.etusuario);
        etcla =(EditText)findViewById(R.id.etclave);
        
        // editar appends limit 1 after this text, giving "where 1=1 order by ven_id desc limit 1",
        // the row with the highest ven_id.
        String reg_cli = mycliente.editar("1=1 order by ven_id desc");
        String reg_ven = myvendedor.editar("1=1");
        // A cliente row takes precedence over a vendedor row when choosing what to prefill.
        if 		(reg_cli=="1") {
        	etusu.setText(mycliente.e_ven());
        	etcla.requestFocus();
        }
        else if (reg_ven=="1") {
        	etusu.setText("");
        	etusu.requestFocus(); 
        }
        else			{
        	etusu.setText("9999");
        	etcla.setText("9999");
        	etcla.requestFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    public void aceptar(View view) {
        String usu = etusu.getText().toString().trim();
        String cla = etcla.getText().toString().trim();
        if (usu.length()==0) {
        	Toast.makeText(getApplicationContext(),"Ingresé cod. vendedor.",Toast.LENGTH_SHORT).show();
        	etusu.requestFocus();
        }
        else if (cla.length()==0){
        	Toast.makeText(getApplicationContext(),"Ingresé clave.",Toast.LENGTH_SHORT).show();
            etcla.requestFocus();
        }
        else {
        	// Fields are cleared before the check, so a failed login leaves both empty.
        	etusu.setText("");
        	etcla.setText("");
            etusu.requestFocus();
            
            usu = myfuncion.cero(usu, 4);
            // Quotes are doubled in both values; the 9999 pair is compared after myfuncion.cero
            // has run on usu.
            if (myvendedor.editar("ven_id='"+usu.replace("'", "''")+"' and ven_cla='"+cla.replace("'", "''")+"'") == "1" || (usu.equals("9999") && cla.equals("9999"))) { 
            	Intent intent = new Intent(this,menu.class);
	    		Bundle b = new Bundle();
	    		b.putString("ven_id", usu.trim());
	    		intent.putExtras(b);
	    		// This activity is not finished, so going back from menu returns to the login
	    		// screen.
	    		startActivity(intent);
            }
            else {Toast.makeText(getApplicationContext(),"Verifique cod. vendedor y/o clave.",Toast.LENGTH_SHORT).show();}
        }
	          
	}
}
