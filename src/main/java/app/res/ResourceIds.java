/*
 * Holds constant data only: int arrays of attribute ids, and plain int positions meant to be read
 * against those arrays, with no methods and no state that changes after class initialization. A
 * position constant means something only together with the array whose layout it was counted
 * against. The same id often sits at different positions in different arrays, and many constants
 * share a value. Every array is in strictly ascending order, so adding or removing an id shifts
 * all later entries and every constant that points past the change. All members are static, so the
 * arrays are built once when the class initializes, and every reader shares the same array
 * objects.
 */
package app.res;

/** Styleable attribute id arrays and the attribute index constants that go with them. */
public final class ResourceIds {
    /**
     * The 29 ids are strictly ascending, so valid positions run from 0 to 28. The id 2130968926 is
     * at position 12 here: counting from 2130968644 at 0, 2130968904 is at 11 and 2130968926 at
     * 12. In attrListD the same id is at position 1, which is why a position constant counted for
     * one array cannot be reused for another.
     */
    public static final int[] attrLista = {
            2130968644, 2130968651, 2130968652, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 
            2130968797, 2130968881, 2130968903, 2130968904, 2130968926, 2130968998, 2130969004, 2130969010, 
            2130969011, 2130969014, 2130969027, 2130969042, 2130969146, 2130969181, 2130969219, 2130969238, 
            2130969239, 2130969333, 2130969336, 2130969425, 2130969435
    };

    /**
     * This one-element array has only one valid position, 0, and any larger index throws
     * ArrayIndexOutOfBoundsException. attrListm1 and attrListI1 start with the same id, so that id
     * is at position 0 in all three arrays.
     */
    public static final int[] attrListb = {
            16842931
    };

    /**
     * The single id here is also the first entry of attrListR and sits at position 3 of
     * attrListp5. It is another case where one id has a different position depending on which
     * array is read.
     */
    public static final int[] attrListc = {
            16843071
    };

    /**
     * This array has length 0, so every index, including 0, throws ArrayIndexOutOfBoundsException,
     * and no position constant can be read against it. A loop over its entries runs zero times.
     */
    public static final int[] attrListd = {};

    /**
     * The first two entries repeat the first two of attrLista, and the arrays diverge from
     * position 2 on. Positions 0 and 1 therefore name the same id in both arrays, while higher
     * positions do not.
     */
    public static final int[] attrListe = {
            2130968644, 2130968651, 2130968759, 2130968998, 2130969336, 2130969435
    };

    public static final int[] attrListf = {
            2130968951, 2130969028
    };

    /**
     * This is a mixed array: one value near 16.8 million comes first, followed by seven values
     * above 2.13 billion. Because every array is ascending, the smaller values always come before
     * the larger ones in mixed arrays.
     */
    public static final int[] attrListg = {
            16842994, 2130968695, 2130968696, 2130969135, 2130969136, 2130969178, 2130969281, 2130969283
    };

    /**
     * The contents match attrListH3 exactly, six ids in the same order, but the two are separate
     * array objects. Comparing them with == gives false while Arrays.equals gives true, and a
     * write to an element of one is not seen through the other.
     */
    public static final int[] attrListh = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] attrListi = {
            16842960, 16843161
    };

    /**
     * The id 16843161 is the last entry of attrListi (position 1), the first of this array
     * (position 0) and the only entry of attrListI3. Its position depends entirely on which of the
     * three arrays is read.
     */
    public static final int[] attrListj = {
            16843161, 16843849, 16843850, 16843851
    };

    public static final int[] attrListk = {
            16842964, 16843919, 16844096, 2130968926, 2130968952, 2130969127, 2130969128, 2130969325
    };

    public static final int[] attrListt = {
            2130969319, 2130969320, 2130969322, 2130969323
    };

    public static final int[] attrListu = {
            2130969124, 2130969125
    };

    public static final int[] attrListx = {
            16843033, 2130969311, 2130969423, 2130969424
    };

    public static final int[] attrListy = {
            16843074, 2130969420, 2130969421, 2130969422
    };

    public static final int[] attrListz = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * This array has 22 ids. Its first value, 16842804, is also the first entry of attrListz,
     * attrListT, attrListT2, attrListk5 and attrListp5, so position 0 of each of these arrays
     * reads the same id.
     */
    public static final int[] attrListA = {
            16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968908, 2130968909, 
            2130968910, 2130968911, 2130968913, 2130968914, 2130968915, 2130968916, 2130968929, 2130968976, 
            2130968980, 2130968989, 2130969063, 2130969129, 2130969379, 2130969406
    };

    /**
     * This is the largest array here, with 127 entries: two values below 16.9 million followed by
     * 125 above 2.13 billion, so valid positions run from 0 to 126. Only this array and attrListb4
     * are long enough for the position constants from 40 up to 61, because every other array has
     * at most 40 entries.
     */
    public static final int[] attrListB = {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 
            2130968607, 2130968608, 2130968617, 2130968623, 2130968624, 2130968625, 2130968626, 2130968638, 
            2130968672, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968698, 2130968699, 
            2130968718, 2130968725, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 
            2130968771, 2130968778, 2130968779, 2130968786, 2130968804, 2130968889, 2130968894, 2130968895, 
            2130968905, 2130968907, 2130968918, 2130968919, 2130968922, 2130968923, 2130968925, 2130969010, 
            2130969026, 2130969131, 2130969132, 2130969133, 2130969134, 2130969137, 2130969138, 2130969139, 
            2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969204, 2130969205, 
            2130969206, 2130969218, 2130969220, 2130969243, 2130969245, 2130969246, 2130969247, 2130969258, 
            2130969263, 2130969265, 2130969266, 2130969304, 2130969305, 2130969349, 2130969390, 2130969392, 
            2130969393, 2130969394, 2130969396, 2130969397, 2130969398, 2130969399, 2130969402, 2130969403, 
            2130969437, 2130969438, 2130969439, 2130969440, 2130969456, 2130969459, 2130969460, 2130969461, 
            2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468
    };

    public static final int[] attrListC = {
            2130968645, 2130968655, 2130968657, 2130969012, 2130969170, 2130969186, 2130969455
    };

    /**
     * The last three entries, at positions 8, 9 and 10, are the same ids that make up all of
     * attrListG1, where they sit at positions 0, 1 and 2. An index into one of the two arrays is
     * off by 8 when applied to the other.
     */
    public static final int[] attrListD = {
            2130968653, 2130968926, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130969005, 
            2130969198, 2130969200, 2130969201
    };

    public static final int[] attrListE = {
            2130968653, 2130968926, 2130969034, 2130969037, 2130969039, 2130969040, 2130969043, 2130969055, 
            2130969056, 2130969057, 2130969062, 2130969175
    };

    public static final int[] attrListF = {
            16843840, 2130968653, 2130968663, 2130968664, 2130968665, 2130968666, 2130968668, 2130968669, 
            2130968670, 2130969269, 2130969272
    };

    public static final int[] attrListQ = {
            2130968630
    };

    public static final int[] attrListR = {
            16843071, 16843072, 2130968705, 2130968706, 2130968707, 2130968709, 2130968710, 2130968711, 
            2130968798, 2130968799, 2130968800, 2130968801, 2130968802
    };

    /**
     * This array has 40 entries, so positions 0 to 39 are valid. That makes it the longest array
     * after attrListB and attrListb4, and an index of 40 or more read against it fails.
     */
    public static final int[] attrListT = {
            16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968721, 2130968722, 2130968724, 
            2130968726, 2130968727, 2130968728, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 
            2130968735, 2130968736, 2130968741, 2130968742, 2130968743, 2130968745, 2130968752, 2130968753, 
            2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968941, 2130969003, 2130969015, 
            2130969020, 2130969250, 2130969269, 2130969272, 2130969278, 2130969404, 2130969407
    };

    public static final int[] attrListH0 = {
            2130968720, 2130968737, 2130968738, 2130968739, 2130969267, 2130969284, 2130969286
    };

    public static final int[] attrListP0 = {
            2130968762, 2130968763, 2130968803, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 
            2130968958, 2130968959, 2130969253, 2130969255, 2130969326, 2130969425, 2130969426, 2130969436
    };

    public static final int[] attrListg1 = {
            2130969069, 2130969070
    };

    public static final int[] attrListj1 = {
            16843173, 16843551, 16844359, 2130968631, 2130969060
    };

    public static final int[] attrListk1 = {
            16843015, 2130968693, 2130968700, 2130968701
    };

    public static final int[] attrListl1 = {
            2130969059, 2130969324
    };

    public static final int[] attrListm1 = {
            16842931, 2130969066, 2130969067, 2130969068, 2130969112, 2130969121, 2130969122
    };

    public static final int[] attrListn1 = {
            2130968636, 2130968637, 2130968658, 2130968764, 2130968912, 2130968993, 2130969303, 2130969410
    };

    public static final int[] attrListo1 = {
            2130968926, 2130968960, 2130969003, 2130969278, 2130969282
    };

    public static final int[] attrListp1 = {
            2130968661, 2130968662
    };

    public static final int[] attrLists1 = {
            2130968653, 2130968654, 2130968671, 2130968926, 2130968941, 2130968967, 2130968968, 2130969003, 
            2130969013, 2130969172, 2130969236, 2130969250, 2130969269, 2130969272, 2130969278, 2130969452
    };

    public static final int[] attrListt1 = {
            2130968661
    };

    public static final int[] attrListv1 = {
            2130969051, 2130969130
    };

    public static final int[] attrListy1 = {
            2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987
    };

    /**
     * Five values below 16.9 million come first, then five above 2.13 billion. The id 2130968989
     * at position 7 also appears in attrListA and attrListN3, at different positions.
     */
    public static final int[] attrListz1 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968979, 2130968988, 2130968989, 2130968990, 
            2130969450
    };

    public static final int[] attrListA1 = {
            16843017, 16843264, 2130968991
    };

    /**
     * All 12 entries are below 16.9 million, so this array, like attrListz and attrListX2, holds
     * none of the larger values.
     */
    public static final int[] attrListE1 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
            16844050, 16844051
    };

    public static final int[] attrListF1 = {
            16843173, 16844052
    };

    public static final int[] attrListG1 = {
            2130969198, 2130969200, 2130969201
    };

    public static final int[] attrListH1 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968904, 2130968906, 2130969174, 2130969277
    };

    public static final int[] attrListI1 = {
            16842931, 16842996, 16842997, 16843137
    };

    public static final int[] attrListJ1 = {
            16843436, 16843437
    };

    public static final int[] attrListK1 = {
            2130968646, 2130968647, 2130968648, 2130968649
    };

    public static final int[] attrListL1 = {
            2130969148, 2130969149, 2130969150, 2130969151, 2130969152
    };

    public static final int[] attrListM1 = {
            16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968821, 2130968926, 
            2130969014, 2130969016, 2130969017, 2130969018, 2130969021, 2130969022, 2130969250, 2130969269, 
            2130969272, 2130969327, 2130969328
    };

    public static final int[] attrListf2 = {
            2130968719, 2130969267, 2130969286
    };

    public static final int[] attrListg2 = {
            16843277, 2130968882, 2130968883, 2130968884, 2130968885, 2130969244, 2130969469, 2130969470, 
            2130969471
    };

    public static final int[] attrListp2 = {
            16843191, 16843192, 16843193, 16843194, 2130969035, 2130969044, 2130969045, 2130969052, 2130969053, 
            2130969057
    };

    public static final int[] attrListA2 = {
            16843237, 2130968708, 2130968721, 2130968723, 2130969250, 2130969269, 2130969272, 2130969321, 
            2130969327, 2130969328
    };

    public static final int[] attrListI2 = {
            2130968700, 2130969453
    };

    /**
     * This array and attrListK3 each hold only 2130969453, at position 0. The same id is position
     * 1 of attrListI2. Like the other pairs with equal contents, these are distinct objects.
     */
    public static final int[] attrListL2 = {
            2130969453
    };

    public static final int[] attrListN2 = {
            2130969269, 2130969272
    };

    public static final int[] attrListQ2 = {
            16844159, 2130969129
    };

    public static final int[] attrListT2 = {
            16842804, 16844159, 2130969129
    };

    public static final int[] attrListX2 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    public static final int[] attrListY2 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 
            16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968615, 2130968632, 2130968791, 2130969021, 
            2130969022, 2130969187, 2130969276, 2130969442
    };

    public static final int[] attrListZ2 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969235, 2130969331
    };

    public static final int[] attrLista3 = {
            16842964, 16842973, 16843039, 2130968926, 2130968997, 2130969034, 2130969036, 2130969038, 2130969039, 
            2130969040, 2130969041, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 
            2130969050, 2130969054, 2130969057, 2130969175
    };

    public static final int[] attrListb3 = {
            16843126, 16843465, 2130969196
    };

    public static final int[] attrListc3 = {
            2130969318
    };

    public static final int[] attrListd3 = {
            2130969197, 2130969203
    };

    public static final int[] attrListe3 = {
            16842948, 16842987, 16842993, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130969065, 
            2130969249, 2130969302, 2130969312
    };

    public static final int[] attrListf3 = {
            2130969030
    };

    public static final int[] attrListg3 = {
            2130968667
    };

    public static final int[] attrListi3 = {
            16842970, 16843039, 16843296, 16843364, 2130968752, 2130968787, 2130968886, 2130968994, 2130969023, 
            2130969064, 2130969240, 2130969241, 2130969256, 2130969257, 2130969332, 2130969340, 2130969457
    };

    public static final int[] attrListj3 = {
            2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968822, 2130968823, 2130968824, 
            2130968825, 2130968826
    };

    public static final int[] attrListu3 = {
            2130969327, 2130969328
    };

    public static final int[] attrListv3 = {
            16842788, 16843078, 16843486, 16843487, 2130968978, 2130968995, 2130968996, 2130969061, 2130969411, 
            2130969412, 2130969413, 2130969417, 2130969418, 2130969419, 2130969444, 2130969445, 2130969446, 
            2130969447
    };

    public static final int[] attrListw3 = {
            2130969288, 2130969289, 2130969290
    };

    public static final int[] attrListx3 = {
            16843039, 2130968614, 2130968634, 2130968650, 2130968653, 2130968654, 2130968926, 2130969168
    };

    public static final int[] attrListG3 = {
            16842930, 16843126, 16843131, 16843362, 2130969219
    };

    public static final int[] attrListH3 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] attrListI3 = {
            16843161
    };

    public static final int[] attrListJ3 = {
            16843044, 16843045, 16843074, 2130969280, 2130969310, 2130969345, 2130969346, 2130969350, 2130969414, 
            2130969415, 2130969416, 2130969443, 2130969448, 2130969449
    };

    public static final int[] attrListK3 = {
            2130969453
    };

    public static final int[] attrListL3 = {
            16842754, 16842994, 16843087
    };

    /**
     * The 25 ascending ids step by one except for one gap, where 2130969375 does not appear. Up to
     * position 21 each value equals 2130969353 plus its position. Position 22 holds 2130969376,
     * which is 2130969353 + 23, so that formula breaks from there on.
     */
    public static final int[] attrListM3 = {
            2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 
            2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 
            2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969376, 2130969377, 
            2130969378
    };

    public static final int[] attrListN3 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 
            16843692, 16844165, 2130968980, 2130968989, 2130969379, 2130969406
    };

    /**
     * This array has 62 entries, so positions 0 to 61 are valid. 61 is also the largest position
     * constant in this class, and any index of 62 or more read against this array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrListb4 = {
            16842766, 16842906, 16843088, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 
            2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968827, 2130968828, 2130968829, 
            2130968830, 2130968831, 2130968832, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 
            2130968938, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 
            2130968999, 2130969000, 2130969001, 2130969002, 2130969006, 2130969007, 2130969008, 2130969009, 
            2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969214, 2130969215, 2130969216, 
            2130969232, 2130969233, 2130969234, 2130969269, 2130969272, 2130969313, 2130969314, 2130969315, 
            2130969316, 2130969317, 2130969337, 2130969338, 2130969339
    };

    public static final int[] attrListk5 = {
            16842804, 2130968939, 2130968940
    };

    /**
     * The array has 30 entries. Positions 5 to 10 hold the six consecutive ids 2130968792 to
     * 2130968797, which attrLista holds at positions 3 to 8.
     */
    public static final int[] attrListo5 = {
            16842927, 16843072, 2130968694, 2130968760, 2130968761, 2130968792, 2130968793, 2130968794, 2130968795, 
            2130968796, 2130968797, 2130969146, 2130969147, 2130969169, 2130969175, 2130969179, 2130969180, 
            2130969219, 2130969333, 2130969334, 2130969335, 2130969425, 2130969427, 2130969428, 2130969429, 
            2130969430, 2130969431, 2130969432, 2130969433, 2130969434
    };

    public static final int[] attrListp5 = {
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968653
    };

    public static final int[] attrListq5 = {
            16842752, 16842970, 2130969199, 2130969202, 2130969408
    };

    public static final int[] attrListr5 = {
            16842964, 2130968653, 2130968654
    };

    public static final int[] attrLists5 = {
            16842948
    };

    /**
     * This is the last array. Strict ascending order means no array repeats a value, so a search
     * by value finds at most one position per array. For example, 16842994 is at position 1 here,
     * position 0 of attrListg and position 1 of attrListL3.
     */
    public static final int[] attrListt5 = {
            16842960, 16842994, 16842995
    };

    /**
     * The position constants start here. Each is a compile-time constant, so javac copies its
     * value into every class that reads it. After a value is changed here, all code that uses it
     * must be recompiled, or it keeps the old number.
     */
    public static final int resIdA0 = 32;
    public static final int resIdA3 = 2;
    /**
     * resIdA4 to resIdZ4 rise by one per letter. A4 is 24, so Z4, 25 letters later, is 24 + 25 =
     * 49.
     */
    public static final int resIdA4 = 24;
    public static final int resIdB0 = 33;
    /**
     * resIdB1 and resIdB2 are both 0, as are many other constants. A value only says which slot to
     * read, never which array, so equal constants are interchangeable only when read against the
     * same array.
     */
    public static final int resIdB1 = 0;
    public static final int resIdB2 = 0;
    public static final int resIdB3 = 3;
    public static final int resIdB4 = 25;
    public static final int resIdC0 = 34;
    public static final int resIdC1 = 1;
    public static final int resIdC2 = 1;
    public static final int resIdC3 = 4;
    public static final int resIdC4 = 26;
    public static final int resIdD0 = 35;
    public static final int resIdD1 = 2;
    public static final int resIdD2 = 2;
    public static final int resIdD3 = 5;
    public static final int resIdD4 = 27;
    public static final int resIdE0 = 37;
    public static final int resIdE2 = 3;
    public static final int resIdE3 = 6;
    public static final int resIdE4 = 28;
    public static final int resIdF0 = 38;
    public static final int resIdF2 = 4;
    public static final int resIdF3 = 7;
    public static final int resIdF4 = 29;
    /**
     * resIdG to resIdP hold the consecutive positions 0 to 9, one higher per letter: G is 0, H is
     * 1 and so on up to P at 9.
     */
    public static final int resIdG = 0;
    public static final int resIdG0 = 39;
    public static final int resIdG2 = 8;
    public static final int resIdG4 = 30;
    public static final int resIdH = 1;
    public static final int resIdH2 = 9;
    public static final int resIdH4 = 31;
    public static final int resIdI = 2;
    public static final int resIdI0 = 0;
    public static final int resIdI4 = 32;
    public static final int resIdJ = 3;
    public static final int resIdJ0 = 1;
    /**
     * resIdJ2 and resIdK2 hold 0 and 1, and the same pair of values appears again at
     * resIdO2/resIdP2 and resIdR2/resIdS2. Names with a shared suffix therefore do not form one
     * continuous sequence, so each value has to be checked on its own.
     */
    public static final int resIdJ2 = 0;
    public static final int resIdJ4 = 33;
    public static final int resIdK = 4;
    public static final int resIdK0 = 2;
    public static final int resIdK2 = 1;
    public static final int resIdK4 = 34;
    public static final int resIdL = 5;
    public static final int resIdL0 = 3;
    public static final int resIdL4 = 35;
    public static final int resIdM = 6;
    public static final int resIdM0 = 4;
    public static final int resIdM2 = 0;
    public static final int resIdM4 = 36;
    public static final int resIdN = 7;
    public static final int resIdN0 = 5;
    public static final int resIdN1 = 0;
    public static final int resIdN4 = 37;
    public static final int resIdO = 8;
    public static final int resIdO0 = 6;
    public static final int resIdO1 = 1;
    public static final int resIdO2 = 0;
    public static final int resIdO3 = 0;
    public static final int resIdO4 = 38;
    public static final int resIdP = 9;
    public static final int resIdP1 = 2;
    public static final int resIdP2 = 1;
    public static final int resIdP3 = 1;
    public static final int resIdP4 = 39;
    public static final int resIdQ0 = 0;
    public static final int resIdQ1 = 3;
    public static final int resIdQ3 = 2;
    public static final int resIdQ4 = 40;
    public static final int resIdR0 = 1;
    public static final int resIdR1 = 4;
    public static final int resIdR2 = 0;
    public static final int resIdR3 = 3;
    public static final int resIdR4 = 41;
    public static final int resIdS = 3;
    public static final int resIdS0 = 2;
    public static final int resIdS1 = 5;
    public static final int resIdS2 = 1;
    public static final int resIdS3 = 4;
    public static final int resIdS4 = 42;
    public static final int resIdT0 = 3;
    public static final int resIdT1 = 6;
    public static final int resIdT3 = 5;
    public static final int resIdT4 = 43;
    /**
     * resIdU to resIdZ hold 0 to 5. The count then carries on through resIda0 at 6 and resIdz0 at
     * 31 (a to z is 25 steps, 6 + 25 = 31), continues with resIdA0 at 32, and reaches resIdD0 at
     * 35.
     */
    public static final int resIdU = 0;
    public static final int resIdU0 = 4;
    public static final int resIdU1 = 7;
    public static final int resIdU2 = 0;
    public static final int resIdU3 = 6;
    public static final int resIdU4 = 44;
    public static final int resIdV = 1;
    public static final int resIdV0 = 5;
    public static final int resIdV1 = 8;
    public static final int resIdV2 = 1;
    public static final int resIdV3 = 7;
    public static final int resIdV4 = 45;
    public static final int resIdW = 2;
    public static final int resIdW0 = 6;
    public static final int resIdW1 = 9;
    public static final int resIdW2 = 2;
    public static final int resIdW3 = 8;
    public static final int resIdW4 = 46;
    public static final int resIdX = 3;
    public static final int resIdX0 = 7;
    public static final int resIdX1 = 10;
    public static final int resIdX3 = 9;
    public static final int resIdX4 = 47;
    public static final int resIdY = 4;
    public static final int resIdY0 = 8;
    public static final int resIdY1 = 11;
    public static final int resIdY3 = 10;
    public static final int resIdY4 = 48;
    public static final int resIdZ = 5;
    public static final int resIdZ0 = 9;
    public static final int resIdZ1 = 12;
    public static final int resIdZ3 = 12;
    public static final int resIdZ4 = 49;
    public static final int resIda0 = 6;
    public static final int resIda1 = 10;
    public static final int resIda2 = 13;
    public static final int resIda4 = 14;
    /**
     * resIda5 is 50 and resIdb5 is 51, but the next one, resIdc5, is 54. No constant in this class
     * holds 52 or 53, so those two positions cannot be named through this class.
     */
    public static final int resIda5 = 50;
    public static final int resIdb0 = 7;
    public static final int resIdb1 = 11;
    public static final int resIdb2 = 14;
    public static final int resIdb5 = 51;
    public static final int resIdc0 = 8;
    public static final int resIdc1 = 12;
    public static final int resIdc2 = 15;
    /**
     * resIdc4 starts a sequence that rises by one per letter: c4 is 0, d4 is 1, and so on to z4 at
     * 23, since c to z is 23 steps. The sequence then joins resIdA4 at 24.
     */
    public static final int resIdc4 = 0;
    public static final int resIdc5 = 54;
    public static final int resIdd0 = 9;
    public static final int resIdd1 = 13;
    public static final int resIdd2 = 18;
    public static final int resIdd4 = 1;
    public static final int resIdd5 = 55;
    public static final int resIde0 = 10;
    public static final int resIde1 = 14;
    public static final int resIde2 = 19;
    public static final int resIde4 = 2;
    public static final int resIde5 = 56;
    public static final int resIdf0 = 11;
    public static final int resIdf1 = 15;
    public static final int resIdf4 = 3;
    public static final int resIdf5 = 57;
    public static final int resIdg0 = 12;
    public static final int resIdg4 = 4;
    public static final int resIdg5 = 58;
    public static final int resIdh0 = 13;
    public static final int resIdh1 = 0;
    public static final int resIdh2 = 1;
    public static final int resIdh3 = 0;
    public static final int resIdh4 = 5;
    public static final int resIdh5 = 59;
    public static final int resIdi0 = 14;
    public static final int resIdi1 = 1;
    public static final int resIdi2 = 2;
    public static final int resIdi4 = 6;
    public static final int resIdi5 = 60;
    public static final int resIdj0 = 15;
    public static final int resIdj2 = 3;
    public static final int resIdj4 = 7;
    /**
     * At 61, this is the largest position constant. It is the last valid slot of the 62-entry
     * attrListb4 and falls inside the 127-entry attrListB. Read against any other array, it throws
     * ArrayIndexOutOfBoundsException, because those arrays have at most 40 entries.
     */
    public static final int resIdj5 = 61;
    public static final int resIdk0 = 16;
    public static final int resIdk2 = 4;
    public static final int resIdk3 = 0;
    public static final int resIdk4 = 8;
    /**
     * resIdl to resIds hold the consecutive positions 0 to 7, one higher per letter.
     */
    public static final int resIdl = 0;
    public static final int resIdl0 = 17;
    public static final int resIdl2 = 5;
    public static final int resIdl3 = 1;
    public static final int resIdl4 = 9;
    public static final int resIdl5 = 0;
    public static final int resIdm = 1;
    public static final int resIdm0 = 18;
    public static final int resIdm2 = 6;
    public static final int resIdm3 = 2;
    public static final int resIdm4 = 10;
    public static final int resIdm5 = 1;
    public static final int resIdn = 2;
    public static final int resIdn0 = 19;
    public static final int resIdn2 = 7;
    public static final int resIdn3 = 3;
    public static final int resIdn4 = 11;
    public static final int resIdn5 = 2;
    public static final int resIdo = 3;
    public static final int resIdo0 = 20;
    public static final int resIdo2 = 8;
    public static final int resIdo3 = 4;
    public static final int resIdo4 = 12;
    public static final int resIdp = 4;
    public static final int resIdp0 = 21;
    public static final int resIdp3 = 5;
    public static final int resIdp4 = 13;
    public static final int resIdq = 5;
    public static final int resIdq0 = 22;
    public static final int resIdq1 = 0;
    public static final int resIdq2 = 0;
    public static final int resIdq3 = 6;
    public static final int resIdq4 = 14;
    public static final int resIdr = 6;
    public static final int resIdr0 = 23;
    public static final int resIdr1 = 1;
    public static final int resIdr2 = 1;
    public static final int resIdr3 = 7;
    public static final int resIdr4 = 15;
    public static final int resIds = 7;
    public static final int resIds0 = 24;
    public static final int resIds2 = 2;
    public static final int resIds3 = 8;
    public static final int resIds4 = 16;
    public static final int resIdt0 = 25;
    public static final int resIdt2 = 3;
    public static final int resIdt3 = 9;
    public static final int resIdt4 = 17;
    public static final int resIdu0 = 26;
    public static final int resIdu1 = 0;
    public static final int resIdu2 = 4;
    public static final int resIdu4 = 18;
    public static final int resIdv = 0;
    public static final int resIdv0 = 27;
    public static final int resIdv2 = 5;
    public static final int resIdv4 = 19;
    public static final int resIdw = 1;
    public static final int resIdw0 = 28;
    public static final int resIdw1 = 0;
    public static final int resIdw2 = 6;
    public static final int resIdw4 = 20;
    public static final int resIdx0 = 29;
    public static final int resIdx1 = 1;
    public static final int resIdx2 = 7;
    public static final int resIdx4 = 21;
    public static final int resIdy0 = 30;
    public static final int resIdy2 = 8;
    public static final int resIdy3 = 0;
    public static final int resIdy4 = 22;
    public static final int resIdz0 = 31;
    public static final int resIdz2 = 9;
    public static final int resIdz3 = 1;
    /**
     * This is the last declaration. The constants are declared in name order rather than value
     * order, so finding the constant for a given position means searching by value. For example,
     * position 23 is held only by resIdr0 and resIdz4.
     */
    public static final int resIdz4 = 23;
}
