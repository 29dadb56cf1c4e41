/*
 * Manages the xcobranza table, which mirrors cobranza but keeps ids as given. grabar_select copies
 * every cobranza row across with its cob_id, grabar inserts one row with a caller-chosen id, and
 * ultimo_id reports the largest id stored. Each method opens the sqlite wrapper and closes it
 * before returning, except consultar, which leaves it open for the cursor it returns.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class xcobranza {
	
	//Sqlite
	private sqlite mysqlite;
	
	//Variables
	private long id;
	private String vta;
	private String ven;
	private String pag;
	private String fec;
	private String com;
	private String lat; 
	private String lon; 
	
	//Metodos
	public xcobranza(Context context){
		mysqlite = new sqlite(context);
	}
	
	public void grabar(long id, String vta, String ven, String pag, String fec, String com, String lat, String lon){
		mysqlite.openToWrite();
		// The id goes in as a literal and the seven other values are bound; since cob_id is a
		// primary key without autoincrement, an id already in the table makes the insert fail.
		mysqlite.proceso("insert into xcobranza(cob_id, vta_id, ven_id, cob_pag, cob_fec, cob_com, lat, lon) values("+ id +",?,?,?,?,?,?,?)", new Object[]{ vta, ven, pag, fec, com, lat, lon });
		mysqlite.close();
	}
	
	public void grabar_select(){
		mysqlite.openToWrite();
		// Copies in one statement; if any copied cob_id already exists the whole statement is
		// rolled back, so either every cobranza row arrives or none does.
		mysqlite.proceso("insert into xcobranza(cob_id, vta_id, ven_id, cob_pag, cob_fec, cob_com, lat, lon) select cob_id, vta_id, ven_id, cob_pag, cob_fec, cob_com, lat, lon from cobranza");
		mysqlite.close();
	}
	
	public long ultimo_id(){
		mysqlite.openToRead(); 
		// max over an empty table yields one row holding NULL, which becomes 0; with ids 4 and 9
		// stored it returns 9.
		Cursor c_consulta = mysqlite.consulta("select max(cob_id) as id from xcobranza");
		c_consulta.moveToFirst();
		long ultimo = c_consulta.isNull(0) ? 0 : Integer.valueOf(c_consulta.getString(0).toString().trim());
		c_consulta.close(); mysqlite.close();
		return ultimo;
	}
	
	public void add(String s_sql){
		mysqlite.openToWrite();
		mysqlite.proceso(s_sql);
		mysqlite.close();
	}
	
	public void modificar(long id, String vta, String ven, String pag, String fec, String com, String lat, String lon){
		mysqlite.openToWrite(); 
		mysqlite.proceso("update xcobranza set vta_id=?, ven_id=?, cob_pag=?, cob_fec=?, cob_com=?, lat=?, lon=? where cob_id="+ id, new Object[]{ vta, ven, pag, fec, com, lat, lon });
		mysqlite.close();
	}
	
	public void eliminar(long id){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from xcobranza where cob_id="+ id);
		mysqlite.close();
	}
	
	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from xcobranza");
		mysqlite.close();
	}
	
	public String editar(String s_cond){
		String r = "0";
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select * from xcobranza where "+ s_cond +" limit 1");
		if (c_consulta.moveToFirst())
	    {
			r ="1";
			// Index 0 is cob_id; columns 1 to 7 follow the CREATE TABLE order.
			id = Integer.valueOf(c_consulta.getString(0).toString().trim());
			vta = c_consulta.getString(1).toString().trim();
			ven = c_consulta.getString(2).toString().trim();
			pag = c_consulta.getString(3).toString().trim();
			fec = c_consulta.getString(4).toString().trim();
			com = c_consulta.getString(5).toString().trim();
			lat = c_consulta.getString(6).toString().trim();
			lon = c_consulta.getString(7).toString().trim();
	    }
		c_consulta.close(); mysqlite.close();
		return r;
	}
	
	public Cursor consultar(String s_col, String s_cond, String s_ord){
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select "+ s_col +" from xcobranza where "+ s_cond +" order by "+ s_ord);
		return c_consulta;
	}
	
	public long e_id(){
		return id;
	}
	
	public String e_vta(){
		return vta;
	}
	
	public String e_ven(){
		return ven;
	}
	
	public String e_pag(){
		return pag;
	}
	
	public String e_fec(){
		return fec;
	}
	
	public String e_com(){
		return com;
	}
	
	public String e_lat(){
		return lat;
	}
	
	public String e_lon(){ 
		return lon;
	}
	
}
