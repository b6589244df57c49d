// Placeholder for missing art: a plain textured box that stands in for a 3D model.
package asd.kids_games.many_bridges.Models;

import asd.kids_games.many_bridges.Mesh;

/**
 * Box from (x0,y0,z0) to (x1,y1,z1) in model units, before the Model3D preScale. It has 8
 * corners, 6 face normals and 4 texture coordinates, so every face shows the whole texture, and
 * 12 triangles wound counter-clockwise seen from outside.
 * The arrays are filled in the constructor, after Mesh() has run the empty createArrays(),
 * because an overridden createArrays() would run before these arguments are known.
 */
public class PlaceholderBox extends Mesh {
    // Corner i takes x1 when bit 1 is set, y1 for bit 2 and z1 for bit 4. Each face (-x, +x, -y,
    // +y, -z, +z) lists its four corners counter-clockwise, starting at the one that gets uv (0,1).
    private static final short[] FACES = {0, 4, 6, 2, 1, 3, 7, 5, 0, 1, 5, 4, 2, 6, 7, 3, 0, 2, 3, 1, 4, 5, 7, 6};

    public PlaceholderBox(float x0, float y0, float z0, float x1, float y1, float z1) {
        // Positions are stored as shorts: the largest coordinate becomes 32000 and containersScale
        // turns it back, so fractional sizes keep their precision.
        float max = Math.max(Math.max(Math.max(Math.abs(x0), Math.abs(x1)), Math.max(Math.abs(y0), Math.abs(y1))), Math.max(Math.abs(z0), Math.abs(z1)));
        // Example: bridge's largest coordinate is 50, so the scale is 640 and 37.5 is stored as
        // 24000. If every coordinate is 0, max is 0 and the scale is infinite.
        containersScale = 32000 / max;
        short[] v = new short[8 * 3];
        for (int i = 0; i < 8; i++) {
            // Corner 5 (binary 101) takes x1, y0 and z1.
            v[i * 3] = (short) Math.round(((i & 1) == 0 ? x0 : x1) * containersScale);
            v[i * 3 + 1] = (short) Math.round(((i & 2) == 0 ? y0 : y1) * containersScale);
            v[i * 3 + 2] = (short) Math.round(((i & 4) == 0 ? z0 : z1) * containersScale);
        }
        container(VERTEXES, v);
        // Normal f is the outward unit normal of face f in FACES order, so each triangle's normal
        // index equals its face index.
        container(NORMALS, new short[]{-1, 0, 0, 1, 0, 0, 0, -1, 0, 0, 1, 0, 0, 0, -1, 0, 0, 1});
        // The uv pairs run (0,1), (1,1), (1,0), (0,0), with 1024 spanning the whole texture. A uv
        // index equals the corner's position within its face.
        container(TEXTURES, new short[]{0, 1024, 1024, 1024, 1024, 0, 0, 0});

        // two triangles per face, corners (0,1,2) and (0,2,3); 9 indexes each: v v v n n n t t t
        TriangleContainer triangles = new TriangleContainer();
        triangles.val = new short[6 * 2 * 9];
        for (int f = 0; f < 6; f++) {
            for (int h = 0; h < 2; h++) {
                // Example: face 2, half 1 starts at (2*2+1)*9 = 45.
                int k = (f * 2 + h) * 9;
                for (int c = 0; c < 3; c++) {
                    // h=0 picks face corners 0,1,2 and h=1 picks 0,2,3, so both halves keep the
                    // face's winding.
                    int corner = c == 0 ? 0 : c + h;
                    triangles.val[k + c] = FACES[f * 4 + corner];
                    // All three vertices share the face normal, which gives flat shading.
                    triangles.val[k + 3 + c] = (short) f;
                    triangles.val[k + 6 + c] = (short) corner;
                }
            }
        }
        // The single container holds all 12 triangles, 108 shorts in total.
        trianglesContainers.add(triangles);
    }

    private void container(int type, short[] val) {
        ShortContainer container = new ShortContainer();
        container.type = type;
        container.val = val;
        containers.add(container);
    }
}
