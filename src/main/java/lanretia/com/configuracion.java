/*
 * Wraps the configuracion table with the same pattern as the other table classes. Writes open the
 * sqlite helper, run one statement and close it. editar copies the first matching row's eleven
 * columns into fields exposed by the e_ getters, and consultar returns an open cursor for ad hoc
 * column lists.
 */
package lanretia.com;

import android.content.Context;
import android.database.Cursor;

public class configuracion
{
	private sqlite mysqlite;
	private String ven,sto,limcre,reccob,sinsto,gps,lp,env,ctauni,fla1,fla2;
	
	public configuracion(Context contexto)
	{
		mysqlite=new sqlite(contexto);
	}
	
	/**
	 * The eleven values must follow the table's column order, because editar reads them back by
	 * position 0 to 10.
	 */
	public void grabar(String s_ven,String s_sto,String s_limcre,String s_reccob,String s_sinsto,String s_gps,String s_lp,String s_env,String s_ctauni,String s_fla1,String s_fla2)
	{
		mysqlite.openToWrite();
		mysqlite.proceso("insert into configuracion values('"+literal(s_ven)+"','"+literal(s_sto)+"','"+literal(s_limcre)+"','"+literal(s_reccob)+"','"+literal(s_sinsto)+"','"+literal(s_gps)+"','"+literal(s_lp)+"','"+literal(s_env)+"','"+literal(s_ctauni)+"','"+literal(s_fla1)+"','"+literal(s_fla2)+"')");
		mysqlite.close();
	}
	
	/**
	 * A null becomes the text "null", and single quotes are doubled for the SQL literal.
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
		mysqlite.proceso("delete from configuracion");
		mysqlite.close();
	}
	
	/**
	 * This returns "1" after loading the first row matching the raw donde clause, or "0" with the
	 * fields left as they were.
	 */
	public String editar(String donde)
	{
		mysqlite.openToRead();
		Cursor cur=mysqlite.consulta("select * from configuracion where "+donde+" limit 1");
		String s="0";
		if(!cur.moveToFirst())
		{
			s="0";
		}
		else
		{
			ven=cur.getString(0).toString().trim();
		    sto=cur.getString(1).toString().trim();
		    limcre=cur.getString(2).toString().trim();
		    reccob=cur.getString(3).toString().trim();
		    sinsto=cur.getString(4).toString().trim();
		    gps=cur.getString(5).toString().trim();
		    lp=cur.getString(6).toString().trim();
		    env=cur.getString(7).toString().trim();
		    ctauni=cur.getString(8).toString().trim();
		    fla1=cur.getString(9).toString().trim();
		    fla2=cur.getString(10).toString().trim();
			s="1";
		}
		cur.close(); mysqlite.close();
		return s;
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor consultar(String campo,String donde,String ordena)
	{
		mysqlite.openToRead();
		Cursor cur=mysqlite.consulta("select "+campo+" from configuracion where "+donde+" order by "+ordena);
		return cur;
	}
	
	public String e_ven()
	{
		return ven;
	}
	
	public String e_sto()
	{
		return sto;
	}
	
	public String e_limcre()
	{
		return limcre;
	}
	
	public String e_reccob()
	{
		return reccob;
	}
	
	public String e_sinsto()
	{
		return sinsto;
	}
	
	public String e_gps()
	{
		return gps;
	}
	
	public String e_lp()
	{
		return lp;
	}
	
	public String e_env()
	{
		return env;
	}
	
	public String e_ctauni()
	{
		return ctauni;
	}
	
	public String e_fla1()
	{
		return fla1;
	}
	
	public String e_fla2()
	{
		return fla2;
	}
}
