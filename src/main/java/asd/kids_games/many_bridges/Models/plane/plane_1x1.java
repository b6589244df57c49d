// Placeholder for missing art: the 1x1 quad that UI nodes and TexturesCash.MaskedTexture draw.
package asd.kids_games.many_bridges.Models.plane;

import asd.kids_games.many_bridges.Mesh;

/**
 * Two triangles (6 vertices) in z=0 from -0.5 to 0.5, normal +z, counter-clockwise seen from +z.
 * The top edge (y=0.5) gets v=0, the first row of a bitmap texture, so UI textures stand upright.
 * MaskedTexture scales y by -2, so the frame buffer's first row (NDC y=-1) again holds the top of
 * the source, as in a texture loaded from a bitmap.
 */
public class plane_1x1 extends Mesh {

    @Override
    public void createArrays() {
        // Only inherited fields are used here: Mesh() calls this before any field of this class
        // would be initialised. containersScale 2 turns the stored corners +-1 into +-0.5.
        containersScale = 2;
        textureScale = 1;
        container(VERTEXES, new short[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0});
        // There is a single normal, so every triangle's normal indexes must be 0.
        container(NORMALS, new short[]{0, 0, 1});
        // Holds one u,v pair per corner in VERTEXES order: bottom-left (0,1), bottom-right (1,1),
        // top-right (1,0), top-left (0,0).
        container(TEXTURES, new short[]{0, 1, 1, 1, 1, 0, 0, 0});
        // Each triangle lists three vertex indexes, then three normal indexes, then three texture
        // indexes.
        TriangleContainer triangles = new TriangleContainer();
        // corners bottom-left, bottom-right, top-right and bottom-left, top-right, top-left
        triangles.val = new short[]{0, 1, 2, 0, 0, 0, 0, 1, 2, 0, 2, 3, 0, 0, 0, 0, 2, 3};
        trianglesContainers.add(triangles);
    }

    /**
     * Wraps the shorts in a ShortContainer whose type says which data they hold, and adds it to
     * the inherited containers.
     */
    private void container(int type, short[] val) {
        ShortContainer container = new ShortContainer();
        container.type = type;
        container.val = val;
        containers.add(container);
    }
}
