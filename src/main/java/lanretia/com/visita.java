/*
 * Stores and edits visit records in the visita table. Every call except consultar opens its own
 * sqlite connection and closes it before returning. New rows get vis_id from the table's
 * autoincrement, and modificar and eliminar address a row by that id. editar loads one row into
 * the fields that the e_ getters read back.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class visita {
	
	//Sqlite
	private sqlite mysqlite;
	
	//Variables
	private long id;
	private String cli;
	private String mot;
	private String fec;
	private String obs;
	private String lat;
	private String lon;
	
	//Metodos
	public visita(Context context){
		mysqlite = new sqlite(context);
	}
	
	/**
	 * vis_id is left out of the column list so SQLite generates it.
	 */
	public void grabar(String cli, String mot, String fec, String obs, String lat, String lon){
		mysqlite.openToWrite();
		mysqlite.proceso("insert into visita(cli_id, mot_id, vis_fec, vis_obs, lat, lon) values(?,?,?,?,?,?)", new Object[]{ cli, mot, fec, obs, lat, lon });
		mysqlite.close();
	}
	
	public void add(String s_sql){
		mysqlite.openToWrite();
		mysqlite.proceso(s_sql);
		mysqlite.close();
	}

	public void modificar(long id, String cli, String mot, String fec, String obs, String lat, String lon){
		mysqlite.openToWrite();
		// The id is appended as a numeric literal while the other six values are bound; an id that
		// matches no row updates nothing.
		mysqlite.proceso("update visita set cli_id=?, mot_id=?, vis_fec=?, vis_obs=?, lat=?, lon=? where vis_id="+ id, new Object[]{ cli, mot, fec, obs, lat, lon });
		mysqlite.close();
	}
	
	public void eliminar(long id){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from visita where vis_id="+ id);
		mysqlite.close();
	}
	
	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from visita");
		mysqlite.close();
	}
	
	public String editar(String s_cond){
		String r = "0";
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select * from visita where "+ s_cond +" limit 1");
		if (c_consulta.moveToFirst())
	    {
			r ="1";
			// vis_id is read as text, parsed as an int and widened to long.
			id = Integer.valueOf(c_consulta.getString(0).toString().trim());
			cli = c_consulta.getString(1).toString().trim();
			mot = c_consulta.getString(2).toString().trim();
			fec = c_consulta.getString(3).toString().trim();
			obs = c_consulta.getString(4).toString().trim();
			lat = c_consulta.getString(5).toString().trim();
			lon = c_consulta.getString(6).toString().trim();
	    }
		c_consulta.close(); mysqlite.close();
		return r;
	}
	
	public Cursor consultar(String s_col, String s_cond, String s_ord){
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select "+ s_col +" from visita where "+ s_cond +" order by "+ s_ord);
		// The database stays open after returning because the cursor reads from it.
		return c_consulta;
	}
	
	public long e_id(){
		return id;
	}
	
	public String e_cli(){
		return cli;
	}
	
	public String e_mot(){
		return mot;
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
	
}
