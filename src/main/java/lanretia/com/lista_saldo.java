/*
 * Lists a client's documents with their remaining balance. onCreate reads the saldo rows for
 * cli_id ordered by vta_id. For each row it sums every cob_pag in cobranza for that vta_id and
 * subtracts the sum from column 6. Three parallel arrays keep the vta_id, document label and
 * balance per list position. A tap passes that position's values with ven_id, cli_id and lis_alt
 * to cobranza_cliente and finishes.
 */
package lanretia.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class lista_saldo extends Activity {
	String ven_id="",cli_id="",lis_alt="";
	/**
	 * Parallel arrays indexed by list position: datos holds vta_id (column 0), documentos column
	 * 3, saldos the computed balance as text.
	 */
	String[] datos,documentos,saldos;
	/**
	 * Payment total for the current document; reset at the start of each row so sums do not carry
	 * over.
	 */
	double cobpag=0;
	private funciones myfuncion;
	private ListView lvsal;
	private saldo mysaldo;
	private cobranza mycobranza;

	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.lista_saldo);
	        myfuncion = new funciones();
	        mysaldo = new saldo(this);
	        mycobranza = new cobranza(this);
	        lvsal =(ListView)findViewById(R.id.lvsaldo);
	        
	        Bundle b = this.getIntent().getExtras();
	    	this.ven_id=b.getString("ven_id");
	    	this.cli_id=b.getString("cli_id");
	    	this.lis_alt=b.getString("lis_alt");
	    
	    	Cursor cur_sal = mysaldo.consultar("*", "cli_id='"+this.cli_id.replace("'", "''")+"'", "vta_id");

	    	int i=0; 
	          ArrayList<DocumentoRegistro> documento = new ArrayList<DocumentoRegistro>();
	          datos = new String[cur_sal.getCount()];
	          documentos = new String[cur_sal.getCount()];
	          saldos = new String[cur_sal.getCount()];
	          // On an empty cursor moveToFirst leaves it after the last row, so the loop body
	          // never runs and the list is empty.
	          cur_sal.moveToFirst();
	          while (cur_sal.isAfterLast() == false) {
	          datos[i] = cur_sal.getString(0).toString().trim();
	          documentos[i] = cur_sal.getString(3).toString().trim();
	          
	          cobpag=0;
	          // One cobranza query per document, matched on the vta_id just stored.
	          Cursor cur_cob = mycobranza.consultar("cob_pag", "vta_id='"+datos[i].replace("'", "''")+"'", "cob_id");
	  		  if (cur_cob.moveToFirst()){
	  			  cur_cob.moveToFirst();
	  				while (cur_cob.isAfterLast() == false) {
	  					// Each cob_pag is parsed as a double and added, so payments of 50 and 20.5
	  					// give cobpag 70.5.
	  					cobpag = cobpag+Double.valueOf(cur_cob.getString(0).toString().trim());
	  					cur_cob.moveToNext();
	  				}
	  		  }
	  		  cur_cob.close();
	  		  // Column 6 minus the payments: a value of 150 with the payments above leaves "79.5".
	  		  saldos[i] = String.valueOf(Double.valueOf(cur_sal.getString(6).toString().trim())-cobpag);
	  			
	          // The title shows the document with its balance through myfuncion.redondear(…, 2) in
	          // parentheses; the subtitle shows date (column 4) and total (column 5).
	          documento.add(new DocumentoRegistro(cur_sal.getString(3).toString().trim()+"  ("+myfuncion.redondear(saldos[i], 2)+")" ,"Fecha: "+cur_sal.getString(4).toString().trim()+"     Total: "+cur_sal.getString(5).toString().trim()));
		      i++;
	          cur_sal.moveToNext();
	          }
	          cur_sal.close();
	          
	          // fill in the grid_item layout
	          DocumentoAdapter adapter = new DocumentoAdapter(this, android.R.layout.simple_list_item_1, documento);
	          lvsal.setAdapter(adapter);  
	          
	          //Seleccionar un documento
		      lvsal.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		        	public void onItemClick(AdapterView<?> parent, View v, int posicion, long id) {
		        		Intent intent = new Intent(lista_saldo.this,cobranza_cliente.class);
		        		Bundle b = new Bundle();
		        		b.putString("ven_id", ven_id.trim());
		        		b.putString("cli_id", cli_id.trim());
		        		b.putString("lis_alt", lis_alt.trim());
		        		b.putString("vta_id", datos[posicion].toString().trim());
		        		b.putString("sal_doc", documentos[posicion].toString().trim());
		        		// Passes the balance as held in saldos, not the redondear form shown in
		        		// the row.
		        		b.putString("sal_sal", saldos[posicion].toString().trim());
		        		intent.putExtras(b);
		        		startActivity(intent);
			        	finish();
		        	}
		      });  
	       
	}
	
	/**
	 * Title (document and balance) and subtitle (date and total) for one row.
	 */
	public class DocumentoRegistro {
	  private String docsal;
	  private String fectot;
	  	
	  public DocumentoRegistro(String docsal,String fectot) {
	  	this.docsal = docsal;
	  	this.fectot = fectot;
	  }
	  	
	  public String getDocSal() {return docsal;}
	  public String getFecTot() {return fectot;}
	}
	
	/**
	 * Inflates grilla_saldo for new rows, reuses convertView otherwise, and writes the title to
	 * tv1 and the subtitle to tv2.
	 */
	public class DocumentoAdapter extends ArrayAdapter<DocumentoRegistro> {
	  private ArrayList<DocumentoRegistro> documento;
	    
	  public DocumentoAdapter(Context context, int textViewResourceId, ArrayList<DocumentoRegistro> objetos) {
	  	super(context, textViewResourceId, objetos);
	  	this.documento = objetos;
	  }
	    
	  public View getView(int posicion, View convertView, ViewGroup parent) {
	  	View v = convertView;
	  	if (v == null) {
	  		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  		v = vi.inflate(R.layout.grilla_saldo, null);
	  	}
	    
	  	DocumentoRegistro doc = documento.get(posicion);
	  	if (doc != null) {
	  		TextView doc_sal = (TextView)v.findViewById(R.id.tv1);
	  		TextView fec_tot = (TextView)v.findViewById(R.id.tv2);

	  		if (doc_sal != null) {doc_sal.setText(doc.getDocSal());}
	  		if (fec_tot != null) {fec_tot.setText(doc.getFecTot());}
	  	}
	  		
	  	return v;
	  }
	}
		
}
