/*
 * Reads and writes the producto table through the sqlite helper, nine text columns per product.
 * grabar inserts a row, eliminar deletes by pro_id, del clears the table, and add runs any
 * statement the caller builds. Each of these opens the database for writing and closes it again.
 * editar copies one row into the private fields for the e_ getters, and consultar returns a Cursor
 * that the caller reads and closes.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class producto {
	 private String id;
	 private String psnt;
	 private String aux;
	 private String cat;
	 private String alm;
	 private String fct;
	 private String nom;
	 private String sto;
	 private String fla;

	 private sqlite mysqlite;
	 
	 public producto(Context context) {
		 mysqlite = new sqlite(context);		
	 }
		
	 /**
	  * Returns the value as a quoted SQL string, doubling each single quote inside it; for example
	  * it's becomes 'it''s'. Passing null gives the quoted text 'null'.
	  */
	 private static String literal(String valor) {
		 return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	 }

	 public void grabar(String id,String  psnt,String  aux,String  cat,String  alm,String  fct,String  nom,String  sto,String fla){
		mysqlite.openToWrite();
 		// Nine positional values without a column list, so a change to the table's columns must be
 		// matched by a change here.
 		mysqlite.proceso( "insert into producto values("+literal(id)+","+literal(psnt)+","+literal(aux)+","+literal(cat)+","+literal(alm)+","+literal(fct)+","+literal(nom)+","+literal(sto)+","+literal(fla)+")");
		mysqlite.close();
	 }
		
	 public void add(String sql){
		mysqlite.openToWrite();
		mysqlite.proceso(sql);
		mysqlite.close();
	 }
	 
	 public void eliminar(String id){
		mysqlite.openToWrite();
		// Deletes by pro_id, so every row with that id goes, not only the first.
		mysqlite.proceso( "delete from producto where pro_id="+literal(id));
		mysqlite.close();
	 }
	 
	 public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso( "delete from producto");
		mysqlite.close();
	 }
	 
	 // Loads the first matching row into the fields; returns "1" if found, "0" otherwise
	 public String editar(String where){
		String resul="0";

		mysqlite.openToRead();
		// limit 1 keeps only the first row that the where clause matches; with no order by, which
		// row comes first is up to SQLite.
		Cursor rs = mysqlite.consulta("select * from producto where "+where+" limit 1");
		
		if(rs.moveToFirst()==true) 
		{
			// Positions 0 to 8 follow the insert order in grabar; each value is trimmed before it
			// is stored in its field.
			this.id	=rs.getString(0).toString().trim();
			this.psnt	=rs.getString(1).toString().trim();
			this.aux	=rs.getString(2).toString().trim();
			this.cat	=rs.getString(3).toString().trim();
			this.alm	=rs.getString(4).toString().trim();
			this.fct	=rs.getString(5).toString().trim();
			this.nom	=rs.getString(6).toString().trim();
			this.sto	=rs.getString(7).toString().trim();
			this.fla	=rs.getString(8).toString().trim();
			resul="1";
		}
		
		// Both the cursor and the connection are closed before returning, so the fields stay valid
		// after the method ends.
		rs.close(); mysqlite.close();
		return resul;
	 }

	 public Cursor consultar(String campo, String where,String orden){
		 mysqlite.openToRead();
		 // The connection stays open while the returned Cursor is in use.
		 Cursor rs = mysqlite.consulta("select "+campo+" from producto where "+where+" order by "+orden);		
		 return rs;
	 }

	 public String e_id() {
		 return this.id;
	 }

	 public String e_psnt() {
		 return this.psnt;
	 }

	 public String e_aux() {
		 return this.aux;
	 }

	 public String e_cat() {
		 return this.cat;
	 }

	 public String e_alm() {
		 return this.alm;
	 }

	 public String e_fct() {
		 return this.fct;
	 }

	 public String e_nom() {
		 return this.nom;
	 }

	 public String e_sto() {
		 return this.sto;
	 }

	 public String e_fla() {
		 return this.fla;
	 }

}
