/*
 * Holds one refuel record for a vehicle and gathers the SQLite queries that read and rewrite
 * refuel rows and build the figures for summary, finance, statistics and chart views. An instance
 * mirrors one row of Tabla_de_Consumos: save writes a model through the content resolver, and
 * cursorToConsumo turns a positioned cursor back into an instance. Most static methods build a
 * BDAuto, call dbProvider and then query the shared static handle BDAuto.nBD, running one
 * aggregate query per figure and packing results into maps with fixed keys or into float arrays
 * ordered oldest first. recalcularConsumos walks refuels by ascending mileage and rewrites each
 * row's distance and mpg through updateMPG, so every method that sums distance or averages mpg
 * reads what it stored. Efficiency values pass through CalculoEficiencia.valorEficiencia with the
 * unit strings of the vehicle loaded by VehiculoModel.show.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.utils.CalculoEficiencia;
import com.seldavio.utils.DateCharts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ConsumoModel {
    /**
     * Row key; save treats 0 as a model that has no stored row yet and inserts instead of
     * updating.
     */
    private int _id;
    private double Precio;
    private double Galones;
    private String Fecha;
    private double Kilometraje;
    /**
     * Distance since the previous refuel by mileage, as recalcularConsumos computes it; missed
     * refuels store 0.
     */
    private double Distancia;
    private int Gasolinera;
    /**
     * Stored efficiency value as recalcularConsumos writes it; the read methods convert it with
     * CalculoEficiencia.valorEficiencia before returning it.
     */
    private double Mpg;
    private double Total;
    private int Tipo_ruta;
    private int Estilo;
    private int Climatico;
    /**
     * Holds the consumo_auto value, the key of the vehicle the refuel belongs to, which every
     * per-vehicle query filters on.
     */
    private int Vehiculo;
    private int NumberTank;
    private int TipoTank;
    /**
     * Missed and Full mirror missed_consumo and full_consumo; queries treat missed_consumo=0 as
     * the rows that take part in efficiency, and recalcularConsumos reads full_consumo==1 to carry
     * a refuel forward instead of giving it an mpg.
     */
    private int Missed;
    private int Full;

    /**
     * Written to sync_status_consumo by both branches of save, so every insert and every update
     * leaves the row with this status.
     */
    public static final int DEFAULT_STATUS_SYNC = 0;
    /**
     * Written to last_sync_consumo by both branches of save.
     */
    public static final int DEFAULT_LAST_SYNC = 0;

    /**
     * Takes the row key last; cursorToConsumo passes its seventeen values in exactly this order,
     * so reordering parameters means changing that call too. Nothing is checked or derived here.
     */
    public ConsumoModel(double precio, double galones, String fecha, double kilometraje, double distancia, int gasolinera,
                        double mpg, double total,  int tipo_ruta, int estilo, int climatico, int vehiculo,
                        int numberTank, int tipoTank, int missed, int full, int _id) {

        this._id = _id;
        this.Precio = precio;
        this.Galones = galones;
        this.Fecha = fecha;
        this.Kilometraje = kilometraje;
        this.Distancia = distancia;
        this.Gasolinera = gasolinera;
        this.Mpg = mpg;
        this.Total = total;
        this.Tipo_ruta = tipo_ruta;
        this.Estilo = estilo;
        this.Climatico = climatico;
        this.Vehiculo = vehiculo;
        this.NumberTank = numberTank;
        this.TipoTank = tipoTank;
        this.Missed = missed;
        this.Full = full;
    }

    public int get_id() {
        return _id;
    }

    /**
     * Setting 0 makes save insert a new row with a fresh uuid_consumo instead of updating the row
     * behind the uri.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public double getPrecio(){
        return Precio;
    }

    public void setPrecio(double precio) {
        this.Precio = precio;
    }

    public double getGalones() {

        return Galones;
    }

    public void setGalones(double galones) {
        this.Galones = galones;
    }

    public String getFecha() {

        return Fecha;
    }

    public void setFecha(String fecha) {
        this.Fecha = fecha;
    }

    public double getKilometraje() {

        return Kilometraje;
    }

    public void setKilometraje(double kilometraje) {
        this.Kilometraje = kilometraje;
    }

    public double getDistancia() {

        return Distancia;
    }

    public void setDistancia(double distancia) {
        this.Distancia = distancia;
    }

    public int getGasolinera() {

        return Gasolinera;
    }

    public void setGasolinera(int gasolinera) {
        this.Gasolinera = gasolinera;
    }

    public double getMpg() {

        return Mpg;
    }

    public void setMpg(double mpg) {
        this.Mpg = mpg;
    }

    public double getTotal() {

        return Total;
    }

    public void setTotal(double total) {
        this.Total = total;
    }

    public int getTipo_ruta() {
        return Tipo_ruta;
    }

    public void setTipo_ruta(int tipo_ruta) {
        this.Tipo_ruta = tipo_ruta;
    }

    public int getEstilo() {

        return Estilo;
    }

    public void setEstilo(int estilo) {
        this.Estilo = estilo;
    }

    public int getClimatico() {

        return Climatico;
    }

    public void setClimatico(int climatico) {
        this.Climatico = climatico;
    }

    public int getVehiculo() {

        return Vehiculo;
    }

    public void setVehiculo(int vehiculo) {
        this.Vehiculo = vehiculo;
    }

    public int getNumberTank() {

        return NumberTank;
    }

    public void setNumberTank(int numberTank) {
        this.NumberTank = numberTank;
    }

    public int getTipoTank() {

        return TipoTank;
    }

    public void setTipoTank(int tipoTank) {
        this.TipoTank = tipoTank;
    }

    public int getMissed() {

        return Missed;
    }

    public void setMissed(int missed) {
        this.Missed = missed;
    }

    public int getFull() {
        return Full;
    }

    public void setFull(int full) {
        this.Full = full;
    }

    /**
     * Rewrites only the Distancia and mpg columns of one row, directly on the shared handle rather
     * than through the content resolver, so content resolver observers are not involved. It builds
     * its own BDAuto for every call, which recalcularConsumos does once per row.
     */
    public static void updateMPG(Context context, int _id, double Distancia, double MPG){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        // Example: a leg of 0 km over 0 gallons gives 0/0 = NaN in recalcularConsumos; it is
        // written here as 0 rather than as NaN.
        if(Double.isNaN(Distancia))Distancia = 0;
        if(Double.isNaN(MPG))MPG = 0;
        ContentValues values = new ContentValues();
        values.put("Distancia",Distancia);
        values.put("mpg",MPG);
        // The row is chosen by putting the integer key straight into the where clause, with no
        // selection arguments.
        BDAuto.nBD.update("Tabla_de_Consumos",values,"_id="+_id,null);

    }

    /**
     * Writes the given model, not this instance, through the content resolver. A new uuid_consumo
     * is generated only when the row is inserted.
     */
    public void save(Context context, ConsumoModel data,Uri uri){
        ContentValues values = new ContentValues();
        values.put("Precio_combustible", data.getPrecio());
        values.put("Galones", data.getGalones());
        values.put("Fecha", data.getFecha());
        values.put("Kilometraje", data.getKilometraje());
        values.put("Gasolinera", data.getGasolinera());
        values.put("Total", data.getTotal());
        values.put("consumo_auto", data.getVehiculo());
        values.put("Distancia", data.getDistancia());
        values.put("mpg", data.getMpg());
        values.put("tipo_ruta", data.getTipo_ruta());
        values.put("estilo_conduccion", data.getEstilo());
        values.put("estado_climatico", data.getClimatico());
        values.put("numero_depositos", data.getNumberTank());
        values.put("tipo_deposito", data.getTipoTank());
        values.put("missed_consumo", data.getMissed());
        values.put("full_consumo", data.getFull());
        // Both branches reset sync_status_consumo and last_sync_consumo to the class defaults,
        // whether the row is new or edited.
        values.put("sync_status_consumo", DEFAULT_STATUS_SYNC);
        // A zero key means the model came from no stored row: the insert goes to the provider's
        // fixed CONTENT_URI and ignores the uri argument, while the update writes only to the
        // given uri with no extra selection.
        if (data.get_id() == 0) {
            values.put("uuid_consumo", UUID.randomUUID().toString());
            //valores para fecha iniciales de last_sync operacion
            values.put("last_sync_consumo", DEFAULT_LAST_SYNC);
            context.getContentResolver().insert(ConsumoProvider.CONTENT_URI, values);
        } else {
            values.put("last_sync_consumo", DEFAULT_LAST_SYNC);
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Loads one refuel by key and closes both the cursor and the BDAuto before returning. A row
     * with that key must exist, because the result of moveToFirst is not checked before
     * cursorToConsumo reads the cursor.
     */
    public static ConsumoModel show(Context context,long _id){
        BDAuto nbd = DBinicializarDB(context);
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null, "_id=" + _id, null, null, null, null);
        Ccursor.moveToFirst();
        ConsumoModel mConsumo = cursorToConsumo(Ccursor);
        Ccursor.close();
        nbd.cerrar();
        return mConsumo;
    }

    /**
     * Builds the vehicle's summary: refuel count, money spent, fuel bought, distance over
     * non-missed refuels, average price and converted average efficiency. Each figure comes from
     * its own aggregate query; an aggregate over no rows yields NULL, which getDouble reads as 0,
     * so a vehicle with no refuels gets zeros rather than missing keys. The raw Map holds Double
     * values only.
     */
    public static Map sumConsumos(Context context, long idVehiculo){
        BDAuto nbd = DBinicializarDB(context);
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null, "consumo_auto=" + idVehiculo, null, null, null, null);
        Ccursor.moveToFirst();
        Ccursor.close();
        // COUNT(Kilometraje) counts rows whose mileage is not NULL, so the numero entry can be
        // lower than the raw number of rows for the vehicle.
        Cursor Ccount = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"COUNT(Kilometraje) as count"}, "consumo_auto=" + idVehiculo, null, null, null, null);
        Ccount.moveToFirst();
        // getColumnIndex looks up the alias given in the projection, so each alias and the name
        // read back must stay in step.
        int count = Ccount.getInt(Ccount.getColumnIndex("count"));
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Total) as sumTotal"}, "consumo_auto=" + idVehiculo, null, null, null, null);
        Ccursor.moveToFirst();
        double sumTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumTotal"));
        Ccursor.close();
        // The alias reads sumDistancia, but the query sums Galones; the value is returned under
        // the Galones key.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Galones) as sumDistancia"}, "consumo_auto=" + idVehiculo, null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistancia = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistancia"));
        Ccursor.close();
        // The average leaves out missed refuels and rows with mpg 0, which recalcularConsumos
        // writes for missed refuels and for refuels carried into a later one. Example: non-missed
        // rows with mpg 20, 0 and 30 average to 25, not 16.67.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(mpg) as Average"}, "consumo_auto=" + idVehiculo+" AND missed_consumo=0 AND mpg!=0", null, null, null, null);
        Ccursor.moveToFirst();
        double sumEficiencia = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();
        // The average price uses the same row filter as the efficiency average, so refuels without
        // an efficiency value do not move it.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(Precio_combustible) as AveragePrice"}, "consumo_auto=" + idVehiculo+" AND missed_consumo=0 AND mpg!=0", null, null, null, null);
        Ccursor.moveToFirst();
        double sumPrecio = Ccursor.getDouble(Ccursor.getColumnIndex("AveragePrice"));
        Ccursor.close();
        // Distance sums every non-missed refuel, including rows whose mpg is 0, and is returned
        // under the kilometraje key.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumatoriaDistancia"}, "consumo_auto=" + idVehiculo+" AND missed_consumo=0", null, null, null, null);
        Ccursor.moveToFirst();
        double sumMPGdistancia = Ccursor.getDouble(Ccursor.getColumnIndex("sumatoriaDistancia"));
        // The vehicle's distance, volume and efficiency unit strings are passed to valorEficiencia
        // together with the averaged mpg.
        VehiculoModel vehiculo = VehiculoModel.show(context,idVehiculo);
        String getvolumen = vehiculo.getVolumen();
        String getEficiencia = vehiculo.getEficiencia();
        String getKilometraje = vehiculo.getDistancia();
        // Keys are case-sensitive strings that readers must match exactly; Galones and kilometraje
        // hold the fuel and distance sums.
        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("Total",sumTotal);
        datos.put("Galones",sumDistancia);
        datos.put("kilometraje",sumMPGdistancia);
        datos.put("numero",(double)count);
        datos.put("price",sumPrecio);
        datos.put("eficiencia", CalculoEficiencia.valorEficiencia(sumEficiencia, getKilometraje, getvolumen, getEficiencia));

        Ccursor.close();
        Ccount.close();
        nbd.cerrar();
        return datos;
    }

    /**
     * Splits the vehicle's distance by estado_climatico code: 0, 1, 2, 3 and -1 go to TotalMixto,
     * TotalVerano, TotalInvierno, TotalNieve and TotalDistanciaNoEspecificar, while Total covers
     * every row. Missed refuels are not filtered out. A row with any other code counts only in
     * Total, so the parts need not add up to it. Example: 100 km with code 1 and 50 km with code 5
     * give Total 150 and TotalVerano 100.
     */
    public static Map<String,Double> sumTiempoValue(Context context,long idVehiculo){
        DBinicializarDB(context);
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaTotal"}, "consumo_auto=" + idVehiculo, null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaTotal"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaMixto"}, "consumo_auto=" + idVehiculo+" and estado_climatico=0", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaMixto = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaMixto"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaVerano"}, "consumo_auto=" + idVehiculo+" and estado_climatico=1", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaVerano = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaVerano"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaInvierno"}, "consumo_auto=" + idVehiculo+" and estado_climatico=2", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaInvierno = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaInvierno"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaNieve"}, "consumo_auto=" + idVehiculo+" and estado_climatico=3", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaNieve = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaNieve"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaNoEspecificar"}, "consumo_auto=" + idVehiculo+" and estado_climatico=-1", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaNoEspecificar = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaNoEspecificar"));
        Ccursor.close();

        Map<String,Double> datos = new HashMap<String,Double>();
        // Categories with no rows read as 0 through the NULL-to-0 rule of getDouble, so every key
        // is always present.
        datos.put("Total", sumDistanciaTotal);
        datos.put("TotalMixto", sumDistanciaMixto);
        datos.put("TotalVerano", sumDistanciaVerano);
        datos.put("TotalInvierno", sumDistanciaInvierno);
        datos.put("TotalNieve", sumDistanciaNieve);
        datos.put("TotalDistanciaNoEspecificar", sumDistanciaNoEspecificar);

        return datos;
    }

    /**
     * Splits the vehicle's distance by estilo_conduccion code: 0, 1, 2 and -1 go to TotalModerado,
     * TotalMedio, TotalRapido and TotalDistanciaNoEspecificar, and Total covers every row
     * including missed refuels. Rows with other codes count only in Total.
     */
    public static Map<String,Double> sumEstiloValue(Context context,long idVehiculo){
        DBinicializarDB(context);
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaTotal"}, "consumo_auto=" + idVehiculo, null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaTotal"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaModerado"}, "consumo_auto=" + idVehiculo+" and estilo_conduccion=0", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaModerado = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaModerado"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaMedio"}, "consumo_auto=" + idVehiculo+" and estilo_conduccion=1", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaMedio = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaMedio"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaRapido"}, "consumo_auto=" + idVehiculo+" and estilo_conduccion=2", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaRapido = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaRapido"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaNoEspecificar"}, "consumo_auto=" + idVehiculo+" and estilo_conduccion=-1", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaNoEspecificar = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaNoEspecificar"));
        Ccursor.close();

        Map<String,Double> datos = new HashMap<String,Double>();
        // Each value is an independent SUM, so a row with an unlisted code makes Total exceed the
        // sum of the other four keys.
        datos.put("Total", sumDistanciaTotal);
        datos.put("TotalModerado", sumDistanciaModerado);
        datos.put("TotalMedio", sumDistanciaMedio);
        datos.put("TotalRapido", sumDistanciaRapido);
        datos.put("TotalDistanciaNoEspecificar", sumDistanciaNoEspecificar);

        return datos;
    }

    /**
     * Splits the vehicle's distance by tipo_ruta code: 0, 1, 2, 3 and -1 go to TotalMix,
     * TotalCiudad, TotalCarretera, TotalAutopista and TotalDistanciaNoEspecificar, with Total over
     * every row. Missed refuels are included, and rows with other codes appear only in Total.
     */
    public static Map<String,Double> sumRutaValue(Context context,long idVehiculo){
        DBinicializarDB(context);
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaTotal"}, "consumo_auto=" + idVehiculo, null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaTotal"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaMixta"}, "consumo_auto=" + idVehiculo+" and tipo_ruta=0", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaMixta = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaMixta"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaCiudad"}, "consumo_auto=" + idVehiculo+" and tipo_ruta=1", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaCiudad = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaCiudad"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaCarretera"}, "consumo_auto=" + idVehiculo+" and tipo_ruta=2", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaCarretera = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaCarretera"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaAutopista"}, "consumo_auto=" + idVehiculo+" and tipo_ruta=3", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaAutopista = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaAutopista"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistanciaNoEspecificar"}, "consumo_auto=" + idVehiculo+" and tipo_ruta=-1", null, null, null, null);
        Ccursor.moveToFirst();
        double sumDistanciaNoEspecificar = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistanciaNoEspecificar"));
        Ccursor.close();
        Map<String,Double> datos = new HashMap<String,Double>();
        // As in the other split methods, categories without rows come back as 0 instead of being
        // absent.
        datos.put("Total", sumDistanciaTotal);
        datos.put("TotalMix", sumDistanciaMixta);
        datos.put("TotalCiudad", sumDistanciaCiudad);
        datos.put("TotalCarretera", sumDistanciaCarretera);
        datos.put("TotalAutopista", sumDistanciaAutopista);
        datos.put("TotalDistanciaNoEspecificar", sumDistanciaNoEspecificar);

        return datos;
    }

    /**
     * Builds a BDAuto and calls dbProvider, printing and swallowing any exception, so callers go
     * on to query BDAuto.nBD either way. show and sumConsumos close the returned object with
     * cerrar; the other callers drop it.
     */
    private static BDAuto DBinicializarDB(Context context) {
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        return nbd;
    }

    /**
     * Returns total, highest, lowest and average refuel cost for the vehicle over the last dias
     * days. A dias of 0 asks for the whole history: the window length is counted from the earliest
     * Fecha through today, and stays 0 when the vehicle has no refuels, in which case all four
     * figures read as 0.
     */
    public static Map<String,Double> financeReportConsumo(Context context,long idVehiculo,int dias){
        DBinicializarDB(context);
        if(dias == 0){
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Fecha) as minFecha"}, "consumo_auto=" + idVehiculo, null, null, null, null);
            Ccursor.moveToFirst();
            // MIN over no rows gives NULL, and getString returns it as null, which is how an empty
            // history is caught before any date parsing.
            if(Ccursor.getString(Ccursor.getColumnIndex("minFecha")) != null){
                dias = calculateDaysBetweenTwoDates(Ccursor.getString(Ccursor.getColumnIndex("minFecha")));
            }else{
                dias = 0;
            }
            Ccursor.close();
        }
        // Fecha is compared as text against date()'s YYYY-MM-DD result, which orders correctly
        // only for dates stored in that form, the one calculateDaysBetweenTwoDates parses.
        // Example: an earliest refuel 10 days ago gives dias 11, so the window starts 11 days back
        // and includes it.
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Total) as sumTotal"}, "consumo_auto=" + idVehiculo+ " AND Fecha >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double sumTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumTotal"));
        Ccursor.close();

        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Total) as Maximo"}, "consumo_auto=" + idVehiculo+ " AND Fecha >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double maximoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Maximo"));
        Ccursor.close();

        // The minimum takes every row in the window, zero totals included, unlike the statistics
        // methods, which drop zeros.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Total) as Minimo"}, "consumo_auto=" + idVehiculo+ " AND Fecha >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double minimoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Minimo"));
        Ccursor.close();

        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(Total) as Average"}, "consumo_auto=" + idVehiculo+ " AND Fecha >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double promedioTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();
        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("total",sumTotal);
        datos.put("maximo",maximoTotal);
        datos.put("minimo",minimoTotal);
        datos.put("promedio",promedioTotal);
        return datos;
    }

    /**
     * Gives the same four figures, with the same dias 0 rule, as financeReportConsumo, taken from
     * Total_Ingreso in Tabla_de_Ingreso, filtered by Ingreso_auto and dated by Fecha_Ingreso.
     */
    public static Map<String,Double> financeReportIngresos(Context context,long idVehiculo,int dias){
        DBinicializarDB(context);
        // With dias 0 the window reaches back to this table's own earliest date, so the five
        // finance reports can cover different spans for the same request.
        if(dias == 0){
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Ingreso", new String[]{"MIN(Fecha_Ingreso) as minFecha"}, "Ingreso_auto=" + idVehiculo, null, null, null, null);
            Ccursor.moveToFirst();
            if(Ccursor.getString(Ccursor.getColumnIndex("minFecha")) != null){
                dias = calculateDaysBetweenTwoDates(Ccursor.getString(Ccursor.getColumnIndex("minFecha")));
            }else{
                dias = 0;
            }
            Ccursor.close();
        }
        // The cutoff compares Fecha_Ingreso as text with date()'s YYYY-MM-DD result, so income
        // dates need that stored form too.
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Ingreso", new String[]{"SUM(Total_Ingreso) as sumTotal"}, "Ingreso_auto=" + idVehiculo+ " AND Fecha_Ingreso >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double sumTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumTotal"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Ingreso", new String[]{"MAX(Total_Ingreso) as Maximo"}, "Ingreso_auto=" + idVehiculo+ " AND Fecha_Ingreso >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double maximoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Maximo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Ingreso", new String[]{"MIN(Total_Ingreso) as Minimo"}, "Ingreso_auto=" + idVehiculo+ " AND Fecha_Ingreso >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double minimoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Minimo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Ingreso", new String[]{"AVG(Total_Ingreso) as Average"}, "Ingreso_auto=" + idVehiculo+ " AND Fecha_Ingreso >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double promedioTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();
        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("total",sumTotal);
        datos.put("maximo",maximoTotal);
        datos.put("minimo",minimoTotal);
        datos.put("promedio",promedioTotal);
        return datos;
    }

    /**
     * Gives the same four figures, with the same dias 0 rule, for cleaning costs: Total_Limpieza
     * in Tabla_de_Limpieza, filtered by Limpieza_auto and dated by Fecha_Limpieza.
     */
    public static Map<String,Double> financeReportLimpiezas(Context context,long idVehiculo,int dias){
        DBinicializarDB(context);
        if(dias == 0){
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Limpieza", new String[]{"MIN(Fecha_Limpieza) as minFecha"}, "Limpieza_auto=" + idVehiculo, null, null, null, null);
            Ccursor.moveToFirst();
            if(Ccursor.getString(Ccursor.getColumnIndex("minFecha")) != null){
                dias = calculateDaysBetweenTwoDates(Ccursor.getString(Ccursor.getColumnIndex("minFecha")));
            }else{
                dias = 0;
            }
            Ccursor.close();
        }
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Limpieza", new String[]{"SUM(Total_Limpieza) as sumTotal"}, "Limpieza_auto=" + idVehiculo+ " AND Fecha_Limpieza >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double sumTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumTotal"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Limpieza", new String[]{"MAX(Total_Limpieza) as Maximo"}, "Limpieza_auto=" + idVehiculo+ " AND Fecha_Limpieza >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double maximoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Maximo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Limpieza", new String[]{"MIN(Total_Limpieza) as Minimo"}, "Limpieza_auto=" + idVehiculo+ " AND Fecha_Limpieza >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double minimoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Minimo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Limpieza", new String[]{"AVG(Total_Limpieza) as Average"}, "Limpieza_auto=" + idVehiculo+ " AND Fecha_Limpieza >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double promedioTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();
        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("total",sumTotal);
        datos.put("maximo",maximoTotal);
        datos.put("minimo",minimoTotal);
        datos.put("promedio",promedioTotal);
        return datos;
    }

    /**
     * Gives the same four figures, with the same dias 0 rule, for maintenance costs:
     * Total_Mantenimiento in Tabla_de_Mantenimiento, filtered by Mantenimiento_auto and dated by
     * Fecha_Mantenimiento.
     */
    public static Map<String,Double> financeReportMantenimientos(Context context,long idVehiculo,int dias){
        DBinicializarDB(context);
        if(dias == 0){
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Mantenimiento", new String[]{"MIN(Fecha_Mantenimiento) as minFecha"}, "Mantenimiento_auto=" + idVehiculo, null, null, null, null);
            Ccursor.moveToFirst();
            if(Ccursor.getString(Ccursor.getColumnIndex("minFecha")) != null){
                dias = calculateDaysBetweenTwoDates(Ccursor.getString(Ccursor.getColumnIndex("minFecha")));
            }else{
                dias = 0;
            }
            Ccursor.close();
        }
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Mantenimiento", new String[]{"SUM(Total_Mantenimiento) as sumTotal"}, "Mantenimiento_auto=" + idVehiculo+ " AND Fecha_Mantenimiento >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double sumTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumTotal"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Mantenimiento", new String[]{"MAX(Total_Mantenimiento) as Maximo"}, "Mantenimiento_auto=" + idVehiculo+ " AND Fecha_Mantenimiento >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double maximoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Maximo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Mantenimiento", new String[]{"MIN(Total_Mantenimiento) as Minimo"}, "Mantenimiento_auto=" + idVehiculo+ " AND Fecha_Mantenimiento >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double minimoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Minimo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Mantenimiento", new String[]{"AVG(Total_Mantenimiento) as Average"}, "Mantenimiento_auto=" + idVehiculo+ " AND Fecha_Mantenimiento >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double promedioTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();
        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("total",sumTotal);
        datos.put("maximo",maximoTotal);
        datos.put("minimo",minimoTotal);
        datos.put("promedio",promedioTotal);
        return datos;
    }

    /**
     * Gives the same four figures, with the same dias 0 rule, for other expenses: Total_Gasto in
     * Tabla_de_Gasto, filtered by Gasto_auto and dated by Fecha_Gasto.
     */
    public static Map<String,Double> financeReportGastos(Context context,long idVehiculo,int dias){
        DBinicializarDB(context);
        if(dias == 0){
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Gasto", new String[]{"MIN(Fecha_Gasto) as minFecha"}, "Gasto_auto=" + idVehiculo, null, null, null, null);
            Ccursor.moveToFirst();
            if(Ccursor.getString(Ccursor.getColumnIndex("minFecha")) != null){
                dias = calculateDaysBetweenTwoDates(Ccursor.getString(Ccursor.getColumnIndex("minFecha")));
            }else{
                dias = 0;
            }
            Ccursor.close();
        }
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Gasto", new String[]{"SUM(Total_Gasto) as sumTotal"}, "Gasto_auto=" + idVehiculo+ " AND Fecha_Gasto >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double sumTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumTotal"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Gasto", new String[]{"MAX(Total_Gasto) as Maximo"}, "Gasto_auto=" + idVehiculo+ " AND Fecha_Gasto >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double maximoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Maximo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Gasto", new String[]{"MIN(Total_Gasto) as Minimo"}, "Gasto_auto=" + idVehiculo+ " AND Fecha_Gasto >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double minimoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Minimo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Gasto", new String[]{"AVG(Total_Gasto) as Average"}, "Gasto_auto=" + idVehiculo+ " AND Fecha_Gasto >= date('now','-"+dias+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double promedioTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();
        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("total",sumTotal);
        datos.put("maximo",maximoTotal);
        datos.put("minimo",minimoTotal);
        datos.put("promedio",promedioTotal);
        return datos;
    }

    /**
     * Reports distance per refuel over the window: highest, lowest non-zero, average, and the sum
     * over non-missed refuels, plus under dias the window length actually used. A dias of 0 again
     * means from the earliest refuel through today, and stays 0 when there are no refuels.
     */
    public static Map<String,Double> statisticsDistance(Context context,long idVehiculo,int dias){
        DBinicializarDB(context);
        double days = dias;
        double distancia = 0.00;
        if(days == 0){
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Fecha) as minFecha"}, "consumo_auto=" + idVehiculo, null, null, null, null);
            Ccursor.moveToFirst();
            if(Ccursor.getString(Ccursor.getColumnIndex("minFecha")) == null){
                dias = 0;
                days = 0.00;
            }else{
                dias = calculateDaysBetweenTwoDates(Ccursor.getString(Ccursor.getColumnIndex("minFecha")));
                days = dias;
            }
            Ccursor.close();
        }
        // days is a double, so the modifier text reads like '-11.0 days'; SQLite accepts the
        // fractional form, which gives the same cutoff date as '-11 days'.
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Distancia) as Maximo"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double maximoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Maximo"));
        Ccursor.close();
        // Zero distances, which recalcularConsumos writes for missed refuels, are left out of the
        // minimum only; the maximum and the average still include them.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Distancia) as Minimo"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days') AND Distancia>0", null, null, null, null);
        Ccursor.moveToFirst();
        double minimoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Minimo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(Distancia) as Average"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double promedioTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();
        // Only this sum excludes missed refuels; maximum, minimum and average run over every row
        // in the window.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as Sumatoria"}, "consumo_auto=" + idVehiculo+" AND missed_consumo=0 AND Fecha >= date('now','-"+days+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        distancia = Ccursor.getDouble(Ccursor.getColumnIndex("Sumatoria"));
        Ccursor.close();
        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("dias",days);
        datos.put("distancia",distancia);
        datos.put("maximo",maximoTotal);
        datos.put("minimo",minimoTotal);
        datos.put("promedio",promedioTotal);
        return datos;
    }

    /**
     * Follows the pattern of statisticsDistance over Galones, with the same dias handling. The
     * distancia key holds the gallon sum, which, unlike the distance sum there, includes missed
     * refuels.
     */
    public static Map<String,Double> statisticsGallons(Context context,long idVehiculo,int dias){
        DBinicializarDB(context);
        double days = dias;
        if(days == 0){
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Fecha) as minFecha"}, "consumo_auto=" + idVehiculo, null, null, null, null);
            Ccursor.moveToFirst();
            if(Ccursor.getString(Ccursor.getColumnIndex("minFecha")) == null){
                dias = 0;
                days = 0.00;
            }else{
                dias = calculateDaysBetweenTwoDates(Ccursor.getString(Ccursor.getColumnIndex("minFecha")));
                days = dias;
            }
            Ccursor.close();
        }
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Galones) as sumDistancia"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double sumTotal = Ccursor.getDouble(Ccursor.getColumnIndex("sumDistancia"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Galones) as Maximo"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double maximoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Maximo"));
        Ccursor.close();
        // Zero-volume refuels are dropped from the minimum only, so a refuel stored with 0 gallons
        // still pulls the average down.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Galones) as Minimo"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days') AND Galones>0", null, null, null, null);
        Ccursor.moveToFirst();
        double minimoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Minimo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(Galones) as Average"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double promedioTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();
        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("dias",days);
        datos.put("distancia",sumTotal);
        datos.put("maximo",maximoTotal);
        datos.put("minimo",minimoTotal);
        datos.put("promedio",promedioTotal);
        return datos;
    }

    /**
     * Reports efficiency, each figure converted by valorEficiencia with the vehicle's unit
     * strings: the latest value under distancia, then maximum, lowest value above zero and average
     * over the window. The dias 0 rule matches the other statistics methods.
     */
    public static Map<String,Double> statisticsEficiancia(Context context,long idVehiculo,int dias){
        DBinicializarDB(context);
        double days = dias;
        double distancia = 0;
        if(days == 0){
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Fecha) as minFecha"}, "consumo_auto=" + idVehiculo, null, null, null, null);
            Ccursor.moveToFirst();
            if(Ccursor.getString(Ccursor.getColumnIndex("minFecha")) == null){
                dias = 0;
                days = 0.00;
            }else{
                dias = calculateDaysBetweenTwoDates(Ccursor.getString(Ccursor.getColumnIndex("minFecha")));
                days = dias;
            }
            Ccursor.close();
        }
        // The unit strings are fetched once and applied to all four returned values.
        VehiculoModel vehiculo = VehiculoModel.show(context,idVehiculo);
        String getvolumen = vehiculo.getVolumen();
        String getEficiencia = vehiculo.getEficiencia();
        String getKilometraje = vehiculo.getDistancia();

        // Latest efficiency value among non-missed refuels
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"mpg"}, "consumo_auto=" + idVehiculo+" AND missed_consumo=0", null, null, null, "Kilometraje ASC");
        // The latest value ignores the days window and is taken from the refuel with the highest
        // mileage. It stays 0 when the vehicle has no non-missed refuels.
        if(Ccursor.getCount() > 0){
            Ccursor.moveToLast();
            distancia = Ccursor.getDouble(0);
        }
        Ccursor.close();

        // The maximum includes missed refuels, the minimum needs mpg above 0 and the average needs
        // a non-missed row with non-zero mpg, so the three window figures do not share one row
        // set.
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MAX(mpg) as Maximo"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double maximoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Maximo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"MIN(mpg) as Minimo"}, "consumo_auto=" + idVehiculo+" AND Fecha >= date('now','-"+days+" days') AND mpg>0", null, null, null, null);
        Ccursor.moveToFirst();
        double minimoTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Minimo"));
        Ccursor.close();
        Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(mpg) as Average"}, "consumo_auto=" + idVehiculo+" AND missed_consumo=0 AND mpg!=0 AND Fecha >= date('now','-"+days+" days')", null, null, null, null);
        Ccursor.moveToFirst();
        double promedioTotal = Ccursor.getDouble(Ccursor.getColumnIndex("Average"));
        Ccursor.close();

        Map<String,Double> datos = new HashMap<String,Double>();
        datos.put("dias",days);
        // The latest value goes under the distancia key, matching the key layout of the other
        // statistics maps.
        datos.put("distancia",CalculoEficiencia.valorEficiencia(distancia,getKilometraje,getvolumen,getEficiencia));
        datos.put("maximo",CalculoEficiencia.valorEficiencia(maximoTotal,getKilometraje,getvolumen,getEficiencia));
        datos.put("minimo",CalculoEficiencia.valorEficiencia(minimoTotal,getKilometraje,getvolumen,getEficiencia));
        datos.put("promedio",CalculoEficiencia.valorEficiencia(promedioTotal,getKilometraje,getvolumen,getEficiencia));

        return datos;
    }

    /**
     * Counts calendar days from fecha, in yyyy-MM-dd form, to now, counting both ends: a date of
     * today gives 1 and yesterday gives 2. If parsing fails the exception is printed, d1 stays
     * null, and Joda's DateTime takes null as the current instant, so the result is 1.
     */
    private static int calculateDaysBetweenTwoDates(String fecha){
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = formatDate.parse(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date d2 = new Date();
        DateTime dt1 = new DateTime(d1);
        DateTime dt2 = new DateTime(d2);

        // Joda counts whole days between local midnight of fecha and the current instant; the +1
        // makes the starting day count too.
        return Days.daysBetween(dt1, dt2).getDays()+1;
    }

    /**
     * Sums the gallons of the vehicle's non-missed refuels in ascending mileage order, skipping
     * the first row. Example: fills of 10, 12 and 11 gallons at rising mileage return 23. With no
     * rows, moveToFirst leaves the cursor after the end, the loop never runs and the result is 0.
     */
    public static double sumConsumosMPG(Context context,long idVehiculo){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null, "consumo_auto=" + idVehiculo+" AND missed_consumo=0" , null, null, null, "Kilometraje ASC");
        Ccursor.moveToFirst();
        ConsumoModel mConsumo ;
        double galones = 0.00;
        // The first refuel (lowest mileage) is skipped
        while (!Ccursor.isAfterLast()) {
            mConsumo = cursorToConsumo(Ccursor);
            // Position 0 is the lowest-mileage row because of the Kilometraje ASC order.
            if(Ccursor.getPosition() != 0)galones += mConsumo.getGalones();
            Ccursor.moveToNext();
        }
        Ccursor.close();
        nbd.cerrar();
        return galones;
    }

    /**
     * Number of refuels stored for the vehicle, missed ones included.
     */
    public static int count(Context context,long idVehiculo){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null, "consumo_auto=" + idVehiculo , null, null, null, null);
        int count = Ccursor.getCount();
        Ccursor.close();
        nbd.cerrar();
        return count;
    }

    /**
     * Counts only non-missed refuels, the same rows getSamples and getSamplesDate read, so it
     * bounds the limit those methods can be given.
     */
    public static int countToGraph(Context context,long idVehiculo){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null, "consumo_auto=" + idVehiculo+" AND missed_consumo=0", null, null, null, null);
        int count = Ccursor.getCount();
        Ccursor.close();
        nbd.cerrar();
        return count;
    }

    /**
     * Counts refuels at the station across all vehicles; getPlace instead checks only vehicles
     * returned by VehiculoModel.list.
     */
    public static int countPlaces(Context context,long idGasolinera){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Consumos", null, "Gasolinera=" + idGasolinera , null, null, null,null);
        int count = cursor.getCount();
        cursor.close();
        nbd.cerrar();
        return count;
    }

    /**
     * Returns true as soon as one listed vehicle has a refuel at the station, running one query
     * per vehicle and closing the BDAuto on both exits. An empty vehicle list gives false.
     */
    public static boolean getPlace(Context context,long idGasolinera){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        List<VehiculoModel> vehiculos = VehiculoModel.list(context);

        for(int i=0;i<vehiculos.size();i++){
            Cursor cursor = BDAuto.nBD.query("Tabla_de_Consumos", null, "Gasolinera=" + idGasolinera+" AND consumo_auto="+vehiculos.get(i).get_id() , null, null, null,null);
            int found = cursor.getCount();
            cursor.close();
            if(found > 0){ nbd.cerrar(); return true;}
        }
        nbd.cerrar();
        return false;
    }

    /**
     * Returns the highest Kilometraje stored for the vehicle, missed refuels included, or 0.00
     * when it has none. moveToLast on the ascending order reaches the highest mileage; on an empty
     * cursor it just returns false, and the count check decides.
     */
    public static double last(Context context,long idVehiculo){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null, "consumo_auto=" + idVehiculo , null, null, null, "Kilometraje ASC");
        Ccursor.moveToLast();
        ConsumoModel mConsumo ;
        if(Ccursor.getCount()==0){
            Ccursor.close();
            return 0.00;
        }else{
            mConsumo = cursorToConsumo(Ccursor);
            Ccursor.close();
            return mConsumo.getKilometraje();
        }
    }

    /**
     * Recomputes distance and mpg for every refuel above km_actual, in ascending mileage, writing
     * each through updateMPG. A full_consumo of 1 stores mpg 0 and carries that refuel's gallons
     * and distance forward; the next non-missed refuel without the flag gets mpg over the carried
     * totals plus its own, then the totals reset. A missed refuel stores 0 for both and drops what
     * was carried.
     */
    public static void recalcularConsumos(Context context,long idVehiculo,double km_actual){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        // Only rows strictly above km_actual are selected, so rows at or below it keep their
        // stored values; passing 0 covers every row with positive mileage.
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null,"consumo_auto="+idVehiculo+" AND Kilometraje>"+km_actual, null, null, null, "Kilometraje ASC");
        double distancia;
        double galones_totales = 0.00;
        double distancia_totales = 0.00;
        // moveToNext from the start position before the first row visits every row in order, and
        // ends at once when nothing matched.
        while(Ccursor.moveToNext()){
            double km = Ccursor.getDouble(Ccursor.getColumnIndex("Kilometraje"));
            double galones = Ccursor.getDouble(Ccursor.getColumnIndex("Galones"));
            // Each leg is this row's mileage minus the previous one, starting from the km_actual
            // passed in.
            distancia = km-km_actual;
            Log.e("distancia",""+distancia);
            Log.e("km_actual",""+distancia);
            Log.e("km_anterior",""+distancia_totales);
            // A starting mileage of 0 means there is no earlier reading, so the first leg is
            // stored as 0 instead of the odometer value itself; after that, km_actual holds a row
            // mileage above 0.
            if(km_actual == 0)distancia = 0;
            // full_consumo must be exactly 1 to carry the refuel forward; any other value takes
            // the branch that computes an mpg.
            boolean full = (Ccursor.getInt(Ccursor.getColumnIndex("full_consumo")) == 1)?true:false;

            // missed_consumo of 0 keeps the refuel in the chain; any other value is handled as
            // missed.
            if(Ccursor.getInt(Ccursor.getColumnIndex("missed_consumo"))==0){
                if(full){
                    updateMPG(context,Ccursor.getInt(Ccursor.getColumnIndex("_id")),distancia,0);
                    galones_totales = galones_totales+ galones;
                    distancia_totales = distancia_totales + distancia;
                }else{
                    // Example: starting at 1000, a flagged refuel at 1200 with 10 gallons stores
                    // 200 km and mpg 0; an unflagged one at 1500 with 15 gallons then stores 300
                    // km and mpg (200+300)/(10+15) = 20. Zero distance over zero gallons gives
                    // NaN, which updateMPG writes as 0.
                    double mpg = (distancia_totales+distancia)/(galones+galones_totales);
                    updateMPG(context,Ccursor.getInt(Ccursor.getColumnIndex("_id")),distancia,mpg);
                    galones_totales = 0.00;
                    distancia_totales = 0.00;
                }
            }else{
                // A missed refuel breaks the chain: its own values become 0, and nothing carried
                // so far reaches later rows.
                updateMPG(context,Ccursor.getInt(Ccursor.getColumnIndex("_id")),0,0);
                galones_totales = 0.00;
                distancia_totales = 0.00;
            }
            // The next leg is measured from this row whatever its type, a missed refuel included.
            km_actual = km;
        }
        Ccursor.close();
        nbd.cerrar();
    }

    /**
     * Deletes the row named by the uri through the content resolver; distances and mpg of later
     * refuels stay as stored until recalcularConsumos runs.
     */
    public static void remove(Context context,Uri uri){
        context.getContentResolver().delete(uri,null,null);
    }

    /**
     * Returns chart labels for the latest limit non-missed refuels by mileage, formatted by
     * DateCharts.changeDateStringChart and ordered oldest first. The query returns newest first,
     * so row i goes to index limit-i-1: with limit 3 the highest-mileage row lands at index 2. The
     * vehicle needs at least limit such rows, because the loop reads limit rows without checking
     * the cursor.
     */
    public static String[] getSamplesDate(Context context,long idVehiculo,int limit){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null,"consumo_auto="+idVehiculo+" AND missed_consumo=0", null, null, null,"Kilometraje DESC",limit+"");
        Ccursor.moveToFirst();
        String[] dates = new String[limit];
        for(int i=0;i<limit;i++){
            dates[limit-i-1] = DateCharts.changeDateStringChart(context,Ccursor.getString(Ccursor.getColumnIndex("Fecha")));
            Ccursor.moveToNext();
        }
        Ccursor.close();
        return dates;
    }

    /**
     * Uses the same rows and ordering as getSamplesDate, giving four parallel arrays for distance,
     * gallons, price and converted efficiency, so index k of each refers to the same refuel and
     * matches label k.
     */
    public static Map<String,float[]> getSamples(Context context,long idVehiculo,int limit){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        VehiculoModel vehiculo = VehiculoModel.show(context,idVehiculo);
        String getvolumen = vehiculo.getVolumen();
        String getEficiencia = vehiculo.getEficiencia();
        String getKilometraje = vehiculo.getDistancia();
        float distancia;
        float[] Distancia;
        float[] gallones;
        float[] eficiencia;
        float[] precio;

        // Kilometraje DESC with the limit passed as text selects the newest refuels; the same row
        // count precondition as getSamplesDate applies.
        Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", null,"consumo_auto="+idVehiculo+" AND missed_consumo=0", null, null, null,"Kilometraje DESC",limit+"");
        Ccursor.moveToFirst();

        Distancia = new float[limit];
        gallones = new float[limit];
        eficiencia = new float[limit];
        precio = new float[limit];

        for(int i=0;i<limit;i++){
            distancia = (float)Ccursor.getDouble(Ccursor.getColumnIndex("Distancia"));
            Distancia[limit-i-1] = distancia;
            gallones[limit-i-1] = (float)Ccursor.getDouble(Ccursor.getColumnIndex("Galones"));
            precio[limit-i-1] = (float)Ccursor.getDouble(Ccursor.getColumnIndex("Precio_combustible"));
            // Only efficiency is converted with the vehicle's unit strings; the other three arrays
            // carry the stored values narrowed to float.
            eficiencia[limit-i-1] = (float) CalculoEficiencia.valorEficiencia(Ccursor.getDouble(Ccursor.getColumnIndex("mpg")),getKilometraje,getvolumen,getEficiencia);
            Ccursor.moveToNext();
        }
        Ccursor.close();

        Map<String,float[]> map = new HashMap<String, float[]>();
        map.put("distancia",Distancia);
        map.put("volumen",gallones);
        map.put("eficiencia",eficiencia);
        map.put("precio",precio);
        return map;
    }

    /**
     * Builds per-day series for the limit days before today, oldest first; today is in no bucket.
     * Each day runs three aggregate queries for summed distance, summed gallons and averaged mpg,
     * and a day without refuels reads as 0. Example: with limit 7, yesterday fills index 6 and
     * seven days ago fills index 0.
     */
    public static Map<String,float[]> getSampleDays(Context context,long idVehiculo,int limit){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        VehiculoModel vehiculo = VehiculoModel.show(context,idVehiculo);
        String getvolumen = vehiculo.getVolumen();
        String getEficiencia = vehiculo.getEficiencia();
        String getKilometraje = vehiculo.getDistancia();

        float[] Distancia = new float[limit];
        float[] gallones = new float[limit];
        float[] eficiencia = new float[limit];

        for(int i=0;i<limit;i++){
            // BETWEEN with equal bounds matches only rows whose Fecha text equals that day's
            // YYYY-MM-DD string. Missed refuels count in these sums.
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDisntacia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now', '-"+(i+1)+" days') AND date('now', '-"+(i+1)+" days')", null, null, null,null);
            Cursor Mcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(NULLIF(mpg,0)) as sumEficiencia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now', '-"+(i+1)+" days') AND date('now', '-"+(i+1)+" days')", null, null, null,null);
            Cursor Vcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Galones) as sumVolume"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now', '-"+(i+1)+" days') AND date('now', '-"+(i+1)+" days')", null, null, null,null);
            Ccursor.moveToFirst();
            Mcursor.moveToFirst();
            Vcursor.moveToFirst();
            Distancia[limit-i-1] = (float)Ccursor.getDouble(Ccursor.getColumnIndex("sumDisntacia"));
            gallones[limit-i-1] = (float)Vcursor.getDouble(Vcursor.getColumnIndex("sumVolume"));
            // Each period's efficiency is the average of the stored mpg values of the refuels in
            // that period that have one (mpg 0 is left out), converted by valorEficiencia.
            eficiencia[limit-i-1] = (float) CalculoEficiencia.valorEficiencia((float) Mcursor.getDouble(Mcursor.getColumnIndex("sumEficiencia")),getKilometraje,getvolumen,getEficiencia);
            Ccursor.close();
            Mcursor.close();
            Vcursor.close();
        }

        Map<String,float[]> map = new HashMap<String, float[]>();
        map.put("distancia",Distancia);
        map.put("volumen",gallones);
        map.put("eficiencia",eficiencia);
        return map;
    }

    /**
     * Builds weekly series for limit Monday-to-Sunday weeks, oldest first, with the same three
     * figures per bucket as getSampleDays and the same limit-i-1 slot rule.
     */
    public static Map<String,float[]> getSampleWeeks(Context context,long idVehiculo,int limit){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        VehiculoModel vehiculo = VehiculoModel.show(context,idVehiculo);
        String getvolumen = vehiculo.getVolumen();
        String getEficiencia = vehiculo.getEficiencia();
        String getKilometraje = vehiculo.getDistancia();
        float[] distances = new float[limit];
        float[] gallones = new float[limit];
        float[] eficiencia = new float[limit];

        for(int i=0;i<limit;i++){
            // 'weekday 1' moves now forward to the next Monday, or keeps it if today is Monday;
            // week i runs from that Monday minus (i+1)*7 days to minus i*7+1 days. Example: on a
            // Wednesday the next Monday is five days ahead, so i = 0 spans this week's Monday
            // through the coming Sunday; on a Monday, i = 0 is the previous week.
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDisntacia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','weekday 1', '-"+((i+1)*7)+" days') AND date('now','weekday 1', '-"+(i*7+1)+" days')", null, null, null,null);
            Cursor Mcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(NULLIF(mpg,0)) as sumEficiencia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','weekday 1', '-"+((i+1)*7)+" days') AND date('now','weekday 1', '-"+(i*7+1)+" days')", null, null, null,null);
            Cursor Vcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Galones) as sumVolume"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','weekday 1', '-"+((i+1)*7)+" days') AND date('now','weekday 1', '-"+(i*7+1)+" days')", null, null, null,null);
            Ccursor.moveToFirst();
            Mcursor.moveToFirst();
            Vcursor.moveToFirst();
            distances[limit-i-1] = (float)Ccursor.getDouble(Ccursor.getColumnIndex("sumDisntacia"));
            gallones[limit-i-1] = (float)Vcursor.getDouble(Vcursor.getColumnIndex("sumVolume"));
            eficiencia[limit-i-1] = (float) CalculoEficiencia.valorEficiencia((float) Mcursor.getDouble(Mcursor.getColumnIndex("sumEficiencia")),getKilometraje,getvolumen,getEficiencia);
            Ccursor.close();
            Mcursor.close();
            Vcursor.close();
        }
        Map<String,float[]> map = new HashMap<String, float[]>();
        map.put("distancia",distances);
        map.put("volumen",gallones);
        map.put("eficiencia",eficiencia);
        return map;
    }

    /**
     * Builds monthly series for the current month and the limit-1 months before it, oldest first.
     * The loop index starts at -1 for the current month, so the slot is limit-i-2: with limit 3
     * the current month fills index 2, last month index 1 and the month before index 0.
     */
    public static Map<String,float[]> getSampleMonths(Context context,long idVehiculo,int limit){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        VehiculoModel vehiculo = VehiculoModel.show(context,idVehiculo);
        String getvolumen = vehiculo.getVolumen();
        String getEficiencia = vehiculo.getEficiencia();
        String getKilometraje = vehiculo.getDistancia();
        float[] distances = new float[limit];
        float[] gallones = new float[limit];
        float[] eficiencia = new float[limit];

        for(int i=-1;i<limit-1;i++){
            // The window runs from the first day of the month i+1 months back to the day before
            // the first of the month -i months away; for i = -1 the modifiers become '-0 month'
            // and '1 month', covering the current month from its first to its last day.
            Cursor Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistancia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of month', '-"+(i+1)+" month') AND date('now','start of month', '"+(-i)+" month', '-1 day')", null, null, null,null);
            Cursor Mcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(NULLIF(mpg,0)) as sumEficiencia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of month', '-"+(i+1)+" month') AND date('now','start of month', '"+(-i)+" month', '-1 day')", null, null, null,null);
            Cursor Vcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Galones) as sumVolume"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of month', '-"+(i+1)+" month') AND date('now','start of month', '"+(-i)+" month', '-1 day')", null, null, null,null);
            Ccursor.moveToFirst();
            Mcursor.moveToFirst();
            Vcursor.moveToFirst();
            distances[limit-i-2] = (float)Ccursor.getDouble(Ccursor.getColumnIndex("sumDistancia"));
            gallones[limit-i-2] = (float)Vcursor.getDouble(Vcursor.getColumnIndex("sumVolume"));
            eficiencia[limit-i-2] = (float) CalculoEficiencia.valorEficiencia((float) Mcursor.getDouble(Mcursor.getColumnIndex("sumEficiencia")),getKilometraje,getvolumen,getEficiencia);
            Ccursor.close();
            Mcursor.close();
            Vcursor.close();
        }

        Map<String,float[]> map = new HashMap<String, float[]>();
        map.put("distancia",distances);
        map.put("volumen",gallones);
        map.put("eficiencia",eficiencia);
        return map;
    }

    /**
     * Builds yearly series for the current year and the limit-1 years before it, oldest first,
     * with the same -1-based index and limit-i-2 slot as getSampleMonths. The current year needs
     * its own branch because its end is built with '+1 year'; every other year ends the day before
     * the start of the year i years back.
     */
    public static Map<String,float[]> getSampleYears(Context context,long idVehiculo,int limit){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        VehiculoModel vehiculo = VehiculoModel.show(context,idVehiculo);
        String getvolumen = vehiculo.getVolumen();
        String getEficiencia = vehiculo.getEficiencia();
        String getKilometraje = vehiculo.getDistancia();
        float[] distances = new float[limit];
        float[] gallones = new float[limit];
        float[] eficiencia = new float[limit];

        for(int i=-1;i<limit-1;i++){
            Cursor Ccursor = null;
            Cursor Mcursor = null;
            Cursor Vcursor = null;

            if(i == -1){
                Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistancia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of year') AND date('now','start of year', '+1 year','-1 day')", null, null, null,null);
                Mcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(NULLIF(mpg,0)) as sumEficiencia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of year') AND date('now','start of year', '+1 year','-1 day')", null, null, null,null);
                Vcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Galones) as sumVolume"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of year') AND date('now','start of year', '+1 year','-1 day')", null, null, null,null);
            }else{
                // Example: i = 0 spans from the start of last year through the day before the
                // start of this year ('-0 year'), which is all of last year.
                Ccursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Distancia) as sumDistancia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of year', '-"+(i+1)+" year') AND date('now','start of year', '-"+(i)+" year','-1 day')", null, null, null,null);
                Mcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"AVG(NULLIF(mpg,0)) as sumEficiencia"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of year', '-"+(i+1)+" year') AND date('now','start of year', '-"+(i)+" year','-1 day')", null, null, null,null);
                Vcursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Galones) as sumVolume"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of year', '-"+(i+1)+" year') AND date('now','start of year', '-"+(i)+" year','-1 day')", null, null, null,null);
            }

            Ccursor.moveToFirst();
            Mcursor.moveToFirst();
            Vcursor.moveToFirst();
            distances[limit-i-2] = (float)Ccursor.getDouble(Ccursor.getColumnIndex("sumDistancia"));
            eficiencia[limit-i-2] = (float) CalculoEficiencia.valorEficiencia((float) Mcursor.getDouble(Mcursor.getColumnIndex("sumEficiencia")),getKilometraje,getvolumen,getEficiencia);
            gallones[limit-i-2] = (float)Vcursor.getDouble(Vcursor.getColumnIndex("sumVolume"));
            Ccursor.close();
            Mcursor.close();
            Vcursor.close();
        }
        Map<String,float[]> map = new HashMap<String, float[]>();
        map.put("distancia",distances);
        map.put("volumen",gallones);
        map.put("eficiencia",eficiencia);
        return map;
    }

    /**
     * Builds monthly money series for the current month and the limit-1 before it: refuel totals,
     * expenses, maintenance, cleaning and income, each summed from its own table through its own
     * vehicle and date columns. Months without rows read as 0, so every array has limit entries.
     */
    public static Map<String,float[]> getMonth(Context context,long idVehiculo,int limit){
        BDAuto nbd = new BDAuto(context);
        try{nbd.dbProvider();}catch(Exception ex){ex.printStackTrace();}
        float[] repostajes = new float[limit];
        float[] gastos = new float[limit];
        float[] mantenimientos = new float[limit];
        float[] limpiezas = new float[limit];
        float[] ingresos = new float[limit];

        for(int i=-1;i<limit-1;i++){
            Cursor repostaCursor = null;
            Cursor gastoCursor = null;
            Cursor mantenimientosCursor = null;
            Cursor limpiezasCursor = null;
            Cursor ingresosCursor = null;

            // i == -1 covers the current month, from its first day through its last day.
            if(i == -1){
                repostaCursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Total) as sumRepostajes"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of month') AND date('now','start of month', '+1 month', '-1 day')", null, null, null,null);
                gastoCursor = BDAuto.nBD.query("Tabla_de_Gasto", new String[]{"SUM(Total_Gasto) as sumGastos"},"Gasto_auto="+idVehiculo+" AND Fecha_Gasto BETWEEN date('now','start of month') AND date('now','start of month', '+1 month', '-1 day')", null, null, null,null);
                mantenimientosCursor = BDAuto.nBD.query("Tabla_de_Mantenimiento", new String[]{"SUM(Total_Mantenimiento) as sumMantenimientos"},"Mantenimiento_auto="+idVehiculo+" AND Fecha_Mantenimiento BETWEEN date('now','start of month') AND date('now','start of month', '+1 month', '-1 day')", null, null, null,null);
                limpiezasCursor = BDAuto.nBD.query("Tabla_de_Limpieza", new String[]{"SUM(Total_Limpieza) as sumLimpiezas"},"Limpieza_auto="+idVehiculo+" AND Fecha_Limpieza BETWEEN date('now','start of month') AND date('now','start of month', '+1 month', '-1 day')", null, null, null,null);
                ingresosCursor = BDAuto.nBD.query("Tabla_de_Ingreso", new String[]{"SUM(Total_Ingreso) as sumIngresos"},"Ingreso_auto="+idVehiculo+" AND Fecha_Ingreso BETWEEN date('now','start of month') AND date('now','start of month', '+1 month', '-1 day')", null, null, null,null);
            }else{
                // For i ≥ 0 the bucket is the whole month i+1 months back, through its last day. The same window is applied to all five tables
                // so the series line up slot by slot.
                repostaCursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[]{"SUM(Total) as sumRepostajes"},"consumo_auto="+idVehiculo+" AND Fecha BETWEEN date('now','start of month', '-"+(i+1)+" month') AND date('now','start of month', '-"+(i)+" month', '-1 day')", null, null, null,null);
                gastoCursor = BDAuto.nBD.query("Tabla_de_Gasto", new String[]{"SUM(Total_Gasto) as sumGastos"},"Gasto_auto="+idVehiculo+" AND Fecha_Gasto BETWEEN date('now','start of month', '-"+(i+1)+" month') AND date('now','start of month', '-"+(i)+" month', '-1 day')", null, null, null,null);
                mantenimientosCursor = BDAuto.nBD.query("Tabla_de_Mantenimiento", new String[]{"SUM(Total_Mantenimiento) as sumMantenimientos"},"Mantenimiento_auto="+idVehiculo+" AND Fecha_Mantenimiento BETWEEN date('now','start of month', '-"+(i+1)+" month') AND date('now','start of month', '-"+(i)+" month', '-1 day')", null, null, null,null);
                limpiezasCursor = BDAuto.nBD.query("Tabla_de_Limpieza", new String[]{"SUM(Total_Limpieza) as sumLimpiezas"},"Limpieza_auto="+idVehiculo+" AND Fecha_Limpieza BETWEEN date('now','start of month', '-"+(i+1)+" month') AND date('now','start of month', '-"+(i)+" month', '-1 day')", null, null, null,null);
                ingresosCursor = BDAuto.nBD.query("Tabla_de_Ingreso", new String[]{"SUM(Total_Ingreso) as sumIngresos"},"Ingreso_auto="+idVehiculo+" AND Fecha_Ingreso BETWEEN date('now','start of month', '-"+(i+1)+" month') AND date('now','start of month', '-"+(i)+" month', '-1 day')", null, null, null,null);
            }

            repostaCursor.moveToFirst();
            gastoCursor.moveToFirst();
            mantenimientosCursor.moveToFirst();
            limpiezasCursor.moveToFirst();
            ingresosCursor.moveToFirst();

            // Slots follow the limit-i-2 rule of getSampleMonths, so the last index is the current
            // month in all five arrays.
            repostajes[limit-i-2] = (float)repostaCursor.getDouble(repostaCursor.getColumnIndex("sumRepostajes"));
            gastos[limit-i-2] = (float)gastoCursor.getDouble(gastoCursor.getColumnIndex("sumGastos"));
            mantenimientos[limit-i-2] = (float)mantenimientosCursor.getDouble(mantenimientosCursor.getColumnIndex("sumMantenimientos"));
            limpiezas[limit-i-2] = (float)limpiezasCursor.getDouble(limpiezasCursor.getColumnIndex("sumLimpiezas"));
            ingresos[limit-i-2] = (float)ingresosCursor.getDouble(ingresosCursor.getColumnIndex("sumIngresos"));
            repostaCursor.close();
            gastoCursor.close();
            mantenimientosCursor.close();
            limpiezasCursor.close();
            ingresosCursor.close();
        }

        Map<String,float[]> map = new HashMap<String, float[]>();
        map.put("repostajes",repostajes);
        map.put("gastos",gastos);
        map.put("mantenimientos",mantenimientos);
        map.put("limpiezas",limpiezas);
        map.put("ingresos",ingresos);
        return map;
    }

    /**
     * Reads the row at the cursor's current position by column name, so the cursor must sit on a
     * row and its query must select all these columns, as the null projections in show,
     * sumConsumosMPG and last do. consumo_auto becomes the Vehiculo field. Apart from _id, the
     * column names are the ones save writes, so a saved model reads back with the same values.
     */
    private static ConsumoModel cursorToConsumo(Cursor cursor) {
        ConsumoModel consumo = new ConsumoModel(cursor.getDouble(cursor.getColumnIndex("Precio_combustible")),
                cursor.getDouble(cursor.getColumnIndex("Galones")),
                cursor.getString(cursor.getColumnIndex("Fecha")),
                cursor.getDouble(cursor.getColumnIndex("Kilometraje")),
                cursor.getDouble(cursor.getColumnIndex("Distancia")),
                cursor.getInt(cursor.getColumnIndex("Gasolinera")),
                cursor.getDouble(cursor.getColumnIndex("mpg")),
                cursor.getDouble(cursor.getColumnIndex("Total")),
                cursor.getInt(cursor.getColumnIndex("tipo_ruta")),
                cursor.getInt(cursor.getColumnIndex("estilo_conduccion")),
                cursor.getInt(cursor.getColumnIndex("estado_climatico")),
                cursor.getInt(cursor.getColumnIndex("consumo_auto")),
                cursor.getInt(cursor.getColumnIndex("numero_depositos")),
                cursor.getInt(cursor.getColumnIndex("tipo_deposito")),
                cursor.getInt(cursor.getColumnIndex("missed_consumo")),
                cursor.getInt(cursor.getColumnIndex("full_consumo")),
                cursor.getInt(cursor.getColumnIndex("_id")));
        return consumo;
    }

}
