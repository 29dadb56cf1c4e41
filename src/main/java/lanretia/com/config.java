/*
 * Wraps the config table. Each write opens the shared sqlite helper for writing, runs one
 * statement and closes it again. editar loads one matching row into private fields that the e_
 * getters return, so the getters hold data only after editar returned "1". consultar instead hands
 * back an open cursor.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class config
{
	private sqlite mysqlite;
	private String ruc,pas,con,url,usu,cla,bd,car,est;
	
	public config(Context contexto)
	{
		mysqlite=new sqlite(contexto);
	}
	
	/**
	 * The values go in positional order ruc, pas, con, url, usu, cla, bd, car, est, which is the
	 * same column order editar reads as indexes 0 to 8.
	 */
	public void grabar(String s_ruc,String s_pas,String s_con,String s_url,String s_usu,String s_cla,String s_bd,String s_car,String s_est)
	{
		mysqlite.openToWrite();
		mysqlite.proceso("insert into config values('"+literal(s_ruc)+"','"+literal(s_pas)+"','"+literal(s_con)+"','"+literal(s_url)+"','"+literal(s_usu)+"','"+literal(s_cla)+"','"+literal(s_bd)+"','"+literal(s_car)+"','"+literal(s_est)+"')");
		mysqlite.close();
	}
	
	public void add(String sql)
	{
		mysqlite.openToWrite();
		mysqlite.proceso(sql);
		mysqlite.close();
	}
	
	/**
	 * con selects the row and is the only column that is not rewritten.
	 */
	public void modificar(String s_ruc,String s_pas,String s_con,String s_url,String s_usu,String s_cla,String s_bd,String s_car,String s_est)
	{
		mysqlite.openToWrite();
		mysqlite.proceso("update config set ruc='"+literal(s_ruc)+"', pas='"+literal(s_pas)+"', url='"+literal(s_url)+"', usu='"+literal(s_usu)+"', cla='"+literal(s_cla)+"', bd='"+literal(s_bd)+"', car='"+literal(s_car)+"', est='"+literal(s_est)+"' where con='"+literal(s_con)+"'");
		mysqlite.close();
	}
	
	/**
	 * s_con_cam is spliced in as the column name exactly as given; only the value and the key pass
	 * through literal.
	 */
	public void upd(String s_con,String s_con_cam,String s_con_dato)
	{
		mysqlite.openToWrite();
		mysqlite.proceso("update config set "+s_con_cam+"='"+literal(s_con_dato)+"' where con='"+literal(s_con)+"'");
		mysqlite.close();
	}
	
	/**
	 * String.valueOf turns a null argument into the text "null", and doubling single quotes keeps
	 * each value inside its SQL literal.
	 */
	private static String literal(String v)
	{
		return String.valueOf(v).replace("'", "''");
	}
	
	public void eliminar(String emp)
	{
		mysqlite.openToWrite();
		// The row is chosen by the con loaded by the last editar call.
		mysqlite.proceso("delete from config where con='"+literal(con)+"'");
		mysqlite.close();
	}
	
	public void del()
	{
		mysqlite.openToWrite();
		mysqlite.proceso("delete from config");
		mysqlite.close();
	}
	
	/**
	 * donde is raw SQL text and only the first match is read. The method returns "1" when a row is
	 * loaded and "0" otherwise, leaving the fields untouched in that case; a NULL column makes
	 * toString throw.
	 */
	public String editar(String donde)
	{
		mysqlite.openToRead();
		Cursor cur=mysqlite.consulta("select * from config where "+donde+" limit 1");
		String s="0";
		if(!cur.moveToFirst())
		{
			s="0";
		}
		else
		{
		    ruc=cur.getString(0).toString().trim();
		    pas=cur.getString(1).toString().trim();
		    con=cur.getString(2).toString().trim();
		    url=cur.getString(3).toString().trim();
		    usu=cur.getString(4).toString().trim();
		    cla=cur.getString(5).toString().trim();
		    bd=cur.getString(6).toString().trim();
			car=cur.getString(7).toString().trim();
			est=cur.getString(8).toString().trim();
			s="1";
		}
		cur.close(); mysqlite.close();
		return s;
	}
	
	/**
	 * The cursor comes back open and the helper stays open, so the caller must close the cursor.
	 */
	public Cursor consultar(String campo,String donde,String ordena)
	{
		mysqlite.openToRead();
		Cursor cur=mysqlite.consulta("select "+campo+" from config where "+donde+" order by "+ordena);
		return cur;
	}
	
	public String e_ruc()
	{
		return ruc;
	}
	
	public String e_pas()
	{
		return pas;
	}
	
	public String e_con()
	{
		return con;
	}
	
	public String e_url()
	{
		return url;
	}
	
	public String e_usu()
	{
		return usu;
	}
	
	public String e_cla()
	{
		return cla;
	}
	
	public String e_bd()
	{
		return bd;
	}
	
	public String e_car()
	{
		return car;
	}
	
	public String e_est()
	{
		return est;
	}
}
