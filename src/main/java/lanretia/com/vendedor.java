/*
 * Reads and writes the vendedor table through a private sqlite instance, opening and closing it on
 * every call. editar copies the first matching row into the fields that the e_ getters expose;
 * until it returns "1" they hold their old values or null.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class vendedor {
	
	//Sqlite
	private sqlite mysqlite;
	
	//Variables
	private String id;
	private String are;
	private String alm;
	private String nom;
	private String cla;
	
	//Metodos
	public vendedor(Context context){
		mysqlite = new sqlite(context);
	}
	
	/**
	 * ven_id is the primary key, so inserting an id that is already stored makes execSQL throw.
	 */
	public void grabar(String id, String are, String alm, String nom, String cla){
		mysqlite.openToWrite();
		mysqlite.proceso("insert into vendedor values(?,?,?,?,?)", new Object[]{ id, are, alm, nom, cla });
		mysqlite.close();
	}
	
	public void add(String s_sql){
		mysqlite.openToWrite();
		mysqlite.proceso(s_sql);
		mysqlite.close();
	}
	
	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from vendedor");
		mysqlite.close();
	}
	
	public String editar(String s_cond){
		String r = "0";
		mysqlite.openToRead();
		// Columns are read by position, so indexes 0 to 4 follow the CREATE TABLE order: ven_id,
		// are_id, alm_id, ven_nom, ven_cla.
		Cursor c_consulta = mysqlite.consulta("select * from vendedor where "+ s_cond +" limit 1");
		if (c_consulta.moveToFirst())
	    {
			r ="1";
			id = c_consulta.getString(0).toString().trim();
			are = c_consulta.getString(1).toString().trim();
			alm = c_consulta.getString(2).toString().trim();
			nom = c_consulta.getString(3).toString().trim();
			cla = c_consulta.getString(4).toString().trim();
	    }
		c_consulta.close(); mysqlite.close();
		return r;
	}
	
	public Cursor consultar(String s_col, String s_cond, String s_ord){
		mysqlite.openToRead();
		Cursor c_consulta = mysqlite.consulta("select "+ s_col +" from vendedor where "+ s_cond +" order by "+ s_ord);
		return c_consulta;
	}
	
	public String e_id(){
		return id;
	}
	
	public String e_are(){
		return are;
	}
	
	public String e_alm(){
		return alm;
	}
	
	public String e_nom(){
		return nom;
	}
	
	public String e_cla(){
		return cla;
	}
	
}
