package asd.kids_games.many_bridges;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a mesh database that MeshLoader.openDB has already copied to the databases folder; it
 * creates and upgrades nothing.
 */
public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context, String name) {
        // Null picks the default cursor factory. The version is fixed at 1 and both callbacks are
        // empty, so every table must already be in the copied file.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
