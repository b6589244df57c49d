package c.a.a.a;

import android.opengl.GLES20;

/**
 * String helpers for the shader plugins of GLESProgram. GLSL names are the simple names of the
 * GLESProgramFactory.Fields classes; each helper appends to the given StringBuilder, so a caller
 * can pass a builder that already holds the start of the text.
 */
public class ShaderTextHelper {

    /**
     * Location of the uniform named sb + field name + suffix, e.g. "modificationCenter".
     * Valid only after the program is linked.
     */
    public static int uniformLocation(Class<?> field, StringBuilder sb, String suffix, int program) {
        // The name is appended to sb, so a builder reused for another lookup must be emptied
        // first. glGetUniformLocation returns -1 for a name the linked program lacks, including a
        // uniform the GLSL compiler dropped as unused.
        return GLES20.glGetUniformLocation(program, sb.append(field.getSimpleName()).append(suffix).toString());
    }

    /**
     * prev + prefix + field name + suffix, e.g. "\nuniform vec3 " and ";" give
     * prev + "\nuniform vec3 modificationCenter;".
     */
    public static String appendDeclaration(StringBuilder sb, String prev, String prefix, Class<?> field, String suffix) {
        return appendPrefix(sb, prev, prefix, field, suffix).toString();
    }

    /**
     * Appends prev + prefix + field name + suffix to sb and returns sb, so the caller can go on
     * appending the rest of the statement.
     */
    public static StringBuilder appendPrefix(StringBuilder sb, String prev, String prefix, Class<?> field, String suffix) {
        return sb.append(prev).append(prefix).append(field.getSimpleName()).append(suffix);
    }

    /**
     * Ends the text in sb with the field name and suffix, e.g. "...*=" becomes
     * "...*=positionTransformationMatrix;".
     */
    public static String closeWith(Class<?> field, StringBuilder sb, String suffix) {
        // Like the other helpers, this mutates sb, and the returned string is everything sb holds.
        return sb.append(field.getSimpleName()).append(suffix).toString();
    }

    /**
     * Ends the text in sb with the index and suffix, e.g. "uniform float u_Progress" becomes
     * "uniform float u_Progress1;".
     */
    public static String appendIndexed(StringBuilder sb, int index, String suffix) {
        // The index is written in decimal digits, so 12 gives "u_Progress12;".
        return sb.append(index).append(suffix).toString();
    }

    /**
     * sb + prev + suffix, e.g. a builder holding "(" with "1.0" and ")*cosB" gives "(1.0)*cosB".
     */
    public static String appendText(StringBuilder sb, String prev, String suffix) {
        // Because the text is appended to whatever sb already holds, a fresh builder is needed for
        // a standalone string.
        return sb.append(prev).append(suffix).toString();
    }
}
