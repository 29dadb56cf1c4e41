/*
 * Reads and writes rows of the xpedido_detalle table through a sqlite helper, building each SQL
 * statement as a string. Each write method opens the helper for writing, runs one statement
 * through proceso and closes it. editar loads the first matching row into the private fields, and
 * the e_ getters then return them. consultar returns an open cursor and leaves the helper open, so
 * the caller closes both.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class xpedido_detalle {
	/**
	 * The fields hold the row last loaded by editar; until then the ids are 0 and the strings
	 * null.
	 */
	private long id;
	private long ped;
	private String pro;
	private String psnt;
	private String lp;
	private String fct;
	private String can;
	private String pre;
	private String tot;
	private String gra;
	private String pdscto;
	private String ndscto;
	private sqlite mysqlite;

	public xpedido_detalle(Context contexto) {
		mysqlite = new sqlite(contexto);
	}

	/**
	 * Ids go into the SQL as bare numbers, and every text value goes through literal.
	 */
	public void grabar(long id, long ped, String pro, String psnt, String lp,
			String fct, String can, String pre, String tot, String gra,
			String pdscto, String ndscto) {
		mysqlite.openToWrite();
		mysqlite
				.proceso("insert into xpedido_detalle(peddet_id, ped_id, pro_id, psnt_id, lp_id, peddet_fct, peddet_can, peddet_pre, peddet_tot, peddet_gra, peddet_pdscto, peddet_ndscto) values("
						+ id
						+ ","
						+ ped
						+ ","
						+ literal(pro)
						+ ","
						+ literal(psnt)
						+ ","
						+ literal(lp)
						+ "," + literal(fct) + "," + literal(can) + "," + literal(pre) + "," + literal(tot)
						+ "," + literal(gra) + "," + literal(pdscto) + "," + literal(ndscto) + ")");
		mysqlite.close();
	}
	/**
	 * Copies all rows of pedido_detalle in one statement without clearing this table first; del
	 * does that.
	 */
	public void grabar_select() {
		mysqlite.openToWrite();
		mysqlite
				.proceso("insert into xpedido_detalle(peddet_id, ped_id, pro_id, psnt_id, lp_id, peddet_fct, peddet_can, peddet_pre, peddet_tot, peddet_gra, peddet_pdscto, peddet_ndscto) select peddet_id, ped_id, pro_id, psnt_id, lp_id, peddet_fct, peddet_can, peddet_pre, peddet_tot, peddet_gra, peddet_pdscto, peddet_ndscto from pedido_detalle");
		mysqlite.close();
	}

	/**
	 * Rewrites every column except peddet_id of the row whose peddet_id equals id; if no row
	 * matches, nothing changes.
	 */
	public void modificar(long id, long ped, String pro, String psnt,
			String lp, String fct, String can, String pre, String tot,
			String gra, String pdscto, String ndscto) {
		mysqlite.openToWrite();
		mysqlite
				.proceso("update xpedido_detalle set ped_id="
						+ ped + ", pro_id=" + literal(pro) + ", psnt_id=" + literal(psnt) + ", lp_id=" + literal(lp) + ", peddet_fct="
						+ literal(fct) + ", peddet_can=" + literal(can) + ", peddet_pre=" + literal(pre) +  ", peddet_tot=" + literal(tot)
								+ ", peddet_gra=" + literal(gra) + ", peddet_pdscto=" + literal(pdscto) + ", peddet_ndscto="
								+ literal(ndscto) + " where peddet_id=" + id);
		mysqlite.close();
	}

	private static String literal(String valor) {
		// String.valueOf turns null into the text "null", so a null argument is stored as 'null'
		// and not as SQL NULL. sqlEscapeString quotes the value and doubles inner quotes, so
		// O'Brien becomes 'O''Brien'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}

	public void eliminar(long id) {
		mysqlite.openToWrite();
		mysqlite.proceso("delete from xpedido_detalle where peddet_id=" + id);
		mysqlite.close();
	}

	public void del() {
		mysqlite.openToWrite();
		// With no where clause, this removes every row.
		mysqlite.proceso("delete from xpedido_detalle");
		mysqlite.close();
	}

	public String editar(String where) {
		// Returns "1" when a row was loaded; on "0" the fields keep their earlier values.
		String r = "0";
		mysqlite.openToRead();
		// The caller's condition is pasted into the SQL as is; only values going through literal are
		// escaped. "limit 1" loads at most the first matching row.
		String sql = "select * from xpedido_detalle where " + where + " limit 1";
		Cursor fila = mysqlite.consulta(sql);

		if (fila.moveToFirst()) {
			// Both ids are parsed with Integer.valueOf from the trimmed column text, so a stored
			// value outside int range or with non-digit text throws NumberFormatException here.
			id = Integer.valueOf(fila.getString(0).toString().trim());
			ped = Integer.valueOf(fila.getString(1).toString().trim());
			// getString yields null for a NULL column, so calling toString on it throws
			// NullPointerException.
			pro = fila.getString(2).toString().trim();
			psnt = fila.getString(3).toString().trim();
			lp = fila.getString(4).toString().trim();
			fct = fila.getString(5).toString().trim();
			can = fila.getString(6).toString().trim();
			pre = fila.getString(7).toString().trim();
			tot = fila.getString(8).toString().trim();
			gra = fila.getString(9).toString().trim();
			pdscto = fila.getString(10).toString().trim();
			ndscto = fila.getString(11).toString().trim();
			r = "1";
		}
		fila.close(); mysqlite.close();
		return (r);
	}

	public Cursor consultar(String columnas, String where, String ordenar) {
		mysqlite.openToRead();
		// All three arguments are pasted in as is, and the where and order by keywords are always
		// written, so where and ordenar must not be empty.
		String sql = "select " + columnas + " from xpedido_detalle" + " where "
				+ where + " order by " + ordenar;
		Cursor fila = mysqlite.consulta(sql);
		return (fila);
	}

	public long e_id() {
		return (id);
	}

	public long e_ped() {
		return (ped);
	}

	public String e_pro() {
		return (pro);
	}

	public String e_psnt() {
		return (psnt);
	}

	public String e_lp() {
		return (lp);
	}

	public String e_fct() {
		return (fct);
	}

	public String e_can() {
		return (can);
	}

	public String e_pre() {
		return (pre);
	}

	public String e_tot() {
		return (tot);
	}

	public String e_gra() {
		return (gra);
	}
	public String e_pdscto() {
		return (pdscto);
	}
	public String e_ndscto() {
		return (ndscto);
	}

}
