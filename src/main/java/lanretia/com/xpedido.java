/*
 * Manages xpedido, a copy of the pedido table whose ped_id values are kept as given instead of
 * generated. grabar_select copies all pedido rows in one statement, grabar adds one row with an
 * explicit id, modificar and eliminar act on a row by ped_id, and ultimo_id returns the largest
 * stored id or 0. Each call opens the sqlite wrapper and closes it before returning, except
 * consultar, whose cursor needs the database left open. editar fills the fields that the e_
 * getters read back.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class xpedido {
	
	//Sqlite
	private sqlite mysqlite;
	
	//Variables
	private long id;
	private String cli;
	private String ven;
	private String fp;
	private String lp;
	private String suc;
	private String mon;
	private String tot;
	private String fec;
	private String obs;
	private String lat;
	private String lon;
	private String est;
	
	//Metodos
	public xpedido(Context context){
		mysqlite = new sqlite(context);
	}
	
	public void grabar(long id, String cli, String ven, String fp, String lp, String suc, String mon, String tot, String fec, String obs, String lat, String lon, String est){
		mysqlite.openToWrite();
		// Thirteen columns are listed: ped_id comes from the literal id and the twelve Object
		// values bind to the remaining placeholders in order, so est must come last.
		mysqlite.proceso("insert into xpedido(ped_id, cli_id, ven_id, fp_id, lp_id, suc_id, ped_mon, ped_tot, ped_fec, ped_obs, lat, lon, ped_est) values("+ id +",?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{ cli, ven, fp, lp, suc, mon, tot, fec, obs, lat, lon, est });
		mysqlite.close();
	}
	
	public void grabar_select(){
		mysqlite.openToWrite();
		// Both column lists name the same columns in the same order, so each value lands in its
		// matching column; a ped_id already in xpedido rolls back the whole copy.
		mysqlite.proceso("insert into xpedido(ped_id, cli_id, ven_id, fp_id, lp_id, suc_id, ped_mon, ped_tot, ped_fec, ped_obs, lat, lon, ped_est) select ped_id, cli_id, ven_id, fp_id, lp_id, suc_id, ped_mon, ped_tot, ped_fec, ped_obs, lat, lon, ped_est from pedido");
		mysqlite.close();
	}
	
	public long ultimo_id(){
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select max(ped_id) as id from xpedido");
		c_consulta.moveToFirst();
		// An empty table makes max return NULL and the result 0; with ids 2, 5 and 11 it returns
		// 11.
		long ultimo = c_consulta.isNull(0) ? 0 : Integer.valueOf(c_consulta.getString(0).toString().trim());
		c_consulta.close(); mysqlite.close();
		return ultimo;
	}
	
	public void modificar(long id, String cli, String ven, String fp, String lp, String suc, String mon, String tot, String fec, String obs, String lat, String lon, String est){
		mysqlite.openToWrite();
		// Every column except ped_id is overwritten, so callers pass the full row even to change
		// one value.
		mysqlite.proceso("update xpedido set cli_id=?, ven_id=?, fp_id=?, lp_id=?, suc_id=?, ped_mon=?, ped_tot=?, ped_fec=?, ped_obs=?, lat=?, lon=?, ped_est=? where ped_id="+ id, new Object[]{ cli, ven, fp, lp, suc, mon, tot, fec, obs, lat, lon, est });
		mysqlite.close();
	}
	
	public void eliminar(long id){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from xpedido where ped_id="+ id);
		mysqlite.close();
	}
	
	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from xpedido");
		mysqlite.close();
	}
	
	public String editar(String s_cond){
		String r = "0";
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select * from xpedido where "+ s_cond +" limit 1");
		if (c_consulta.moveToFirst())
	    {
			r ="1";
			id = Integer.valueOf(c_consulta.getString(0).toString().trim());
			cli = c_consulta.getString(1).toString().trim();
			ven = c_consulta.getString(2).toString().trim();
			fp = c_consulta.getString(3).toString().trim();
			lp = c_consulta.getString(4).toString().trim();
			suc = c_consulta.getString(5).toString().trim();
			mon = c_consulta.getString(6).toString().trim();
			tot = c_consulta.getString(7).toString().trim();
			fec = c_consulta.getString(8).toString().trim();
			obs = c_consulta.getString(9).toString().trim();
			lat = c_consulta.getString(10).toString().trim();
			lon = c_consulta.getString(11).toString().trim();
			est = c_consulta.getString(12).toString().trim();
	    }
		c_consulta.close(); mysqlite.close();
		return r;
	}
	
	public Cursor consultar(String s_col, String s_cond, String s_ord){
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select "+ s_col +" from xpedido where "+ s_cond +" order by "+ s_ord);
		return c_consulta;
	}
	
	public long e_id(){
		return id;
	}
	
	public String e_cli(){
		return cli;
	}
	
	public String e_ven(){
		return ven;
	}
	
	public String e_fp(){
		return fp;
	}
	
	public String e_lp(){
		return lp;
	}
	
	public String e_suc(){
		return suc;
	}
	
	public String e_mon(){
		return mon;
	}
	
	public String e_tot(){
		return tot;
	}
	
	public String e_fec(){
		return fec;
	}
	
	public String e_obs(){
		return obs;
	}
	
	public String e_lat(){
		return lat;
	}
	
	public String e_lon(){
		return lon;
	}
	
	public String e_est(){
		return est;
	}
	
}
