/*
 * Converts a fuel-efficiency reading into a chosen display unit through one static method that
 * keeps no state between calls. The distance unit and the fuel unit together pick one of ten
 * branches, and the target measure picks a formula inside that branch. Ratio targets such as mpg
 * or km/L multiply by a factor. Per-100 targets divide a constant by the ratio, so a reading of
 * zero would give infinity, which the final check maps to 0.0.
 */
package com.seldavio.utils;

public class CalculoEficiencia {

    /**
     * Units are matched with String.equals, which is exact and case-sensitive. A null unit string
     * throws NullPointerException, and "KM" or "Gal" matches no branch and falls through to the
     * final else. The result is in the unit named by unidadMedida.
     */
    public static double valorEficiencia(double valor, String unidadDistancia, String unidadCombustible, String unidadMedida) {


        // Every branch below assigns this variable, so the starting 0.0 is never what decides the
        // result.
        double eficiencia = 0.0;

        //km && gallon
        if (unidadDistancia.equals("km") && unidadCombustible.equals("gal")) {

            // First turns the per-km reading into a per-mile one (1 km is about 0.621 mi). Targets
            // below that use eficiencia start from this mile-based figure; targets that read valor
            // ignore it. Example: 20 km/gal becomes about 12.43 mpg.
            eficiencia = valor * .621371192D; //mpg
            if (unidadMedida.equals("mpg")) {
                // ya está en mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                // Scales US mpg to UK mpg. The UK gallon is larger, so the number grows: 12.43 mpg
                // gives about 14.92.
                eficiencia = eficiencia * 1.20095275D; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                // Per-100 targets invert the ratio: 235.214583 divided by mpg gives litres per 100
                // km, so 12.43 mpg yields about 18.93.
                eficiencia = 235.214583D / eficiencia;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                // The constant is within rounding of 100, so this is close to 100 divided by mpg:
                // 12.43 mpg gives about 8.05 gal/100mi.
                eficiencia = 99.99998635D / eficiencia;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                // Same inversion against UK gallons, so the result is smaller than the US figure
                // for the same reading (about 6.70 for 12.43 mpg).
                eficiencia = 83.26722668D / eficiencia;  //gal/100mi_uk
            }

            else if(unidadMedida.equals("km/L")) {
                // Works from the mpg figure, not from valor: 12.43 mpg times 0.42514386 gives
                // about 5.28 km/L.
                eficiencia = eficiencia * .42514386D;  //km/L
            }

            else if(unidadMedida.equals("km/gal")) {
                // The input is already km per gallon, so the mile conversion above is discarded
                // and valor is returned as is.
                eficiencia = valor;  //km/gal
            }
            else if(unidadMedida.equals("km/m3")) {
                // km/m3 and km/kg read valor directly and apply only their own factor: 0.303 for
                // m3, none for kg.
                eficiencia = valor * .303D;  //km/m3
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor;  //km/kg
            }
            else if(unidadMedida.equals("mi/m3")) {
                // The factor is applied to the value already converted to mpg above.
                eficiencia = eficiencia * .303D;  //mi/m3
            }
            else if(unidadMedida.equals("mi/kg")) {
                // ya está en mi/kg
            }
            else if(unidadMedida.equals("mi/L")) {
                // mi/L is taken from the mpg figure: 12.43 times 0.26417215 gives about 3.28.
                eficiencia = eficiencia * .264172150D;  //mi/L
            }
            else if(unidadMedida.equals("h/kWh")) {
                // In all ten unit pairs, h/kWh returns the reading with no conversion.
                eficiencia = valor;
            }
            else{
                // An unrecognised target measure inside a known unit pair returns 0 rather than
                // the input.
                eficiencia = 0;
            }

        }
        //km && gallón(UK)
        else if (unidadDistancia.equals("km") && unidadCombustible.equals("gal_UK")) {

            // Same first step as the US-gallon branch, giving miles per UK gallon. mpg_UK
            // therefore needs nothing further, and US mpg is scaled down below.
            eficiencia = valor * .621371192D;
            if (unidadMedida.equals("mpg")) {
                // 0.83267223 is the reciprocal of the 1.20095275 used in the US-gallon branch, so
                // this turns UK mpg into US mpg.
                eficiencia = eficiencia * .83267223D; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                // ya está en mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                // The constant is larger than the US one (282.48 against 235.21) because a UK
                // gallon covers more miles. Example: 10 km/gal_UK gives 6.21 mpg_UK, then about
                // 45.46 L/100km.
                eficiencia = 282.4815D / eficiencia;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 120.09525834D / eficiencia;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 100.00000465D / eficiencia;  //gal/100mi_uk
            }

            else if(unidadMedida.equals("km/L")) {
                eficiencia = eficiencia * .35400548D;  //km/L
            }
            else if(unidadMedida.equals("mi/L")) {
                eficiencia = eficiencia * .21996881D;  //mi/L
            }
            else if(unidadMedida.equals("km/gal")) {
                eficiencia = valor;  //km/gal
            }
            else if(unidadMedida.equals("km/m3")) {
                eficiencia = valor * .303D;  //km/m3
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor;  //km/kg
            }
            else if(unidadMedida.equals("mi/m3")) {
                eficiencia = eficiencia * .303D;  //mi/m3
            }
            else if(unidadMedida.equals("mi/kg")) {
                // ya está en mi/kg
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }

        }
        //km && litro
        else if (unidadDistancia.equals("km") && unidadCombustible.equals("L")) {

            // Litre branches make no up-front mile conversion; each target applies its own factor
            // to valor.
            if (unidadMedida.equals("mpg")) {
                // Example: 5 km/L times 2.352145 gives about 11.76 mpg.
                eficiencia = valor * 2.352145D; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                eficiencia = valor * 2.824815D; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                // L/100km is 100 divided by km/L, so 12.5 km/L gives 8.
                eficiencia = 100.0D / valor;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 42.51438D / valor;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 35.40055D / valor;  //gal/100mi_uk
            }
            else if(unidadMedida.equals("km/L")) {
                eficiencia = valor;  //km/L
            }
            else if(unidadMedida.equals("mi/L")) {
                eficiencia = valor * .62137119D;  //mi/L
            }

            else if(unidadMedida.equals("km/gal")) {
                // Multiplies by 3.7854, the litres in a US gallon: 5 km/L gives about 18.93
                // km/gal.
                eficiencia = valor * 3.7854D;  //km/gal
            }
            else if(unidadMedida.equals("km/m3")) {
                eficiencia = valor * .285D;  //km/m3
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor;
            }
            else if(unidadMedida.equals("mi/m3")) {
                // Two steps: kilometres to miles, then the 0.285 factor. Example: 10 km/L gives
                // about 6.21, then about 1.77.
                eficiencia = valor * .62137119D;  //mi/m3
                eficiencia = eficiencia * .285D;
            }
            else if(unidadMedida.equals("mi/kg")) {
                eficiencia = valor * .62137119D;  //mi/kg
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }

        }
        //km && m3
        else if (unidadDistancia.equals("km") && unidadCombustible.equals("m3")) {

            // mpg through mi/L use the same constants as the litre branch. km/gal and the four m3
            // and kg targets use their own factors.
            if (unidadMedida.equals("mpg")) {
                eficiencia = valor * 2.352145D; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                eficiencia = valor * 2.824815D; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                eficiencia = 100.0D / valor;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 42.51438D / valor;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 35.400550D / valor;  //gal/100mi_uk
            }
            else if(unidadMedida.equals("km/L")) {
                eficiencia = valor;
            }

            else if(unidadMedida.equals("mi/L")) {
                eficiencia = valor * .62137119D;  //mi/L
            }
            else if(unidadMedida.equals("km/gal")) {
                eficiencia = valor * 3.3D; //km/gal
            }
            else if(unidadMedida.equals("km/m3")) {
                // m3 is this pair's own fuel unit, so valor passes through.
                eficiencia = valor; //km/m3
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor * .5D; //km/kg
            }
            else if(unidadMedida.equals("mi/m3")) {
                eficiencia = valor * .62137119D;  //mi/m3
            }
            else if(unidadMedida.equals("mi/kg")) {
                eficiencia = valor * .62137119D;  //mi/kg
                // Chains the mile conversion with the 0.5 factor used for km/kg just above.
                eficiencia = eficiencia * .5D;
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }

        }
        //km && kg
        else if (unidadDistancia.equals("km") && unidadCombustible.equals("kg")) {

            // Matches the litre branch for every target except km/m3 and mi/m3, which use a factor
            // of 2 instead of 0.285.
            if (unidadMedida.equals("mpg")) {
                eficiencia = valor * 2.352145D; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                eficiencia = valor * 2.824815D; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                eficiencia = 100.0D / valor;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 42.51438D / valor;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 35.40055D / valor;  //gal/100mi_uk
            }
            else if(unidadMedida.equals("km/L")) {
                eficiencia = valor;
            }

            else if(unidadMedida.equals("mi/L")) {
                eficiencia = .62137119D * valor;  //mi/L
            }
            else if(unidadMedida.equals("km/gal")) {
                eficiencia = valor * 3.7854D; //km/gal
            }
            else if(unidadMedida.equals("km/m3")) {
                eficiencia = valor * 2; //km/m3
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor; //km/kg
            }
            else if(unidadMedida.equals("mi/m3")) {
                eficiencia = valor * .62137119D;  //mi/m3
                eficiencia = eficiencia * 2;
            }
            else if(unidadMedida.equals("mi/kg")) {
                eficiencia = .62137119D * valor; //mi/kg
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }

        }
        //mi && gallon
        else if (unidadDistancia.equals("mi") && unidadCombustible.equals("gal")) {

            // The input is already mpg, so the US-gallon targets apply their factors straight to
            // valor with no distance step.
            if (unidadMedida.equals("mpg")) {
                eficiencia = valor; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                eficiencia = valor * 1.20095275D; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                // Same inversion as the km branch but without the km-to-mile step: 25 mpg gives
                // about 9.41 L/100km.
                eficiencia = 235.214583D / valor;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 99.99998635D / valor;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 83.26722668D / valor;  //gal/100mi_uk
            }
            else if(unidadMedida.equals("km/L")) {
                eficiencia = valor * .42514386D;  //km/L
            }

            else if(unidadMedida.equals("mi/L")) {
                eficiencia = valor * .264172150D;  //mi/L
            }
            else if(unidadMedida.equals("km/gal")) {
                eficiencia = valor; //km/gal
                // Kilometre targets multiply by 1.609344, the kilometres in a mile: 25 mpg gives
                // about 40.23 km/gal.
                eficiencia = eficiencia * 1.609344D;
            }

            else if(unidadMedida.equals("km/m3")) {
                // Applies the 0.303 factor before the mile-to-km step; the product is the same in
                // either order.
                eficiencia = .303D * valor;
                eficiencia = eficiencia * 1.609344D;
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor; //km/kg
                eficiencia = eficiencia * 1.609344D;
            }
            else if(unidadMedida.equals("mi/m3")) {
                eficiencia = valor;      //mi/m3
                eficiencia = eficiencia * .303D;
            }
            else if(unidadMedida.equals("mi/kg")) {
                eficiencia = valor;     //mi/kg
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }


        }
        //mi && galón(UK)
        else if (unidadDistancia.equals("mi") && unidadCombustible.equals("gal_UK")) {

            // For mpg through mi/L this branch reuses the km/gal_UK constants without the
            // km-to-mile step. Example: 30 mpg_UK gives about 24.98 US mpg.
            if (unidadMedida.equals("mpg")) {
                eficiencia = valor * .83267223D; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                eficiencia = valor; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                eficiencia = 282.4815D / valor;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 120.09525834D / valor;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 100.00000465D / valor;  //gal/100mi_uk
            }
            else if(unidadMedida.equals("km/L")) {
                eficiencia = valor * .35400548D;  //km/L
            }

            else if(unidadMedida.equals("mi/L")) {
                eficiencia = valor * .21996881D;  //mi/L
            }
            else if(unidadMedida.equals("km/gal")) {
                eficiencia = valor; //km/gal
                eficiencia = eficiencia * 1.609344D;
            }
            else if(unidadMedida.equals("km/m3")) {
                eficiencia = .303D * valor;
                eficiencia = eficiencia * 1.609344D;
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor; //km/kg
                eficiencia = eficiencia * 1.609344D;
            }
            else if(unidadMedida.equals("mi/m3")) {
                eficiencia = valor;
                eficiencia = eficiencia * .303D;
            }
            else if(unidadMedida.equals("mi/kg")) {
                eficiencia = valor;     //mi/kg
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }

        }
        //mi && litro
        else if (unidadDistancia.equals("mi") && unidadCombustible.equals("L")) {

            // Each constant here is the km/L one multiplied or divided by 1.609344. Example: 10
            // mi/L gives about 37.85 mpg.
            if (unidadMedida.equals("mpg")) {
                eficiencia = 3.78541044D * valor; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                eficiencia = 4.54609907D * valor; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                // Example: 10 mi/L gives 62.137 divided by 10, about 6.21 L/100km.
                eficiencia = 62.13711922D / valor;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 26.41721099D / valor;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 21.99688196D / valor;  //gal/100mi_uk
            }

            else if(unidadMedida.equals("km/L")) {
                eficiencia = valor * 1.609344D;  //km/L
            }
            else if(unidadMedida.equals("mi/L")) {
                eficiencia = valor;  //mi/L
            }
            else if(unidadMedida.equals("km/gal")) {
                // Two steps: litres to US gallons (3.7854), then miles to km. Example: 10 mi/L
                // gives about 37.85, then about 60.92 km/gal.
                eficiencia = 3.7854D * valor; //km/gal
                eficiencia = eficiencia * 1.609344D;
            }
            else if(unidadMedida.equals("km/m3")) {
                eficiencia = valor * 1.609344D;
                eficiencia = eficiencia * .285;
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor * 1.609344D;  //km/kg
            }
            else if(unidadMedida.equals("mi/m3")) {
                // No distance step is needed for a mile target, so only the 0.285 factor applies.
                eficiencia = .285D * valor;
            }
            else if(unidadMedida.equals("mi/kg")) {
                eficiencia = valor;     //mi/kg
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }


        }
        //mi && m3
        else if (unidadDistancia.equals("mi") && unidadCombustible.equals("m3")) {

            // Uses the same constants as the km/m3 branch for mpg through km/gal and applies them
            // to valor directly.
            if (unidadMedida.equals("mpg")) {
                eficiencia = 2.352145D * valor; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                eficiencia = 2.824815D * valor; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                eficiencia = 100D / valor;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 42.51438D / valor;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 35.40055D / valor;  //gal/100mi_uk
            }

            else if(unidadMedida.equals("km/L")) {
                eficiencia = valor;  //km/L
            }
            else if(unidadMedida.equals("mi/L")) {
                eficiencia = valor * .62137119D;  //mi/L
            }
            else if(unidadMedida.equals("km/gal")) {
                eficiencia = valor * 3.3D; //km/gal
            }
            else if(unidadMedida.equals("km/m3")) {
                // Only km/m3 and km/kg convert miles to km here. Example: 10 gives about 16.09
                // km/m3 and about 8.05 km/kg.
                eficiencia = valor * 1.609344D;  //km/m3
            }
            else if(unidadMedida.equals("km/kg")) {
                eficiencia = valor * 1.609344D;  //km/kg
                eficiencia = eficiencia * .5D;
            }
            else if(unidadMedida.equals("mi/m3")) {
                eficiencia = valor; //mi/m3
            }
            else if(unidadMedida.equals("mi/kg")) {
                eficiencia = 0.5D * valor; //mi/kg
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }


        }
        //mi && kg
        else if (unidadDistancia.equals("mi") && unidadCombustible.equals("kg")) {

            // Reuses the km/kg constants for mpg through km/gal, applied straight to valor.
            if (unidadMedida.equals("mpg")) {
                eficiencia = 2.352145D * valor; //mpg
            }
            else if(unidadMedida.equals("mpg_UK")) {
                eficiencia = 2.824815D * valor; //mpg_uk
            }
            else if(unidadMedida.equals("L/100km")) {
                eficiencia = 100D / valor;  //L/100km
            }
            else if(unidadMedida.equals("gal/100mi")) {
                eficiencia = 42.51438D / valor;  //gal/100mi
            }
            else if(unidadMedida.equals("gal/100mi_UK")) {
                eficiencia = 35.40055D / valor;  //gal/100mi_uk
            }

            else if(unidadMedida.equals("km/L")) {
                eficiencia = valor;  //km/L
            }
            else if(unidadMedida.equals("mi/L")) {
                eficiencia = valor * .62137119D;  //mi/L
            }
            else if(unidadMedida.equals("km/gal")) {
                eficiencia = valor * 3.7854D; //km/gal
            }
            else if(unidadMedida.equals("km/m3")) {
                // Combines the mile-to-km step with the factor of 2 used in the kg branches: 10
                // gives about 32.19.
                eficiencia = valor * 1.609344D * 2.0D; //km/m3
            }
            else if(unidadMedida.equals("km/kg")) {
                    eficiencia = valor * 1.609344D;  //km/kg
            }
            else if(unidadMedida.equals("mi/m3")) {
                eficiencia = 2D * valor; //mi/m3
            }
            else if(unidadMedida.equals("mi/kg")) {
                eficiencia = valor; //mi/kg
            }
            else if(unidadMedida.equals("h/kWh")) {
                eficiencia = valor;
            }
            else{
                eficiencia = 0;
            }


        }
        // combinación de unidades no reconocida: se devuelve el valor sin convertir
        else {
            eficiencia = valor;
        }

        // Per-100 targets divide by valor, so a valor of 0 produces positive infinity here. That
        // result is reported as 0.0.
        if(eficiencia == Double.POSITIVE_INFINITY) {
            return 0.0;
        }


        return eficiencia;
    }


}
