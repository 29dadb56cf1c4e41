/*
 * Holds the SQL that defines the local order database and a thin wrapper that opens it, runs
 * statements and runs queries. openToRead or openToWrite builds a SQLiteOpenHelper from BD and
 * VERSION and keeps the resulting handle in sqLiteDatabase. proceso and consulta then act on that
 * handle, so one of the open methods has to run before them and close after them. The first open
 * on a device runs onCreate, which executes the CREATE TABLE strings below one after another.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class sqlite {
	
	//Variables 
	public String BD = "pedido.bd";
	public int VERSION = 1;
	
	//Tablas
	private String T_AUXILIAR = "CREATE TABLE auxiliar(aux_id varchar(10), aux_cod varchar(10), obs1 varchar(200), obs2 varchar(200))";
	private String T_VENDEDOR = "CREATE TABLE vendedor(ven_id char(4) PRIMARY KEY, are_id char(2), alm_id char(2), ven_nom varchar(50), ven_cla varchar(10))";
	private String T_LP = "CREATE TABLE lp(lp_id char(2) PRIMARY KEY, fp_id char(2), lp_nom varchar(50), lp_cat varchar(2), lp_mon char(2))";
	private String T_FP = "CREATE TABLE fp(fp_id char(2) PRIMARY KEY, fp_nom varchar(50), fp_dia varchar(5))";
	private String T_SUCURSAL = "CREATE TABLE sucursal(suc_id char(2), cli_id char(6), suc_nom varchar(100), suc_dir varchar(100), suc_est char(2))";
	private String T_LISTA = "CREATE TABLE lista(lis_id char(2), lis_cod char(2), lis_nom varchar(100), lis_codalt varchar(4))";
	private String T_PRECIO = "CREATE TABLE precio(lp_id varchar(200), pro_id char(6), psnt_id varchar(200), fct_aux varchar(200), pre_pre text)";
	private String T_PRODUCTO = "CREATE TABLE producto(pro_id char(6) PRIMARY KEY, psnt_id varchar(4), psnt_aux_id varchar(4), cat_id char(4), alm_id char(2), fct_aux varchar(4), pro_nom varchar(100), pro_sto varchar(10), pro_flag char(2))";
	private String T_SALDO = "CREATE TABLE saldo(vta_id varchar(10), cli_id char(6), ven_id char(4), sal_doc varchar(15), sal_fec varchar(10), sal_tot varchar(10), sal_sal varchar(10))";
	private String T_CONFIGURACION = "CREATE TABLE configuracion(ven_id char(4), con_sto char(1), con_limcre char(1), con_reccob char(1), con_sinsto char(1), con_gps char(1), con_lp char(1), con_env char(1), con_ctauni char(1), con_flag1 char(2), con_flag2 char(2))";
	private String T_POL_DSCTO = "CREATE TABLE pol_dscto(pol_id char(2), pro_id char(6), pol_can varchar(10), pol_nporc varchar(10), pol_ldscto varchar(10), pol_lfp varchar(2), pol_lpct varchar(2), pol_lpcr varchar(2))";
	
	//Tablas 2
	private String T_CLIENTE = "CREATE TABLE cliente(cli_id char(6) PRIMARY KEY, ven_id char(4), lp_id char(2), cli_nom varchar(100), cli_dir varchar(100), cli_ruc varchar(11), cli_cat varchar(10), cli_cre varchar(10), cli_num varchar(10), cli_sal varchar(10), cli_rut varchar(10), cli_inc varchar(10), cli_dscto varchar(10))";
	private String T_CUOTA = "CREATE TABLE cuota(ven_id varchar(4), ite_id varchar(6), cuo_tip varchar(2), cuo_obj varchar(20), cuo_rea varchar(20), cuo_res varchar(20), cuo_pro varchar(20))";
	private String T_CUOTA_ITEM = "CREATE TABLE cuota_item(ite_id varchar(6), cuoite_tip varchar(2), cuoite_des varchar(40))";
	/**
	 * visita, cobranza, pedido and pedido_detalle use integer primary keys with autoincrement, so
	 * SQLite gives each new row an id higher than any used before in that table, even after
	 * deletes.
	 */
	private String T_VISITA = "CREATE TABLE visita(vis_id integer PRIMARY KEY autoincrement, cli_id char(6), mot_id char(2), vis_fec varchar(20), vis_obs\tvarchar(100), lat varchar(50), lon varchar(50))";
	private String T_COBRANZA = "CREATE TABLE cobranza(cob_id integer PRIMARY KEY autoincrement, vta_id varchar(10), ven_id char(4), cob_pag varchar(10), cob_fec varchar(10), cob_com varchar(10), lat varchar(50), lon varchar(50))";
	private String T_PEDIDO = "CREATE TABLE pedido(ped_id integer PRIMARY KEY autoincrement, cli_id char(6), ven_id char(4), fp_id Char(2), lp_id char(2), suc_id char(2), ped_mon char(2), ped_tot varchar(20), ped_fec varchar(20), ped_obs varchar(100), lat varchar(50), lon varchar(50), ped_est char(1))";
	private String T_PEDIDO_DETALLE = "CREATE TABLE pedido_detalle(peddet_id integer PRIMARY KEY autoincrement, ped_id integer, pro_id char(6), psnt_id varchar(4), lp_id char(2), peddet_fct varchar(10), peddet_can varchar(10), peddet_pre varchar(10), peddet_tot varchar(10), peddet_gra varchar(5), peddet_pdscto varchar(10), peddet_ndscto varchar(10))";	
	private String T_CONFIG = "CREATE TABLE config(ruc varchar(20), pas varchar(20), con varchar(200), url varchar(200), usu varchar(200), cla varchar(200), bd varchar(200), car varchar(200), est varchar(5))";
	
	//Tablas 3
	private String T_PRODUCTO_T = "CREATE TABLE producto_t(pro_id char(6) PRIMARY KEY, psnt_id varchar(4), psnt_aux_id varchar(4), cat_id char(4), alm_id char(2), fct_aux varchar(4), pro_nom varchar(100), pro_sto varchar(10), pro_flag char(2))";
	
	//Actualizaciones
	private String T_PEDIDO_U1 = "ALTER TABLE pedido ADD COLUMN ped_est char(1);";
	
	//Respaldo
	private String X_PEDIDO = "CREATE TABLE xpedido(ped_id integer PRIMARY KEY, cli_id char(6), ven_id char(4), fp_id Char(2), lp_id char(2), suc_id char(2), ped_mon char(2), ped_tot varchar(20), ped_fec varchar(20), ped_obs varchar(100), lat varchar(50), lon varchar(50), ped_est char(1))";
	private String X_PEDIDO_DETALLE = "CREATE TABLE xpedido_detalle(peddet_id integer PRIMARY KEY, ped_id integer, pro_id char(6), psnt_id varchar(4), lp_id char(2), peddet_fct varchar(10), peddet_can varchar(10), peddet_pre varchar(10), peddet_tot varchar(10), peddet_gra varchar(5), peddet_pdscto varchar(10), peddet_ndscto varchar(10))";
	private String X_COBRANZA = "CREATE TABLE xcobranza(cob_id integer PRIMARY KEY, vta_id varchar(10), ven_id char(4), cob_pag varchar(10), cob_fec varchar(10), cob_com varchar(10), lat varchar(50), lon varchar(50))";
	
	//Inicio
	private Context context;
	private SQLiteDatabase sqLiteDatabase;
	private SQLiteHelper sqLiteHelper;
	
	//Metodos 
	public sqlite(Context context){
		this.context = context;
	}
	
	/**
	 * Builds a fresh helper on every call; the helper opens the file, or creates it and runs
	 * onCreate when it does not exist yet.
	 */
	public sqlite openToRead() throws SQLException{
		sqLiteHelper = new SQLiteHelper(context, BD, null, VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}
	
	/**
	 * Same as openToRead but asks for a writable handle, which the statements run through proceso
	 * need.
	 */
	public sqlite openToWrite() throws SQLException{
		sqLiteHelper = new SQLiteHelper(context, BD, null, VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closing the helper closes the database it opened; sqLiteDatabase still refers to it, so
	 * another open is needed before the next proceso or consulta.
	 */
	public void close(){
		sqLiteHelper.close();
	}

	public void proceso(String s_sql){
		sqLiteDatabase.execSQL(s_sql);
	}
	
	/**
	 * Values in o_args bind to the ? placeholders in order, so their count and order must match
	 * the statement.
	 */
	public void proceso(String s_sql, Object[] o_args){
		sqLiteDatabase.execSQL(s_sql, o_args);
	}
	
	/**
	 * Runs the query with no bound arguments; the returned cursor reads from the open database, so
	 * it has to be used before close.
	 */
	public Cursor consulta(String s_sql){
		Cursor c_consulta = sqLiteDatabase.rawQuery(s_sql, null); 
		return c_consulta;
	}
	
	public class SQLiteHelper extends SQLiteOpenHelper{
		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) { 
			db.execSQL(T_AUXILIAR);
			db.execSQL(T_VENDEDOR);
			db.execSQL(T_LP);
			db.execSQL(T_FP);
			db.execSQL(T_SUCURSAL);
			db.execSQL(T_LISTA);
			db.execSQL(T_PRECIO);
			db.execSQL(T_PRODUCTO);
			db.execSQL(T_SALDO);
			db.execSQL(T_CONFIGURACION);
			db.execSQL(T_POL_DSCTO);
			db.execSQL(T_CLIENTE);
			db.execSQL(T_CUOTA);
			db.execSQL(T_CUOTA_ITEM);
			db.execSQL(T_VISITA);
			db.execSQL(T_COBRANZA);
			db.execSQL(T_PEDIDO);
			db.execSQL(T_PEDIDO_DETALLE);
			db.execSQL(T_CONFIG);
			db.execSQL(T_PRODUCTO_T);
			db.execSQL(X_PEDIDO);
			db.execSQL(X_PEDIDO_DETALLE);
			db.execSQL(X_COBRANZA);
		} 

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
			
		}
	}

}
