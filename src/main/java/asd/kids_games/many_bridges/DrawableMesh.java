package asd.kids_games.many_bridges;

/**Объект хранит позицию вершины, её нормаль и координаты текстур */
public abstract class DrawableMesh {
    public int vertexes = 0;
    /**
     * Vertex count is three per triangle.
     */
    public int triangles = 0; //Может и не понадобится. vertexes - всегда три в треугольнике
    public boolean haveNormals;
    public boolean haveTextures;
    /** Передаёт на видеокарту вершины для данной меши. Поэтому программа и attribute должны уже существовать и быть активными*/
    public abstract void passVBO(GLESProgramAbstract program, int attrib_vVertexPosition);
    /**
     * Same precondition as passVBO: the program and attribute must exist and be active.
     */
    public abstract void passNBO(GLESProgramAbstract program, int attrib_vNormal);
    public abstract void passTCBO(GLESProgramAbstract program, int attr_vTextureCoord);
}
