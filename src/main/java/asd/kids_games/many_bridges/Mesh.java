/*
 * Holds mesh data in typed short containers and triangle containers. make() builds a named Mesh
 * subclass by reflection, and the constructor calls createArrays, which is empty here.
 */
package asd.kids_games.many_bridges;

import java.util.ArrayList;

public class Mesh {
    public static final int VERTEXES = 0;
    public static final int NORMALS = 1;
    public static final int TEXTURES = 2;
    public static final int BYTES_PER_FLOAT = 4;

    public ArrayList<Mesh> subMashs;
    public float textureScale = 1024, containersScale = 1;

    public ArrayList<TriangleContainer> trianglesContainers = new ArrayList<>();
    public ArrayList<ShortContainer> containers = new ArrayList<>();

    public Mesh() {
        createArrays();
    }

    public void createArrays() {

    }


    public static Mesh make(final String meshesPackage, final String meshName) {
        try {
            // Loads <app package>.Models.<meshesPackage>.<meshName> by its no-arg constructor; any
            // failure, including a missing class or a non-Mesh class, yields null.
            return (Mesh) Class.forName(MyApplication.getContext().getPackageName() + ".Models." + meshesPackage + "." + meshName).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    public class ShortContainer {
        public int type;
        public short val[];
    }

    public class TriangleContainer {
        public short val[];
    }
}
