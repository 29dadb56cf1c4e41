/*
 * Stores, edits and reads rows of the auxiliar table through a sqlite helper. Each write method
 * opens the helper for writing, runs one statement and closes it again. editar loads the first
 * matching row into the four fields, which the e_ getters then return. consultar instead hands
 * back a live cursor.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class auxiliar {
    
    private String id;
    private String cod;
    private String obs1;
    private String obs2;
    private sqlite mysqlite;
    
    public auxiliar(Context context) {
    	mysqlite = new sqlite(context);
    }
    
    public void grabar(String id, String cod, String obs1, String obs2) {
    	mysqlite.openToWrite();
    	// Values are inserted by position, so the table's column order must be id, cod, obs1,
    	// obs2.
    	mysqlite.proceso("insert into auxiliar values('" + literal(id) + "','" + literal(cod) + "','" + literal(obs1) + "','" + literal(obs2) + "')");
    	mysqlite.close();
    }
    
    public void add(String query) {
    	mysqlite.openToWrite();
    	mysqlite.proceso(query);
    	mysqlite.close();
    }
    
    public void modificar(String id, String cod, String obs1, String obs2) {
    	mysqlite.openToWrite();
    	// Only obs1 and obs2 change; the row is picked by the aux_id and aux_cod pair.
    	mysqlite.proceso("update auxiliar set obs1='" + literal(obs1) + "', obs2='" + literal(obs2) + "'" + " where aux_id='" + literal(id) + "'" + " and aux_cod='" + literal(cod) + "'");
    	mysqlite.close();
    }
    
    public void eliminar(String id, String cod) {
    	mysqlite.openToWrite();
    	mysqlite.proceso("delete from auxiliar where aux_id='" + literal(id) + "' and aux_cod='" + literal(cod) + "'");
    	mysqlite.close();
    }
    
    // single quotes are doubled so the value stays a SQL literal
    private static String literal(String value) {
    	// For example, O'Brien becomes O''Brien.
    	return value == null ? null : value.replace("'", "''");
    }
    
    public void del()
    {
    	mysqlite.openToWrite();
    	// Removes every row of the table.
    	mysqlite.proceso("delete from auxiliar");
    	mysqlite.close();
    }
    
    public String editar(String where) {
        // The where text goes into the query exactly as given, with no quote doubling.
        final String SQLCONS="select * from auxiliar where " + where + " limit 1";
        Cursor c;
        String rpta="1";
        mysqlite.openToRead();
        c = mysqlite.consulta(SQLCONS);
        // Returns "1" after filling the fields. Returns "0" when nothing matches, and the fields
        // keep what an earlier call left in them.
        if(c.moveToFirst()) {
			// Columns are read by position, 0 through 3.
			id = c.getString(0).toString().trim();
			cod = c.getString(1).toString().trim();
			obs1 = c.getString(2).toString().trim();
			obs2 = c.getString(3).toString().trim();
        } else {
        	rpta="0";
        }
        c.close(); mysqlite.close();
        return rpta;
    }
    
    public Cursor consultar(String campo, String where, String order) {
        // All three fragments are inserted as given.
        final String SQLCONS="select " + campo + " from auxiliar where " + where + " order by " + order;
        Cursor c;
        mysqlite.openToRead();
        c = mysqlite.consulta(SQLCONS);     
        // Both the cursor and the helper are left open, and closing them is up to the caller.
        return c;
    }

	public String e_id() { return id; }
	public String e_cod() { return cod; }
	public String e_obs1() { return obs1; }
	public String e_obs2() { return obs2; }
}
