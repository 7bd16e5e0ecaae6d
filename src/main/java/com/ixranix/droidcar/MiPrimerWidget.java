/*
 * Home-screen widget provider that ties each widget instance to a vehicle id stored in the
 * "WidgetPrefs" preferences under "msg_" plus the widget id. actualizarWidget draws a widget in
 * one of two states. With value 0 it wires seven buttons to entry screens that receive the stored
 * id, and shows the stored name and model. With any other value it cancels those button intents,
 * shows fixed texts, and overwrites the stored id with a marker value. onUpdate redraws each
 * widget in the state that matches its stored id. onReceive handles a refresh broadcast for one
 * widget and a delete broadcast that can switch some or all widgets to the cancelled state.
 */
package com.ixranix.droidcar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.seldavio.add.NewConsumo;
import com.seldavio.add.NewGasto;
import com.seldavio.add.NewIngreso;
import com.seldavio.add.NewLimpieza;
import com.seldavio.add.NewMantenimiento;
import com.seldavio.add.NewRecordatorio;
import com.seldavio.main.MainActivity;

public class MiPrimerWidget extends AppWidgetProvider
{

    /**
     * ROW_ID is the extra key that carries the vehicle id to every launched screen. ID_COL is
     * added only to the MainActivity intent, with the value 2.
     */
    public static final String ID_COL = "pos_vp", ROW_ID = "row";

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Removes the stored vehicle id of each deleted widget, with commit writing it
		// synchronously before the loop continues.
		for (int i = 0; i < appWidgetIds.length; ++i) {
		    SharedPreferences prefs = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
            editor.remove("msg_" + appWidgetIds[i]);
            editor.commit();
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            SharedPreferences prefs = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
            // A widget with nothing stored reads 0, which is not the marker, so it is drawn in the
            // active state.
            Long id__ = prefs.getLong("msg_" + appWidgetIds[i], 0);
            // this value marks a widget whose vehicle was deleted
            if (id__ == 1863549695L){
                actualizarWidget(context, appWidgetManager, appWidgetIds[i], 1);
            }else {
                actualizarWidget(context, appWidgetManager, appWidgetIds[i], 0);
            }
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.ixranix.ACTUALIZAR_WIDGET")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // A broadcast without a widget id extra yields INVALID_APPWIDGET_ID and is ignored.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                actualizarWidget(context, appWidgetManager, appWidgetId, 0);
            }
        } else if (intent.getAction().equals("com.ixranix.BORRAR_WIDGET")) {
            ComponentName thisAppWidget = new ComponentName(context, MiPrimerWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            Bundle extras = intent.getExtras();
            // Bundle.getLong returns 0 when "key_yeik" is absent.
            Long  key_yeik = extras.getLong("key_yeik");
            String key_yeik_s = extras.getString("key_yeik_s");
            for (int i = 0; i < appWidgetIds.length; i++) {
                SharedPreferences prefs = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
                Long id__ = prefs.getLong("msg_" + appWidgetIds[i], 0);
                // Both ids are compared as decimal strings, so a stored 42 matches a key_yeik of
                // 42 because "42" equals "42". Only matching widgets are switched to the cancelled
                // state.
                if ((""+id__).equals(""+key_yeik)) {
                    actualizarWidget(context, appWidgetManager, appWidgetIds[i], 1);
                }
            }
            // String concatenation turns a missing "key_yeik_s" into "null", so only the exact
            // text "Delete" switches every widget of this provider.
            if (("" + key_yeik_s).equals("Delete")) {
                for (int i = 0; i < appWidgetIds.length; i++) {
                    actualizarWidget(context, appWidgetManager, appWidgetIds[i], 1);
                }
            }
        }
        // The superclass call lets AppWidgetProvider route the standard widget broadcasts to
        // onUpdate and onDeleted.
        super.onReceive(context, intent);
    }

    /**
     * value 0 draws the active widget for idWidget. Any other value draws the cancelled widget and
     * records that state in the preferences.
     */
    public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int idWidget, int value){
        if (value == 0) {
            SharedPreferences prefs;
            prefs = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
            // Reads 0 when nothing is stored. The defaults "Vehicle" and "SeldaVio" cover missing
            // texts.
            Long cId = prefs.getLong("msg_" + idWidget, 0);
            String cName = prefs.getString("msg_Name"+idWidget, "Vehicle");
            String cBrand = prefs.getString("msg_Model"+idWidget, "SeldaVio");


            // Every button intent carries the same vehicle id, so each screen opens for the
            // vehicle this widget is bound to.
            Intent iAdd1 = new Intent(context, NewConsumo.class);
            iAdd1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iAdd1.putExtra(ROW_ID, cId);
            Intent iAdd2 = new Intent(context, NewGasto.class);
            iAdd2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iAdd2.putExtra(ROW_ID, cId);
            Intent iAdd4 = new Intent(context, NewMantenimiento.class);
            iAdd4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iAdd4.putExtra(ROW_ID, cId);
            Intent iAdd3 = new Intent(context, NewLimpieza.class);
            iAdd3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iAdd3.putExtra(ROW_ID, cId);
            Intent iAdd5 = new Intent(context, NewRecordatorio.class);
            iAdd5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iAdd5.putExtra(ROW_ID, cId);
            Intent iAdd6 = new Intent(context, NewIngreso.class);
            iAdd6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iAdd6.putExtra(ROW_ID, cId);
            Intent iAdd7 = new Intent(context, MainActivity.class);
            iAdd7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iAdd7.putExtra(ROW_ID, cId);

            iAdd7.putExtra(ID_COL, 2);

            // Using the widget id as the request code keeps widgets apart. The seven intents still
            // differ from one another by target class, so FLAG_UPDATE_CURRENT only refreshes this
            // widget's own extras.
            PendingIntent intent1 = PendingIntent.getActivity(context, idWidget, iAdd1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent2 = PendingIntent.getActivity(context, idWidget, iAdd2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent4 = PendingIntent.getActivity(context, idWidget, iAdd4, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent3 = PendingIntent.getActivity(context, idWidget, iAdd3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent5 = PendingIntent.getActivity(context, idWidget, iAdd5, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent7 = PendingIntent.getActivity(context, idWidget, iAdd7, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent6 = PendingIntent.getActivity(context, idWidget, iAdd6, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget1, intent1);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget2, intent2);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget4, intent4);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget3, intent3);
            remoteViews.setOnClickPendingIntent(R.id.ivWidgetCar, intent7);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget6, intent6);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget5, intent5);

            // The stored texts are upper-cased, so the default "Vehicle" is shown as "VEHICLE".
            remoteViews.setTextViewText(R.id.tvNameWidget, cName.toUpperCase());
            remoteViews.setTextViewText(R.id.tvModelWidget, cBrand.toUpperCase());

            appWidgetManager.updateAppWidget(idWidget, remoteViews);
        }else{
            // These intents have the same targets as the active branch and use the same request
            // code. getActivity therefore returns the same PendingIntents, whose extras do not
            // affect the match.
            Intent iAdd1 = new Intent(context, NewConsumo.class);
            Intent iAdd2 = new Intent(context, NewGasto.class);
            Intent iAdd4 = new Intent(context, NewMantenimiento.class);
            Intent iAdd3 = new Intent(context, NewLimpieza.class);
            Intent iAdd7 = new Intent(context, MainActivity.class);
            Intent iAdd6 = new Intent(context, NewIngreso.class);
            Intent iAdd5 = new Intent(context, NewRecordatorio.class);

            PendingIntent intent1 = PendingIntent.getActivity(context, idWidget, iAdd1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent2 = PendingIntent.getActivity(context, idWidget, iAdd2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent4 = PendingIntent.getActivity(context, idWidget, iAdd4, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent3 = PendingIntent.getActivity(context, idWidget, iAdd3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent7 = PendingIntent.getActivity(context, idWidget, iAdd7, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent6 = PendingIntent.getActivity(context, idWidget, iAdd6, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent intent5 = PendingIntent.getActivity(context, idWidget, iAdd5, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Cancelling them makes the existing PendingIntents unusable, so the buttons set below
            // no longer open any screen.
            intent1.cancel();
            intent2.cancel();
            intent4.cancel();
            intent3.cancel();
            intent7.cancel();
            intent6.cancel();
            intent5.cancel();

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget1, intent1);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget2, intent2);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget4, intent4);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget3, intent3);
            remoteViews.setOnClickPendingIntent(R.id.ivWidgetCar, intent7);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget6, intent6);
            remoteViews.setOnClickPendingIntent(R.id.ivWidget5, intent5);


            // The stored name and model are replaced on screen by two fixed resource texts.
            String name = context.getResources().getString(R.string.texto_vehiculo);
            String mdl = context.getResources().getString(R.string.texto_eliminado);

            remoteViews.setTextViewText(R.id.tvNameWidget, name);
            remoteViews.setTextViewText(R.id.tvModelWidget, mdl);

            SharedPreferences prefs;
            prefs =  context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Writing the marker over the vehicle id makes later onUpdate calls redraw this widget
            // in the cancelled state. The int literal is widened to the same long that onUpdate
            // compares against.
            editor.putLong("msg_" + idWidget, 1863549695);
            editor.commit();

            appWidgetManager.updateAppWidget(idWidget, remoteViews);
        }
    }
	
}
