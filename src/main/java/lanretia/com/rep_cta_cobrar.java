/*
 * Shows a seller's unpaid balances per sale document, optionally limited to documents older than a
 * chosen number of days. The spinner lists dias; the selected index picks the day count in dia,
 * and onItemSelected passes that count to llenar_dato. llenar_dato reads the seller's saldo rows
 * joined with cliente and subtracts the payments found in cobranza for each sale. It lists only
 * documents that still owe something, and writes the client count, document count and total into
 * the header. DocumentoAdapter draws each listed document.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class rep_cta_cobrar extends Activity {

	private TextView tvclidoctot;
	private Spinner spdia;
	private ListView lvctacob;
	private funciones myfuncion;
	private sqlite mysqlite;
	private cobranza mycobranza;
	String ven_id="",vta_id="";
	String cli_act="",cli_ant="",saldo="";
	int numcli=0,numdoc=0;
	double totsal=0,cobpag=0;
	String fecha="",ndia="";
	String[] dias={"Todo","63 Dias","56 Dias","49 Dias","42 Dias","35 Dias","28 Dias","21 Dias","14 Dias","7 Dias"};
	String[] dia={"0","63","56","49","42","35","28","21","14","7"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_cta_cobrar);
		
		myfuncion=new funciones();
		mycobranza=new cobranza(this);
		mysqlite=new sqlite(this);
		
		tvclidoctot=(TextView)findViewById(R.id.tvclidoctot);
		
		spdia=(Spinner)findViewById(R.id.spdia);
		
		lvctacob=(ListView)findViewById(R.id.lvctacobrar);
		
		Bundle b=getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so the caller must pass ven_id.
		ven_id=b.getString("ven_id");
		
		ArrayAdapter<String> adaptador=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,dias);  
		adaptador.setDropDownViewResource(android.R.layout.simple_list_item_1);  
		spdia.setAdapter(adaptador); 
		spdia.setOnItemSelectedListener(
		new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	             // obtenemos el valor seleccionado
				ndia=dia[position];
				// Android also reports the initial selection after layout, so the screen opens
				// listing all balances without any user action.
				llenar_dato(ndia);	        
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {	
				ndia="";
			}
		});
				
        
	}
	
	/**
	 * Rebuilds the whole list on each call; the counters are reset to zero before the loop.
	 */
	public void llenar_dato(String ndia){
		
		mysqlite.openToRead();
		
		Cursor cur_sal;
		
		if(ndia.equals("0")){
			cur_sal=mysqlite.consulta("select c.cli_nom, s.vta_id, s.sal_doc, s.sal_sal, s.cli_id, s.sal_fec from saldo s inner join cliente c on s.cli_id=c.cli_id where s.ven_id="+ DatabaseUtils.sqlEscapeString(ven_id) +" order by c.cli_nom");
		}else{
			DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
			Calendar hoy=Calendar.getInstance();			
			// The cutoff is today minus ndia days, formatted as yyyy-MM-dd so SQLite's date() can
			// compare it.
			hoy.add(Calendar.DATE,Integer.valueOf(ndia)*-1);
			fecha=dateFormat.format(hoy.getTime());
			
			// sal_fec is read with the day in characters 1–2, the month in 4–5 and the year in
			// 7–10, then rebuilt as yyyy-MM-dd. Only documents strictly before the cutoff are
			// kept, so ndia "7" lists documents more than seven days old.
			cur_sal=mysqlite.consulta("select c.cli_nom, s.vta_id, s.sal_doc, s.sal_sal, s.cli_id, s.sal_fec from saldo s inner join cliente c on s.cli_id=c.cli_id where s.ven_id="+ DatabaseUtils.sqlEscapeString(ven_id) +" and date(substr(s.sal_fec,7,4)||'-'||substr(s.sal_fec,4,2)||'-'||substr(s.sal_fec,1,2))<date('"+ fecha +"') order by c.cli_nom");	
		}
				
		ArrayList<DocumentoRegistro> documento=new ArrayList<DocumentoRegistro>();
		
		cobpag=0;numdoc=0;numcli=0;totsal=0;
		cli_ant="";
		cur_sal.moveToFirst();
		while(cur_sal.isAfterLast()==false){
			vta_id=cur_sal.getString(1).toString().trim();
			cli_act=cur_sal.getString(4).toString().trim();
			
			cobpag=0;
			// This runs one extra query per saldo row to sum the payments made against that sale.
			Cursor cur_cob=mycobranza.consultar("cob_pag", "vta_id="+ DatabaseUtils.sqlEscapeString(vta_id),"cob_id");
			if(cur_cob.moveToFirst()){
				cur_cob.moveToFirst();
				while(cur_cob.isAfterLast()==false){
					cobpag=cobpag+Double.valueOf(cur_cob.getString(0).toString().trim());
					cur_cob.moveToNext();
				}
			}
			cur_cob.close();
			
			// For example, sal_sal 150 with payments of 50 and 40 leaves 60. A fully paid document
			// leaves 0 and is skipped.
			saldo=String.valueOf(Double.valueOf(cur_sal.getString(3).toString().trim())-cobpag);
			
			if(Double.valueOf(saldo)>0){
			
				// Rows arrive ordered by client name, so one client's documents sit next to each
				// other, and numcli rises only when cli_id changes.
				if(cli_act.equals(cli_ant)==false){
					numcli++;
				}
				
				// Only rows with a balance move cli_ant, so a client whose first documents are
				// paid is still counted once.
				cli_ant=cli_act;
				numdoc++;totsal=totsal+ Double.valueOf(saldo);
				
				documento.add(new DocumentoRegistro(cur_sal.getString(0).toString().trim(),cur_sal.getString(2).toString().trim()+"     "+ cur_sal.getString(5).toString().trim() +"     S/." + myfuncion.redondear(saldo,2)));
			}
				
			
			cur_sal.moveToNext();
		}
		cur_sal.close();
		
		// The header shows the client count, the document count and the total balance after
		// redondear(...,2).
		tvclidoctot.setText("Clientes: " + String.valueOf(numcli) + "     Doc.: " + String.valueOf(numdoc) + "     S/.: " + myfuncion.redondear(String.valueOf(totsal),2));
		lvctacob.setAdapter(new DocumentoAdapter(this, android.R.layout.simple_list_item_1, documento));	
		
	}
	
	public class DocumentoRegistro {    	
        private String cli;
        private String docsal;
                
        public DocumentoRegistro(String cli,String doc_sal) {
            this.cli = cli;
            this.docsal = doc_sal;
        }
        public String getCli() { return this.cli; }
        public String getDocSal() { return this.docsal; }
     }
    
    /**
     * Binds each DocumentoRegistro to a row inflated from grilla_saldo, reusing recycled views,
     * with the client in tv1 and the document line in tv2.
     */
    public class DocumentoAdapter extends ArrayAdapter<DocumentoRegistro> {
            private ArrayList<DocumentoRegistro> documento;
            
            public DocumentoAdapter(Context context, int textViewResourceId, ArrayList<DocumentoRegistro> documento) {
                    super(context, textViewResourceId, documento);
                    this.documento = documento;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                    View v = convertView;
                    if (v == null) {
                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.grilla_saldo, null);
                    }
                    DocumentoRegistro doc = documento.get(position);
                    if (doc != null) {
                            TextView cli = (TextView) v.findViewById(R.id.tv1);
                            TextView doc_sal = (TextView) v.findViewById(R.id.tv2);
                            
                            if (cli != null) { cli.setText(doc.cli); }
                            if (doc_sal != null) { doc_sal.setText(doc.docsal); }
                            
                    }
                    return v;
            }
    }
}
