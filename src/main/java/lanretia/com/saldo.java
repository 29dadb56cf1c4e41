/*
 * Wraps the saldo table through the sqlite helper: inserting one row, running raw SQL, clearing
 * the table, loading one row and querying. Every method except consultar opens the connection and
 * closes it before returning. editar copies the first matching row into fields that the e_ getters
 * return until the next successful editar.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

//***********************************
//* TABLA SALDO
//***********************************

public class saldo {
	private sqlite mysqlite;
	/**
	 * Columns 0 to 6 of the last row editar found; they stay null until a match is loaded.
	 */
	private String vta,cli,ven,doc,fec,tot,sal;

	public saldo(Context context) {
		mysqlite = new sqlite(context);
	}
	
	//Graba en una fila todos los datos
	public void grabar(String vta, String cli, String ven, String doc, String fec, String tot, String sal) {
		mysqlite.openToWrite();
		// The seven values are inserted in table column order and quoted as given.
		mysqlite.proceso("insert into saldo values('" + vta + "','" + cli + "','" + ven + "','" + doc + "','" + fec + "','" + tot + "','" + sal + "')");
		mysqlite.close();
	}
	
	//Ingresa por SQL
	public void add(String sql){
		mysqlite.openToWrite();
		mysqlite.proceso(sql);
		mysqlite.close();
	}

	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from saldo");
		mysqlite.close();
	}

	//Obtiene todos los datos de la primera coincidencia
	public String editar(String where){
		mysqlite.openToRead();
		// where is pasted into the statement unchanged, so the caller supplies a complete SQL
		// condition.
		Cursor cursor = mysqlite.consulta("select * from saldo where " + where + " limit 1");
		if(cursor.moveToFirst() == false){
			cursor.close(); mysqlite.close();
			// "0" means no row matched, and the fields keep the values from any earlier match.
			return "0";
		}else{
			vta = cursor.getString(0).toString().trim();
			cli = cursor.getString(1).toString().trim();
			ven = cursor.getString(2).toString().trim();
			doc = cursor.getString(3).toString().trim();
			fec = cursor.getString(4).toString().trim();
			tot = cursor.getString(5).toString().trim();
			sal = cursor.getString(6).toString().trim();
		}
		cursor.close(); mysqlite.close();
		// "1" signals that the fields now hold the matched row.
		return "1";
	}
	
	public Cursor consultar(String campo, String where, String order){
		mysqlite.openToRead();
		// The connection is left open because the returned cursor is read after this method
		// returns.
		Cursor cursor = mysqlite.consulta("select " + campo + " from saldo where " + where + " order by " + order);
		return cursor;
	}

	public String e_vta(){
		return vta;
	}
	public String e_cli(){
		return cli;
	}
	public String e_ven(){
		return ven;
	}
	public String e_doc(){
		return doc;
	}
	public String e_fec(){
		return fec;
	}
	public String e_tot(){
		return tot;
	}
	public String e_sal(){
		return sal;
	}

}
