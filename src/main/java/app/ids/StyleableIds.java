/*
 * All fields are static finals, each assigned exactly once across two static initializers that run
 * in textual order when the class loads. Several arrays share ids, such as 16843173 in both
 * borderAttrs and shapeAttrs.
 */
package app.ids;

// Attribute id arrays and index constants used for styled attribute lookups.
public final class StyleableIds {

    public static final int     modeAuto;
    public static final int     modeNone;
    public static final int     modeManual;

    public static final int     styleAlt;
    public static final int     styleDefault;
    public static final int[]   borderAttrs;
    public static final int[]   checkAttrs;
    public static final int[]   layoutAttrs;
    public static final int[]   shapeAttrs;
    public static final int[]   themeAttrs;

    public static final int[]   textAttrs;
   public static final int[]   paddingAttrs;

    static {
        textAttrs= new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968979, 2130968988, 2130968989,
        2130968990, 2130969450};
        borderAttrs= new int[]{16843173, 16844052};
        paddingAttrs= new int[]{2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987};
    }

    static {

        shapeAttrs = new int[]{16843173, 16843551, 16844359, 2130968631, 2130969060};

        layoutAttrs = new int[]{16842755, 16842960, 16842961};

        // checkAttrs repeats two of the three ids in layoutAttrs, in the same order.
        checkAttrs = new int[]{16842755, 16842961};

        themeAttrs = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        // The mode constants run none 0, auto 1, manual 2, and the style constants are default 0
        // and alt 1.
        styleDefault = 0;
        modeNone = 0;

        styleAlt = 1;
        modeAuto = 1;

        modeManual = 2;
    }
   
}
