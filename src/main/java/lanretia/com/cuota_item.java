/*
 * Wraps the three-column cuota_item table with the shared pattern: writes open the sqlite helper,
 * run one statement and close it, editar fills ite, tip and des from the first matching row for
 * the getters, and consultar returns an open cursor.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class cuota_item
{
	private sqlite mysqlite;
	private String ite,tip,des;
	
	public cuota_item(Context contexto)
	{
		mysqlite=new sqlite(contexto);
	}
	
	/**
	 * The three values must follow the column order that editar reads back by position.
	 */
	public void grabar(String s_ite,String s_tip,String s_des)
	{
		mysqlite.openToWrite();
		mysqlite.proceso("insert into cuota_item values('"+literal(s_ite)+"','"+literal(s_tip)+"','"+literal(s_des)+"')");
		mysqlite.close();
	}
	
	/**
	 * A null argument becomes the text "null", and single quotes are doubled.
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
		mysqlite.proceso("delete from cuota_item");
		mysqlite.close();
	}
	
	/**
	 * This returns "1" after loading a row and "0" when nothing matches, in which case the fields
	 * keep their previous values.
	 */
	public String editar(String donde)
	{
		mysqlite.openToRead();
		Cursor cur=mysqlite.consulta("select * from cuota_item where "+donde+" limit 1");
		String s="0";
		if(!cur.moveToFirst())
		{
			s="0";
		}
		else
		{
			ite=cur.getString(0).toString().trim();
		    tip=cur.getString(1).toString().trim();
		    des=cur.getString(2).toString().trim();
			s="1";
		}
		cur.close(); mysqlite.close();
		return s;
	}
	
	/**
	 * The caller must close the returned cursor.
	 */
	public Cursor consultar(String campo,String donde,String ordena)
	{
		mysqlite.openToRead();
		Cursor cur=mysqlite.consulta("select "+campo+" from cuota_item where "+donde+" order by "+ordena);
		return cur;
	}
	
	public String e_ite()
	{
		return ite;
	}
	
	public String e_tip()
	{
		return tip;
	}
	
	public String e_des()
	{
		return des;
	}
}
