/*
 * Reads and writes the sucursal table through a private sqlite instance, opening and closing the
 * database around each call. editar loads the first matching row into fields that the e_ getters
 * then return, so it must run before them.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class sucursal {
	
	//Sqlite
	private sqlite mysqlite;
	
	//Variables
	private String id;
	private String cli;
	private String nom;
	private String dir;
	private String est;
	
	//Metodos
	public sucursal(Context context){
		mysqlite = new sqlite(context);
	}
	
	/**
	 * Values map to the five columns in table order: suc_id, cli_id, suc_nom, suc_dir, suc_est.
	 */
	public void grabar(String id, String cli, String nom, String dir, String est){
		mysqlite.openToWrite();
		mysqlite.proceso("insert into sucursal values(?,?,?,?,?)", new Object[]{ id, cli, nom, dir, est });
		mysqlite.close();
	}
	
	public void add(String s_sql){
		mysqlite.openToWrite();
		mysqlite.proceso(s_sql);
		mysqlite.close();
	}
	
	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from sucursal");
		mysqlite.close();
	}
	
	/**
	 * s_cond is pasted into the WHERE clause; for example suc_id='01' yields select * from
	 * sucursal where suc_id='01' limit 1. Returns "1" and fills the fields from that row, or "0"
	 * leaving them as they were.
	 */
	public String editar(String s_cond){
		String r = "0";
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select * from sucursal where "+ s_cond +" limit 1");
		if (c_consulta.moveToFirst())
	    {
			r ="1";
			id = c_consulta.getString(0).toString().trim();
			cli = c_consulta.getString(1).toString().trim();
			nom = c_consulta.getString(2).toString().trim();
			dir = c_consulta.getString(3).toString().trim();
			est = c_consulta.getString(4).toString().trim();
	    }
		c_consulta.close(); mysqlite.close();
		return r;
	}
	
	public Cursor consultar(String s_col, String s_cond, String s_ord){
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select "+ s_col +" from sucursal where "+ s_cond +" order by "+ s_ord);
		return c_consulta;
	}
	
	public String e_id(){
		return id;
	}
	
	public String e_cli(){
		return cli;
	}
	
	public String e_nom(){
		return nom;
	}
	
	public String e_dir(){
		return dir;
	}
	
	public String e_est(){
		return est;
	}
	
}
