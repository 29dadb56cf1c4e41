/*
 * Handles the cobranza table through the sqlite helper, using the same open, run, close pattern as
 * the other table classes. grabar inserts a row without cob_id, leaving that value to the table.
 * grabar_select copies every row of xcobranza, including its cob_id values. modificar and eliminar
 * target one row by its numeric cob_id. editar loads one row into the fields, which the e_ getters
 * then read. ultimo_id reports the highest cob_id.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class cobranza {
	private sqlite mysqlite;
	/**
	 * Held as long, but always parsed through Integer.valueOf in editar.
	 */
	private long id;
	private String vta, ven, pag, fec, com, lat, lon;

	 public cobranza(Context context) {
	  mysqlite = new sqlite(context);
	 }

	public void grabar(String vta, String ven, String pag, String fec, String com, String lat, String lon) {
		 mysqlite.openToWrite();
		 // The column list leaves out cob_id, so the table supplies it.
		 mysqlite.proceso("insert into cobranza(vta_id, ven_id, cob_pag, cob_fec, cob_com, lat, lon) values('" + literal(vta) + "','"  + literal(ven) + "','" + literal(pag) + "','"  + literal(fec) + "','" + literal(com) + "','"  + literal(lat) + "','" + literal(lon) + "')");
		 mysqlite.close();
	}

	private static String literal(String s) {
		return String.valueOf(s).replace("'", "''");
	}

	public void grabar_select() {
		 mysqlite.openToWrite();
		 // Copies all xcobranza rows with their own cob_id values, leaving xcobranza unchanged.
		 mysqlite.proceso("insert into cobranza(cob_id, vta_id, ven_id, cob_pag, cob_fec, cob_com, lat, lon) select cob_id, vta_id, ven_id, cob_pag, cob_fec, cob_com, lat, lon from xcobranza");
		 mysqlite.close();
	}

	/**
	 * The last cob_id, or 0 while the table is empty. The value is parsed as an int, so ids above
	 * Integer.MAX_VALUE fail.
	 */
	public long ultimo_id() {
		mysqlite.openToRead();
		Cursor cur = mysqlite.consulta("select max(cob_id) as id from cobranza");
		cur.moveToFirst();
		// max(cob_id) is NULL on an empty table, which gives 0. With ids 3 and 7, the text "7" is
		// parsed to 7.
		long ultimo = cur.isNull(0) ? 0 : Integer.valueOf(cur.getString(0).toString().trim());
		cur.close(); mysqlite.close();
		return ultimo;
	}

	public void add(String sql) {
		 mysqlite.openToWrite();
		 mysqlite.proceso(sql);
		 mysqlite.close();
	}

	public void modificar(long id, String vta, String ven, String pag, String fec, String com, String lat, String lon) {
		 mysqlite.openToWrite();
		 // The id is appended as a number without quotes. All other values go through literal, so
		 // quotes are doubled.
		 mysqlite.proceso("update cobranza set vta_id='" + literal(vta) + "', ven_id='"  + literal(ven) + "', cob_pag='" + literal(pag) + "', cob_fec='"  + literal(fec) + "', cob_com='" + literal(com) + "', lat='"  + literal(lat) + "', lon='" + literal(lon) + "' where cob_id=" + id);
		 mysqlite.close();
	}

	public void eliminar(long id) {
		 mysqlite.openToWrite();
		 // Deletes at most the rows whose cob_id equals id; the id is a long, so no escaping is
		 // needed.
		 mysqlite.proceso("delete from cobranza where cob_id=" + id);
		 mysqlite.close();
	}

	public void del() {
		 mysqlite.openToWrite();
		 mysqlite.proceso("delete from cobranza");
		 mysqlite.close();
	}

	public String editar(String where) {
		 mysqlite.openToRead();
		 // where is pasted in unescaped, and limit 1 keeps the first match the database returns.
		 Cursor cur = mysqlite.consulta("select * from cobranza where " + where + " limit 1");
		 String r;
		 if(!cur.moveToFirst()){
			 r="0";
		 }else{
		  // Column 0 is cob_id, parsed as an int and widened to long. Columns 1 to 7 follow
		  // grabar's argument order.
		  id=Integer.valueOf(cur.getString(0).toString().trim());
		  vta=cur.getString(1).toString().trim();
		  ven=cur.getString(2).toString().trim();
		  pag=cur.getString(3).toString().trim();
		  fec=cur.getString(4).toString().trim();
		  com=cur.getString(5).toString().trim();
		  lat=cur.getString(6).toString().trim();
		  lon=cur.getString(7).toString().trim();
		  r="1";
		 }
		 cur.close(); mysqlite.close();
		 return r;
	}

	/**
	 * The cursor is returned open, and the caller must close it. campo, where and order are pasted
	 * in as given.
	 */
	public Cursor consultar(String campo, String where, String order){
		 mysqlite.openToRead();
		 Cursor cur = mysqlite.consulta("select " + campo + " from cobranza where " + where + " order by " + order);
		 return cur;
	}

	public long e_id(){
		return id;
	}

	public String e_vta(){
		return vta;
	}

	public String e_ven(){
		return ven;
	}

	public String e_pag(){
		return pag;
	}

	public String e_fec(){
		return fec;
	}

	public String e_com(){
		return com;
	}

	public String e_lat(){
		return lat;
	}

	public String e_lon(){
		return lon;
	}
}
