/*
 * Names the GLSL types, with toString giving each type's keyword; float_gl exists because float is
 * a reserved Java word.
 */
package asd.kids_games.many_bridges;

public enum GLESType {
    float_gl("float"),
        vec2("vec2"),
        vec3("vec3"),
        vec4("vec4"),
        mat4("mat4"),
        mat2("mat2"),
        sampler2D("sampler2D");

    private final String text;

        GLESType(final String text) {
            this.text = text;
        }

        @Override public String toString() {
            return text;
        }

}
