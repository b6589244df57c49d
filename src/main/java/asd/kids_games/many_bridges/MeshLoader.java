/*
 * Loads meshes from SQLite databases shipped as assets and hands whole models to the GPU in two
 * stages. openDB copies an asset database into the app's databases folder, and loadMesh reads one
 * mesh from a set of tables that share a name prefix. Models queued by loadModel3D wait in
 * modelsToLoad. Each rendererStep call starts at most one background thread, which reads the first
 * queued model into buffer meshes and moves it to models3DReadyToPassGPU. A later rendererStep
 * call then turns those into GL meshes on the caller's thread, and the two queues and loader are
 * touched under this object's monitor.
 */
package asd.kids_games.many_bridges;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MeshLoader {
    public final String TAG = "MeshLoader";
    /**
     * Background thread loading the current model. It is null when none is running, which is what
     * lets rendererStep start the next one.
     */
    public Thread loader;
    /**
     * Models waiting to be read from storage. A model leaves this list only after it has been put
     * in models3DReadyToPassGPU.
     */
    public final ArrayList<Model3D> modelsToLoad = new ArrayList<Model3D>();
    /**
     * Names of asset databases already copied by this loader; openDB copies a name only when it is
     * absent here.
     */
    public final ArrayList<String> skopirovano = new ArrayList<String>();
    /**
     * Models whose meshes are in memory buffers but not yet uploaded by rendererStep.
     */
    public final ArrayList<Model3D> models3DReadyToPassGPU = new ArrayList<Model3D>();
    /**
     * Count of every model ever queued, never decreased; it is the denominator of loadingProgress.
     */
    public int modelsCount;
    public float loadingProgress = 0;

    public boolean isAllModelsLoaded() {
        synchronized (this) {
            // True only when nothing is queued and nothing waits for upload. The worker adds a
            // model to the ready list before removing it from the queue, so a model in flight is
            // in at least one of them.
            return modelsToLoad.isEmpty() && models3DReadyToPassGPU.isEmpty();
        }
    }

    public MeshLoader() {
    }

    public Mesh loadMesh(String model, String frame) {
        // Each call opens and closes its own connection. The result is null when the triangle
        // table is missing or empty.
        SQLiteOpenHelper dbHelper = openDB(model);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Mesh r = loadMesh(db, frame);
        //Поехали выгружатся
        db.close();
        dbHelper.close();
        return r;
    }

    public void loadModel3D(Model3D modelToLoad) {
        //поехали запускать загрузчик (моно тредовый)
        synchronized (this) {
            // Only queues the model; nothing is read until rendererStep runs.
            modelsToLoad.add(modelToLoad);
            modelsCount++;
        }
    }

    public void loadframes(String model, String name, List<Mesh> into, int startIndex) {
        SQLiteOpenHelper dbHelper = openDB(model);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads frames name+startIndex, name+startIndex+1 and so on, stopping at the first one
        // loadMesh returns null for. For example, name "walk" with start 0 reads walk0, walk1, …
        // until a walkN table is missing or empty.
        while (true) {
            Mesh m = loadMesh(db, name + startIndex);
            if (m == null) break;
            into.add(m);
            startIndex++;
        }
        //Поехали выгружатся
        db.close();
        dbHelper.close();
    }

    public ArrayList<Mesh> loadframes(String model, String name, int startIndex) {
        ArrayList<Mesh> outF = new ArrayList<Mesh>();
        loadframes(model, name, outF, startIndex);
        return outF;
    }

    public void loadframes(String model, String name, List<Mesh> into) {
        // Frame numbering starts at 0 by default.
        loadframes(model, name, into, 0);
    }

    public ArrayList<Mesh> loadframes(String model, String name) {
        ArrayList<Mesh> outF = new ArrayList<Mesh>();
        loadframes(model, name, outF);
        return outF;
    }

    public void loadframes(Model3D m) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        Mesh mPars;
        LoadedToBufferMesh m_;
        try {
            dbHelper = openDB(m.dbName);
            db = dbHelper.getReadableDatabase();
            // A non-negative startIndex means numbered frames modelNames+n; a negative one means a
            // single mesh stored under modelNames itself.
            int n = m.startIndex;
            if (n >= 0) {
                while (true) {
                    mPars = loadMesh(db, m.modelNames + n);
                    m_ = LoadedToBufferMesh.make(new ParsedMesh(mPars, m.preScale));
                    if (mPars == null) break;
                    // Meshes are kept as buffer meshes here; rendererStep converts them to GL
                    // meshes later.
                    m.drawebleMeshs.add(m_);
                    n++;
                }
            } else {
                mPars = loadMesh(db, m.modelNames);
                if (mPars != null) {
                    m_ = LoadedToBufferMesh.make(new ParsedMesh(mPars, m.preScale));
                    m.drawebleMeshs.add(m_);
                }
            }
            // Set only when reading finished without an error. On failure the error is reported
            // and isLoaded is left unchanged, but the worker still moves the model to the ready
            // list.
            m.isLoaded = true;
        } catch (Throwable e) {
            MyApplication.getMainActivity().getMyAnalitics().sendError(e, "loadframes");
        } finally {
            // Both are checked for null because openDB or getReadableDatabase may have thrown
            // before they were assigned.
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }
    }

    public SQLiteOpenHelper openDB(String indxName) {

        String rootDB;
        // From Jelly Bean MR1 on, the data folder comes from ApplicationInfo; older versions build
        // the /data/data/<package> path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            rootDB = MyApplication.getContext().getApplicationInfo().dataDir + "/databases/";
        else rootDB = "/data/data/" + MyApplication.getMainActivity().packageName() + "/databases/";

        File fileDir = new File(rootDB);
        // The folder must exist before the copy below can create a file in it.
        if (!fileDir.exists()) fileDir.mkdir();

        final int md = 1024;
        try {
            File f = new File(rootDB + indxName);
            if (!skopirovano.contains(indxName)) {
                // An existing file is deleted, so the first open of each name by this loader
                // always takes a fresh copy from the assets.
                if (f.exists()) f.delete();
                InputStream fIn = MyApplication.getContext().getAssets().open(indxName);
                f.createNewFile();
                OutputStream fOut = new FileOutputStream(f);
                // The asset is copied in 1024-byte chunks until read returns 0 or -1.
                byte[] buffer = new byte[md];
                int length;
                while ((length = fIn.read(buffer)) > 0) fOut.write(buffer, 0, length);
                fIn.close();
                fOut.close();
                // Recorded only after a complete copy. If the copy throws, the name stays
                // unrecorded and the next open tries again.
                skopirovano.add(indxName);
            }
        } catch (FileNotFoundException e) {
            // Errors are reported, not thrown, and a helper is still returned below even when the
            // copy failed.
            MyApplication.getMainActivity().getMyAnalitics().sendError(e, "openDB");
        } catch (IOException e) {
            MyApplication.getMainActivity().getMyAnalitics().sendError(e, "openDB");
        }
        SQLiteOpenHelper dbHelper = new DBManager(MyApplication.getContext(), indxName);
        return dbHelper;
    }

    public void rendererStep() {
        synchronized (this) {
            if (!modelsToLoad.isEmpty()) {
                // At most one worker runs at a time, since a new one starts only after the
                // previous one has cleared loader. Models are therefore loaded one by one in queue
                // order.
                if (loader == null) {
                    //просто запускаем полноценный загрузчик дисков
                    loader = new Thread(new Runnable() {
                        public void run() {
                            Model3D modelTo;
                            synchronized (MeshLoader.this) {
                                // The model stays in the queue while it loads, so
                                // isAllModelsLoaded stays false meanwhile.
                                modelTo = modelsToLoad.get(0);
                            }
                            // Names containing ".db" are read from the SQLite asset; anything else
                            // is built by the model's own loadFromJavaClass.
                            if (modelTo.dbName.contains(".db")) {
                                loadframes(modelTo);
                                synchronized (MeshLoader.this) {
                                    models3DReadyToPassGPU.add(modelTo);
                                }
                            } else {
                                modelTo.loadFromJavaClass(MeshLoader.this);
                                synchronized (MeshLoader.this) {
                                    models3DReadyToPassGPU.add(modelTo);
                                }
                            }
                            synchronized (MeshLoader.this) {
                                modelsToLoad.remove(modelTo);
                                // Clearing loader lets the next rendererStep start a worker for
                                // the next queued model.
                                loader = null;
                                // Progress is updated only when more than two models were queued,
                                // and it tops out at 0.95. For example, 10 queued with 4 left
                                // gives 0.95 - 4*0.95/10 = 0.57.
                                if(modelsCount > 2){
                                    loadingProgress = 0.95f - modelsToLoad.size() * 0.95f / modelsCount;
                                }
                            }
                            // The loading text is refreshed only when the renderer's current
                            // loading interface is a Loading.
                            if (MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.loading != null) {
                                if (MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.loading instanceof Loading) {
                                    ((Loading) MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.loading).loadingText.createText(loadingProgress);
                                }
                            }

                        }
                    });
                    loader.start();
                }
            }
            if (!models3DReadyToPassGPU.isEmpty()) {
                // Walks backwards so that remove(i) does not shift the entries still to be
                // visited.
                for (int i = models3DReadyToPassGPU.size() - 1; i >= 0; i--) {
                    try {
                        Model3D m = models3DReadyToPassGPU.get(i);
                        if (m != null) {
                            for (int t = 0; t < m.drawebleMeshs.size(); t++) {
                                DrawableMesh mm = m.drawebleMeshs.get(t);
                                // Only buffer meshes are converted, and meshes already on the GPU
                                // are left alone. A null result from make keeps the buffer mesh in
                                // place.
                                if (mm instanceof LoadedToBufferMesh) {
                                    LoadedToGLMesh r = LoadedToGLMesh.make((LoadedToBufferMesh) mm);
                                    if (r != null) m.drawebleMeshs.set(t, r);
                                }
                            }
                        }
                        // The model leaves the ready list after one pass whatever make returned.
                        // If an exception is thrown first, the model stays and is tried again on
                        // the next call.
                        models3DReadyToPassGPU.remove(i);
                    } catch (Throwable e) {
                        MyApplication.getMainActivity().getMyAnalitics().sendError(e);
                    }
                }
            }
        }
    }

    public Mesh loadMesh(SQLiteDatabase db, String name) {
        Mesh m = new Mesh();
        Cursor query = null;
        try {
            // A missing triangle table throws SQLiteException, which is how a numbered frame
            // sequence finds its end.
            query = db.query(name + "_f", null, null, null, null, null, null);
        } catch (SQLiteException e) {
            return null;
        }
        if (query.moveToFirst()) {
            do {
                // Each row holds nine shorts read by column position 0 to 8, so the table's column
                // order matters.
                Mesh.TriangleContainer l = m.new TriangleContainer();
                l.val = new short[9];
                for (int i = 0; i < 9; i++) {
                    l.val[i] = query.getShort(i);
                }
                m.trianglesContainers.add(l);
            } while (query.moveToNext());
        }

        // An empty triangle table counts as no mesh, and the other tables are not read.
        if (m.trianglesContainers.isEmpty()) {
            query.close();
            return null;
        }

        // Unlike the triangle table, the vertex, normal and texture queries are not wrapped, so a
        // missing table throws to the caller.
        Cursor verticles = db.query(name + "_v", null, null, null, null, null, null);
        if (verticles.moveToFirst()) {
            do {
                Mesh.ShortContainer c = m.new ShortContainer();
                c.val = new short[3];
                // All three kinds share the containers list and are told apart by type. Vertices
                // and normals take three shorts per row, texture coordinates two.
                c.type = Mesh.VERTEXES;
                for (int i = 0; i < 3; i++) {
                    c.val[i] = verticles.getShort(i);
                }
                m.containers.add(c);
            } while (verticles.moveToNext());
        }

        Cursor normals = db.query(name + "_n", null, null, null, null, null, null);
        if (normals.moveToFirst()) {
            do {
                Mesh.ShortContainer c = m.new ShortContainer();
                c.val = new short[3];
                c.type = Mesh.NORMALS;
                for (int i = 0; i < 3; i++) {
                    c.val[i] = normals.getShort(i);
                }
                m.containers.add(c);
            } while (normals.moveToNext());
        }

        Cursor texUV = db.query(name + "_t", null, null, null, null, null, null);
        if (texUV.moveToFirst()) {
            do {
                Mesh.ShortContainer c = m.new ShortContainer();
                c.val = new short[2];
                c.type = Mesh.TEXTURES;
                for (int i = 0; i < 2; i++) {
                    c.val[i] = (texUV.getShort(i));
                }
                m.containers.add(c);
            } while (texUV.moveToNext());
        }

        Cursor modelParams = null;
        try {
            // The table named without a suffix is optional. When it is absent or empty, the Mesh
            // keeps its default scales.
            modelParams = db.query(name, null, null, null, null, null, null);
            if (modelParams.moveToFirst()) {
                m.containersScale = modelParams.getFloat(0);
                m.textureScale = modelParams.getFloat(1);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        query.close();
        verticles.close();
        normals.close();
        texUV.close();
        if (modelParams != null)
            modelParams.close();

        return m;
    }

    public static int packageHash() {
        return -1123325491;
    }

}
