/*
 * Reads and writes the precio table through the sqlite helper, one five-column row per price. Each
 * write method opens the database for writing, runs one statement, then closes it. eliminar
 * removes the rows of one product and del removes every row. editar loads one row into the fields
 * that the e_ getters return. consultar returns an open Cursor.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class precio {
	 private String lp;
	 private String pro;
	 private String psnt;
	 private String fct;
	 private String pre;

	 private sqlite mysqlite;
	 
	 public precio(Context context) {
		 mysqlite = new sqlite(context);		
	 }
		
	 /**
	  * Puts the value in single quotes and doubles inner quotes, so 5'x becomes '5''x'. A null
	  * value becomes the quoted text 'null'.
	  */
	 private static String literal(String valor) {
		 return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	 }

	 public void grabar(String lp,String  pro,String  psnt,String  fct,String  pre){
		mysqlite.openToWrite();
 		// The values go in by position with no column names, so the argument order must match the
 		// table's five columns.
 		mysqlite.proceso( "insert into precio values("+literal(lp)+","+literal(pro)+","+literal(psnt)+","+literal(fct)+","+literal(pre)+")");
		mysqlite.close();
	 }
		
	 public void add(String sql){
		mysqlite.openToWrite();
		mysqlite.proceso(sql);
		mysqlite.close();
	 }
	 
	 public void eliminar(String pro){
		mysqlite.openToWrite();
		// Removes every price row whose pro_id equals the quoted argument; this may be several
		// rows or none.
		mysqlite.proceso( "delete from precio where pro_id="+literal(pro));
		mysqlite.close();
	 }
	 
	 public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso( "delete from precio");
		mysqlite.close();
	 }
	 
	 // Loads the first matching row into the fields; returns "1" if found, "0" otherwise
	 public String editar(String where){
		String resul="0";

		mysqlite.openToRead();
		Cursor rs = mysqlite.consulta("select * from precio where "+where+" limit 1");
		
		if(rs.moveToFirst()==true) 
		{
			// Indexes 0 to 4 follow the same column order as grabar's insert.
			this.lp	=rs.getString(0).toString().trim();
			this.pro	=rs.getString(1).toString().trim();
			this.psnt	=rs.getString(2).toString().trim();
			this.fct	=rs.getString(3).toString().trim();
			this.pre	=rs.getString(4).toString().trim();
			resul="1";
		}
		
		rs.close(); mysqlite.close();
		return resul;
	 }

	 public Cursor consultar(String campo, String where,String orden){
		 mysqlite.openToRead();
		 // Only the Cursor is returned and the connection stays open for it to read. campo, where
		 // and orden are pasted in unquoted.
		 Cursor rs = mysqlite.consulta("select "+campo+" from precio where "+where+" order by "+orden);		
		 return rs;
	 }

	 public String e_lp() {
		 return this.lp;
	 }

	 public String e_pro() {
		 return this.pro;
	 }

	 public String e_psnt() {
		 return this.psnt;
	 }

	 public String e_fct() {
		 return this.fct;
	 }

	 public String e_pre() {
		 return this.pre;
	 }

}
