/*
 * Stores rows of the local table fp, which has the columns id, nom and dia. grabar inserts one row
 * and del clears the table. add runs whatever SQL it is given. editar loads the first row that
 * matches into fields that e_id, e_nom and e_dia return, and consultar hands back an open cursor.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class fp {
	
	private sqlite mysqlite;
	private String id, nom, dia;
	
    public fp(Context context){
    	mysqlite= new sqlite(context);
    }
    
    public void grabar(String id, String nom, String dia){
    	mysqlite.openToWrite();
  		mysqlite.proceso("insert into fp values('"+literal(id)+"','"+literal(nom)+"','"+literal(dia)+"')");
  		mysqlite.close();
    }
    
    /**
     * Doubles single quotes for SQL literals, so "a'b" becomes "a''b".
     */
    private static String literal(String s) {
    	return String.valueOf(s).replace("'", "''");
    }
    
    public void add(String sql) {
    	mysqlite.openToWrite();
    	mysqlite.proceso(sql);
    	mysqlite.close();    	    	
    }
    
    public void del() {
    	mysqlite.openToWrite();
    	mysqlite.proceso("delete from fp");
    	mysqlite.close();    	    	
    }
    
    /**
     * where is raw SQL. When no row matches, it returns "0" and the fields keep their previous
     * values.
     */
    public String editar (String where) {
    	mysqlite.openToRead();
    	Cursor cursor = mysqlite.consulta("select * from fp where "+where+" limit 1");
		String r="";
		if(!cursor.moveToFirst()){
			r="0";
		}else{
			// The columns are read by position, in the order grabar inserts them.
			id=cursor.getString(0).toString().trim();
			nom=cursor.getString(1).toString().trim();
			dia=cursor.getString(2).toString().trim();
			r="1";
    	}
    	cursor.close(); mysqlite.close();
    	return r;
    }
    
    /**
     * The connection stays open because the returned cursor reads through it, so the caller must
     * close the cursor.
     */
    public Cursor consultar (String campo, String where, String order) {
    	mysqlite.openToRead();
		Cursor cursor = mysqlite.consulta("select "+campo+" from fp where "+where+" order by "+order);
		return cursor;
    }
    
    public String e_id() {
    	return id;
    }
    
    public String e_nom() {
    	return nom;
    }
    
    public String e_dia() {
    	return dia;
    }
    
}
