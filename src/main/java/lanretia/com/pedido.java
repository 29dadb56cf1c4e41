/*
 * Data access for the pedido table through the sqlite helper: each write method opens the database
 * for writing, runs one SQL statement and closes it. Column values are quoted by literal(), while
 * ids are written unquoted and the where and order arguments of editar and consultar are inserted
 * as raw SQL, so callers must escape them. editar copies one row into private fields that the e_
 * getters then return, and consultar hands back an open cursor for the caller to close.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class pedido {
	private long id;
	private String cli, ven, fp, lp, suc, mon, tot, fec, obs, lat, lon, est;
	private sqlite mysqlite;
	public pedido(Context context){
		mysqlite=new sqlite(context);
	}
	/**
	 * Omits ped_id, leaving it to the table; ultimo_id reads the highest id back afterwards.
	 */
	public void grabar(String cli, String ven, String fp, String lp, String suc, String mon, String tot, String fec, String obs, String lat, String lon, String est){
		mysqlite.openToWrite();
		mysqlite.proceso("insert into pedido(cli_id, ven_id, fp_id, lp_id, suc_id, ped_mon, ped_tot, ped_fec, ped_obs, lat, lon, ped_est) values("+literal(cli)+","+literal(ven)+","+literal(fp)+","+literal(lp)+","+literal(suc)+","+literal(mon)+","+literal(tot)+","+literal(fec)+","+literal(obs)+","+literal(lat)+","+literal(lon)+","+literal(est)+")");
		mysqlite.close();
	}
	public void grabar_select(){
		mysqlite.openToWrite();
		// Copies every xpedido row into pedido with its ped_id unchanged, unlike grabar.
		mysqlite.proceso("insert into pedido(ped_id, cli_id, ven_id, fp_id, lp_id, suc_id, ped_mon, ped_tot, ped_fec, ped_obs, lat, lon, ped_est) select ped_id, cli_id, ven_id, fp_id, lp_id, suc_id, ped_mon, ped_tot, ped_fec, ped_obs, lat, lon, ped_est from xpedido");
		mysqlite.close();
	}
	public long ultimo_id(){
		mysqlite.openToRead();
		Cursor cur_id=mysqlite.consulta("select max(ped_id) as id from pedido");
    	// max() over an empty table yields NULL: the last id is then 0.
    	cur_id.moveToFirst();
    	// The id text is parsed as an int and widened to long, so stored ids must fit the int
    	// range.
    	long ultimo = cur_id.isNull(0) ? 0 : Integer.valueOf(cur_id.getString(0).toString().trim());
    	cur_id.close(); mysqlite.close();
    	return ultimo;
	}
	public void modificar(long id, String cli, String ven, String fp, String lp, String suc, String mon, String tot, String fec, String obs, String lat, String lon, String est){
		mysqlite.openToWrite();
		mysqlite.proceso("update pedido set cli_id="+literal(cli)+", ven_id="+literal(ven)+", fp_id="+literal(fp)+", lp_id="+literal(lp)+", suc_id="+literal(suc)+", ped_mon="+literal(mon)+", ped_tot="+literal(tot)+", ped_fec="+literal(fec)+", ped_obs="+literal(obs)+", lat="+literal(lat)+", lon="+literal(lon)+", ped_est="+literal(est)+" where ped_id="+id);
		mysqlite.close();
	}
	/**
	 * sqlEscapeString wraps the text in single quotes and doubles inner quotes, e.g. O'Hara
	 * becomes 'O''Hara'; String.valueOf turns a null argument into the text "null", so a null
	 * value is stored as the string 'null', not SQL NULL.
	 */
	private static String literal(String s){
		return DatabaseUtils.sqlEscapeString(String.valueOf(s));
	}
	public void eliminar(long id){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from pedido where ped_id="+id);
		mysqlite.close();
	}
	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from pedido");
		mysqlite.close();
	}
	/**
	 * Returns "1" after loading the first matching row, or "0" leaving the fields as they were;
	 * fields are read by column position 0 to 12, so the table's column order must match this
	 * mapping.
	 */
	public String editar(String where){
    	mysqlite.openToRead();
    	Cursor cur_edi=mysqlite.consulta("select * from pedido where "+where+" limit 1");
    	if(!cur_edi.moveToFirst()){
    		cur_edi.close(); mysqlite.close();
    		return "0";
    	}else{
    		id=Integer.valueOf(cur_edi.getString(0).toString().trim());
    		cli=cur_edi.getString(1).toString().trim();
    		ven=cur_edi.getString(2).toString().trim();
    		fp=cur_edi.getString(3).toString().trim();
    		lp=cur_edi.getString(4).toString().trim();
    		suc=cur_edi.getString(5).toString().trim();
    		mon=cur_edi.getString(6).toString().trim();
    		tot=cur_edi.getString(7).toString().trim();
    		fec=cur_edi.getString(8).toString().trim();
    		obs=cur_edi.getString(9).toString().trim();
    		lat=cur_edi.getString(10).toString().trim();
    		lon=cur_edi.getString(11).toString().trim();
    		est=cur_edi.getString(12).toString().trim();
    		cur_edi.close(); mysqlite.close();
    		return "1";
    	}
	}
	/**
	 * Leaves the database open and returns the live cursor; the caller must close it, as menu does
	 * after checking moveToFirst.
	 */
	public Cursor consultar(String campo, String where, String order){
    	mysqlite.openToRead();
    	Cursor cur_con=mysqlite.consulta("select "+campo+" from pedido where "+where+" order by "+order);
    	return cur_con;
    }
	/**
	 * Getters return the values from the last successful editar; before any such call the strings
	 * are null and id is 0.
	 */
	public long e_id() { return id; }
	public String e_cli() { return cli; }
	public String e_ven() { return ven; }
	public String e_fp() { return fp; }
	public String e_lp() { return lp; }
	public String e_suc() { return suc; }
	public String e_mon() { return mon; }
	public String e_tot() { return tot; }
	public String e_fec() { return fec; }
	public String e_obs() { return obs; }
	public String e_lat() { return lat; }
	public String e_lon() { return lon; }
	public String e_est() { return est; }
	
}
