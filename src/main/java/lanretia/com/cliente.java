/*
 * Reads and writes the cliente table through the sqlite helper. Each write method opens the
 * database for writing, runs one statement and closes it. editar copies a single matching row into
 * the fields, where the e_ getters read it. consultar returns an open cursor to the caller. grabar
 * inserts thirteen values by position, so their order must follow the table's column order.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class cliente {
	private sqlite mysqlite;
	/**
	 * Values of the last row loaded by editar; null until the first load succeeds.
	 */
	private String id, ven, lp, nom, dir, ruc, cat, cre, num, sal, rut, inc, dscto;

	 public cliente(Context context) {
	  mysqlite = new sqlite(context);
	 }

	/**
	 * Values are inserted by position with no column list, in the same order that editar reads
	 * them back from indexes 0 to 12.
	 */
	public void grabar(String id, String ven, String lp, String nom, String dir, String ruc, String cat, String cre, String num, String sal, String rut, String inc, String dscto) {
		 mysqlite.openToWrite();
		 mysqlite.proceso("insert into cliente values('" + literal(id) + "','" + literal(ven) + "','" + literal(lp) + "','"  + literal(nom) + "','" + literal(dir) + "','"  + literal(ruc) + "','"  + literal(cat) + "','"  + literal(cre) + "','" + literal(num) + "','" + literal(sal) + "','" + literal(rut) + "','" + literal(inc) + "','" + literal(dscto) + "')");
		 mysqlite.close();
	}

	/**
	 * String.valueOf turns null into the text "null". Each quote is doubled, so it's becomes it''s
	 * inside the literal.
	 */
	private static String literal(String s) {
		return String.valueOf(s).replace("'", "''");
	}

	/**
	 * Runs the given SQL as is, with no escaping.
	 */
	public void add(String sql) {
		 mysqlite.openToWrite();
		 mysqlite.proceso(sql);
		 mysqlite.close();
	}

	public void del() {
		 mysqlite.openToWrite();
		 mysqlite.proceso("delete from cliente");
		 mysqlite.close();
	}

	/**
	 * The where text is inserted raw, so callers must quote values. Returns "1" with fields
	 * filled, or "0" with fields left from any previous load.
	 */
	public String editar(String where) {
		 mysqlite.openToRead();
		 // limit 1 with no order by takes whichever matching row the database returns first.
		 Cursor cur = mysqlite.consulta("select * from cliente where " + where + " limit 1");
		 String r;
		 if(!cur.moveToFirst()){
			 r="0";
		 }else{
		  // Columns are read by position, 0 to 12, matching the order of grabar's arguments.
		  id=cur.getString(0).toString().trim();
		  ven=cur.getString(1).toString().trim();
		  lp=cur.getString(2).toString().trim();
		  nom=cur.getString(3).toString().trim();
		  dir=cur.getString(4).toString().trim();
		  ruc=cur.getString(5).toString().trim();
		  cat=cur.getString(6).toString().trim();
		  cre=cur.getString(7).toString().trim();
		  num=cur.getString(8).toString().trim();
		  sal=cur.getString(9).toString().trim();
		  rut=cur.getString(10).toString().trim();
		  inc=cur.getString(11).toString().trim();
		  dscto=cur.getString(12).toString().trim();
		  r="1";
		 }
		 cur.close(); mysqlite.close();
		 return r;
	}

	/**
	 * Returns without closing anything; the caller must close the cursor. Every argument is pasted
	 * into the SQL unescaped.
	 */
	public Cursor consultar(String campo, String where, String order){
		 mysqlite.openToRead();
		 Cursor cur = mysqlite.consulta("select " + campo + " from cliente where " + where + " order by " + order);
		 return cur;
	}
	
	public String e_id(){
		return id;
	}
	
	public String e_ven(){
		return ven;
	}
	
	public String e_lp(){
		return lp;
	}
	
	public String e_nom(){
		return nom;
	}
	
	public String e_dir(){
		return dir;
	}
	
	public String e_ruc(){
		return ruc;
	}
	
	public String e_cat(){
		return cat;
	}
	
	public String e_cre(){
		return cre;
	}
	
	public String e_num(){
		return num;
	}
	
	public String e_sal(){
		return sal;
	}
	
	public String e_rut(){
		return rut;
	}
	
	public String e_inc(){
		return inc;
	}
	
	public String e_dscto(){
		return dscto;
	}
}
