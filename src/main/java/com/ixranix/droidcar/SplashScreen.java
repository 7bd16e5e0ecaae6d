/*
 * Shows a splash layout while a background thread waits about 200 ms and then starts intro; the
 * splash finishes in every case, even when the wait is interrupted and intro is never started.
 */
package com.ixranix.droidcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imagen_splash);
		
		PreferenceManager.getDefaultSharedPreferences(this).getBoolean("intro", false);
		
		Thread timer = new Thread() {
			@Override
			public void run() {
					try {
						// Two 100 ms sleeps, with i taking 0 and 100.
						for (int i = 0; i < 200; i+=100) 
						{
							sleep(100);
						}
						Intent intent = new Intent(SplashScreen.this,
								intro.class);
						startActivity(intent);
					}catch (InterruptedException e) {
						e.printStackTrace();
					}
					finally
					{
						finish();
					}
			}
		};
		timer.start();
	}
}
