/*
 * Wraps the cuota table of per-seller items. grabar and del each open the sqlite helper, write and
 * close it. editar loads the first row matching a raw condition into fields returned by the e_
 * getters, and consultar returns an open cursor.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class cuota
{
	private sqlite mysqlite;
	private String ven,ite,tip,obj,rea,res,pro;
	
	public cuota(Context contexto)
	{
		mysqlite=new sqlite(contexto);
	}
	
	/**
	 * The seven values follow the table's column order, which editar reads back by position 0 to
	 * 6.
	 */
	public void grabar(String s_ven,String s_ite,String s_tip,String s_obj,String s_rea,String s_res,String s_pro)
	{
		mysqlite.openToWrite();
		mysqlite.proceso("insert into cuota values('"+literal(s_ven)+"','"+literal(s_ite)+"','"+literal(s_tip)+"','"+literal(s_obj)+"','"+literal(s_rea)+"','"+literal(s_res)+"','"+literal(s_pro)+"')");
		mysqlite.close();
	}
	
	/**
	 * A null argument is stored as the text "null", and single quotes are doubled.
	 */
	private static String literal(String v)
	{
		return String.valueOf(v).replace("'", "''");
	}
	
	public void add(String sql)
	{
		mysqlite.openToWrite();
		mysqlite.proceso(sql);
		mysqlite.close();
	}
	
	public void del()
	{
		mysqlite.openToWrite();
		mysqlite.proceso("delete from cuota");
		mysqlite.close();
	}
	
	/**
	 * This returns "1" when a row was loaded and "0" otherwise. A NULL column makes toString
	 * throw.
	 */
	public String editar(String donde)
	{
		mysqlite.openToRead();
		Cursor cur=mysqlite.consulta("select * from cuota where "+donde+" limit 1");
		String s="0";
		if(!cur.moveToFirst())
		{
			s="0";
		}
		else
		{
			ven=cur.getString(0).toString().trim();
		    ite=cur.getString(1).toString().trim();
		    tip=cur.getString(2).toString().trim();
		    obj=cur.getString(3).toString().trim();
		    rea=cur.getString(4).toString().trim();
		    res=cur.getString(5).toString().trim();
		    pro=cur.getString(6).toString().trim();
			s="1";
		}
		cur.close(); mysqlite.close();
		return s;
	}
	
	/**
	 * The select stays open for the caller to iterate and close.
	 */
	public Cursor consultar(String campo,String donde,String ordena)
	{
		mysqlite.openToRead();
		Cursor cur=mysqlite.consulta("select "+campo+" from cuota where "+donde+" order by "+ordena);
		return cur;
	}
	
	public String e_ven()
	{
		return ven;
	}
	
	public String e_ite()
	{
		return ite;
	}
	
	public String e_tip()
	{
		return tip;
	}
	
	public String e_obj()
	{
		return obj;
	}
	
	public String e_rea()
	{
		return rea;
	}
	
	public String e_res()
	{
		return res;
	}
	
	public String e_pro()
	{
		return pro;
	}
}
