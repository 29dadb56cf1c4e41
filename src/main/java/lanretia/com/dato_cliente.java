/*
 * Shows one client's header data, branches and payment options, and lets the seller reach that
 * client's orders, collections, visits, priority report or GPS fix. onCreate reads the client id
 * from the launching intent and loads the client. It subtracts payments already taken from the
 * balance and adds them to the available credit. It also fills the branch spinner and the
 * payment-method arrays. The pedido dialog later combines those arrays, the chosen branch and the
 * credit figure to pick a price list, then reuses or creates an order before opening the order
 * screen, so the button handlers depend on the state onCreate leaves behind.
 */
package lanretia.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Each public handler takes a single View argument, the signature Android requires for a method
 * named in a layout onClick attribute.
 */
public class dato_cliente extends Activity {
    private TextView tvcod,tvnom,tvrucdni,tvdir,tvlimcre,tvcat,tvsaltot,tvgru;
    private Spinner spsuc; 
    private Button btpri; 
    /**
     * suc_id starts at "00", the value kept when no branch is chosen or the client has none; fp_id
     * holds the chosen payment id, fp_id_c its "01"/"00" class used for price-list lookup, and dif
     * the chosen method's name.
     */
    String ven_id="",lis_alt="",cli_id="",saltot="",limcre="",suc_id="00",fp_id="",dif="",fp_id_c="",cat_id="",cat="",lp_id="";
    /**
     * lat and lon hold coordinates as text and are empty when there is no fix; reg and reg_l keep
     * the last editar result.
     */
    String inc="",lat="",lon="",reg="",reg_l="";
    long ped_id=0;
    /**
     * datos/sucursal are parallel arrays of branch ids and spinner labels; forpag/fp are parallel
     * arrays of payment-method ids and names for the order dialog.
     */
    String datos[],sucursal[],forpag[],fp[];
    /**
     * Running total of payments recorded against this client's balances, filled in onCreate.
     */
    double cobpag=0;
    private funciones myfuncion;
    private cliente mycliente;
    private sucursal mysucursal;
    private lista mylista;
    private pedido mypedido;
    private fp myfp;
    private lp mylp;
    private pedido_detalle mypedido_detalle;
    private saldo mysaldo;
    private configuracion myconfiguracion;
    private visita myvisita;
    private config myconfig;
    private sqlite mysqlite;
    private LocationManager locationManager;
    private LocationListener locationListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dato_cliente);
    myfuncion=new funciones ();
	mycliente=new cliente(this);
	mysucursal=new sucursal(this);
	mylista=new lista(this);
	myfp=new fp(this);
    mylp=new lp(this);
	mypedido=new pedido(this);
	mypedido_detalle=new pedido_detalle(this);
	mysaldo=new saldo(this);
	myconfiguracion=new configuracion(this);
    myvisita=new visita(this);
    myconfig=new config(this);
    mysqlite=new sqlite(this);
	tvcod=(TextView)findViewById(R.id.tvcodigo);
    tvnom=(TextView)findViewById(R.id.tvnombre);
    tvrucdni=(TextView)findViewById(R.id.tvrucdni);
    tvdir=(TextView)findViewById(R.id.tvdireccion);
    tvlimcre=(TextView)findViewById(R.id.tvlimitecredito);
    tvcat=(TextView)findViewById(R.id.tvcategoria);
    tvsaltot=(TextView)findViewById(R.id.tvsaldototal);
    tvgru=(TextView)findViewById(R.id.tvgrupo);
    spsuc=(Spinner)findViewById(R.id.spsucursal);
    btpri=(Button)findViewById(R.id.btprioridad);
    // Precondition: the launching intent carries ven_id, lis_alt and cli_id extras; without any
    // extras b is null.
    Bundle b = this.getIntent().getExtras();    
    ven_id=b.getString("ven_id");
    lis_alt=b.getString("lis_alt");
	cli_id=b.getString("cli_id");
	reg=mycliente.editar("cli_id="+sqlTexto(cli_id));	
	// The client labels, saltot, limcre and lp_id are set only on the "1" result of editar;
	// otherwise limcre stays empty, which the credit check in pedido treats as no credit
	// available.
	if (reg=="1"){
		cobpag=0;mysqlite.openToRead();
		// Sums cob_pag over every collection linked through vta_id to one of this client's balance
		// rows; each value is trimmed and parsed as a double.
		Cursor cur_cob=mysqlite.consulta("select c.cob_pag from cobranza c inner join saldo s on c.vta_id=s.vta_id where s.cli_id="+sqlTexto(cli_id));
    	if (cur_cob.moveToFirst()){	
    		cur_cob.moveToFirst();
			while (cur_cob.isAfterLast()==false){
				cobpag=cobpag+Double.valueOf(cur_cob.getString(0).toString().trim());				
				cur_cob.moveToNext();
			}
    	}
		cur_cob.close();
		cat_id=mycliente.e_cat();	
		lp_id=mycliente.e_lp();
		inc=mycliente.e_inc();
		// Payments already taken lower the balance and free the same amount of credit: balance
		// 500, credit 1000 and payments of 120 give 380 and 1120, passed to redondear with 2
		// decimals.
		saltot=myfuncion.redondear(String.valueOf(Double.parseDouble(mycliente.e_sal())-cobpag),2);
		limcre=myfuncion.redondear(String.valueOf(Double.parseDouble(mycliente.e_cre())+cobpag),2);		
		if (cat_id.equals("1")){cat="MAYORISTA";}else{cat="MINORISTA";}
		// The priority button stays visible only when a config row matches this fixed ruc/pas
		// filter and has a non-empty con.
		Cursor cur_con=myconfig.consultar("*","ruc='00000000002' and pas='CM' and con<>''","1");
		if(cur_con.moveToFirst()){}else{btpri.setVisibility(View.INVISIBLE);}							
		cur_con.close();
		tvcod.setText("Código: "+cli_id.trim());
		tvnom.setText(mycliente.e_nom());
		// The stored document text has its "DNI" marker removed before display.
		tvrucdni.setText("Ruc/Dni: "+mycliente.e_ruc().replace("DNI", ""));		
		tvdir.setText(mycliente.e_dir());		
		tvlimcre.setText("Limite Credito: "+limcre);
		tvcat.setText("Categoría: "+cat.trim());
		tvsaltot.setText("Saldo Total: "+saltot);			
		tvgru.setText("Grp Dscto: "+mycliente.e_dscto()+" Grp Inc.: "+mycliente.e_inc());
	}
	// Active branches (suc_est '01') sorted by name; column 0 is the id, and columns 2 and 3 form
	// a two-line label.
	Cursor cur_suc=mysucursal.consultar("*","cli_id="+sqlTexto(cli_id)+" and suc_est='01'", "suc_nom");
	int i=1;
	// Slot 0 is a "Sucursal" placeholder with id "00", so spinner positions map straight onto
	// datos: with 3 branches both arrays have 4 entries, and picking position 2 sets suc_id to
	// datos[2].
	datos = new String[cur_suc.getCount()+1];
	sucursal = new String[cur_suc.getCount()+1];
	datos[0]="00";sucursal[0]="Sucursal";	
	if (cur_suc.moveToFirst()){
		spsuc.setVisibility(View.VISIBLE);
		cur_suc.moveToFirst();
	    while (cur_suc.isAfterLast()==false){
	    	datos[i]=cur_suc.getString(0).toString().trim();
	    	sucursal[i]=cur_suc.getString(2).toString().trim()+"\n"+cur_suc.getString(3).toString().trim();	    
	        i++;
	        cur_suc.moveToNext();	        
	    }		
	    cur_suc.close();
	    ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,sucursal);
	    adaptador.setDropDownViewResource(android.R.layout.simple_list_item_1);
	    spsuc.setAdapter(adaptador);
	    spsuc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	        	suc_id=datos[position];
		     }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        	suc_id="00";
	        }
	    });	
	}else{spsuc.setVisibility(View.INVISIBLE);cur_suc.close();}
	// Column 0 is the payment id and column 1 its name, ordered by id; on an empty table
	// isAfterLast is already true, so the loop is skipped and both arrays stay empty.
	Cursor cur_fp=myfp.consultar("*","1=1","fp_id");	
	int j=0;
	forpag = new String[cur_fp.getCount()];
	fp = new String[cur_fp.getCount()];	
	cur_fp.moveToFirst();
    while (cur_fp.isAfterLast()==false){
    	forpag[j]=cur_fp.getString(0).toString().trim();
    	fp[j]=cur_fp.getString(1).toString().trim();    
        j++;
        cur_fp.moveToNext();	        
    }
    cur_fp.close();    
  }
  public void gps(View view){
	// Both values come from the same last known GPS fix and are empty when there is none; each
	// call also re-registers the update listener.
	lat=actualizarPosicion(1);
  	lon=actualizarPosicion(2);
  	reg=myvisita.editar("mot_id='XY' and cli_id="+sqlTexto(cli_id));
        // Coordinates are stored only when both are non-empty: an existing "XY" visit for this
        // client is updated, otherwise a new one is inserted; with no fix nothing is written and
        // no message shows.
        if(reg=="1" && lat.trim().length()>0 && lon.trim().length()>0){
          myvisita.modificar(myvisita.e_id(),cli_id,"XY",myfuncion.fechahora("f"),"GPS",lat,lon);
    	  Toast.makeText(getApplicationContext(), "GPS del Cliente "+cli_id+" se actualizo correctamente.", Toast.LENGTH_SHORT).show();
        }else if(lat.trim().length()>0 && lon.trim().length()>0){
          myvisita.grabar(cli_id,"XY",myfuncion.fechahora("f"),"GPS",lat,lon);
    	  Toast.makeText(getApplicationContext(), "GPS del Cliente "+cli_id+" se registro correctamente.", Toast.LENGTH_SHORT).show();	  
        } 
  }
  public void prioridad(View view){
	  // The report receives only the seller and client ids.
	  Intent intent = new Intent(this, rep_cuadromando.class);
  	  Bundle b = new Bundle();
  	  b.putString("ven_id", ven_id.trim());
  	  b.putString("cli_id", cli_id.trim());
  	  intent.putExtras(b);
  	  startActivity(intent);
  }
  public void cobranza(View view){    	
	// Only checks whether the client has any balance row; the cursor is closed before the decision
	// is made.
	Cursor cur_sal=mysaldo.consultar("*","cli_id="+sqlTexto(cli_id),"vta_id");
	boolean hay=cur_sal.moveToFirst();
	cur_sal.close();
	if(hay){
		Intent intent = new Intent(this, lista_saldo.class);
	  	Bundle b = new Bundle();
	  	b.putString("ven_id", ven_id.trim());
	  	b.putString("cli_id", cli_id.trim());
	  	b.putString("lis_alt", lis_alt.trim());
	  	intent.putExtras(b);
	  	startActivity(intent);
	}else
	Toast.makeText(getApplicationContext(), "Cliente no tiene cobranzas.", Toast.LENGTH_SHORT).show();	  
  }
  public void pedido(View view){
	 // lat and lon are cleared and not set again in this method, so orders saved from this dialog
	 // carry empty coordinates; lp_id is not reset, so the client's list or the one picked on an
	 // earlier use stays as fallback.
	 fp_id="";fp_id_c="";lat="";lon="";
	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
     alertDialog.setTitle("Forma de Pago");
     alertDialog.setIcon(android.R.drawable.ic_dialog_info);
     alertDialog.setCancelable(false);
     // Index -1 preselects nothing, so fp_id stays empty until an item is tapped; the tapped index
     // reads the matching entries of forpag and fp built in onCreate.
     alertDialog.setSingleChoiceItems(fp,-1,new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			fp_id=forpag[item];
			dif=fp[item];
		}
	 });
     alertDialog.setPositiveButton("Nuevo",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (fp_id.equals("")){
					Toast.makeText(getApplicationContext(), "Seleccione forma de pago.", Toast.LENGTH_SHORT).show();	  
				}else{	
					if (dif.indexOf("DIFE")!=-1){fp_id="01";}//pago diferido se trata como forma 01
					// fp_id_c reduces the method to class "01" or "00" for the price-list lookups
					// below.
					if (fp_id.equals("01")){
						fp_id_c="01";
					}else{fp_id_c="00";
						String reg_con=myconfiguracion.editar("ven_id="+sqlTexto(ven_id));
						// For methods other than 01, when the seller's configuration enables the
						// credit check, an available credit of zero or less, or none known for a
						// client missing from the phone, blocks the order.
						if(reg_con=="1" && myconfiguracion.e_limcre().equals("1") && (limcre.equals("") || Double.valueOf(limcre)<=0)){
							Toast.makeText(getApplicationContext(), "Excede Lím. Créd. Dispn=> S/."+limcre, Toast.LENGTH_SHORT).show();    
							return;
						}
					}
					
					// List row '00'/'00' sets how the price list is chosen: codalt "0", or lis_alt
					// "4", keeps the client's list with "01" as default; "1" matches payment class
					// and category, "2" category only, "3" payment class only. When no lp row
					// matches, lp_id keeps its prior value; for example codalt "2" with cat_id "1"
					// looks up an lp whose lp_cat is '1'.
					reg_l=mylista.editar("lis_id='00' and lis_cod='00'");
					if(mylista.e_codalt().equals("0") || lis_alt.equals("4")){
						if (lp_id.equals("")){lp_id="01";}
					}else{
						if (mylista.e_codalt().equals("1")){
							reg=mylp.editar("fp_id='"+fp_id_c+"' and lp_cat='"+cat_id+"'");
							if (reg=="1"){lp_id=mylp.e_id();}							
						}else if (mylista.e_codalt().equals("2")){
							reg=mylp.editar("lp_cat='"+cat_id+"'");
							if (reg=="1"){lp_id=mylp.e_id();}
						}else if (mylista.e_codalt().equals("3")){
							reg=mylp.editar("fp_id='"+fp_id_c+"'");
							if (reg=="1"){lp_id=mylp.e_id();}
						}
					}					
					Toast.makeText(getApplicationContext(), "Lista Seleccionada: "+lp_id, Toast.LENGTH_SHORT).show();	  					
					// Looks for this client's order with the same payment id and branch dated
					// today by fechahora("f").
					reg=mypedido.editar("cli_id="+sqlTexto(cli_id)+" and fp_id="+sqlTexto(fp_id)+" and suc_id="+sqlTexto(suc_id)+" and ped_fec='"+myfuncion.fechahora("f")+"'");
					String reg_pd="";
					if (reg=="1"){
						ped_id=mypedido.e_id();
						reg_pd=mypedido_detalle.editar("ped_id="+ped_id);
					}
					// The choice dialog appears only when that order already has detail lines; a
					// matching order without lines falls to the else branch.
					if (reg=="1" && reg_pd=="1"){
						ped_id=mypedido.e_id();
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(dato_cliente.this);
					    alertDialog.setMessage("Ya existe un pedido de este cliente\n¿Que desea hacer?.");
					    alertDialog.setTitle("Nuevo/Modificar");
					    alertDialog.setIcon(android.R.drawable.ic_dialog_info);
					    alertDialog.setCancelable(false);
					    alertDialog.setPositiveButton("Crear Nuevo",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							  mypedido.grabar(cli_id, ven_id, fp_id, lp_id, suc_id, "MN", "0", myfuncion.fechahora("f"), myfuncion.fechahora("h"),lat, lon, "");
							  // The new order's id is read back as the highest ped_id, which
							  // relies on each insert receiving a larger id.
							  reg=mypedido.editar("1=1 order by ped_id desc");
							  ped_id=mypedido.e_id();							  
							  Intent intent = new Intent(dato_cliente.this, pedido_cliente.class);
						  	  Bundle b = new Bundle();
						  	  b.putString("ven_id", ven_id.trim());
						  	  b.putString("lis_alt", lis_alt.trim());
						  	  b.putString("cli_id", cli_id.trim());
						  	  b.putString("lp_id", lp_id.trim());
						  	  b.putString("fp_id", fp_id.trim());
						  	  b.putString("ped_id", String.valueOf(ped_id));
						  	  b.putString("inc", inc.trim());
						  	  b.putString("pro_id", "");
						  	  intent.putExtras(b);
						  	  startActivity(intent);
						  	  // finish closes this screen, so going back from the order screen
						  	  // does not return here.
						  	  finish();
							}						   
						});
					    // Modificar keeps the found ped_id and opens the order screen on it
					    // without saving a new order.
					    alertDialog.setNegativeButton("Modificar",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							  Intent intent = new Intent(dato_cliente.this, pedido_cliente.class);
						  	  Bundle b = new Bundle();
						  	  b.putString("ven_id", ven_id.trim());
						  	  b.putString("lis_alt", lis_alt.trim());
						  	  b.putString("cli_id", cli_id.trim());
						  	  b.putString("lp_id", lp_id.trim());
						  	  b.putString("fp_id", fp_id.trim());
						  	  b.putString("ped_id", String.valueOf(ped_id));
						  	  b.putString("inc", inc.trim());
						  	  b.putString("pro_id", "");
						  	  intent.putExtras(b);
						  	  startActivity(intent);
						  	  finish();
							  dialog.cancel();
							}						   
						});            
					    alertDialog.show();
					}else{
						// When the matched order had no detail lines, ped_id holds that empty
						// order, which is deleted so only the fresh one is left.
						mypedido.eliminar(ped_id);
						mypedido.grabar(cli_id, ven_id, fp_id, lp_id, suc_id, "MN", "0", myfuncion.fechahora("f"), myfuncion.fechahora("h"),lat, lon, "");
						reg=mypedido.editar("1=1 order by ped_id desc");
						ped_id=mypedido.e_id();
						Intent intent = new Intent(dato_cliente.this, pedido_cliente.class);
					  	Bundle b = new Bundle();
					  	b.putString("ven_id", ven_id.trim());
					  	b.putString("lis_alt", lis_alt.trim());
					  	b.putString("cli_id", cli_id.trim());
					  	b.putString("lp_id", lp_id.trim());
					  	b.putString("fp_id", fp_id.trim());
					  	b.putString("ped_id", String.valueOf(ped_id));
					  	b.putString("inc", inc.trim());
					  	b.putString("pro_id", "");
					  	intent.putExtras(b);
					  	startActivity(intent);
					  	finish();			      
					}
				}
			}  
		});
        // Checks whether the client has any order with at least one detail row, whatever its
        // payment or date; ped_id is passed as this screen last held it.
        alertDialog.setNeutralButton("Buscar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Cursor cur_ped=mysqlite.consulta("select p.* from pedido p inner join pedido_detalle pd on p.ped_id=pd.ped_id where p.cli_id="+sqlTexto(cli_id));
        		if (cur_ped.moveToFirst()){
				Intent intent = new Intent(dato_cliente.this, lista_pedido.class);
			  	Bundle b = new Bundle();
			  	b.putString("ven_id", ven_id.trim());
			  	b.putString("lis_alt", lis_alt.trim());
			  	b.putString("cli_id", cli_id.trim());
			  	b.putString("lp_id", lp_id.trim());
			  	b.putString("fp_id", fp_id.trim());
			  	b.putString("ped_id", String.valueOf(ped_id));
			  	b.putString("inc", inc.trim());
			  	b.putString("pro_id", "");
			  	intent.putExtras(b);
			  	startActivity(intent);
                }else{
        	        Toast.makeText(getApplicationContext(), "Cliente no tiene pedidos.", Toast.LENGTH_SHORT).show();	  
                }
			}
	    });        
        alertDialog.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			  dialog.cancel();
			}						   
		});            
	    alertDialog.show();
  }
  public void visita(View view){
	// Visits need at least one row under list '09'; this screen finishes after opening the list.
	Cursor cur_lis=mylista.consultar("*","lis_id='09'","lis_id");
	if(cur_lis.moveToFirst()){
	Intent intent = new Intent(this, lista_lista.class);
  	Bundle b = new Bundle();
  	b.putString("ven_id", ven_id.trim());
  	b.putString("cli_id", cli_id.trim());
  	b.putString("lis_alt", lis_alt.trim());
  	intent.putExtras(b);
  	startActivity(intent);
  	finish();		
	}else
	Toast.makeText(getApplicationContext(), "No se puede realizar la visita.", Toast.LENGTH_SHORT).show();	  
  }
  /**
   * Returns latitude for p=1 and longitude for p=2 from the last known GPS fix, and registers a
   * listener for updates every 15 seconds in place of the earlier one, removed at destroy.
   */
  private String actualizarPosicion(int p){
    String GPS="";
    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
    if (locationListener != null) locationManager.removeUpdates(locationListener);
	Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	GPS=muestraPosicion(location,p);
    locationListener = new LocationListener() {    
    @Override
    public void onLocationChanged(Location location){ muestraPosicion(location,1);}
    @Override
    public void onProviderDisabled(String provider) {
    Toast.makeText(getApplicationContext(), "Gps Desactivado", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onProviderEnabled(String provider) {
    Toast.makeText(getApplicationContext(), "Gps Activo", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000,0, locationListener);    	
	return GPS;
  }
  @Override
  protected void onDestroy(){
    // Stops the updates requested in actualizarPosicion; when gps never ran there is no listener
    // to remove.
    if (locationListener != null) locationManager.removeUpdates(locationListener);
    super.onDestroy();
  }
  /**
   * p selects 1 latitude, 2 longitude or 3 accuracy in metres; any other p, or a null location,
   * yields "".
   */
  private String  muestraPosicion(Location loc,int p){
    String GPS="";
      if(loc != null){
        if (p==1){GPS=String.valueOf(loc.getLatitude());}else if (p==2){GPS=String.valueOf(loc.getLongitude());}else if (p==3){GPS=String.valueOf(loc.getAccuracy());}	    
      }else{GPS="";}
    return GPS;
  }
  /**
   * Quotes and escapes a value for use as an SQL literal: A'B becomes 'A''B', and a null becomes
   * the quoted text 'null' through String.valueOf.
   */
  private String sqlTexto(String valor){
    return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
  }
}
