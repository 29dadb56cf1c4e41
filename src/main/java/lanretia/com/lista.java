/*
 * Stores rows of the local table lista, which has the columns id, cod, nom and codalt. grabar
 * inserts one row and del clears the table. add runs raw SQL. editar loads the first row that
 * matches into fields that the e_ getters return, and consultar returns an open cursor.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class lista {
	
	private sqlite mysqlite;
	private String id,cod,nom,codalt;
	
    public lista(Context context){
    	mysqlite= new sqlite(context);
    }
    
    public void grabar(String id, String cod, String nom, String codalt){
    	mysqlite.openToWrite();
  		mysqlite.proceso("insert into lista values('"+literal(id)+"','"+literal(cod)+"','"+literal(nom)+"','"+literal(codalt)+"')");
  		mysqlite.close();
    }

    /**
     * Doubles single quotes so each value stays inside its quoted SQL literal, and null becomes
     * "null".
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
    	mysqlite.proceso("delete from lista");
    	mysqlite.close();    	    	
    }

    /**
     * where is inserted as raw SQL. The method returns "1" and fills the fields when a row is
     * found, and otherwise returns "0" and leaves them as they were.
     */
    public String editar (String where) {
    	mysqlite.openToRead();
    	Cursor cursor = mysqlite.consulta("select * from lista where "+where+" limit 1");
		String r="";
		if(!cursor.moveToFirst()){
			r="0";
		}else{
			// The positions follow the column order that grabar inserts.
			id=cursor.getString(0).toString().trim();
			cod=cursor.getString(1).toString().trim();
			nom=cursor.getString(2).toString().trim();
			codalt=cursor.getString(3).toString().trim();
    		r="1";
    	}
    	cursor.close(); mysqlite.close();
    	return r;
    }
    
    /**
     * The database is left open for the returned cursor, so the caller must close that cursor.
     */
    public Cursor consultar (String campo, String where, String order) {
    	mysqlite.openToRead();
		Cursor cursor = mysqlite.consulta("select "+campo+" from lista where "+where+" order by "+order);
		return cursor;
    }

    public String e_id() {
    	return id;
    }

    public String e_cod() {
    	return cod;
    }

    public String e_nom() {
    	return nom;
    }

    public String e_codalt() {
    	return codalt;
    }
    
}
