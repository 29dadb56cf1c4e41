/*
 * Data access for the pedido_detalle table, the order lines, through the sqlite helper: each write
 * method opens the database for writing, runs one statement and closes it. Column values are
 * quoted by literal(), while peddet_id, ped and the where and order arguments of editar and
 * consultar go in as raw SQL, so callers must escape them. editar loads one line into private
 * fields that the e_ getters expose, and consultar returns an open cursor for the caller to close.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class pedido_detalle {
	private long id, ped;
	private String pro, psnt, lp, fct, can, pre, tot, gra, pdscto, ndscto;
	private sqlite mysqlite;
	public pedido_detalle(Context context){
		mysqlite=new sqlite(context);
	}
	/**
	 * ped links the line to its pedido row; peddet_id is omitted, leaving it to the table.
	 */
	public void grabar(long ped, String pro, String psnt, String lp, String fct, String can, String pre, String tot, String gra, String pdscto, String ndscto){
		mysqlite.openToWrite();
		// ped is a long and is written unquoted; all other values go through literal().
		mysqlite.proceso("insert into pedido_detalle(ped_id, pro_id, psnt_id, lp_id, peddet_fct, peddet_can, peddet_pre, peddet_tot, peddet_gra, peddet_pdscto, peddet_ndscto) values("+ped+","+literal(pro)+","+literal(psnt)+","+literal(lp)+","+literal(fct)+","+literal(can)+","+literal(pre)+","+literal(tot)+","+literal(gra)+","+literal(pdscto)+","+literal(ndscto)+")");
		mysqlite.close();
	}
	public void grabar_select(){
		mysqlite.openToWrite();
		// Copies every xpedido_detalle row with both peddet_id and ped_id unchanged.
		mysqlite.proceso("insert into pedido_detalle(peddet_id, ped_id, pro_id, psnt_id, lp_id, peddet_fct, peddet_can, peddet_pre, peddet_tot, peddet_gra, peddet_pdscto, peddet_ndscto) select peddet_id, ped_id, pro_id, psnt_id, lp_id, peddet_fct, peddet_can, peddet_pre, peddet_tot, peddet_gra, peddet_pdscto, peddet_ndscto from xpedido_detalle");
		mysqlite.close();
	}
	/**
	 * Rewrites every column of the one line whose peddet_id equals id; ped is written unquoted, as
	 * in grabar.
	 */
	public void modificar(long id, long ped, String pro, String psnt, String lp, String fct, String can, String pre, String tot, String gra, String pdscto, String ndscto){
		mysqlite.openToWrite();
		mysqlite.proceso("update pedido_detalle set ped_id="+ped+", pro_id="+literal(pro)+", psnt_id="+literal(psnt)+", lp_id="+literal(lp)+", peddet_fct="+literal(fct)+", peddet_can="+literal(can)+", peddet_pre="+literal(pre)+", peddet_tot="+literal(tot)+", peddet_gra="+literal(gra)+", peddet_pdscto="+literal(pdscto)+", peddet_ndscto="+literal(ndscto)+" where peddet_id="+id);
		mysqlite.close();
	}
	/**
	 * Wraps the text in single quotes with inner quotes doubled; a null argument becomes the text
	 * 'null', not SQL NULL.
	 */
	private static String literal(String s){
		return DatabaseUtils.sqlEscapeString(String.valueOf(s));
	}
	public void eliminar(long id){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from pedido_detalle where peddet_id="+id);
		mysqlite.close();
	}
	public void del(){
		mysqlite.openToWrite();
		mysqlite.proceso("delete from pedido_detalle");
		mysqlite.close();
	}
	/**
	 * Returns "1" after loading the first matching line, or "0" leaving the fields as they were;
	 * columns 0 to 11 map by position, and id and ped are parsed as ints.
	 */
	public String editar(String where){
    	mysqlite.openToRead();
    	Cursor cur_edi=mysqlite.consulta("select * from pedido_detalle where "+where+" limit 1");
    	if(!cur_edi.moveToFirst()){
    		cur_edi.close(); mysqlite.close();
    		return "0";
    	}else{
    		id=Integer.valueOf(cur_edi.getString(0).toString().trim());
    		ped=Integer.valueOf(cur_edi.getString(1).toString().trim());
    		pro=cur_edi.getString(2).toString().trim();
    		psnt=cur_edi.getString(3).toString().trim();
    		lp=cur_edi.getString(4).toString().trim();
    		fct=cur_edi.getString(5).toString().trim();
    		can=cur_edi.getString(6).toString().trim();
    		pre=cur_edi.getString(7).toString().trim();
    		tot=cur_edi.getString(8).toString().trim();
    		gra=cur_edi.getString(9).toString().trim();
    		pdscto=cur_edi.getString(10).toString().trim();
    		ndscto=cur_edi.getString(11).toString().trim();
    		cur_edi.close(); mysqlite.close();
    		return "1";
    	}
	}
	/**
	 * Leaves the database open and returns the live cursor, which the caller must close.
	 */
	public Cursor consultar(String campo, String where, String order){
    	mysqlite.openToRead();
    	Cursor cur_con=mysqlite.consulta("select "+campo+" from pedido_detalle where "+where+" order by "+order);
    	return cur_con;
    }
	/**
	 * Getters return the values from the last successful editar; before any such call the strings
	 * are null and both ids are 0.
	 */
	public long e_id() { return id; }
	public long e_ped() { return ped; }
	public String e_pro() { return pro; }
	public String e_psnt() { return psnt; }
	public String e_lp() { return lp; }
	public String e_fct() { return fct; }
	public String e_can() { return can; }
	public String e_pre() { return pre; }
	public String e_tot() { return tot; }
	public String e_gra() { return gra; }
	public String e_pdscto() { return pdscto; }
	public String e_ndscto() { return ndscto; }
	
}
