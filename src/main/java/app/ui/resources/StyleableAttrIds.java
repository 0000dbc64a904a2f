/*
 * Groups integer ID values into 136 public static final int arrays, attrIds1 through attrIds136,
 * with no methods and no per-instance state. The arrays are built once, when the class is
 * initialized; Java does that on the first read of any field here, because array fields are not
 * compile-time constants. Callers read a field by name and then use its length, a position in it,
 * or a search for a value. Each non-empty array holds its values in strictly ascending order with
 * no repeats. Many values recur across arrays, and a few arrays have identical contents while
 * remaining separate objects.
 */
package app.ui.resources;

/*
 * 資源属性用ID声明文件
 */

public final class StyleableAttrIds
{
    /**
     * The 29 values rise strictly, so each value's index equals the count of smaller values before
     * it: 0x7f040044 is at index 0 and 0x7f04035b at index 28. Adding or removing a value shifts
     * the index of every later value, so any code that reads this array by position must change
     * with it. The final keyword fixes only the reference and leaves the elements writable; every
     * reader shares this one instance, so a write by one caller is seen by all.
     */
    public static final int[] attrIds1 = {
            0x7f040044, 0x7f04004b, 0x7f04004c, 0x7f0400d8, 0x7f0400d9,
            0x7f0400da, 0x7f0400db, 0x7f0400dc, 0x7f0400dd, 0x7f040131,
            0x7f040147, 0x7f040148, 0x7f04015e, 0x7f0401a6, 0x7f0401ac,
            0x7f0401b2, 0x7f0401b3, 0x7f0401b6, 0x7f0401c3, 0x7f0401d2,
            0x7f04023a, 0x7f04025d, 0x7f040283, 0x7f040296, 0x7f040297,
            0x7f0402f5, 0x7f0402f8, 0x7f040351, 0x7f04035b
    };
    /**
     * A one-element array whose only valid index is 0. The same value also opens attrIds48 and
     * attrIds73.
     */
    public static final int[] attrIds2 = {
            0x10100b3
    };
    /**
     * 0x101013f also appears in attrIds32, attrIds43, attrIds45 and attrIds132, at a different
     * index in each.
     */
    public static final int[] attrIds3 = {
            0x101013f
    };
    /**
     * An empty array: a loop over it runs zero times, reading index 0 throws
     * ArrayIndexOutOfBoundsException, and Arrays.binarySearch returns -1 for any key. attrIds19 is
     * empty in the same way but is a distinct object.
     */
    public static final int[] attrIds4 = {

    };
    /**
     * Five of these six values also occur in attrIds1, in the same relative order; only 0x7f0400b7
     * is absent there.
     */
    public static final int[] attrIds5 = {
            0x7f040044, 0x7f04004b, 0x7f0400b7, 0x7f0401a6, 0x7f0402f8,
            0x7f04035b
    };
    /**
     * The twelve values form short ascending runs, with 0x7f040022–0x7f040025 broken at
     * 0x7f040024.
     */
    public static final int[] attrIds6 = {
            0x7f040022, 0x7f040023, 0x7f040025, 0x7f04007e, 0x7f04007f,
            0x7f040080, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269,
            0x7f04026a, 0x7f04026b
    };
    /**
     * Holds the one value missing from the first run of attrIds6, so the two arrays share no
     * value.
     */
    public static final int[] attrIds7 = {
            0x7f040024
    };
    public static final int[] attrIds8 = {
            0x7f040177, 0x7f0401c4
    };
    public static final int[] attrIds9 = {
            0x7f040028, 0x7f04002a
    };
    public static final int[] attrIds10 = {
            0x7f040039
    };
    public static final int[] attrIds11 = {
            0x7f04002b, 0x7f04002c, 0x7f04002d
    };
    /**
     * Ascending order holds under plain signed int comparison, because every value in this file is
     * below 0x80000000. That is why 0x10100f2 sorts ahead of the 0x7f04 values, giving it index 0
     * and 0x7f0402c3 index 7.
     */
    public static final int[] attrIds12 = {
            0x10100f2, 0x7f040077, 0x7f040078, 0x7f04022f, 0x7f040230,
            0x7f04025a, 0x7f0402c1, 0x7f0402c3
    };
    /**
     * Same six values in the same order as attrIds120. Arrays.equals on the two returns true, but
     * == returns false, and a write to one does not reach the other.
     */
    public static final int[] attrIds13 = {
            0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d
    };
    /**
     * 0x1010199 sits at index 1 here, at index 0 in attrIds15, and is the only value of
     * attrIds121. An index valid for one array does not carry over to another.
     */
    public static final int[] attrIds14 = {
            0x10100d0, 0x1010199
    };
    public static final int[] attrIds15 = {
            0x1010199, 0x1010449, 0x101044a, 0x101044b
    };
    /**
     * 0x7f04015e, at index 3, also occurs in attrIds1, attrIds27, attrIds28, attrIds56, attrIds58,
     * attrIds79, attrIds93 and attrIds114.
     */
    public static final int[] attrIds16 = {
            0x10100d4, 0x101048f, 0x1010540, 0x7f04015e, 0x7f040178,
            0x7f040227, 0x7f040228, 0x7f0402ed
    };
    public static final int[] attrIds17 = {
            0x7f0402e7, 0x7f0402e8, 0x7f0402ea, 0x7f0402eb
    };
    public static final int[] attrIds18 = {
            0x7f040224, 0x7f040225
    };
    /**
     * Empty, with the same behavior on loops, indexing and search as attrIds4.
     */
    public static final int[] attrIds19 = {

    };
    public static final int[] attrIds20 = {
            0x1010119, 0x7f0402df, 0x7f04034f, 0x7f040350
    };
    public static final int[] attrIds21 = {
            0x1010142, 0x7f04034c, 0x7f04034d, 0x7f04034e
    };
    public static final int[] attrIds22 = {
            0x1010034, 0x101016d, 0x101016e, 0x101016f, 0x1010170, 0x1010392,
            0x1010393
    };
    /**
     * Opens with 0x1010034, which also leads attrIds22, attrIds35, attrIds88, attrIds130 and
     * attrIds132. Its last four values match the last four of attrIds128.
     */
    public static final int[] attrIds23 = {
            0x1010034, 0x7f04003f, 0x7f040040, 0x7f040041, 0x7f040042, 0x7f040043,
            0x7f04014c, 0x7f04014d, 0x7f04014e, 0x7f04014f, 0x7f040151, 0x7f040152,
            0x7f040153, 0x7f040154, 0x7f040161, 0x7f040190, 0x7f040194, 0x7f04019d,
            0x7f0401e7, 0x7f040229, 0x7f040323, 0x7f04033e
    };
    /**
     * The longest array, at 127 values, so its valid indexes are 0 through 126. It runs
     * 0x7f040000–0x7f04000c and then skips 0x7f04000d, so from index 15 onward an index can no
     * longer be turned into a value by adding an offset. Its 0x7f0402b1 is also the second value
     * of attrIds25.
     */
    public static final int[] attrIds24 = {
            0x1010057, 0x10100ae, 0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003,
            0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007, 0x7f040008, 0x7f040009,
            0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000e, 0x7f04000f, 0x7f040010,
            0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016,
            0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c,
            0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040020, 0x7f040029, 0x7f04002f,
            0x7f040030, 0x7f040031, 0x7f040032, 0x7f04003e, 0x7f040060, 0x7f040070,
            0x7f040071, 0x7f040072, 0x7f040073, 0x7f040074, 0x7f04007a, 0x7f04007b,
            0x7f04008e, 0x7f040095, 0x7f0400bd, 0x7f0400be, 0x7f0400bf, 0x7f0400c0,
            0x7f0400c1, 0x7f0400c2, 0x7f0400c3, 0x7f0400ca, 0x7f0400cb, 0x7f0400d2,
            0x7f0400e4, 0x7f040139, 0x7f04013e, 0x7f04013f, 0x7f040149, 0x7f04014b,
            0x7f040156, 0x7f040157, 0x7f04015a, 0x7f04015b, 0x7f04015d, 0x7f0401b2,
            0x7f0401c2, 0x7f04022b, 0x7f04022c, 0x7f04022d, 0x7f04022e, 0x7f040231,
            0x7f040232, 0x7f040233, 0x7f040234, 0x7f040235, 0x7f040236, 0x7f040237,
            0x7f040238, 0x7f040239, 0x7f040274, 0x7f040275, 0x7f040276, 0x7f040282,
            0x7f040284, 0x7f04029b, 0x7f04029d, 0x7f04029e, 0x7f04029f, 0x7f0402aa,
            0x7f0402af, 0x7f0402b1, 0x7f0402b2, 0x7f0402d8, 0x7f0402d9, 0x7f040305,
            0x7f04032e, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f040334, 0x7f040335,
            0x7f040336, 0x7f040337, 0x7f04033a, 0x7f04033b, 0x7f04035d, 0x7f04035e,
            0x7f04035f, 0x7f040360, 0x7f040370, 0x7f040373, 0x7f040374, 0x7f040375,
            0x7f040376, 0x7f040377, 0x7f040378, 0x7f040379, 0x7f04037a, 0x7f04037b,
            0x7f04037c
    };
    public static final int[] attrIds25 = {
            0x101030e, 0x7f0402b1
    };
    public static final int[] attrIds26 = {
            0x7f040045, 0x7f04004f, 0x7f040051, 0x7f0401b4, 0x7f040252,
            0x7f040262, 0x7f04036f
    };
    /**
     * Like attrIds28, it begins with 0x7f04004d, 0x7f04015e. Its last three values are exactly
     * attrIds70.
     */
    public static final int[] attrIds27 = {
            0x7f04004d, 0x7f04015e, 0x7f040182, 0x7f040183, 0x7f040184,
            0x7f040185, 0x7f040186, 0x7f0401ad, 0x7f04026e, 0x7f040270,
            0x7f040271
    };
    public static final int[] attrIds28 = {
            0x7f04004d, 0x7f04015e, 0x7f0401ca, 0x7f0401cd, 0x7f0401cf,
            0x7f0401d0, 0x7f0401d3, 0x7f0401df, 0x7f0401e0, 0x7f0401e1,
            0x7f0401e6, 0x7f040257
    };
    /**
     * 0x1010440 also appears in attrIds45. The closing pair 0x7f0402b5, 0x7f0402b8 is the whole of
     * attrIds86.
     */
    public static final int[] attrIds29 = {
            0x1010440, 0x7f04004d, 0x7f040057, 0x7f040058, 0x7f040059,
            0x7f04005a, 0x7f04005c, 0x7f04005d, 0x7f04005e, 0x7f0402b5,
            0x7f0402b8
    };
    public static final int[] attrIds30 = {
            0x7f040036
    };
    public static final int[] attrIds31 = {
            0x7f04029a, 0x7f0402ba
    };
    /**
     * The leading pair 0x101013f, 0x1010140 also appears, adjacent, in attrIds43, attrIds45 and
     * attrIds132.
     */
    public static final int[] attrIds32 = {
            0x101013f, 0x1010140, 0x7f040081, 0x7f040082, 0x7f040083,
            0x7f040085, 0x7f040086, 0x7f040087, 0x7f0400de, 0x7f0400df,
            0x7f0400e0, 0x7f0400e1, 0x7f0400e2
    };
    /**
     * Every value here is also in attrIds124, but at shifted positions: 0x7f040146 is index 3 here
     * and index 5 there, because attrIds124 inserts two extra values before it.
     */
    public static final int[] attrIds33 = {
            0x10101ef, 0x10101f0, 0x10101f1, 0x7f040146, 0x7f0402fe,
            0x7f0402ff
    };
    public static final int[] attrIds34 = {
            0x1010108, 0x7f04008b, 0x7f04008c, 0x7f04008d
    };
    /**
     * 40 values, six of them below 0x7f000000 and placed first by the ascending order.
     */
    public static final int[] attrIds35 = {
            0x1010034, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5,
            0x7f040091, 0x7f040092, 0x7f040094, 0x7f040096, 0x7f040097, 0x7f040098,
            0x7f04009a, 0x7f04009b, 0x7f04009c, 0x7f04009d, 0x7f04009e, 0x7f04009f,
            0x7f0400a0, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0400a9, 0x7f0400b0,
            0x7f0400b1, 0x7f0400b2, 0x7f0400b3, 0x7f0400b4, 0x7f0400b5, 0x7f0400b6,
            0x7f04016d, 0x7f0401ab, 0x7f0401b7, 0x7f0401bc, 0x7f0402a2, 0x7f0402b5,
            0x7f0402b8, 0x7f0402be, 0x7f04033c, 0x7f04033f
    };
    public static final int[] attrIds36 = {
            0x7f040090, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3, 0x7f0402b3,
            0x7f0402c4, 0x7f0402c6
    };
    public static final int[] attrIds37 = {
            0x7f0400ab, 0x7f0400ac, 0x7f0400ad, 0x7f0400ae
    };
    /**
     * An unbroken run of 16 values from 0x7f040101, so the value at index i is 0x7f040101 + i;
     * index 15 gives 0x7f040110. attrIds49 continues directly from the next value.
     */
    public static final int[] attrIds38 = {
            0x7f040101, 0x7f040102, 0x7f040103, 0x7f040104, 0x7f040105,
            0x7f040106, 0x7f040107, 0x7f040108, 0x7f040109, 0x7f04010a,
            0x7f04010b, 0x7f04010c, 0x7f04010d, 0x7f04010e, 0x7f04010f,
            0x7f040110
    };
    public static final int[] attrIds39 = {
            0x7f0400ba, 0x7f0400bb, 0x7f0400e3, 0x7f040179, 0x7f04017a,
            0x7f04017b, 0x7f04017c, 0x7f04017d, 0x7f04017e, 0x7f04017f,
            0x7f0402a5, 0x7f0402a7, 0x7f0402ee, 0x7f040351, 0x7f040352,
            0x7f04035c
    };
    public static final int[] attrIds40 = {
            0x7f0401ed, 0x7f0401ee
    };
    public static final int[] attrIds41 = {
            0x10101a5, 0x101031f, 0x1010647, 0x7f040037, 0x7f0401e4
    };
    public static final int[] attrIds42 = {
            0x1010107, 0x7f040075, 0x7f04007c, 0x7f04007d
    };
    /**
     * Shares the run 0x7f0401ef–0x7f040220 with attrIds45, with 0x7f040218 absent in both; that
     * value sits in attrIds48 instead. It also holds 0x7f0400d4 and 0x7f040223, which attrIds45
     * lacks.
     */
    public static final int[] attrIds43 = {
            0x10100c4, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x7f040053,
            0x7f040054, 0x7f040089, 0x7f0400d4, 0x7f0400d5, 0x7f0401ef, 0x7f0401f0,
            0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6,
            0x7f0401f7, 0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc,
            0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040201, 0x7f040202,
            0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208,
            0x7f040209, 0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d, 0x7f04020e,
            0x7f04020f, 0x7f040210, 0x7f040211, 0x7f040212, 0x7f040213, 0x7f040214,
            0x7f040215, 0x7f040216, 0x7f040217, 0x7f040219, 0x7f04021a, 0x7f04021b,
            0x7f04021c, 0x7f04021d, 0x7f04021e, 0x7f04021f, 0x7f040220, 0x7f040223
    };
    public static final int[] attrIds44 = {
            0x7f0400d6, 0x7f040162
    };
    /**
     * Every value of attrIds43 below 0x7f000000 appears here too, along with many more. The shared
     * 0x7f04 run begins at a later index here because more values precede it.
     */
    public static final int[] attrIds45 = {
            0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f7,
            0x10100f8, 0x10100f9, 0x10100fa, 0x101011f, 0x1010120, 0x101013f,
            0x1010140, 0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323,
            0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103b5,
            0x10103b6, 0x10103fa, 0x1010440, 0x7f040053, 0x7f040054, 0x7f040089,
            0x7f0400d5, 0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2,
            0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7,
            0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc,
            0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040201,
            0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206,
            0x7f040207, 0x7f040208, 0x7f040209, 0x7f04020a, 0x7f04020b,
            0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210,
            0x7f040211, 0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215,
            0x7f040216, 0x7f040217, 0x7f040219, 0x7f04021a, 0x7f04021b,
            0x7f04021c, 0x7f04021d, 0x7f04021e, 0x7f04021f, 0x7f040220
    };
    /**
     * Eight consecutive values, 0x7f0400e7 through 0x7f0400ee, so index i maps to 0x7f0400e7 + i.
     */
    public static final int[] attrIds46 = {
            0x7f0400e7, 0x7f0400e8, 0x7f0400e9, 0x7f0400ea, 0x7f0400eb,
            0x7f0400ec, 0x7f0400ed, 0x7f0400ee
    };
    public static final int[] attrIds47 = {
            0x7f0401e3, 0x7f0402ec
    };
    public static final int[] attrIds48 = {
            0x10100b3, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f040218,
            0x7f040221, 0x7f040222
    };
    /**
     * An unbroken run of 32 values: index i holds 0x7f040111 + i, and index 31 holds 0x7f040130.
     */
    public static final int[] attrIds49 = {
            0x7f040111, 0x7f040112, 0x7f040113, 0x7f040114, 0x7f040115,
            0x7f040116, 0x7f040117, 0x7f040118, 0x7f040119, 0x7f04011a,
            0x7f04011b, 0x7f04011c, 0x7f04011d, 0x7f04011e, 0x7f04011f,
            0x7f040120, 0x7f040121, 0x7f040122, 0x7f040123, 0x7f040124,
            0x7f040125, 0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129,
            0x7f04012a, 0x7f04012b, 0x7f04012c, 0x7f04012d, 0x7f04012e,
            0x7f04012f, 0x7f040130
    };
    public static final int[] attrIds50 = {
            0x7f0402b4, 0x7f040300
    };
    public static final int[] attrIds51 = {
            0x7f0402f1, 0x7f0402f2
    };
    /**
     * Opens with six consecutive values, 0x10101f2 through 0x10101f7, at indexes 0–5.
     */
    public static final int[] attrIds52 = {
            0x10101f2, 0x10101f3, 0x10101f4, 0x10101f5, 0x10101f6, 0x10101f7,
            0x7f04013a, 0x7f04013b, 0x7f04013c, 0x7f040140, 0x7f04025f,
            0x7f040285
    };
    public static final int[] attrIds53 = {
            0x7f040226
    };
    public static final int[] attrIds54 = {
            0x7f04003c, 0x7f04003d, 0x7f040052, 0x7f0400bc, 0x7f040150,
            0x7f0401a1, 0x7f0402d7, 0x7f040342
    };
    public static final int[] attrIds55 = {
            0x7f04036e
    };
    public static final int[] attrIds56 = {
            0x7f04015e, 0x7f040180, 0x7f0401ab, 0x7f0402be, 0x7f0402c2
    };
    /**
     * Its first value is the only value of attrIds59.
     */
    public static final int[] attrIds57 = {
            0x7f040055, 0x7f040056
    };
    public static final int[] attrIds58 = {
            0x7f04004d, 0x7f04004e, 0x7f04005f, 0x7f04015e, 0x7f04016d,
            0x7f040187, 0x7f040188, 0x7f0401ab, 0x7f0401b5, 0x7f040254,
            0x7f040294, 0x7f0402a2, 0x7f0402b5, 0x7f0402b8, 0x7f0402be,
            0x7f04036c
    };
    public static final int[] attrIds59 = {
            0x7f040055
    };
    public static final int[] attrIds60 = {
            0x7f0401db, 0x7f04022a
    };
    public static final int[] attrIds61 = {
            0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198, 0x7f040199,
            0x7f04019a, 0x7f04019b
    };
    public static final int[] attrIds62 = {
            0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f040193,
            0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f04036a
    };
    public static final int[] attrIds63 = {
            0x1010109, 0x1010200, 0x7f04019f
    };
    /**
     * attrIds65 is this array without 0x10100d0, so 0x10100d1 is at index 2 here and at index 1
     * there.
     */
    public static final int[] attrIds64 = {
            0x1010003, 0x10100d0, 0x10100d1
    };
    public static final int[] attrIds65 = {
            0x1010003, 0x10100d1
    };
    public static final int[] attrIds66 = {
            0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4,
            0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513
    };
    public static final int[] attrIds67 = {
            0x10101a5, 0x1010514
    };
    public static final int[] attrIds68 = {
            0x7f040159, 0x7f0402a3
    };
    public static final int[] attrIds69 = {
            0x7f0401b6
    };
    /**
     * Matches the last three values of attrIds27, in the same order.
     */
    public static final int[] attrIds70 = {
            0x7f04026e, 0x7f040270, 0x7f040271
    };
    /**
     * Same single value as attrIds135; the two are separate objects.
     */
    public static final int[] attrIds71 = {
            0x10100c4
    };
    public static final int[] attrIds72 = {
            0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f040148,
            0x7f04014a, 0x7f040256, 0x7f0402bd
    };
    public static final int[] attrIds73 = {
            0x10100b3, 0x10100f4, 0x10100f5, 0x1010181
    };
    public static final int[] attrIds74 = {
            0x10102ac, 0x10102ad
    };
    public static final int[] attrIds75 = {
            0x10100b2, 0x10101f8, 0x7f04016e, 0x7f04016f, 0x7f04036e
    };
    public static final int[] attrIds76 = {
            0x7f0400aa, 0x7f0401c0, 0x7f0401c1
    };
    public static final int[] attrIds77 = {
            0x7f040046, 0x7f040047, 0x7f040048, 0x7f040049
    };
    public static final int[] attrIds78 = {
            0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240
    };
    public static final int[] attrIds79 = {
            0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f04004d,
            0x7f04004e, 0x7f0400f5, 0x7f04015e, 0x7f0401b6, 0x7f0401b8,
            0x7f0401b9, 0x7f0401ba, 0x7f0401bd, 0x7f0401be, 0x7f0402a2,
            0x7f0402b5, 0x7f0402b8, 0x7f0402ef, 0x7f0402f0
    };
    public static final int[] attrIds80 = {
            0x7f04008f, 0x7f0402b3, 0x7f0402c6
    };
    public static final int[] attrIds81 = {
            0x101020d, 0x7f040132, 0x7f040133, 0x7f040134, 0x7f040135,
            0x7f04029c, 0x7f04037d, 0x7f04037e, 0x7f04037f
    };
    public static final int[] attrIds82 = {
            0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f0401cb, 0x7f0401d4,
            0x7f0401d5, 0x7f0401dc, 0x7f0401dd, 0x7f0401e1
    };
    public static final int[] attrIds83 = {
            0x10101e5, 0x7f040084, 0x7f040091, 0x7f040093, 0x7f0402a2,
            0x7f0402b5, 0x7f0402b8, 0x7f0402e9, 0x7f0402ef, 0x7f0402f0
    };
    /**
     * 0x7f04036d at index 1 is also the only value of attrIds85 and attrIds123.
     */
    public static final int[] attrIds84 = {
            0x7f04007c, 0x7f04036d
    };
    public static final int[] attrIds85 = {
            0x7f04036d
    };
    /**
     * This pair recurs, adjacent and in this order, inside attrIds29, attrIds35, attrIds58,
     * attrIds79, attrIds83 and attrIds129.
     */
    public static final int[] attrIds86 = {
            0x7f0402b5, 0x7f0402b8
    };
    /**
     * attrIds88 adds a leading 0x1010034, which moves 0x7f040229 from index 1 here to index 2
     * there.
     */
    public static final int[] attrIds87 = {
            0x101057f, 0x7f040229
    };
    public static final int[] attrIds88 = {
            0x1010034, 0x101057f, 0x7f040229
    };
    public static final int[] attrIds89 = {
            0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0
    };
    /**
     * 23 values. The first 13 are below 0x7f000000 and the rest are above it.
     */
    public static final int[] attrIds90 = {
            0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de,
            0x10101df, 0x10101e1, 0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5,
            0x101026f, 0x7f04000d, 0x7f040021, 0x7f040027, 0x7f040038,
            0x7f0400d7, 0x7f0401bd, 0x7f0401be, 0x7f040263, 0x7f0402bc,
            0x7f040362
    };
    public static final int[] attrIds91 = {
            0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130,
            0x1010131, 0x7f040293, 0x7f0402f3
    };
    /**
     * Equal to the first four values of attrIds75. That array adds 0x7f04036e, the only value of
     * attrIds55.
     */
    public static final int[] attrIds92 = {
            0x10100b2, 0x10101f8, 0x7f04016e, 0x7f04016f
    };
    public static final int[] attrIds93 = {
            0x10100d4, 0x10100dd, 0x101011f, 0x7f04015e, 0x7f0401a5, 0x7f0401ca,
            0x7f0401cc, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0, 0x7f0401d1,
            0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7, 0x7f0401d8,
            0x7f0401d9, 0x7f0401da, 0x7f0401de, 0x7f0401e1, 0x7f040257
    };
    public static final int[] attrIds94 = {
            0x7f0400e5, 0x7f0400e6, 0x7f040141, 0x7f040142, 0x7f040143,
            0x7f040144, 0x7f040145, 0x7f040261
    };
    public static final int[] attrIds95 = {
            0x1010176, 0x10102c9, 0x7f04026c
    };
    public static final int[] attrIds96 = {
            0x7f0402e6
    };
    /**
     * 36 values. 0x7f040351 also occurs in attrIds1, attrIds39 and attrIds131.
     */
    public static final int[] attrIds97 = {
            0x1010002, 0x101000d, 0x101000e, 0x10100f2, 0x10101e1, 0x10101e6,
            0x10101e8, 0x10101e9, 0x10101ea, 0x10101eb, 0x10101ec, 0x10101ed,
            0x10101ee, 0x10102e3, 0x101055c, 0x1010561, 0x7f040033, 0x7f040035,
            0x7f040137, 0x7f040138, 0x7f040163, 0x7f040164, 0x7f0401a0,
            0x7f0401b6, 0x7f0401bb, 0x7f0401c9, 0x7f0401e2, 0x7f0401e8,
            0x7f040264, 0x7f04027c, 0x7f0402b0, 0x7f0402bb, 0x7f0402c5,
            0x7f0402fd, 0x7f040351, 0x7f040372
    };
    /**
     * Same four values as attrIds99, held in a separate array object.
     */
    public static final int[] attrIds98 = {
            0x10100f2, 0x1010129, 0x101012a, 0x7f040034
    };
    public static final int[] attrIds99 = {
            0x10100f2, 0x1010129, 0x101012a, 0x7f040034
    };
    public static final int[] attrIds100 = {
            0x10101e7, 0x7f0401c5, 0x7f040265
    };
    public static final int[] attrIds101 = {
            0x101011f, 0x1010120, 0x7f040253, 0x7f040255
    };
    public static final int[] attrIds102 = {
            0x7f04008a, 0x7f04013d, 0x7f040158, 0x7f04015c, 0x7f040286,
            0x7f040287, 0x7f040288, 0x7f040289, 0x7f04028a, 0x7f04028b,
            0x7f04028c, 0x7f04028d, 0x7f04028e, 0x7f04028f, 0x7f0402ae,
            0x7f040303, 0x7f040304
    };
    public static final int[] attrIds103 = {
            0x7f04026d, 0x7f040273
    };
    public static final int[] attrIds104 = {
            0x10100c4, 0x10100eb, 0x10100f1, 0x7f040189, 0x7f04018a,
            0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f0401e9, 0x7f0402a1,
            0x7f0402d6, 0x7f0402e0
    };
    public static final int[] attrIds105 = {
            0x7f0401c6
    };
    public static final int[] attrIds106 = {
            0x7f04005b
    };
    public static final int[] attrIds107 = {
            0x10100da, 0x101011f, 0x1010220, 0x1010264, 0x7f0400b0, 0x7f0400d3,
            0x7f040136, 0x7f0401a2, 0x7f0401bf, 0x7f0401e8, 0x7f040298,
            0x7f040299, 0x7f0402a8, 0x7f0402a9, 0x7f0402f4, 0x7f0402fc,
            0x7f040371
    };
    public static final int[] attrIds108 = {
            0x10100f2, 0x1010136, 0x7f04002e, 0x7f040258, 0x7f0402ad, 0x7f0402bf,
            0x7f04036b
    };
    /**
     * The run 0x7f0400f0–0x7f0400fa skips 0x7f0400f5, which appears in attrIds79. Index 5
     * therefore holds 0x7f0400f6, and offset arithmetic from index 0 is valid only up to index 4.
     */
    public static final int[] attrIds109 = {
            0x7f0400f0, 0x7f0400f1, 0x7f0400f2, 0x7f0400f3, 0x7f0400f4,
            0x7f0400f6, 0x7f0400f7, 0x7f0400f8, 0x7f0400f9, 0x7f0400fa
    };
    /**
     * This pair ends both attrIds79 and attrIds83.
     */
    public static final int[] attrIds110 = {
            0x7f0402ef, 0x7f0402f0
    };
    public static final int[] attrIds111 = {
            0x7f040079, 0x7f0400ce, 0x7f0402a4
    };
    public static final int[] attrIds112 = {
            0x1010024, 0x1010146, 0x10102de, 0x10102df, 0x7f040192, 0x7f0401a3,
            0x7f0401a4, 0x7f0401e5, 0x7f040343, 0x7f040344, 0x7f040345,
            0x7f040349, 0x7f04034a, 0x7f04034b, 0x7f040364, 0x7f040365,
            0x7f040366, 0x7f040367
    };
    public static final int[] attrIds113 = {
            0x7f0402c8, 0x7f0402c9, 0x7f0402ca
    };
    public static final int[] attrIds114 = {
            0x101011f, 0x7f040026, 0x7f04003a, 0x7f04004a, 0x7f04004d, 0x7f04004e,
            0x7f04015e, 0x7f040250
    };
    public static final int[] attrIds115 = {
            0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce, 0x7f0402cf,
            0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0402d4,
            0x7f0402d5
    };
    public static final int[] attrIds116 = {
            0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f040283
    };
    public static final int[] attrIds117 = {
            0x7f040295, 0x7f0402ab, 0x7f0402ac
    };
    /**
     * Its last four values, 0x7f0402da–0x7f0402dd, also end attrIds119, at indexes 3–6 here and
     * 1–4 there.
     */
    public static final int[] attrIds118 = {
            0x7f0400af, 0x7f04018e, 0x7f04018f, 0x7f0402da, 0x7f0402db,
            0x7f0402dc, 0x7f0402dd
    };
    public static final int[] attrIds119 = {
            0x7f04027d, 0x7f0402da, 0x7f0402db, 0x7f0402dc, 0x7f0402dd
    };
    /**
     * Identical in content to attrIds13.
     */
    public static final int[] attrIds120 = {
            0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d
    };
    public static final int[] attrIds121 = {
            0x1010199
    };
    public static final int[] attrIds122 = {
            0x1010124, 0x1010125, 0x1010142, 0x7f0402c0, 0x7f0402de,
            0x7f040301, 0x7f040302, 0x7f040306, 0x7f040346, 0x7f040347,
            0x7f040348, 0x7f040363, 0x7f040368, 0x7f040369
    };
    public static final int[] attrIds123 = {
            0x7f04036d
    };
    /**
     * Identical in content to attrIds125. attrIds33 holds a subset of these values.
     */
    public static final int[] attrIds124 = {
            0x10101ef, 0x10101f0, 0x10101f1, 0x101036b, 0x101036c, 0x7f040146,
            0x7f0402fe, 0x7f0402ff, 0x7f040307, 0x7f040308
    };
    public static final int[] attrIds125 = {
            0x10101ef, 0x10101f0, 0x10101f1, 0x101036b, 0x101036c, 0x7f040146,
            0x7f0402fe, 0x7f0402ff, 0x7f040307, 0x7f040308
    };
    public static final int[] attrIds126 = {
            0x1010002, 0x10100f2, 0x101014f
    };
    /**
     * Runs 0x7f040309 through 0x7f04031e and skips 0x7f04031f, so index 21 holds 0x7f04031e and
     * index 22 holds 0x7f040320.
     */
    public static final int[] attrIds127 = {
            0x7f040309, 0x7f04030a, 0x7f04030b, 0x7f04030c, 0x7f04030d,
            0x7f04030e, 0x7f04030f, 0x7f040310, 0x7f040311, 0x7f040312,
            0x7f040313, 0x7f040314, 0x7f040315, 0x7f040316, 0x7f040317,
            0x7f040318, 0x7f040319, 0x7f04031a, 0x7f04031b, 0x7f04031c,
            0x7f04031d, 0x7f04031e, 0x7f040320, 0x7f040321, 0x7f040322
    };
    public static final int[] attrIds128 = {
            0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b,
            0x1010161, 0x1010162, 0x1010163, 0x1010164, 0x10103ac, 0x1010585,
            0x7f040194, 0x7f04019d, 0x7f040323, 0x7f04033e
    };
    /**
     * 62 values. Its closing segment keeps the recurring pair 0x7f0402b5, 0x7f0402b8 at indexes
     * 52–53.
     */
    public static final int[] attrIds129 = {
            0x101000e, 0x101009a, 0x1010150, 0x7f040065, 0x7f040066, 0x7f040067,
            0x7f040068, 0x7f040069, 0x7f04006a, 0x7f04006b, 0x7f04006c,
            0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f0400fb, 0x7f0400fc,
            0x7f0400fd, 0x7f0400fe, 0x7f0400ff, 0x7f040100, 0x7f040165,
            0x7f040166, 0x7f040167, 0x7f040168, 0x7f040169, 0x7f04016a,
            0x7f040170, 0x7f040171, 0x7f040172, 0x7f040173, 0x7f040174,
            0x7f040175, 0x7f040176, 0x7f0401a7, 0x7f0401a8, 0x7f0401a9,
            0x7f0401aa, 0x7f0401ae, 0x7f0401af, 0x7f0401b0, 0x7f0401b1,
            0x7f040277, 0x7f040278, 0x7f040279, 0x7f04027a, 0x7f04027b,
            0x7f04027e, 0x7f04027f, 0x7f040280, 0x7f040290, 0x7f040291,
            0x7f040292, 0x7f0402b5, 0x7f0402b8, 0x7f0402e1, 0x7f0402e2,
            0x7f0402e3, 0x7f0402e4, 0x7f0402e5, 0x7f0402f9, 0x7f0402fa,
            0x7f0402fb
    };
    public static final int[] attrIds130 = {
            0x1010034, 0x7f04016b, 0x7f04016c
    };
    /**
     * Shares with attrIds1 the run 0x7f0400d8–0x7f0400dd and the values 0x7f04023a, 0x7f040283,
     * 0x7f0402f5 and 0x7f040351.
     */
    public static final int[] attrIds131 = {
            0x10100af, 0x1010140, 0x7f040076, 0x7f0400b8, 0x7f0400b9, 0x7f0400d8,
            0x7f0400d9, 0x7f0400da, 0x7f0400db, 0x7f0400dc, 0x7f0400dd,
            0x7f04023a, 0x7f04023b, 0x7f040251, 0x7f040257, 0x7f04025b,
            0x7f04025c, 0x7f040283, 0x7f0402f5, 0x7f0402f6, 0x7f0402f7,
            0x7f040351, 0x7f040353, 0x7f040354, 0x7f040355, 0x7f040356,
            0x7f040357, 0x7f040358, 0x7f040359, 0x7f04035a
    };
    public static final int[] attrIds132 = {
            0x1010034, 0x10100d5, 0x10100f6, 0x101013f, 0x1010140, 0x101014f,
            0x7f04004d
    };
    /**
     * 0x1010000 at index 0 is the smallest value declared anywhere in this class.
     */
    public static final int[] attrIds133 = {
            0x1010000, 0x10100da, 0x7f04026f, 0x7f040272, 0x7f040340
    };
    /**
     * The pair 0x7f04004d, 0x7f04004e also appears, adjacent, in attrIds58, attrIds79 and
     * attrIds114.
     */
    public static final int[] attrIds134 = {
            0x10100d4, 0x7f04004d, 0x7f04004e
    };
    public static final int[] attrIds135 = {
            0x10100c4
    };
    /**
     * Three values, ending with 0x10100f3, which occurs in no other array here.
     */
    public static final int[] attrIds136 = {
            0x10100d0, 0x10100f2, 0x10100f3
    };

}
