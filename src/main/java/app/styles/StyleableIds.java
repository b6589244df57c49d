/*
 * Holds five constant int tables shared as public fields. The final modifier fixes only the array
 * references, so any code can still overwrite elements and every reader would see the change.
 */
package app.styles;

public abstract class StyleableIds {
    public static final int[] ATTR_SET_A = {
            0x010101a5, 0x0101031f, 0x01010647, 0x7f030055,0x7f0300f2
    };
    public static final int[] ATTR_SET_B = {
            0x7f0300ce, 0x7f0300cf, 0x7f0300d0, 0x7f0300d1, 0x7f0300d2, 0x7f0300d3, 0x7f0300d4
    };
    public static final int[] ATTR_SET_C = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0300cc,0x7f0300d5
            , 0x7f0300d6, 0x7f0300d7,0x7f03019c
    };
    public static final int[] ATTR_SET_D = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201,
            0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    /**
     * Its first element is the same value that opens ATTR_SET_A.
     */
    public static final int[] ATTR_SET_E = {
            0x010101a5, 0x01010514
    };
}
