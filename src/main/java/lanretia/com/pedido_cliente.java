/*
 * Android screen that builds one customer order line by line from a local SQLite store and can
 * send it to a server. The launching intent's extras fix the seller, customer, price list, payment
 * form, price index and order id for the whole visit. dato_producto loads a product into shared
 * fields (stock, factor, flag and the parallel presentation arrays). agregar reads those fields to
 * validate, price, discount and credit-check a line before writing it and recomputing the order
 * total. So a product must be loaded and a spinner row chosen before agregar can save anything.
 * cerrarpe stamps a document type on the order and, when sending is configured, posts the header
 * and each line to the server before returning to the menu.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all working state in instance fields, because the focus, spinner, handler and dialog
 * listeners run after the method that set them has returned and read the current values then.
 */
public class pedido_cliente extends Activity {
	
	private EditText etcod, etnom, etcan;
	private TextView tvnom, tvsto, tvped, tvpol;
	private Spinner sppre;
	private Button btagr;
	ProgressDialog progDialog;
	
    /**
     * Helper objects are built in onCreate over this activity; every lookup and write below goes
     * through their editar, consultar, grabar and proceso calls.
     */
    private producto myproducto;
    private precio myprecio;
    private sqlite mysqlite;
    private pedido mypedido;
    private pedido_detalle mypedido_detalle;
    private configuracion myconfiguracion;
    private vendedor myvendedor;
    private funciones myfuncion;
    private lista mylista;
    private cliente mycliente;
    private config myconfig;
    private pol_dscto mypol_dscto;
	
	/**
	 * The s_ fields hold the active server row (columns 2 to 8 of config) and are set in
	 * dato_producto and cerrarpe. apsnt, afct and apre mirror the chosen spinner row. cod, nom and
	 * can are copied by agregar so the replace dialog can still read them.
	 */
	String 
	       cRegistro = "",
	       url = "",
	       s_con = "", s_url = "", s_usu = "", s_cla = "", s_bd = "", s_car = "", s_est = "",
	       ven_id = "", lis_alt = "", cli_id = "", lp_id = "", fp_id = "", inc = "", ped_id = "", pro_id = "",
	       apsnt = "", afct = "", apre = "", flag = "", psnt_id = "", psnt_aux_id = "",
	       pol = "",
	       cod = "", nom = "", can = "",
	       pd_lp_id = "",
	       p_por = "",
	       ver_duplicado = "",
	       td_id = "";
	/**
	 * sto is stock in base units after subtracting quantities already in order lines; sto_e and
	 * sto_u split it into auxiliary packs plus loose units for display.
	 */
	double fct_aux = 0, sto = 0, sto_d = 0, sto_u = 0, peddet_sto = 0, tot = 0, pd_ndes = 0;
	/**
	 * presentacion, psnt, fct and pre are parallel and share the spinner position; index 0 is a
	 * blank row, so nothing valid is selected until the user picks a real presentation.
	 */
	String [] presentacion, psnt, fct, pre, tipdoc, td;
	/**
	 * espera is the delay in milliseconds before the posted server work runs; i is the next free
	 * slot while filling the presentation arrays.
	 */
	int    i = 0, sto_e = 0, espera = 1000;
	
	/** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_cliente);
        
        myfuncion     = new funciones();
        myproducto    = new producto(this);
        myprecio      = new precio(this);
        mypol_dscto   = new pol_dscto(this);
        mysqlite      = new sqlite(this);
        mypedido      = new pedido(this);
        mypedido_detalle  = new pedido_detalle(this);
        myconfiguracion   = new configuracion(this);
        myvendedor    = new vendedor(this);
        mylista       = new lista(this);
        mycliente     = new cliente(this);
        myconfig      = new config(this);

        tvnom = (TextView) findViewById(R.id.tvnombre);
        tvsto = (TextView) findViewById(R.id.tvstock);
        tvped = (TextView) findViewById(R.id.tvtotalpedido);
        tvpol = (TextView) findViewById(R.id.tvpoldscto);
        etcod = (EditText) findViewById(R.id.etcodigo);
    	etnom = (EditText) findViewById(R.id.etnombre);
    	etcan = (EditText) findViewById(R.id.etcantidad);
		btagr = (Button) findViewById(R.id.btagregar);
        sppre = (Spinner) findViewById(R.id.sppresentacion);
    	     	
        // The extras are read with getString and then used with equals and trim, so the launcher
        // must supply every key, even if only as an empty string.
        Bundle b = getIntent().getExtras();
        ven_id = b.getString("ven_id");
        lis_alt = b.getString("lis_alt");
        cli_id = b.getString("cli_id");
        lp_id = b.getString("lp_id");
        fp_id = b.getString("fp_id");
        inc = b.getString("inc");
        ped_id = b.getString("ped_id");
        pro_id = b.getString("pro_id");
        
        // For an order that already exists, counts its lines and sums peddet_tot so the header
        // shows item count and total on entry; Integer.valueOf throws if ped_id is not numeric.
        if (!ped_id.equals("")) {
        	int    items = 0;
  		  	double ped_tots = 0;
  		  	
  		  	Cursor cur_peddet = mypedido_detalle.consultar("peddet_tot", "ped_id="+Integer.valueOf(ped_id), "peddet_id");
  		  	cur_peddet.moveToFirst();
  		  	while (cur_peddet.isAfterLast() == false) {
  		    	items++;
  		    	ped_tots = ped_tots + Double.valueOf(cur_peddet.getString(0).toString().trim());
  		    	cur_peddet.moveToNext();
  		  	}
  		  	cur_peddet.close();   
  		  	tvped.setText("Items: "+items+"     Total : S/."+myfuncion.redondear(String.valueOf(ped_tots), 2));
        }

        // A product id passed in the extras is loaded at once, so the screen opens with its stock,
        // prices and discounts filled.
        if (!pro_id.equals("")) {
        	dato_producto(pro_id);
        }
    	
    	// Focusing the code field clears code, name and the full-name label, so a new search never
    	// mixes with the previous product.
    	etcod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                  if(hasFocus){
                  	etcod.setText("");
                  	etnom.setText("");
                  	tvnom.setText("");
                  	etcod.requestFocus();
                  }
            }
   	    });
    	
    	// Same reset for the name field, so either search field starts empty when tapped.
    	etnom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                  if(hasFocus){
                		etcod.setText("");
                	  	etnom.setText("");
                	  	tvnom.setText("");
                	  	etnom.requestFocus();
                  }
            }
   	    });
    	
    	// Copies the chosen row's presentation, factor and price. Position 0 yields empty strings,
    	// which agregar rejects with the select-presentation message.
    	sppre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            	apsnt = psnt[pos];
            	afct  = fct[pos];
            	apre  = pre[pos];
            }
            public void onNothingSelected(AdapterView<?> parent) {
            	apsnt = "";
            	afct  = "";
            	apre  = "";
            }
    	});
    	
    	
    }
    
    /**
     * A typed code takes priority and is looked up here. A name alone goes to lista_producto with
     * the order context and viene set to ped, and this screen finishes.
     */
    public void buscar(View view) {
		String cod = etcod.getText().toString().trim();
		String nom = etnom.getText().toString().trim();
	    
		if (cod.length()==0 && nom.length()==0) {
	    	Toast.makeText(getApplicationContext(), "Ingresé código y/o nombre.", Toast.LENGTH_SHORT).show();
	    	etcod.requestFocus();
	    } else {
	    	// The inputs are cleared before the lookup; dato_producto refills them only when the
	    	// product is found.
	    	etcod.setText("");
        	etnom.setText("");
        	tvnom.setText("");
        	
	    	if (cod.length()>0) {
	    		dato_producto(cod);
	    	} else {
	    		//-- MANDO DATA A LISTA PRODUCTO PARA CONTINUAR NAVEGACION
	    		Intent intent = new Intent(this, lista_producto.class);
	    		Bundle b = new Bundle();
	    		b.putString("ven_id", ven_id.trim());
	    		b.putString("lis_alt", lis_alt.trim());
	    		b.putString("cli_id", cli_id.trim());
	    		b.putString("lp_id", lp_id.trim());
	    		b.putString("fp_id", fp_id.trim());
	    		b.putString("inc", inc.trim());
	    		b.putString("ped_id", ped_id.trim());
	    		b.putString("pro_nom", nom.trim());
	    		b.putString("viene", "ped");
		    	intent.putExtras(b);
		    	startActivity(intent);
		    	finish();
	    	}
	    }
	}
    
    /**
     * Fills the screen for one product. It pads the code with myfuncion.cero(cod,6) and uses it as
     * pro_id. It may refresh stock from the server, builds the presentation and price rows, and
     * subtracts stock already ordered. It then shows stock as packs plus units and lists the
     * discount policies for the product.
     */
    public void dato_producto(String cod) {
    	
    	String s = myfuncion.cero(cod,6);
		String reg = myproducto.editar("pro_id="+DatabaseUtils.sqlEscapeString(s));
		if (reg == "1") {
			
			etcod.setText(myproducto.e_id());
			
			// The edit field holds at most the first 15 characters of the name; tvnom shows it in
			// full.
			if (myproducto.e_nom().length()>15) {
				etnom.setText(myproducto.e_nom().substring(0,15));
			} else {
				etnom.setText(myproducto.e_nom());
			}
			
			tvnom.setText(myproducto.e_nom());
			// The stock and factor strings must parse as numbers; an empty or non-numeric value
			// throws here, because nothing catches it.
			sto     = Double.parseDouble(myproducto.e_sto());
			fct_aux = Double.parseDouble(myproducto.e_fct());
			psnt_id = myproducto.e_psnt();
			psnt_aux_id = myproducto.e_aux();
			flag    = myproducto.e_fla();
			
			// An empty flag becomes "0"; agregar uses flag as a power of ten, and 10^0 is 1, so
			// whole quantities only.
			if (flag.equals("")) {
				flag = "0";
			}
			
			//--MANDO A LEER STOCK DE SERVIDOR SI TIENE DATOS DE SERVIDOR--//
			if (funciones.verinternet(this)==true) {
			reg = myconfiguracion.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
			if (reg.equals("1")) {
				String c_sto = myconfiguracion.e_sto();
				String c_env = myconfiguracion.e_env();
				if (c_sto.equals("1") && c_env.equals("1")) {
					// Every row with est='1' is read in turn and overwrites the s_ fields, so the
					// last row returned is the one used.
					Cursor cur_con = myconfig.consultar("*", "est='1'", "1");
					if(cur_con.moveToFirst()) {
						cur_con.moveToFirst();
						while (cur_con.isAfterLast()==false) {
							s_con = cur_con.getString(2).toString().trim();
							s_url = cur_con.getString(3).toString().trim();
							s_usu = cur_con.getString(4).toString().trim();
							s_cla = cur_con.getString(5).toString().trim();
							s_bd  = cur_con.getString(6).toString().trim();
							s_car = cur_con.getString(7).toString().trim();
							s_est = cur_con.getString(8).toString().trim();
							cur_con.moveToNext();
						}
						cur_con.close();
						
						Handler handler = new Handler();
						// Runs after espera ms on this thread's looper with a spinner dialog
						// showing. It posts the seller, product and credentials to s_url plus
						// a_stock.php, and each returned object's stock replaces sto, so the last
						// one wins. Integer.parseInt rejects decimal stock. Any failure is
						// swallowed and leaves sto as it was.
						handler.postDelayed(new Runnable() {
							public void run() {
								try {
										//-- INICIA MENSAJE DE SINCRONIZACION --//
										progDialog = new ProgressDialog(pedido_cliente.this);
								        progDialog.setCancelable(true);
								        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								        progDialog.setMessage("Actualizando...");
								        progDialog.show();
										//-- TERMINA MENSAJE DE SINCRONIZACION --//
										
										sincronizar mysincronizar = new sincronizar();
										ArrayList<String> parametros_ped = new ArrayList<String>();
										
										try {
											parametros_ped.add("ven");
											parametros_ped.add(ven_id);
											parametros_ped.add("pro");
											parametros_ped.add(myproducto.e_id());
											parametros_ped.add("s_usu");
											parametros_ped.add(s_usu);
							    			parametros_ped.add("s_cla");
							    			parametros_ped.add(s_cla);
							    			parametros_ped.add("s_bd");
							    			parametros_ped.add(s_bd);
							    			
							    	    	JSONArray datos = mysincronizar.getServerData(parametros_ped, s_url+"a_stock.php");
							    	    	if (datos != null && datos.length() > 0) {
							            		for (int i = 0; i < datos.length(); i++) {
							            			JSONObject json_data = datos.getJSONObject(i);
							            			sto = Integer.parseInt(json_data.getString("stock"));
							            		}
							         		}
										} catch(Exception ex) {
											
										}

					        			// Reached even when the request fails, because the inner
					        			// catch absorbs the error first, so the dialog is closed
					        			// in both cases.
					        			progDialog.dismiss();
								} catch(Exception ex) {
									
								}
							}
						}, espera);
					}
				}
			}
			}
			//--MANDO A LEER STOCK DE SERVIDOR SI TIENE DATOS DE SERVIDOR--//
			
			Cursor cur_pre = myprecio.consultar("*", "lp_id="+DatabaseUtils.sqlEscapeString(lp_id)+" and pro_id="+DatabaseUtils.sqlEscapeString(s), "lp_id");
			i = 1;
			presentacion = new String[cur_pre.getCount() + 1];
			psnt   = new String[cur_pre.getCount() + 1];
			fct    = new String[cur_pre.getCount() + 1];
			pre    = new String[cur_pre.getCount() + 1];
			presentacion[0] = "";
			psnt[0] = "";
			fct[0]  = "";
			pre[0]  = "";
			
			String nporc = "0";
			// The markup percentage nporc comes from the pol_dscto row with pol_id equal to inc
			// and pro_id equal to fp_id. It stays "0" when none matches, and only the lis_alt "4"
			// branch uses it.
			reg = mypol_dscto.editar("pol_id="+DatabaseUtils.sqlEscapeString(inc)+" and pro_id="+DatabaseUtils.sqlEscapeString(fp_id));
			if (reg.equals("1")) {
				nporc = mypol_dscto.e_nporc();
			}
			// Column 4 holds prices separated by "|"; the loop keeps the token at index inc. For
			// "10.50|11.00|12.00" with inc "1", j=0 takes 10.50 and j=1 takes 11.00 and stops.
			// With fewer tokens than inc+1 the last token stays. An empty string leaves prep
			// empty.
			cur_pre.moveToFirst();
			while (cur_pre.isAfterLast()==false) {
				String prep = cur_pre.getString(4).toString().trim();
				StringTokenizer tokens = new StringTokenizer(prep, "|");
				int j = 0;
				while (tokens.hasMoreTokens()) {
					
					// With lis_alt "4" the index is fixed at 0, so only the first token is used,
					// raised by nporc percent and rounded to 2 places. For example, 20.00 with
					// nporc 5 gives 20 + 1.0 = 21.00.
					if (lis_alt.equals("4")) {
						String inc_r = "0";
						String p_sporc = tokens.nextToken();
						String p_nporc = String.valueOf(Double.valueOf(p_sporc)*Double.valueOf(nporc)/100);
						
						if (j==Integer.valueOf(inc_r)) {
							prep = myfuncion.redondear(String.valueOf(Double.valueOf(p_sporc)+Double.valueOf(p_nporc)), 2);
							break;
						} else {
							prep = myfuncion.redondear(String.valueOf(Double.valueOf(p_sporc)+Double.valueOf(p_nporc)), 2);
						}
					} else {
						if (j==Integer.valueOf(inc)) {
							prep = tokens.nextToken();
							break;
						} else {
							prep = tokens.nextToken();
						}
					}
					
					j++;
				}
				
				// Label shows column 2 (presentation), " x ", column 3 (factor) through cero with
				// width 2, then the chosen price; psnt, fct and pre keep the raw parts for the
				// spinner listener.
				presentacion[i]   = cur_pre.getString(2).trim() + " x " + myfuncion.cero(cur_pre.getString(3).trim(),2)+ "     " + prep;
				psnt[i] = cur_pre.getString(2).toString().trim();
				fct[i]  = cur_pre.getString(3).toString().trim();
				pre[i]  = prep;
				i++;
				cur_pre.moveToNext();
			}
			cur_pre.close();
			
			//--CARGANDO SPINNER--//
			ArrayAdapter<String> adaptador =
			new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, presentacion);
			// Setting a new adapter replaces the previous product's rows in the spinner.
			adaptador.setDropDownViewResource(android.R.layout.simple_list_item_1);
        	sppre.setAdapter(adaptador);
        	
			//--ESTO PERMITE CARGAR STOCK NUEVO--//
			peddet_sto = 0;
			// Sums quantity (column 6) times factor (column 5) over every order line with this
			// product, whatever its order. For example, lines of 3 x 12 and 5 x 1 remove 41 base
			// units from sto.
			cur_pre = mypedido_detalle.consultar("*", "pro_id="+DatabaseUtils.sqlEscapeString(s), "peddet_id");
			cur_pre.moveToFirst();
			while (cur_pre.isAfterLast()==false) {
				peddet_sto = peddet_sto + (Double.valueOf(cur_pre.getString(6).toString().trim())*Double.valueOf(cur_pre.getString(5).toString().trim()));
				cur_pre.moveToNext();
			}
			cur_pre.close();

			sto = sto - peddet_sto;
			
			// Worked example: sto 25 with fct_aux 12 gives sto_d 2.08, so 2 packs plus 1 loose
			// unit; sto 12 gives 1 pack plus 0 units. Negative stock falls to the else branch and
			// shows as units.
			sto_d = sto/fct_aux;
			// sto equal to 0 is tested first so it shows as 0 packs plus 0 units without using the
			// quotient.
			if (sto == 0) {
				sto_e = 0;
				sto_u = 0;
			} else if (sto_d >= 1) {
				sto_e = (int) sto_d;
				sto_u = sto - (sto_e*fct_aux);
			} else {
				sto_e = 0;
				sto_u = sto;
			}
			
			pol = "";
			// Picks the policies for this product that apply to any payment form (pol_lfp empty or
			// '0') or to this fp_id; each matching row adds one line to pol.
			cur_pre = mypol_dscto.consultar("*", "pro_id="+DatabaseUtils.sqlEscapeString(s)+" and (pol_lfp='' or pol_lfp='0' or pol_lfp="+DatabaseUtils.sqlEscapeString(fp_id)+")" , "pol_id");
			cur_pre.moveToFirst();
			while (cur_pre.isAfterLast()==false) {
				
				double   pol_pre_1 = 0;
				double pol_pre_2 = 0;
				String pol_can = "";
				// Column 1 is the policy's product; its factor turns the threshold in column 2
				// from base units into packs. For example, 24 with factor 12 shows as 2.0 followed
				// by the auxiliary presentation id.
				reg = myproducto.editar("pro_id="+DatabaseUtils.sqlEscapeString(cur_pre.getString(1).toString().trim()));
				if (reg == "1") {
					String fct_aux_pol = myproducto.e_fct();
					String psn_aux_id_pol = myproducto.e_aux();
					pol_can = String.valueOf(Double.valueOf(cur_pre.getString(2).toString().trim()) / Double.valueOf(fct_aux_pol)) + " " + psn_aux_id_pol;
				}
				// The base price comes from the presentation with the largest factor in this list,
				// picking token inc from its pipe-separated string as above; it stays 0 when there
				// is no such row.
				Cursor cur_pre_pol = myprecio.consultar("pre_pre, fct_aux", "pro_id="+DatabaseUtils.sqlEscapeString(s)+" and lp_id="+DatabaseUtils.sqlEscapeString(lp_id), "fct_aux desc limit 1");
				if (cur_pre_pol.moveToFirst()) {
					String prep = cur_pre_pol.getString(0).toString().trim();
					StringTokenizer tokens = new StringTokenizer(prep, "|");
					int j = 0;
					while (tokens.hasMoreTokens()) {
						if (j==Integer.valueOf(inc)) {
							prep = tokens.nextToken();
							break;
						} else {
							prep = tokens.nextToken();
						}
						j++;
					}
					pol_pre_1 = Double.valueOf(prep);
				}
				cur_pre_pol.close();
				
				String pol_fp12;
				// Payment form "01" shows the list id in column 6, any other form the one in
				// column 7; agregar makes the same split between e_lpct and e_lpcr.
				if (fp_id.equals("01")) {
					pol_fp12   = cur_pre.getString(6).toString().trim();
				} else {
					pol_fp12   = cur_pre.getString(7).toString().trim();
				}
				
				// Applies the percentage in column 3. For example, a base price of 50 at 10% gives
				// 50 - 5 = 45.
				pol_pre_2  = pol_pre_1 - (Double.valueOf(cur_pre.getString(3).toString().trim())/100 * pol_pre_1);

				// Each policy line reads as threshold in packs, ">=", percentage, the list id and
				// the discounted price rounded to 2 places.
				pol = pol + "\n" + pol_can + " >= " + cur_pre.getString(3).toString().trim() + "%" + "     LP-" + pol_fp12 + "     " + myfuncion.redondear(String.valueOf(pol_pre_2),2);
				cur_pre.moveToNext();
			}
			cur_pre.close();

			// Hides the soft keyboard only when there are policies to show, so the list is not
			// covered.
			if (!pol.equals("")) {
				//-- OCULTAR TECLADO --//
				
				InputMethodManager imm = 
				(InputMethodManager)getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btagr.getWindowToken(), 0);
			}
			
			// Prints packs with no decimals plus the auxiliary id, then loose units with two
			// decimals plus the base presentation id.
			tvsto.setText("Stock: " + myfuncion.redondear(String.valueOf(sto_e),0) + " " + psnt_aux_id + " + " + myfuncion.redondear(String.valueOf(sto_u),2) + " " + psnt_id);
			tvpol.setText("Descuentos: " + pol);
			etcan.requestFocus();
		} else {
			// Not found: clears stock and discounts and returns focus to the code field for
			// another try.
			Toast.makeText(getApplicationContext(), "No se encontraron registros.", Toast.LENGTH_SHORT).show();
			tvsto.setText("");
			tvpol.setText("");
			etcod.requestFocus();
		}
    }
    
    /**
     * Validates the inputs, checks stock and divisibility, and applies the policy that matches the
     * quantity. Non-cash forms get a credit-limit check. Then it saves a new line, or asks before
     * replacing a line with the same product and factor.
     */
    public void agregar(View view) {
    	
		cod = etcod.getText().toString().trim();
		nom = etnom.getText().toString().trim();
		can = etcan.getText().toString().trim();
		
    	if (cod.length()==0) {
    		Toast.makeText(getApplicationContext(), "Ingresé código.", Toast.LENGTH_SHORT).show();
			etcod.requestFocus();
    	} else if (nom.length()==0) {
    		Toast.makeText(getApplicationContext(), "Ingresé nombre.", Toast.LENGTH_SHORT).show();
    		etnom.requestFocus();
    	} else if (can.length()==0 || can.equals("0") || can.equals(".")) {
    		Toast.makeText(getApplicationContext(), "Ingresé cantidad.", Toast.LENGTH_SHORT).show();
    		etcan.requestFocus();
    	} else if (apsnt.length()==0 || afct.length()==0 || apre.length()==0) {
    		Toast.makeText(getApplicationContext(), "Seleccione presentación.", Toast.LENGTH_SHORT).show();
    	} else {
    		
    		// the selected presentation's price, not one discounted by an earlier tap
    		apre = pre[sppre.getSelectedItemPosition()];
    		//--CONTROLA STOCK--//
    		double can_a = Double.valueOf(can)*Double.valueOf(afct);
    		// With stock control on, compares base units. For example, 2 packs of factor 12 need
    		// 24, and the line is refused if sto is below that.
    		String reg = myconfiguracion.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
    		if (reg == "1") {
    			if (myconfiguracion.e_sto().equals("1")) {
        			if (sto < can_a) {
        				Toast.makeText(getApplicationContext(), "Sin stock.", Toast.LENGTH_SHORT).show();
        				etcan.requestFocus();
        				return;
        			}
        		}
    		}
    		
    		// Quantity times factor times 10^flag must be whole, so flag sets the allowed decimal
    		// places. For example, 0.5 of factor 1 is 0.5 with flag 0 and is refused, while flag 1
    		// gives 5.0 and is accepted.
    		String fct_can = String.valueOf(Double.valueOf(afct)*Double.valueOf(can)*Math.pow(10, Double.valueOf(flag)));
    		
    		if (Double.valueOf(fct_can) % 1 != 0) {
    			Toast.makeText(getApplicationContext(), "Cantidad no es divisible.", Toast.LENGTH_SHORT).show();
        		etcan.requestFocus();
        		etcan.setText("");
        		return;
    		}
    		
    		//--BUSCA DESCUENTO EN POL_DSCTO--//
    		tot = 0;
			// Starts with the undiscounted total; pd_lp_id, p_por and pd_ndes are reset so values
			// from a previous line never carry over.
			tot = Double.valueOf(can) * Double.valueOf(apre);
			pd_lp_id = lp_id;
			p_por = "";
			pd_ndes = 0;
			
			// Orders by threshold descending, so editar keeps the largest pol_can not above
			// fct_can, which is the deepest tier the quantity reaches.
			reg = mypol_dscto.editar("pro_id="+DatabaseUtils.sqlEscapeString(cod)+" and (pol_lfp='0' or pol_lfp="+DatabaseUtils.sqlEscapeString(fp_id)+") and cast(pol_can as integer)<="+fct_can+" order by cast(pol_can as integer) desc");
			if (reg == "1") {
				p_por = mypol_dscto.e_nporc();
				String p_des = mypol_dscto.e_ldscto();
				String p_ct = mypol_dscto.e_lpct();
				String p_cr = mypol_dscto.e_lpcr();
				// Per-unit discount: the price is kept, pd_ndes holds the amount off each unit and
				// p_por keeps the percentage. For example, a price of 10 at 5% gives pd_ndes 0.5
				// and a total of 9.5 x can.
				if (p_des.equals("1")) { //-- DESCUENTO POR MONTO directamente en $ SE ASIGNADO --//
					pd_ndes = Double.valueOf(apre)*(Double.valueOf(p_por)/100);
					tot = (Double.valueOf(apre) - pd_ndes)*Double.valueOf(can);
				} else {//-- DESCUENTO POR LISTA DE PRECIOS CAMBIANDO LA LISTA ASIGNADA --//
					// List discount: the price itself is cut, for example 10 at 5% becomes 9.5.
					// The line moves to the policy's list for the payment form, and percentage and
					// amount are zeroed so only the new price is recorded.
					apre = String.valueOf(Double.valueOf(apre) - (Double.valueOf(apre)*(Double.valueOf(p_por)/100)));
					tot = Double.valueOf(apre) * Double.valueOf(can);
					if (fp_id.equals("01")) {
						pd_lp_id = p_ct;
					} else {
						pd_lp_id = p_cr;
					}
					p_por = "0";
					pd_ndes = 0;
				}
			}
			
			//-- LIMITE DE CREDITO --//
    		double cobpag = 0;
    		reg = myconfiguracion.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
    		// Credit is checked only for payment forms other than "01" and when the seller's
    		// configuration has the limit flag set to "1".
    		if (!fp_id.equals("01") && reg == "1" && myconfiguracion.e_limcre().equals("1")) {
    			//-- VERIFICA LIMITE DE CREDITO --//
    			mysqlite.openToRead();
    			// Adds up cob_pag from collections joined to this customer's balances; these
    			// payments enlarge the available credit.
    			Cursor cur_cob = mysqlite.consulta("select c.cob_pag from cobranza c inner join saldo s on c.vta_id=s.vta_id where s.cli_id="+DatabaseUtils.sqlEscapeString(cli_id));
    			if (cur_cob.moveToFirst()) {
					cur_cob.moveToFirst();
					while (cur_cob.isAfterLast()==false) {
						cobpag = cobpag + Double.valueOf(cur_cob.getString(0).toString().trim());
		    			cur_cob.moveToNext();
		    		}
					cur_cob.close();
				}
    			
    			reg = mycliente.editar("cli_id="+DatabaseUtils.sqlEscapeString(cli_id));
    			if(reg == "1") {
    				String climcre = mycliente.e_cre();
    				
    				String plimcre = "0";
    				mysqlite.openToRead();
	    			// Totals all stored orders for this customer and seller, with ifnull giving 0
	    			// when none exist.
	    			Cursor cur_ped = mysqlite.consulta("select ifnull(round(sum(ped_tot), 2), 0) as total from pedido where cli_id="+DatabaseUtils.sqlEscapeString(cli_id)+" and ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
	    			if (cur_ped.moveToFirst()) {
	    				cur_ped.moveToFirst();
	    				while (cur_ped.isAfterLast()==false) {
			    			plimcre = cur_ped.getString(0).toString().trim();
			    			cur_ped.moveToNext();
			    		}
			    		cur_ped.close();
					}
	    			
    				double climcrecob = Double.valueOf(climcre)+cobpag;
    				// Available credit is the limit plus payments, and the line is refused when
    				// existing orders plus this line exceed it. For example, 1000 + 200 = 1200
    				// against 900 + 400 = 1300 is refused.
    				if (Double.valueOf(climcre)+cobpag < Double.valueOf(plimcre)+tot) {
    					Toast.makeText(getApplicationContext(), "Excede Lím. Créd. Dispn=> S/."+String.valueOf(climcrecob), Toast.LENGTH_SHORT).show();
    					return;
    				}
    			}
    		}
    		
    		ver_duplicado = "";
    		// A duplicate is the same order, product and factor; editar also loads that line so
    		// the dialog can show it and later delete it by e_id.
    		String num_reg_pd = mypedido_detalle.editar("ped_id="+Integer.valueOf(ped_id)+" and "+"pro_id="+DatabaseUtils.sqlEscapeString(cod)+" and peddet_fct="+DatabaseUtils.sqlEscapeString(afct));
    		if (!num_reg_pd.equals("1")) {
				// Saves the line with the possibly changed list id, price, total rounded to 2,
				// "0", percentage and per-unit amount.
				mypedido_detalle.grabar(Integer.valueOf(ped_id), cod, apsnt, pd_lp_id, afct, can, apre, myfuncion.redondear(String.valueOf(tot),2), "0", p_por, String.valueOf(pd_ndes));
				
				int    item = 0;
	    		double ped_tot = 0;
	    		// Recomputes the order total from every line rather than adding tot, so the stored
	    		// ped_tot matches the lines; ped_est goes back to '0'.
	    		Cursor cur_peddet = mypedido_detalle.consultar("peddet_tot", "ped_id="+ped_id, "peddet_id");
	    		cur_peddet.moveToFirst();
	    		while (cur_peddet.isAfterLast() == false) {
	    			item++;
	    			ped_tot = ped_tot + Double.valueOf(cur_peddet.getString(0).toString().trim());
	    			cur_peddet.moveToNext();
	    		}
	    		cur_peddet.close();
	    		
				mysqlite.openToWrite();
	    		mysqlite.proceso("update pedido set ped_tot='"+myfuncion.redondear(String.valueOf(ped_tot), 2)+"', ped_est='0' where ped_id="+ped_id);
	    		
	    		etcod.setText("");
	    		etnom.setText("");
	    		tvnom.setText("");
	    		tvsto.setText("");
	    		tvpol.setText("");
	    		etcan.setText("");
	    		// Resets the form and the spinner to the blank row, so the next add needs a new
	    		// product and presentation.
	    		sppre.setSelection(0);
	    		etcod.requestFocus();
	    		
	    		tvped.setText("Items: "+item+"     Total : S/."+myfuncion.redondear(String.valueOf(ped_tot), 2));
	    		Toast.makeText(getApplicationContext(), "Producto agregado correctamente.", Toast.LENGTH_SHORT).show();
	    		
	    		//-- OCULTAR TECLADO --//
	    		InputMethodManager imm = 
	    				(InputMethodManager)getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(btagr.getWindowToken(), 0);
			} else {
				// The dialog cannot be dismissed without a choice and its buttons run after
				// agregar has returned. That is why the line values live in fields.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      	    	alertDialog.setMessage("El producto "+mypedido_detalle.e_pro() +" ya está en el pedido: cant. "+mypedido_detalle.e_can()+" "+mypedido_detalle.e_psnt() + "\n\n Desea reemplazar?");
      	    	alertDialog.setTitle("Advertencia");
      	    	alertDialog.setIcon(android.R.drawable.ic_dialog_info);
      	    	alertDialog.setCancelable(false);
      	    	alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
      	    		public void onClick(DialogInterface dialog,int which) {
      	    			ver_duplicado = "SI";
      	    			// Deletes the loaded duplicate, then rewrites the order total before
      	    			// inserting the replacement, so the stored total matches the lines between
      	    			// the two steps.
      	    			mypedido_detalle.eliminar(mypedido_detalle.e_id());
      	    			
      	    			double ped_tot = 0;
      	    			Cursor cur_peddet = mypedido_detalle.consultar("peddet_tot", "ped_id="+ped_id, "peddet_id");
      	    			cur_peddet.moveToFirst();
      	    			while (cur_peddet.isAfterLast() == false) {
      	    				ped_tot = ped_tot + Double.valueOf(cur_peddet.getString(0).toString().trim());
      	    				cur_peddet.moveToNext();
      	    			}
      	    			cur_peddet.close();
      	    			
      	    			mysqlite.openToWrite();
      	    			mysqlite.proceso("update pedido set ped_tot='"+myfuncion.redondear(String.valueOf(ped_tot), 2)+"', ped_est='0' where ped_id="+ped_id);
      	    			// Inserts the new line with the values prepared in agregar, then counts
      	    			// and sums the lines again for the header and the order row.
      	    			mypedido_detalle.grabar(Integer.valueOf(ped_id), cod, apsnt, pd_lp_id, afct, can, apre, myfuncion.redondear(String.valueOf(tot),2), "0", p_por, String.valueOf(pd_ndes));
      	    			
      	    			int    item = 0;
      	    			ped_tot = 0;
      	    			cur_peddet = mypedido_detalle.consultar("peddet_tot", "ped_id="+ped_id, "peddet_id");
      	    			cur_peddet.moveToFirst();
      	    			while (cur_peddet.isAfterLast() == false) {
      	    				item++;
      	    				ped_tot = ped_tot + Double.valueOf(cur_peddet.getString(0).toString().trim());
      	    				cur_peddet.moveToNext();
      	    			}
      	    			cur_peddet.close();
      	    			
      	    			mysqlite.openToWrite();
      	    			mysqlite.proceso("update pedido set ped_tot='"+myfuncion.redondear(String.valueOf(ped_tot), 2)+"', ped_est='0' where ped_id="+ped_id);
      	    			
			    		etcod.setText("");
	    	    		etnom.setText("");
	    	    		tvnom.setText("");
	    	    		tvsto.setText("");
	    	    		tvpol.setText("");
	    	    		etcan.setText("");
	    	    		sppre.setSelection(0);
	    	    		etcod.requestFocus();
			    		
			    		tvped.setText("Items: "+item+"     Total : S/."+myfuncion.redondear(String.valueOf(ped_tot), 2));
			    		Toast.makeText(getApplicationContext(), "Compra grabo correctamente.", Toast.LENGTH_SHORT).show();
			    		
			    		//-- OCULTAR TECLADO --//
			    		InputMethodManager imm = (InputMethodManager)getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
			    		imm.hideSoftInputFromWindow(btagr.getWindowToken(), 0);
      	    		}
      	    	});
      	    	
      	    	// No leaves the existing line untouched and only closes the dialog.
      	    	alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
      	    		public void onClick(DialogInterface dialog,int which) {
      	    			ver_duplicado = "NO";
      	    			dialog.cancel(); // Cancel
      	    		}
      	    	});
      	    	
      	    	alertDialog.show();
			}
			
			
			if (ver_duplicado.equals("SI")) {
				
			} else if (ver_duplicado.equals("NO")) {
				
			}
			
    	}
    }
    
    public void verpe(View view) {
    	// Opens the line list only when the order has at least one line; this screen stays open
    	// underneath, and ir_a pcli is passed along with the order context.
    	Cursor cur_peddet = mypedido_detalle.consultar("*", "ped_id="+Integer.valueOf(ped_id), "peddet_id");
		if (cur_peddet.moveToFirst()==false) {
			Toast.makeText(getApplicationContext(), "Pedido no tiene ninguna compra.", Toast.LENGTH_SHORT).show();
		} else {
			//MANDO DATA A LISTA PEDIDO DETALLE
			Intent intent = new Intent(this, lista_pedido_detalle.class);
			Bundle b = new Bundle();
			b.putString("ven_id", ven_id.trim());
		    b.putString("lis_alt", lis_alt.trim());
		    b.putString("ped_id", ped_id.trim());
		    b.putString("cli_id", cli_id.trim());
		    b.putString("lp_id", lp_id.trim());
		    b.putString("fp_id", fp_id.trim());
		    b.putString("inc", inc.trim());
		    b.putString("pro_id", pro_id.trim());
		    b.putString("ir_a", "pcli");
		    intent.putExtras(b);
		    startActivity(intent);
		}
    }
    
    /**
     * Needs an active server row; without one only the configuration message is shown and the
     * order is untouched.
     */
    public void cerrarpe(View view) {
    	
    	Cursor cur_con = myconfig.consultar("*", "est='1'", "1");
		if (cur_con.moveToFirst()) {
			cur_con.moveToFirst();
			while (cur_con.isAfterLast()==false) {
				s_con = cur_con.getString(2).toString().trim();
				s_url = cur_con.getString(3).toString().trim();
				s_usu = cur_con.getString(4).toString().trim();
				s_cla = cur_con.getString(5).toString().trim();
				s_bd  = cur_con.getString(6).toString().trim();
				s_car = cur_con.getString(7).toString().trim();
				s_est = cur_con.getString(8).toString().trim();
				Toast.makeText(getApplicationContext(), "Esta usando servidor "+s_con, Toast.LENGTH_SHORT).show();
				cur_con.moveToNext();
			}
			cur_con.close();
			
			String cli_ruc = "";
			String reg = mycliente.editar("cli_id="+DatabaseUtils.sqlEscapeString(cli_id));
			if(reg.equals("1")) {
				cli_ruc = mycliente.e_ruc().trim();
			}
			
			// A customer without a tax id gets three document types; with one, Factura is added
			// first. td holds the code for the same index.
			if (cli_ruc.equals("")) {
				tipdoc = new String[3];
				td = new String[3];
				tipdoc[0] = "Boleta"; tipdoc[1] = "Ticket"; tipdoc[2] = "Nota Venta";
				td[0] = "BO"; td[1] = "TK"; td[2] = "NV";
			} else {
				tipdoc = new String[4];
				td = new String[4];
				tipdoc[0] = "Factura"; tipdoc[1] = "Boleta"; tipdoc[2] = "Ticket"; tipdoc[3] = "Nota Venta";
				td[0] = "FA"; td[1] = "BO"; td[2] = "TK"; td[3] = "NV";
			}
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	    	alertDialog.setTitle("Cerrar");
	    	alertDialog.setIcon(android.R.drawable.ic_dialog_info);
	    	alertDialog.setCancelable(false);
	    	
	    	// Starts with nothing checked, so td_id keeps its previous value (initially empty) if
	    	// Si is pressed without a choice.
	    	alertDialog.setSingleChoiceItems(tipdoc, -1, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int item) {
	    			td_id = td[item];
	    		}
	    	});
	    	
	    	
	    	alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog,int which) {
	    			
	    			//-- GUARDA TIPO DE DOCUMENTO EN OBS --//
	    			mysqlite.openToWrite();
	    			// Saves the document code, "*" and myfuncion.fechahora("h") in ped_obs before
	    			// any sending, so the choice is kept even if the upload fails.
	    			mysqlite.proceso("update pedido set ped_obs="+DatabaseUtils.sqlEscapeString(td_id+"*"+myfuncion.fechahora("h"))+" where ped_id="+Integer.valueOf(ped_id));
	    			
	    			Handler handler = new Handler();
					// Runs after espera ms. It loads the seller's warehouse, sends the order when
					// sending is on, reports the result and always ends on the menu screen unless
					// an exception escapes.
					handler.postDelayed(new Runnable() {
						public void run() {
							try {
		    					String reg = myconfiguracion.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
					        	String alm_id = "";
					        	myvendedor.editar("ven_id="+DatabaseUtils.sqlEscapeString(ven_id));
					        	alm_id = myvendedor.e_alm();
					        	
					        	// Without a configuration row, or with sending off, nothing is
					        	// uploaded, cRegistro stays as it was, and the user is taken to
					        	// the menu.
					        	if (reg == "1") {
					        		String envio = myconfiguracion.e_env();
						        	
						        	if (envio.equals("1")) {
						        		// Without internet the order stays local with its current
						        		// status and the user is sent to the menu at once.
						        		if (funciones.verinternet(pedido_cliente.this)==false) {
		    								Toast.makeText(getBaseContext(), "Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
		    								Intent intent = new Intent(pedido_cliente.this, menu.class);
		    					    		Bundle b = new Bundle();
		    					    		b.putString("ven_id", ven_id.trim());
		    					    		intent.putExtras(b);
		    					    		startActivity(intent);
		    								finish();
		    								return;
		    							}
		    							//-- INICIA MENSAJE DE SINCRONIZACION --//
		    							progDialog = new ProgressDialog(pedido_cliente.this);
		    					        progDialog.setCancelable(true);
		    					        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    					        progDialog.setMessage("Descargando...");
		    					        progDialog.show();
		    							//-- TERMINA MENSAJE DE SINCRONIZACION --//
		    							
		    							sincronizar mysincronizar = new sincronizar();
		    							ArrayList<String> parametros_ped = new ArrayList<String>();
		    							mysqlite.openToRead();
		    			    			// The join with pedido_detalle limits the result to this
		    			    			// order when it has at least one line; distinct avoids one
		    			    			// header row per line.
		    			    			Cursor cur_ped = mysqlite.consulta("select distinct p.* from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.ven_id="+DatabaseUtils.sqlEscapeString(ven_id)+" and p.ped_id="+Integer.valueOf(ped_id));
		    							
			    			    		/*------ GRABANDO CABECERA PEDIDO--------*/
		    			    			try {
			    			    			
			    			    			cur_ped.moveToFirst();
			    			    			while (cur_ped.isAfterLast()==false) {
			    			    				parametros_ped.clear();
				    			    			
				    			    			int nro    = 0;
				    			    			int nro_pd = 0;
				    			    			
				    			    			// This local ped_id hides the field inside the loop
				    			    			// and holds the header's numeric id for the line
				    			    			// query and status updates.
				    			    			long ped_id = Integer.valueOf(cur_ped.getString(0).toString().trim());
				    			    			
				    							parametros_ped.add("ven");
				    							parametros_ped.add(ven_id);
				    							parametros_ped.add("alm");
				    							parametros_ped.add(alm_id);
								    			parametros_ped.add("s_usu");
								    			parametros_ped.add(s_usu);
								    			parametros_ped.add("s_cla");
								    			parametros_ped.add(s_cla);
								    			parametros_ped.add("s_bd");
								    			parametros_ped.add(s_bd);
								    			
								    			parametros_ped.add("id");
								    			// Header columns 0 to 11 are sent as id, cli, fp,
								    			// lp, suc, mon, tot, fec, obs, lat and lon, skipping
								    			// column 2.
								    			parametros_ped.add(cur_ped.getString(0).trim());
								    			parametros_ped.add("cli");
								    			parametros_ped.add(cur_ped.getString(1).trim());
								    			parametros_ped.add("fp");
								    			parametros_ped.add(cur_ped.getString(3).trim());
								    			parametros_ped.add("lp");
								    			parametros_ped.add(cur_ped.getString(4).trim());
								    			parametros_ped.add("suc");
								    			parametros_ped.add(cur_ped.getString(5).trim());
								    			parametros_ped.add("mon");
								    			parametros_ped.add(cur_ped.getString(6).trim());
								    			parametros_ped.add("tot");
								    			parametros_ped.add(cur_ped.getString(7).trim());
								    			parametros_ped.add("fec");
								    			parametros_ped.add(cur_ped.getString(8).trim());
								    			parametros_ped.add("obs");
								    			parametros_ped.add(cur_ped.getString(9).trim());
								    			parametros_ped.add("lat");
								    			parametros_ped.add(cur_ped.getString(10).trim());
								    			parametros_ped.add("lon");
								    			parametros_ped.add(cur_ped.getString(11).trim());
								    			
								    			// The header response is not read; success is judged
								    			// only from the line replies.
								    			mysincronizar.getServerData(parametros_ped, s_url+"g_pedido.php");
								    			
								    			// The list is emptied for each line, so each detail
								    			// request carries that line alone.
								    			ArrayList<String> parametros_peddet = new ArrayList<String>();
								    			/*------ GRABANDO DETALLE PEDIDO--------*/
								    			Cursor cur_peddet = mypedido_detalle.consultar("*", "ped_id="+ped_id, "peddet_id");
						    					cur_peddet.moveToFirst();
						    					while (cur_peddet.isAfterLast()==false) {
						    						parametros_peddet.clear();
									    			parametros_peddet.add("ven");
									    			parametros_peddet.add(ven_id);
									    			parametros_peddet.add("alm");
									    			parametros_peddet.add(alm_id);
									    			parametros_peddet.add("s_usu");
									    			parametros_peddet.add(s_usu);
									    			parametros_peddet.add("s_cla");
									    			parametros_peddet.add(s_cla);
									    			parametros_peddet.add("s_bd");
									    			parametros_peddet.add(s_bd);
									    			parametros_peddet.add("id");
									    			parametros_peddet.add(cur_peddet.getString(0).trim());
									    			parametros_peddet.add("ped");
									    			parametros_peddet.add(cur_peddet.getString(1).trim());
									    			parametros_peddet.add("pro");
									    			parametros_peddet.add(cur_peddet.getString(2).trim());
									    			parametros_peddet.add("psnt");
									    			parametros_peddet.add(cur_peddet.getString(3).trim());
									    			parametros_peddet.add("lp");
									    			parametros_peddet.add(cur_peddet.getString(4).trim());
									    			parametros_peddet.add("fct");
									    			parametros_peddet.add(cur_peddet.getString(5).trim());
									    			parametros_peddet.add("can");
									    			parametros_peddet.add(cur_peddet.getString(6).trim());
									    			parametros_peddet.add("pre");
									    			parametros_peddet.add(cur_peddet.getString(7).trim());
									    			parametros_peddet.add("tot");
									    			parametros_peddet.add(cur_peddet.getString(8).trim());
									    			parametros_peddet.add("gra");
									    			parametros_peddet.add(cur_peddet.getString(9).trim());
									    			parametros_peddet.add("pdscto");
									    			parametros_peddet.add(cur_peddet.getString(10).trim());
									    			parametros_peddet.add("ndscto");
									    			parametros_peddet.add(cur_peddet.getString(11).trim());
									    			
									    			// nro counts the lines sent and is passed as nro,
									    			// while nro_pd keeps the last count reported back by
									    			// the server.
									    			nro++;
									    			parametros_peddet.add("nro");
									    			parametros_peddet.add(String.valueOf(nro));

									    			
									    			JSONArray datos_pd = mysincronizar.getServerData(parametros_peddet, s_url+"g_pedido_detalle.php");
							    	    	    	if (datos_pd != null && datos_pd.length() > 0) {
							    	            		for (int i = 0; i < datos_pd.length(); i++) {
							    	            			JSONObject json_data_pd = datos_pd.getJSONObject(i);
							    	            			nro_pd = Integer.valueOf(json_data_pd.getString("nro_pd"));
							    	            			
							    	            		}
							    	         		}
						    					 cur_peddet.moveToNext();
						    					}
						    					
						    					// If the counts differ, for example 3 lines sent and
						    					// a last reply of 2, the order is listed in
						    					// cRegistro and left at ped_est '0'; otherwise it is
						    					// marked '1'.
						    					if (nro != nro_pd) {
						    						//-- NO SE ENVIARON TODOS LOS DETALLES, QUEDA PENDIENTE --//
				    								cRegistro = cRegistro + "PE/"+ven_id+"-"+myfuncion.cero(String.valueOf(ped_id), 5)+"\n";
				    								mysqlite.openToWrite();
				    								mysqlite.proceso("update pedido set ped_est='0' where ped_id="+ped_id);
						    					 } else {
						    						 mysqlite.openToWrite();
						    			    		 mysqlite.proceso("update pedido set ped_est='1' where ped_id="+ped_id); 
						    					 }
						    					
						    					cur_peddet.close();
			    			    				cur_ped.moveToNext();
				    			    		 }
			    			    			 cur_ped.close();
				    			    		 Toast.makeText(getBaseContext(), "Pedido enviado.", Toast.LENGTH_SHORT).show();

				    	         		
		    			    		}catch(Exception ex){
		    			    			// Any exception in the upload shows this message; status
		    			    			// updates already written for earlier orders remain.
		    			    			Toast.makeText(getBaseContext(), "Pedido Guardado, No fue enviado verifique su internet.", Toast.LENGTH_SHORT).show();
		    			    		}
		    					 progDialog.dismiss();
		    			    	}//--FIN SI TIENE ENVIO--//
					        	}//--TERMINA SI TIENE CONFIGURACION--//
					        	
					        		// cRegistro is never cleared in this activity, so any order
					        		// left pending earlier also triggers the error message.
					        		if (cRegistro.length() > 0) {
	    			    				Toast.makeText(getBaseContext(), "Error, Verifique pedido no se envio correctamente.", Toast.LENGTH_SHORT).show();
	    			    			} else {
	    			    				Toast.makeText(getBaseContext(), "Pedido guardado.", Toast.LENGTH_SHORT).show();
	    			    			}
	    					    	
	    					 		// The menu is started with the seller id and this screen
	    					 		// finishes, so the order cannot be edited further from here.
	    					 		Intent intent = new Intent(pedido_cliente.this, menu.class);
	    							Bundle b = new Bundle();
	    					    	b.putString("ven_id", ven_id.trim());
	    					    	intent.putExtras(b);
	    					    	startActivity(intent);
	    							finish();
					    	}catch(Exception ex){
					    		
		    				}
						}
					}, espera);
	    			
	    			
	    		}//--TERMINA OPCION SI--//
	    	});
	    	
	    	
	    	alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog,int which) {
	    			mysqlite.openToWrite();
	    			// Choosing No stores only "*" and the timestamp in ped_obs, closes the dialog
	    			// and keeps the order open for editing.
	    			mysqlite.proceso("update pedido set ped_obs="+DatabaseUtils.sqlEscapeString("*"+myfuncion.fechahora("h"))+" where ped_id="+Integer.valueOf(ped_id));
	    			dialog.cancel(); // Cancel
	    		}
	    	});
	    	
	    	alertDialog.show();
	    	
		} else {
			Toast.makeText(getApplicationContext(), "Datos de configuración no encontrados.", Toast.LENGTH_SHORT).show();
		}
    }
}
