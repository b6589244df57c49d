/*
 * A Kotlin function object switched by mode. Modes 0 and 1 pass the Integer argument to t0.a_2.g
 * together with fixed shader text around "drop_xy_power"; any other mode returns Unit.
 */
package app.bridge.scene;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ShaderSnippet implements Function1 {

    public ShaderSnippet(int i) {
        mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            default:
                ((Boolean) obj).getClass();
                return Unit.INSTANCE;
            case 0:
                return t0.a_2.g((Integer) obj, " uniform  vec3 drop_xy_power", ";\n");
            case 1:
                return t0.a_2.g((Integer) obj, "+wave(vPosition.xy,drop_xy_power", ")");
        }
    }

    public final int mode;
}
