/*
 * Holds one expense-part definition with its date and distance interval values and its active,
 * loop and hide values, stored in Tabla_de_Partes_Gasto. save writes through the content resolver
 * and returns the row id, reading it back from the insert's Uri for new rows. show, list and count
 * open a BDAuto, query nBD and close the cursor before calling cerrar; show and list map rows
 * through cursorToPGasto. count includes every row, while list leaves out the row at cursor
 * position 0.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.PartesGastoProvider;

import java.util.ArrayList;
import java.util.UUID;

public class PartesGastoModel{

    /**
     * Written on every save into sync_status_p_gasto and last_sync_p_gasto respectively.
     */
    public final static int DEFAULT_STATUS_SYNC = 0;
	public final static int DEFAULT_LAST_SYNC = 0;
    /**
     * 0 until a row exists; save fills it in after an insert.
     */
    private int _id;
    private String Nombre;
    private int IntervaloFecha;
    private int IntervaloTipoFecha;
    private int IntervaloDistancia;
    private int IntervaloTipoDistancia;
    private int Active;
    private int Loop;
    private int Hide;
    
    public PartesGastoModel(String nombre,int intervalofecha,int intervalotipofecha,int intervalodistancia,int intervalotipodistancia,int active,int loop,int hide,int _id) {
        this._id  = _id;
        this.Nombre  = nombre;
        this.IntervaloFecha  = intervalofecha;
        this.IntervaloTipoFecha  = intervalotipofecha;
        this.IntervaloDistancia  = intervalodistancia;
        this.IntervaloTipoDistancia  = intervalotipodistancia;
        this.Active = active;
        this.Loop = loop;
        this.Hide = hide;
    }
    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }
    public String getNombre() {
        return Nombre;
    }
    public void setNombre(String nombre) {
        Nombre = nombre;
    }
    public int getIntervaloFecha() {
        return IntervaloFecha;
    }
    public void setIntervaloFecha(int intervaloFecha) {
        IntervaloFecha = intervaloFecha;
    }
    public int getIntervaloTipoFecha() {
        return IntervaloTipoFecha;
    }
    public void setIntervaloTipoFecha(int intervalotipofecha) {
        IntervaloTipoFecha = intervalotipofecha;
    }
    public int getIntervaloDistancia() {
        return IntervaloDistancia;
    }
    public void setIntervaloDistancia(int intervaloDistancia) {
        IntervaloDistancia = intervaloDistancia;
    }
    public int getIntervaloTipoDistancia() {
        return IntervaloTipoDistancia;
    }
    public void setIntervaloTipoDistancia(int intervaloTipoDistancia) {
        IntervaloTipoDistancia = intervaloTipoDistancia;
    }
    public int getActive() {
        return Active;
    }
    public void setActive(int active) {
        Active = active;
    }
    public int getLoop() {
        return Loop;
    }
    public void setLoop(int loop) {
        Loop = loop;
    }
    public int getHide() {
        return Hide;
    }
    public void setHide(int hide) {
        Hide = hide;
    }
    
    /**
     * Returns the row id in both branches. On insert it parses the last path segment of the Uri
     * returned by insert and stores it on the model argument; for example, a returned Uri whose
     * last segment is 42 sets _id to 42 and returns 42. On update the passed uri is used and the
     * existing _id is returned unchanged.
     */
    public int save(Context context, PartesGastoModel model, Uri uri){

        ContentValues values = new ContentValues();
        values.put("nombre_parte_gasto", model.getNombre());
        values.put("sync_status_p_gasto", DEFAULT_STATUS_SYNC);
        values.put("intervalo_fecha_parte_gasto", model.getIntervaloFecha());
        values.put("intervalo_tipo_fecha_parte_gasto", model.getIntervaloTipoFecha());
        values.put("intervalo_distancia_parte_gasto", model.getIntervaloDistancia());
        values.put("intervalo_tipo_distancia_parte_gasto", model.getIntervaloTipoDistancia());
        values.put("active_parte_gasto", model.getActive());
        values.put("loop_parte_gasto", model.getLoop());
        values.put("hide_parte_gasto", model.getHide());

        if (model.get_id() == 0) {
            // A new random uuid is written only when the row is inserted.
            values.put("uuid_p_gasto", UUID.randomUUID().toString());
        	values.put("last_sync_p_gasto", DEFAULT_LAST_SYNC);
            Uri contentUri = context.getContentResolver().insert(PartesGastoProvider.CONTENT_URI, values);
            // The long parsed from the segment is narrowed to int, and Long.valueOf throws
            // NumberFormatException if the segment is not numeric.
            model.set_id((int) Long.valueOf(contentUri.getLastPathSegment()).longValue());
            
        }else{
        	values.put("last_sync_p_gasto", DEFAULT_LAST_SYNC);
            context.getContentResolver().update(uri, values, null, null);
        }  
        return model.get_id();
    }        
    /**
     * The id must match a row, because the cursor position is not checked after moveToFirst before
     * mapping.
     */
    public static PartesGastoModel show(Context context,long id){
        BDAuto BDAuto = new BDAuto(context);
        //BD
        try {
            BDAuto.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }        
        Cursor cursorLimpieza = BDAuto.nBD.query("Tabla_de_Partes_Gasto", null, "_id="+id, null, null, null, null);
        cursorLimpieza.moveToFirst();
        PartesGastoModel limpieza = cursorToPGasto(cursorLimpieza);
        cursorLimpieza.close();
        BDAuto.cerrar();
        return limpieza;
    }
    /**
     * Selects exactly the columns that cursorToPGasto reads. Each row is mapped, but only rows at
     * positions other than 0 are added, so with three rows the result holds the second and third,
     * and with zero or one row it is empty.
     */
    public static ArrayList<PartesGastoModel> list(Context context) {
        BDAuto autoBD = new BDAuto(context);
        //BD
        try {
            autoBD.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<PartesGastoModel> PartesGasto = new ArrayList<PartesGastoModel>();
        String[] columns = new String[] {"_id", 
                 "nombre_parte_gasto", "intervalo_fecha_parte_gasto", "intervalo_tipo_fecha_parte_gasto", 
                 "intervalo_distancia_parte_gasto", "intervalo_tipo_distancia_parte_gasto", "active_parte_gasto", "loop_parte_gasto", 
                 "hide_parte_gasto"};
        Cursor cursor = autoBD.nBD.query("Tabla_de_Partes_Gasto", columns, null, null, null, null, null);
            cursor.moveToFirst();
            // isAfterLast is checked first, and an empty cursor already reports after-last
            // following moveToFirst, so on an empty table the loop body never runs.
            while (!cursor.isAfterLast() && cursor.getCount() > 0 && cursor!= null) {
            	PartesGastoModel partesGasto = cursorToPGasto(cursor);
            	if(cursor.getPosition()!=0){
            		PartesGasto.add(partesGasto);
            	}
            	cursor.moveToNext();
            }
            cursor.close();
        autoBD.cerrar();
        return PartesGasto;
    } 
    public static void remove(Context context,Uri uri){
        context.getContentResolver().delete(uri, null, null);
    }
    /**
     * Counts all rows in the table, including the one at position 0 that list omits, so for a
     * non-empty table it is one more than the size of list's result.
     */
    public static int count(Context context) {
		int ntotal = 0;
		 BDAuto autoBD = new BDAuto(context);
	        //BD
	        try {
	            autoBD.dbProvider();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        Cursor cursorLP = autoBD.nBD.query("Tabla_de_Partes_Gasto", null, null, null, null, null, null);
	        ntotal = cursorLP.getCount();
	        //cerramos	        
	    cursorLP.close();    
	    autoBD.cerrar();
		return ntotal;
	}
    /**
     * Needs the cursor on a row with all nine named columns present, which the column array in
     * list supplies.
     */
    private static PartesGastoModel cursorToPGasto(Cursor cursor) {
    	PartesGastoModel partesGasto = new PartesGastoModel(cursor.getString(cursor.getColumnIndex("nombre_parte_gasto")),cursor.getInt(cursor.getColumnIndex("intervalo_fecha_parte_gasto"))
    			,cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_gasto")), cursor.getInt(cursor.getColumnIndex("intervalo_distancia_parte_gasto"))
    			, cursor.getInt(cursor.getColumnIndex("intervalo_tipo_distancia_parte_gasto")), cursor.getInt(cursor.getColumnIndex("active_parte_gasto"))
				,cursor.getInt(cursor.getColumnIndex("loop_parte_gasto")),cursor.getInt(cursor.getColumnIndex("hide_parte_gasto")),cursor.getInt(cursor.getColumnIndex("_id")));               
        return partesGasto;
    }
}
