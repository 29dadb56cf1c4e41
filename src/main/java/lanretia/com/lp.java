/*
 * Reads and writes the lp table through the sqlite helper, opening and closing it around each
 * write. grabar inserts one five-column row, add runs any statement, and del removes every row.
 * editar loads the first match into fields read by the e_ getters. consultar returns a cursor for
 * a select.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class lp{
	private sqlite mysqlite;
	private String id,fp,nom,cat,mon;
	public lp(Context context){
		mysqlite = new sqlite(context);
	}
	
	/**
	 * Values go in table column order, each written as a quoted string.
	 */
	public void grabar(String lp_id,String lp_fp,String lp_nom,String lp_cat,String lp_mon){
		mysqlite.openToWrite();
		mysqlite.proceso("insert into lp values('"+lp_id+"','"+lp_fp+"','"+lp_nom+"','"+lp_cat+"','"+lp_mon+"')");
		mysqlite.close();
	}
	
	public void add(String sql){
		mysqlite.openToWrite();
		mysqlite.proceso(sql);
		mysqlite.close();
	}
	
	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from lp");
		mysqlite.close();
	}
	
	/**
	 * Returns "1" and sets id, fp, nom, cat and mon from the first match, or "0" and leaves them
	 * as the previous call set them; read the e_ getters only after "1".
	 */
	public String editar(String donde){
		String r="";
		mysqlite.openToRead();
		Cursor cur = mysqlite.consulta("select * from lp where "+donde+" limit 1");
		if (cur.moveToFirst() == false){
			r="0";
		}
		else{
			id=cur.getString(0).toString().trim();
			fp=cur.getString(1).toString().trim();
			nom=cur.getString(2).toString().trim();
			cat=cur.getString(3).toString().trim();
			mon=cur.getString(4).toString().trim();
			r="1";
		}
		cur.close(); mysqlite.close();
		return r;
	}

	/**
	 * The database is left open here because the returned cursor reads from it; the caller closes
	 * the cursor.
	 */
	public Cursor consultar(String campo,String donde,String ord){
		mysqlite.openToRead();
		return mysqlite.consulta("select "+campo+" from lp where "+donde+" order by "+ord);
	}
	
	public String e_id(){return id;}
	public String e_fp(){return fp;}
	public String e_nom(){return nom;}
	public String e_cat(){return cat;}
	public String e_mon(){return mon;}
}
