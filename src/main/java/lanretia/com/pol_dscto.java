/*
 * Reads and writes the pol_dscto table through the sqlite helper. grabar inserts one eight-column
 * row, add runs any given statement, and del empties the table. editar copies one matching row
 * into the private fields, and the e_ getters return those fields. consultar returns an open
 * Cursor. editar must have returned "1" before the getters mean anything; until then they return
 * null, and after a miss they still hold the last row found.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class pol_dscto {
	 private String id;
	 private String pro;
	 private String can;
	 private String nporc;
	 private String ldscto;
	 private String lfp;
	 private String lpct;
	 private String lpcr;

	 private sqlite mysqlite;
	 
	 public pol_dscto(Context context) {
		 mysqlite = new sqlite(context);		
	 }
		
	 /**
	  * Quotes the value for SQL: it wraps the value in single quotes and doubles any inner quote,
	  * so a'b becomes 'a''b'. String.valueOf turns a null argument into the text null, so that is
	  * stored as 'null' and not as SQL NULL.
	  */
	 private static String literal(String valor) {
		 return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	 }

	 public void grabar(String id,String  pro,String  can,String  nporc,String  ldscto,String  lfp,String  lpct,String  lpcr){
		mysqlite.openToWrite();
 		// No column list is given, so the eight values must follow the table's column order
 		// exactly, and the table must have exactly eight columns.
 		mysqlite.proceso( "insert into pol_dscto values("+literal(id)+","+literal(pro)+","+literal(can)+","+literal(nporc)+","+literal(ldscto)+","+literal(lfp)+","+literal(lpct)+","+literal(lpcr)+")");
		mysqlite.close();
	 }
		
	 public void add(String sql){
		mysqlite.openToWrite();
		mysqlite.proceso(sql);
		mysqlite.close();
	 }

	 public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso( "delete from pol_dscto");
		mysqlite.close();
	 }
	 
	 // Loads the first matching row into the fields; returns "1" if found, "0" otherwise
	 public String editar(String where){
		String resul="0";

		mysqlite.openToRead();
		// The caller's where text goes in as written and is not quoted, so string values inside it
		// must already carry their own quotes.
		Cursor rs = mysqlite.consulta("select * from pol_dscto where "+where+" limit 1");
		
		if(rs.moveToFirst()==true) 
		{
			// Indexes 0 to 7 assume select * returns the columns in the same order grabar writes
			// them.
			this.id	=rs.getString(0).toString().trim();
			this.pro	=rs.getString(1).toString().trim();
			this.can	=rs.getString(2).toString().trim();
			this.nporc	=rs.getString(3).toString().trim();
			this.ldscto	=rs.getString(4).toString().trim();
			this.lfp	=rs.getString(5).toString().trim();
			this.lpct	=rs.getString(6).toString().trim();
			this.lpcr	=rs.getString(7).toString().trim();
			resul="1";
		}
		
		rs.close(); mysqlite.close();
		return resul;
	 }

	 public Cursor consultar(String campo, String where,String orden){
		 mysqlite.openToRead();
		 // The database is not closed here because the returned Cursor still reads from it;
		 // closing the Cursor is left to the caller.
		 Cursor rs = mysqlite.consulta("select "+campo+" from pol_dscto where "+where+" order by "+orden);		
		 return rs;
	 }

	 public String e_id() {
		 return this.id;
	 }

	 public String e_pro() {
		 return this.pro;
	 }

	 public String e_can() {
		 return this.can;
	 }

	 public String e_nporc() {
		 return this.nporc;
	 }

	 public String e_ldscto() {
		 return this.ldscto;
	 }

	 public String e_lfp() {
		 return this.lfp;
	 }

	 public String e_lpct() {
		 return this.lpct;
	 }

	 public String e_lpcr() {
		 return this.lpcr;
	 }

}
