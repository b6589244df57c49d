/*
 * Keeps static references to the application Context, set in onCreate, and to the MainActivity,
 * set through setMainActivity, for classes that have no context of their own. Both getters return
 * null before these are set and after the static onDestroy clears them.
 */
package asd.kids_games.many_bridges;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

	public static boolean VR_MODE;


	private static MainActivity mainActivity;
	private static Context context;
	



	public static void setMainActivity(MainActivity ma) {
		mainActivity=ma;		
	}
	public static Context getContext(){
		return context;
	}
	
	public static MainActivity getMainActivity(){
		return mainActivity;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();


		

	}

	public static void onDestroy() {
		context=null;
		mainActivity=null;
	}

}
