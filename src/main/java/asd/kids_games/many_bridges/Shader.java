/*
 * Names the two shader stages, vertex and fragment.
 */
package asd.kids_games.many_bridges;

public enum  Shader {
	vertex,
    fragment
}
