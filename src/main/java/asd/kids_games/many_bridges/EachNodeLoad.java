package asd.kids_games.many_bridges;

/**Коллбэк, вызываемый при загрузке каждой ноды*/

public interface EachNodeLoad{
    /**
     * May abort the whole load by throwing CantLoad.
     */
    void loadForNode(DrawableMesh[] meshes, Node nod) throws CantLoad;
}
