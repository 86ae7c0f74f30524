/*
 * Supplies fixed data and no behavior: a run of public int arrays of large integer ids, then a run
 * of public int constants whose values lie between 0 and 62. The arrays are created once, when the
 * class is first initialized, and every caller shares those same array objects. The constants are
 * plain ints with no tie to any particular array in this code. When one is used as a position into
 * an array, it must be below that array's length. The same id often appears in several arrays at
 * different positions.
 */
package app.ui.attrs;

/**
 * Attribute resource id arrays, and the integer index constants that go with them.
 */
public final class StyleableIds {

    /**
     * Holds 29 values in ascending order, so the valid positions are 0 to 28, and any index of 29
     * or more throws ArrayIndexOutOfBoundsException. The final modifier fixes only the reference,
     * not the elements, so every reader depends on no code writing into this shared array.
     */
    public static final int[] STYLEABLE_a = {
            2130968638, 2130968645, 2130968646, 2130968791, 2130968792,
            2130968793, 2130968794, 2130968795, 2130968796, 2130968834,
            2130968858, 2130968859, 2130968885, 2130968973, 2130968981,
            2130968987, 2130968988, 2130968991, 2130969003, 2130969023,
            2130969133, 2130969205, 2130969254, 2130969271, 2130969272,
            2130969359, 2130969363, 2130969461, 2130969472
    };
    /**
     * A single-element array, so index 0 is its only valid position. Its value 16842931 is also
     * the first element of STYLEABLE_r1 and STYLEABLE_V1, so all three arrays hold that id at
     * index 0.
     */
    public static final int[] STYLEABLE_b = {16842931};
    /**
     * Single value 16843071, which also sits at index 0 of STYLEABLE_b0 and at index 3 of
     * STYLEABLE_X6. Each array keeps its own positions for a shared id, so an index that is right
     * for one array says nothing about another.
     */
    public static final int[] STYLEABLE_c = {16843071};
    /**
     * Has length 0, so no index is valid: even index 0 throws ArrayIndexOutOfBoundsException, and
     * a loop over it runs zero times. It is still a non-null array object, so reading length gives
     * 0 rather than failing.
     */
    public static final int[] STYLEABLE_d = {};
    /**
     * Six values, five of which also occur in STYLEABLE_a but at other positions. For example,
     * 2130969363 is e[4] here but a[26] there, and 2130968973 is e[3] here but a[13] there.
     * Positions therefore cannot be carried from one array to the other.
     */
    public static final int[] STYLEABLE_e = {
            2130968638, 2130968645, 2130968754, 2130968973, 2130969363, 2130969472
    };
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_f = {2130968908, 2130969009};
    /**
     * Eight values, with the one smaller id, 16842994, first and the larger ids after it in
     * ascending order. The same 16842994 is index 1 of STYLEABLE_N4 and index 1 of STYLEABLE_e7.
     */
    public static final int[] STYLEABLE_g = {
            16842994, 2130968693, 2130968694, 2130969122, 2130969123,
            2130969201, 2130969321, 2130969323
    };
    /**
     * Six values, identical element for element to STYLEABLE_I4. The two are still separate
     * objects, so h == I4 is false while java.util.Arrays.equals(h, I4) is true, and a write into
     * one would not show in the other.
     */
    public static final int[] STYLEABLE_h = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Two values. The second, 16843161, is also j[0] and the only element of STYLEABLE_J4, so the
     * same id is reached with index 1 here but index 0 in those arrays.
     */
    public static final int[] STYLEABLE_i = {16842960, 16843161};
    /**
     * Four ascending values, so the valid positions are 0 to 3.
     */
    public static final int[] STYLEABLE_j = {16843161, 16843849, 16843850, 16843851};
    /**
     * Eight values. 2130968885 is k[3] here, but it is a[12] in STYLEABLE_a, and it also appears
     * in STYLEABLE_L, M, u1, y1, c2, y3 and x4. It is one of the most widely shared ids in the
     * file, each time at its own index.
     */
    public static final int[] STYLEABLE_k = {
            16842964, 16843919, 16844096, 2130968885, 2130968909, 2130969112,
            2130969113, 2130969353
    };
    /**
     * Four ascending values, so the valid positions are 0 to 3.
     */
    public static final int[] STYLEABLE_t = {
            2130969346, 2130969347, 2130969349, 2130969350
    };
    /**
     * Two values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_u = {2130969110, 2130969111};
    /**
     * Four values, with the smaller id 16843033 first and three larger ids after it.
     */
    public static final int[] STYLEABLE_x = {
            16843033, 2130969337, 2130969459, 2130969460
    };
    /**
     * Four values. Its first id, 16843074, is also index 2 of STYLEABLE_L4.
     */
    public static final int[] STYLEABLE_y = {
            16843074, 2130969455, 2130969456, 2130969457
    };
    /**
     * Seven values, all below the large 2130968xxx range. Its first id, 16842804, also opens
     * STYLEABLE_A, c0, i3, S6 and X6, so index 0 gives the same id in all six arrays.
     */
    public static final int[] STYLEABLE_z = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Twenty-one values, so the valid positions are 0 to 20. It shares four ids with STYLEABLE_s5
     * at other positions: A[15], A[16], A[19] and A[20] hold the same values as s5[12] through
     * s5[15].
     */
    public static final int[] STYLEABLE_A = {
            16842804, 2130968632, 2130968633, 2130968634, 2130968635,
            2130968636, 2130968867, 2130968868, 2130968869, 2130968870,
            2130968872, 2130968873, 2130968874, 2130968875, 2130968932,
            2130968954, 2130968962, 2130969046, 2130969115, 2130969411,
            2130969439
    };
    /**
     * The longest array here, with 125 ascending values, so the valid positions are 0 to 124.
     * Every ATTR constant below, the largest being 62, falls inside this range. Shorter arrays do
     * not give that guarantee.
     */
    public static final int[] STYLEABLE_B = {
            16842839, 16842926, 2130968576, 2130968577, 2130968578,
            2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
            2130968590, 2130968591, 2130968592, 2130968593, 2130968594,
            2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968610, 2130968612, 2130968613,
            2130968614, 2130968615, 2130968631, 2130968669, 2130968686,
            2130968687, 2130968688, 2130968689, 2130968690, 2130968695,
            2130968696, 2130968710, 2130968719, 2130968762, 2130968763,
            2130968764, 2130968765, 2130968766, 2130968767, 2130968768,
            2130968775, 2130968776, 2130968782, 2130968806, 2130968849,
            2130968854, 2130968855, 2130968860, 2130968862, 2130968877,
            2130968878, 2130968881, 2130968882, 2130968884, 2130968987,
            2130969001, 2130969118, 2130969119, 2130969120, 2130969121,
            2130969124, 2130969125, 2130969126, 2130969127, 2130969128,
            2130969129, 2130969130, 2130969131, 2130969132, 2130969231,
            2130969232, 2130969233, 2130969253, 2130969255, 2130969275,
            2130969279, 2130969280, 2130969281, 2130969298, 2130969301,
            2130969303, 2130969304, 2130969334, 2130969335, 2130969375,
            2130969422, 2130969424, 2130969425, 2130969426, 2130969428,
            2130969429, 2130969430, 2130969431, 2130969434, 2130969435,
            2130969474, 2130969475, 2130969476, 2130969477, 2130969508,
            2130969518, 2130969519, 2130969520, 2130969521, 2130969522,
            2130969523, 2130969524, 2130969525, 2130969526, 2130969527
    };
    /**
     * Seven ascending values, so the valid positions are 0 to 6.
     */
    public static final int[] STYLEABLE_C = {
            2130968639, 2130968649, 2130968651, 2130968989, 2130969166,
            2130969210, 2130969506
    };
    /**
     * Nine values, with the smaller id 16843065 at index 0 and the larger ids in ascending order
     * after it.
     */
    public static final int[] STYLEABLE_K = {
            16843065, 2130968979, 2130969004, 2130969182, 2130969313,
            2130969315, 2130969484, 2130969487, 2130969489
    };
    /**
     * Eleven values. The last three, at positions 8 to 10, are exactly the whole of STYLEABLE_N1
     * at positions 0 to 2. The same ids therefore sit 8 places apart depending on which array is
     * read.
     */
    public static final int[] STYLEABLE_L = {
            2130968647, 2130968885, 2130968920, 2130968921, 2130968922,
            2130968923, 2130968924, 2130968982, 2130969223, 2130969226,
            2130969227
    };
    /**
     * Twelve ascending values, so index 11 is the last valid position. It shares its first two
     * ids, 2130968647 and 2130968885, with STYLEABLE_L.
     */
    public static final int[] STYLEABLE_M = {
            2130968647, 2130968885, 2130969015, 2130969018, 2130969020,
            2130969021, 2130969024, 2130969036, 2130969037, 2130969038,
            2130969045, 2130969173
    };
    /**
     * Thirteen values. The pair 2130969307 and 2130969310 closes this array at indices 11 and 12;
     * the same pair makes up the whole of STYLEABLE_b3.
     */
    public static final int[] STYLEABLE_N = {
            16843840, 2130968647, 2130968659, 2130968660, 2130968661,
            2130968662, 2130968663, 2130968665, 2130968666, 2130968667,
            2130968968, 2130969307, 2130969310
    };
    /**
     * Single value, so index 0 is its only valid position.
     */
    public static final int[] STYLEABLE_a0 = {2130968619};
    /**
     * Thirteen values, with the two smaller ids, 16843071 and 16843072, at indices 0 and 1 ahead
     * of the larger ones.
     */
    public static final int[] STYLEABLE_b0 = {
            16843071, 16843072, 2130968699, 2130968700, 2130968701,
            2130968703, 2130968704, 2130968705, 2130968797, 2130968798,
            2130968800, 2130968801, 2130968803
    };
    /**
     * Forty-two values, so the valid positions are 0 to 41. A constant such as ATTR_z6, which is
     * 42, is one past the end and would throw ArrayIndexOutOfBoundsException here. It fits longer
     * arrays such as STYLEABLE_B.
     */
    public static final int[] STYLEABLE_c0 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968713, 2130968714, 2130968717, 2130968718,
            2130968720, 2130968721, 2130968722, 2130968724, 2130968725,
            2130968726, 2130968727, 2130968728, 2130968729, 2130968730,
            2130968735, 2130968736, 2130968737, 2130968739, 2130968747,
            2130968748, 2130968749, 2130968750, 2130968751, 2130968752,
            2130968753, 2130968898, 2130968980, 2130968992, 2130968997,
            2130969288, 2130969307, 2130969310, 2130969317, 2130969436,
            2130969440
    };
    /**
     * Seven values. It shares 2130969305 and 2130969326 with STYLEABLE_w2, where they are w2[1]
     * and w2[2], while here they are S0[4] and S0[6].
     */
    public static final int[] STYLEABLE_S0 = {
            2130968712, 2130968731, 2130968732, 2130968733, 2130969305,
            2130969324, 2130969326
    };
    /**
     * Three ascending values, so the valid positions are 0 to 2.
     */
    public static final int[] STYLEABLE_a1 = {2130969005, 2130969007, 2130969008};
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_b1 = {2130968743, 2130968746};
    /**
     * Three values. The middle one, 2130969158, is e1[1] here and the only element of
     * STYLEABLE_Z3, where it is index 0.
     */
    public static final int[] STYLEABLE_e1 = {2130968744, 2130969158, 2130969306};
    /**
     * Seventeen ascending values, so the valid positions are 0 to 16.
     */
    public static final int[] STYLEABLE_i1 = {
            2130968758, 2130968759, 2130968804, 2130968911, 2130968912,
            2130968913, 2130968914, 2130968915, 2130968916, 2130968917,
            2130969169, 2130969292, 2130969294, 2130969354, 2130969461,
            2130969462, 2130969473
    };
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_j1 = {2130969054, 2130969055};
    /**
     * Three values. Its first id, 16843173, is also index 0 of STYLEABLE_L1.
     */
    public static final int[] STYLEABLE_k1 = {16843173, 16843551, 2130968620};
    /**
     * Four values, with 16843015 first and three larger ids after it.
     */
    public static final int[] STYLEABLE_l1 = {
            16843015, 2130968691, 2130968697, 2130968698
    };
    /**
     * A long mixed array, with all the smaller ids ahead of the larger ones. Much of its content
     * also appears in STYLEABLE_p1, but shifted: 16843551 is m1[13] here, while p1 has two extra
     * ids before it and holds it at p1[15].
     */
    public static final int[] STYLEABLE_m1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
            16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968623, 2130968654,
            2130968655, 2130968656, 2130968708, 2130968787, 2130968866,
            2130968934, 2130968935, 2130968936, 2130968937, 2130968938,
            2130968939, 2130968940, 2130968941, 2130968942, 2130968943,
            2130968944, 2130968945, 2130968946, 2130968948, 2130968949,
            2130968950, 2130968951, 2130968952, 2130969056, 2130969057,
            2130969058, 2130969059, 2130969060, 2130969061, 2130969062,
            2130969063, 2130969064, 2130969065, 2130969066, 2130969067,
            2130969068, 2130969069, 2130969070, 2130969071, 2130969072,
            2130969073, 2130969074, 2130969075, 2130969076, 2130969077,
            2130969078, 2130969079, 2130969080, 2130969081, 2130969082,
            2130969083, 2130969084, 2130969085, 2130969086, 2130969087,
            2130969088, 2130969089, 2130969090, 2130969091, 2130969092,
            2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
            2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969106, 2130969195, 2130969196,
            2130969239, 2130969247, 2130969493, 2130969495, 2130969509
    };
    /**
     * A long mixed array that opens with 16842948. That id also opens STYLEABLE_m1, p1, T1 and d4,
     * is the whole of STYLEABLE_d7, and is index 1 of STYLEABLE_U1.
     */
    public static final int[] STYLEABLE_n1 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843840, 2130968654, 2130968655, 2130968656,
            2130968708, 2130968784, 2130968787, 2130968934, 2130968935,
            2130968936, 2130968937, 2130968938, 2130968939, 2130968940,
            2130968941, 2130968942, 2130968943, 2130968944, 2130968945,
            2130968946, 2130968948, 2130968949, 2130968950, 2130968951,
            2130968952, 2130969048, 2130969056, 2130969057, 2130969058,
            2130969059, 2130969060, 2130969061, 2130969062, 2130969063,
            2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
            2130969069, 2130969070, 2130969071, 2130969072, 2130969073,
            2130969074, 2130969075, 2130969076, 2130969077, 2130969078,
            2130969079, 2130969080, 2130969081, 2130969082, 2130969083,
            2130969084, 2130969085, 2130969086, 2130969087, 2130969088,
            2130969089, 2130969090, 2130969091, 2130969092, 2130969093,
            2130969094, 2130969095, 2130969096, 2130969097, 2130969099,
            2130969100, 2130969101, 2130969102, 2130969103, 2130969104,
            2130969105, 2130969106, 2130969109
    };
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_o1 = {2130968789, 2130969251};
    /**
     * Matches STYLEABLE_m1 for its first 13 positions, then inserts 16843189 and 16843190. From
     * there on, each shared id sits two places later than in m1. A position taken from one of
     * these arrays is therefore wrong for the other past index 12.
     */
    public static final int[] STYLEABLE_p1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
            16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843701, 16843702, 16843770, 16843840, 2130968623,
            2130968654, 2130968655, 2130968656, 2130968708, 2130968787,
            2130968848, 2130968866, 2130968934, 2130968935, 2130968936,
            2130968937, 2130968938, 2130968939, 2130968940, 2130968941,
            2130968942, 2130968943, 2130968944, 2130968945, 2130968946,
            2130968948, 2130968949, 2130968950, 2130968951, 2130968952,
            2130969056, 2130969057, 2130969058, 2130969059, 2130969060,
            2130969061, 2130969062, 2130969063, 2130969064, 2130969065,
            2130969066, 2130969067, 2130969068, 2130969069, 2130969070,
            2130969071, 2130969072, 2130969073, 2130969074, 2130969075,
            2130969076, 2130969077, 2130969078, 2130969079, 2130969080,
            2130969081, 2130969082, 2130969083, 2130969084, 2130969085,
            2130969086, 2130969087, 2130969088, 2130969089, 2130969090,
            2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
            2130969096, 2130969097, 2130969099, 2130969100, 2130969101,
            2130969102, 2130969103, 2130969104, 2130969105, 2130969106,
            2130969195, 2130969196, 2130969239, 2130969247, 2130969493,
            2130969495
    };
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_q1 = {2130969042, 2130969352};
    /**
     * Seven values. It opens with 16842931, the same id that makes up all of STYLEABLE_b and opens
     * STYLEABLE_V1.
     */
    public static final int[] STYLEABLE_r1 = {
            16842931, 2130969051, 2130969052, 2130969053, 2130969098,
            2130969107, 2130969108
    };
    /**
     * Nine ascending values, so the valid positions are 0 to 8.
     */
    public static final int[] STYLEABLE_s1 = {
            2130968630, 2130968828, 2130968829, 2130968830, 2130968831,
            2130968832, 2130968833, 2130968835, 2130968836
    };
    /**
     * Eight ascending values, so the valid positions are 0 to 7.
     */
    public static final int[] STYLEABLE_t1 = {
            2130968628, 2130968629, 2130968653, 2130968761, 2130968871,
            2130968967, 2130969333, 2130969443
    };
    /**
     * Six ascending values. Its second id, 2130968885, is shared with many other arrays, each time
     * at a different position.
     */
    public static final int[] STYLEABLE_u1 = {
            2130968757, 2130968885, 2130968918, 2130968980, 2130969317,
            2130969322
    };
    /**
     * Two values. Its first, 2130968657, is the only element of STYLEABLE_z1, so v1[0] and z1[0]
     * give the same id.
     */
    public static final int[] STYLEABLE_v1 = {2130968657, 2130968658};
    /**
     * Seventeen values, so the valid positions are 0 to 16. Its first id, 16842766, also opens
     * STYLEABLE_p3, v4 and I5, and is index 1 of STYLEABLE_q3.
     */
    public static final int[] STYLEABLE_y1 = {
            16842766, 2130968647, 2130968648, 2130968668, 2130968885,
            2130968898, 2130968925, 2130968926, 2130968980, 2130968990,
            2130969168, 2130969270, 2130969288, 2130969307, 2130969310,
            2130969317, 2130969502
    };
    /**
     * Single value, equal to STYLEABLE_v1[0].
     */
    public static final int[] STYLEABLE_z1 = {2130968657};
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_B1 = {2130969032, 2130969116};
    /**
     * Six values, each one more than the one before, so the valid positions are 0 to 5.
     */
    public static final int[] STYLEABLE_E1 = {
            2130968955, 2130968956, 2130968957, 2130968958, 2130968959,
            2130968960
    };
    /**
     * Ten values. The five smaller ids come first, at indices 0 to 4.
     */
    public static final int[] STYLEABLE_F1 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968953,
            2130968961, 2130968962, 2130968963, 2130969500
    };
    /**
     * Three values, with the two smaller ids at indices 0 and 1.
     */
    public static final int[] STYLEABLE_G1 = {16843017, 16843264, 2130968964};
    /**
     * Twelve values, none from the large 2130968xxx range, so the valid positions are 0 to 11.
     */
    public static final int[] STYLEABLE_K1 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };
    /**
     * Two values. Its first, 16843173, is also STYLEABLE_k1[0].
     */
    public static final int[] STYLEABLE_L1 = {16843173, 16844052};
    /**
     * Nine ascending values, so the valid positions are 0 to 8.
     */
    public static final int[] STYLEABLE_M1 = {
            2130968622, 2130968685, 2130968805, 2130968825, 2130969221,
            2130969289, 2130969290, 2130969291, 2130969511
    };
    /**
     * Three values, identical to the last three of STYLEABLE_L. They are N1[0] to N1[2] here and
     * L[8] to L[10] there.
     */
    public static final int[] STYLEABLE_N1 = {2130969223, 2130969226, 2130969227};
    /**
     * Eighteen values, so the valid positions are 0 to 17. Its first twelve, smaller ids come
     * before the six larger ones.
     */
    public static final int[] STYLEABLE_O1 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840,
            2130968827, 2130968966, 2130969195, 2130969197, 2130969493,
            2130969495
    };
    /**
     * Twenty values. It matches STYLEABLE_R1 in its first 16 positions but differs at the end. For
     * example, 2130969513 is P1[16] here but R1[17] there, so the tail positions of the two arrays
     * are not interchangeable.
     */
    public static final int[] STYLEABLE_P1 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968827, 2130968966,
            2130969195, 2130969197, 2130969493, 2130969495, 2130969513,
            2130969514, 2130969515, 2130969516
    };
    /**
     * Twelve ascending values, so index 11 is the last valid position.
     */
    public static final int[] STYLEABLE_Q1 = {
            2130968827, 2130968866, 2130968966, 2130969040, 2130969197,
            2130969239, 2130969241, 2130969242, 2130969243, 2130969244,
            2130969327, 2130969493
    };
    /**
     * Twenty values. It differs from STYLEABLE_P1 only after index 15, where R1 starts at
     * 2130969512 while P1 starts at 2130969513.
     */
    public static final int[] STYLEABLE_R1 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968827, 2130968966,
            2130969195, 2130969197, 2130969493, 2130969495, 2130969512,
            2130969513, 2130969514, 2130969515
    };
    /**
     * Ten ascending values, so the valid positions are 0 to 9.
     */
    public static final int[] STYLEABLE_S1 = {
            2130968966, 2130969197, 2130969198, 2130969199, 2130969212,
            2130969214, 2130969215, 2130969497, 2130969498, 2130969499
    };
    /**
     * A long mixed array that opens with 16842948. Its run of consecutive large ids lines up with
     * part of STYLEABLE_m1, but at earlier positions, because fewer small ids precede it.
     */
    public static final int[] STYLEABLE_T1 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968654, 2130968655, 2130968656,
            2130968708, 2130968787, 2130969056, 2130969057, 2130969058,
            2130969059, 2130969060, 2130969061, 2130969062, 2130969063,
            2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
            2130969069, 2130969070, 2130969071, 2130969072, 2130969073,
            2130969074, 2130969075, 2130969076, 2130969077, 2130969078,
            2130969079, 2130969080, 2130969081, 2130969082, 2130969083,
            2130969084, 2130969085, 2130969086, 2130969088, 2130969089,
            2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
            2130969095, 2130969096, 2130969097, 2130969099, 2130969100,
            2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
            2130969106, 2130969167, 2130969171, 2130969181, 2130969185
    };
    /**
     * Nine values. 16842948, which opens several other arrays, is index 1 here, behind 16842927.
     */
    public static final int[] STYLEABLE_U1 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968859,
            2130968861, 2130969172, 2130969316
    };
    /**
     * Four values, all in the smaller range. 16842931 again sits at index 0.
     */
    public static final int[] STYLEABLE_V1 = {
            16842931, 16842996, 16842997, 16843137
    };
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_W1 = {2130969002, 2130969006};
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_X1 = {16843436, 16843437};
    /**
     * Four consecutive ascending values, so the valid positions are 0 to 3.
     */
    public static final int[] STYLEABLE_Y1 = {
            2130968640, 2130968641, 2130968642, 2130968643
    };
    /**
     * Five consecutive ascending values, so the valid positions are 0 to 4.
     */
    public static final int[] STYLEABLE_Z1 = {
            2130969135, 2130969136, 2130969137, 2130969138, 2130969139
    };
    /**
     * Single value 16843296, which is also index 2 of STYLEABLE_i4.
     */
    public static final int[] STYLEABLE_a2 = {16843296};
    /**
     * Twenty-one values, so the valid positions are 0 to 20. The six smaller ids fill indices 0 to
     * 5.
     */
    public static final int[] STYLEABLE_c2 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968647, 2130968648, 2130968813, 2130968885, 2130968991,
            2130968993, 2130968994, 2130968995, 2130968998, 2130968999,
            2130969288, 2130969307, 2130969310, 2130969355, 2130969356
    };
    /**
     * Three values. The last two are shared with STYLEABLE_S0 at its indices 4 and 6.
     */
    public static final int[] STYLEABLE_w2 = {2130968711, 2130969305, 2130969326};
    /**
     * Ten values, with the one smaller id, 16843277, at index 0.
     */
    public static final int[] STYLEABLE_A2 = {
            16843277, 2130968837, 2130968838, 2130968839, 2130968840,
            2130969209, 2130969276, 2130969528, 2130969529, 2130969530
    };
    /**
     * Ten values. Four smaller ids at indices 0 to 3 come before six larger ones.
     */
    public static final int[] STYLEABLE_J2 = {
            16843191, 16843192, 16843193, 16843194, 2130969016, 2130969025,
            2130969026, 2130969033, 2130969034, 2130969038
    };
    /**
     * Twelve values, so index 11 is the last valid position. It ends with the pair 2130969355 and
     * 2130969356, which also ends STYLEABLE_c2 and u4.
     */
    public static final int[] STYLEABLE_U2 = {
            16843237, 2130968702, 2130968713, 2130968715, 2130968716,
            2130968717, 2130969288, 2130969307, 2130969310, 2130969348,
            2130969355, 2130969356
    };
    /**
     * Two values, identical to STYLEABLE_Y2 but a separate array object. Its second id is also the
     * only element of STYLEABLE_M4.
     */
    public static final int[] STYLEABLE_V2 = {2130968697, 2130969503};
    /**
     * Equal in content to STYLEABLE_V2, so Arrays.equals holds while == between the two is false.
     */
    public static final int[] STYLEABLE_Y2 = {2130968697, 2130969503};
    /**
     * The pair 2130969307 and 2130969310. The same pair occurs, adjacent and in this order, inside
     * STYLEABLE_N, c0, y1, c2, U2, y3, u4 and I5.
     */
    public static final int[] STYLEABLE_b3 = {2130969307, 2130969310};
    /**
     * Three values. It differs from STYLEABLE_i3 only at index 0, so e3[1] equals i3[1] and e3[2]
     * equals i3[2].
     */
    public static final int[] STYLEABLE_e3 = {16843958, 16844159, 2130969115};
    /**
     * Three values. Its last id, 2130969115, is also STYLEABLE_A[18].
     */
    public static final int[] STYLEABLE_i3 = {16842804, 16844159, 2130969115};
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_m3 = {2130968745, 2130969041};
    /**
     * Single value, so index 0 is its only valid position.
     */
    public static final int[] STYLEABLE_n3 = {2130969204};
    /**
     * Six values, all in the smaller range, so the valid positions are 0 to 5.
     */
    public static final int[] STYLEABLE_p3 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * Twenty-three values, so the valid positions are 0 to 22. 16842766 is index 1 here, behind
     * 16842754, while it is index 0 in STYLEABLE_p3.
     */
    public static final int[] STYLEABLE_q3 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237,
            16843375, 2130968589, 2130968607, 2130968609, 2130968621,
            2130968790, 2130968998, 2130968999, 2130969211, 2130969314,
            2130969479
    };
    /**
     * Nine values. Seven smaller ids come ahead of two larger ones.
     */
    public static final int[] STYLEABLE_r3 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969269, 2130969357
    };
    /**
     * Six consecutive ascending values, so the valid positions are 0 to 5.
     */
    public static final int[] STYLEABLE_s3 = {
            2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
            2130969191
    };
    /**
     * Six ascending values, so index 5 is the last valid position.
     */
    public static final int[] STYLEABLE_t3 = {
            2130968623, 2130968866, 2130969194, 2130969196, 2130969239,
            2130969493
    };
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_u3 = {2130969213, 2130969216};
    /**
     * Six ascending values, so index 5 is the last valid position.
     */
    public static final int[] STYLEABLE_v3 = {
            2130968626, 2130968826, 2130969048, 2130969192, 2130969195,
            2130969318
    };
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_w3 = {2130968841, 2130969049};
    /**
     * Three consecutive values, so the valid positions are 0 to 2.
     */
    public static final int[] STYLEABLE_x3 = {
            2130969408, 2130969409, 2130969410
    };
    /**
     * Twenty-three values, so the valid positions are 0 to 22. It ends with the shared pair
     * 2130969307 and 2130969310 at indices 21 and 22.
     */
    public static final int[] STYLEABLE_y3 = {
            16842964, 16842973, 16843039, 2130968885, 2130968972,
            2130969015, 2130969017, 2130969019, 2130969020, 2130969021,
            2130969022, 2130969025, 2130969026, 2130969027, 2130969028,
            2130969029, 2130969030, 2130969031, 2130969035, 2130969038,
            2130969173, 2130969307, 2130969310
    };
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_U3 = {2130968742, 2130969407};
    /**
     * Twelve ascending values, so index 11 is the last valid position.
     */
    public static final int[] STYLEABLE_V3 = {
            2130968863, 2130968864, 2130968865, 2130969114, 2130969163,
            2130969170, 2130969200, 2130969208, 2130969217, 2130969480,
            2130969481, 2130969482
    };
    /**
     * Three values, with the two smaller ids at indices 0 and 1.
     */
    public static final int[] STYLEABLE_W3 = {16843126, 16843465, 2130969220};
    /**
     * Single value, so index 0 is its only valid position.
     */
    public static final int[] STYLEABLE_X3 = {2130969345};
    /**
     * Five values. The two smaller ids at indices 0 and 1 come before three larger ones.
     */
    public static final int[] STYLEABLE_Y3 = {
            16842972, 16843551, 2130969087, 2130969195, 2130969509
    };
    /**
     * Single value, equal to STYLEABLE_e1[1].
     */
    public static final int[] STYLEABLE_Z3 = {2130969158};
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_b4 = {2130969183, 2130969505};
    /**
     * Two ascending values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_c4 = {2130969222, 2130969229};
    /**
     * Twelve values, so index 11 is the last valid position. It opens with 16842948, as several
     * other arrays do.
     */
    public static final int[] STYLEABLE_d4 = {
            16842948, 16842987, 16842993, 2130968927, 2130968928, 2130968929,
            2130968930, 2130968931, 2130969050, 2130969287, 2130969332, 2130969338
    };
    /**
     * Single value, so index 0 is its only valid position.
     */
    public static final int[] STYLEABLE_e4 = {2130969011};
    /**
     * Single value, so index 0 is its only valid position.
     */
    public static final int[] STYLEABLE_g4 = {2130968664};
    /**
     * Seventeen values. 16843296, the whole of STYLEABLE_a2, is index 2 here.
     */
    public static final int[] STYLEABLE_i4 = {
            16842970, 16843039, 16843296, 16843364, 2130968747, 2130968783,
            2130968842, 2130968969, 2130969000, 2130969047, 2130969273,
            2130969274, 2130969296, 2130969297, 2130969358, 2130969367,
            2130969510
    };
    /**
     * Ten ascending values, so the valid positions are 0 to 9.
     */
    public static final int[] STYLEABLE_j4 = {
            2130968808, 2130968809, 2130968810, 2130968811, 2130968812,
            2130968814, 2130968815, 2130968816, 2130968817, 2130968818
    };
    /**
     * Eleven values. Its first seven match the larger ids of STYLEABLE_b0, but at b0's indices 2
     * to 12 with gaps, not at 0 to 6.
     */
    public static final int[] STYLEABLE_u4 = {
            2130968797, 2130968798, 2130968799, 2130968800, 2130968801,
            2130968802, 2130968803, 2130969307, 2130969310, 2130969355,
            2130969356
    };
    /**
     * Twenty-two values, so the valid positions are 0 to 21.
     */
    public static final int[] STYLEABLE_v4 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130968970,
            2130968971, 2130969043, 2130969044, 2130969444, 2130969445,
            2130969446, 2130969447, 2130969448, 2130969452, 2130969453,
            2130969454, 2130969458, 2130969484, 2130969485, 2130969486,
            2130969488
    };
    /**
     * Three consecutive values, so the valid positions are 0 to 2.
     */
    public static final int[] STYLEABLE_w4 = {2130969329, 2130969330, 2130969331};
    /**
     * Eight values, with 16843039 at index 0 ahead of the larger ids.
     */
    public static final int[] STYLEABLE_x4 = {
            16843039, 2130968608, 2130968624, 2130968644, 2130968647,
            2130968648, 2130968885, 2130969164
    };
    /**
     * Five values. The four smaller ids come first, then 2130969254 at index 4.
     */
    public static final int[] STYLEABLE_G4 = {
            16842930, 16843126, 16843131, 16843362, 2130969254
    };
    /**
     * Two values, so index 1 is the last valid position.
     */
    public static final int[] STYLEABLE_H4 = {16842960, 2130968788};
    /**
     * Same six values as STYLEABLE_h, held in its own array object.
     */
    public static final int[] STYLEABLE_I4 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Single value 16843161, also found in STYLEABLE_i and STYLEABLE_j.
     */
    public static final int[] STYLEABLE_J4 = {16843161};
    /**
     * Single value, so index 0 is its only valid position.
     */
    public static final int[] STYLEABLE_K4 = {2130968843};
    /**
     * Fourteen values, so the valid positions are 0 to 13.
     */
    public static final int[] STYLEABLE_L4 = {
            16843044, 16843045, 16843074, 2130969320, 2130969336, 2130969371,
            2130969372, 2130969376, 2130969449, 2130969450, 2130969451,
            2130969483, 2130969490, 2130969491
    };
    /**
     * Single value, equal to the second element of STYLEABLE_V2 and Y2.
     */
    public static final int[] STYLEABLE_M4 = {2130969503};
    /**
     * Three values, all in the smaller range.
     */
    public static final int[] STYLEABLE_N4 = {16842754, 16842994, 16843087};
    /**
     * Twenty-six ascending values, so the valid positions are 0 to 25.
     */
    public static final int[] STYLEABLE_R4 = {
            2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
            2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
            2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
            2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
            2130969399, 2130969400, 2130969401, 2130969403, 2130969404,
            2130969405
    };
    /**
     * Sixteen values. Its last four ids also appear in STYLEABLE_A, at A[15], A[16], A[19] and
     * A[20].
     */
    public static final int[] STYLEABLE_s5 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165,
            2130968954, 2130968962, 2130969411, 2130969439
    };
    /**
     * Single value, so index 0 is its only valid position.
     */
    public static final int[] STYLEABLE_G5 = {2130969437};
    /**
     * A long mixed array that opens with 16842766. The pair 2130969307 and 2130969310 appears
     * inside it, as it does in several other arrays.
     */
    public static final int[] STYLEABLE_I5 = {
            16842766, 16842906, 16843088, 2130968674, 2130968675, 2130968676,
            2130968677, 2130968678, 2130968679, 2130968680, 2130968681,
            2130968682, 2130968683, 2130968684, 2130968819, 2130968820,
            2130968821, 2130968822, 2130968823, 2130968824, 2130968890,
            2130968891, 2130968892, 2130968893, 2130968894, 2130968895,
            2130968901, 2130968902, 2130968903, 2130968904, 2130968905,
            2130968906, 2130968907, 2130968910, 2130968974, 2130968975,
            2130968976, 2130968977, 2130968983, 2130968984, 2130968985,
            2130968986, 2130969234, 2130969235, 2130969236, 2130969237,
            2130969238, 2130969248, 2130969249, 2130969250, 2130969266,
            2130969267, 2130969268, 2130969307, 2130969310, 2130969340,
            2130969341, 2130969342, 2130969343, 2130969344, 2130969364,
            2130969365, 2130969366
    };
    /**
     * Three values, opening with the widely shared 16842804.
     */
    public static final int[] STYLEABLE_S6 = {
            16842804, 2130968896, 2130968897
    };
    /**
     * Thirty values, so the valid positions are 0 to 29. Two smaller ids lead the rest.
     */
    public static final int[] STYLEABLE_W6 = {
            16842927, 16843072, 2130968692, 2130968755, 2130968756,
            2130968791, 2130968792, 2130968793, 2130968794, 2130968795,
            2130968796, 2130969133, 2130969134, 2130969165, 2130969173,
            2130969202, 2130969203, 2130969254, 2130969359, 2130969361,
            2130969362, 2130969461, 2130969463, 2130969464, 2130969465,
            2130969466, 2130969467, 2130969468, 2130969470, 2130969471
    };
    /**
     * Seven values. 16843071, the whole of STYLEABLE_c, sits at index 3 here.
     */
    public static final int[] STYLEABLE_X6 = {
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968647
    };
    /**
     * Eleven values, all in the smaller range, so index 10 is the last valid position.
     */
    public static final int[] STYLEABLE_Y6 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840
    };
    /**
     * Eleven values, with 16842960 first, so index 10 is the last valid position.
     */
    public static final int[] STYLEABLE_Z6 = {
            16842960, 2130968637, 2130968785, 2130968786, 2130968880,
            2130969049, 2130969193, 2130969239, 2130969339, 2130969492,
            2130969494
    };
    /**
     * Five ascending values, so the valid positions are 0 to 4.
     */
    public static final int[] STYLEABLE_a7 = {
            2130968788, 2130969283, 2130969284, 2130969285, 2130969286
    };
    /**
     * Five values, with the two smaller ids at indices 0 and 1.
     */
    public static final int[] STYLEABLE_b7 = {
            16842752, 16842970, 2130969224, 2130969228, 2130969441
    };
    /**
     * Three values, with 16842964 first.
     */
    public static final int[] STYLEABLE_c7 = {
            16842964, 2130968647, 2130968648
    };
    /**
     * Single value 16842948, the id that opens STYLEABLE_m1, n1, p1, T1 and d4.
     */
    public static final int[] STYLEABLE_d7 = {16842948};
    /**
     * Three values, so index 2 is the last valid position.
     */
    public static final int[] STYLEABLE_e7 = {
            16842960, 16842994, 16842995
    };

    // =========== Integer index constants ===========

    public static final int ATTR_A0 = 23;
    /**
     * Each of these fields is a static final int set to a constant expression, which makes it a
     * constant variable. Code that names one gets the value fixed when that code is built, so
     * changing a number here only takes effect in callers that are rebuilt.
     */
    public static final int ATTR_A1 = 0;
    public static final int ATTR_A3 = 1;
    public static final int ATTR_A4 = 2;
    public static final int ATTR_A5 = 7;
    public static final int ATTR_A6 = 43;
    public static final int ATTR_B0 = 24;
    public static final int ATTR_B2 = 1;
    public static final int ATTR_B3 = 2;
    public static final int ATTR_B4 = 3;
    public static final int ATTR_B5 = 8;
    public static final int ATTR_B6 = 44;
    public static final int ATTR_C0 = 25;
    public static final int ATTR_C1 = 0;
    public static final int ATTR_C2 = 2;
    public static final int ATTR_C3 = 3;
    public static final int ATTR_C4 = 4;
    public static final int ATTR_C5 = 9;
    public static final int ATTR_C6 = 45;
    /**
     * Value 0. Many other constants, among them ATTR_H1, ATTR_O, ATTR_T0 and ATTR_d0, share the
     * same value, so a value alone does not tell which constant produced it.
     */
    public static final int ATTR_D = 0;
    public static final int ATTR_D0 = 26;
    public static final int ATTR_D1 = 1;
    public static final int ATTR_D2 = 3;
    public static final int ATTR_D3 = 4;
    public static final int ATTR_D4 = 5;
    public static final int ATTR_D5 = 10;
    public static final int ATTR_D6 = 46;
    public static final int ATTR_E = 1;
    public static final int ATTR_E0 = 27;
    public static final int ATTR_E2 = 4;
    public static final int ATTR_E3 = 5;
    public static final int ATTR_E4 = 6;
    public static final int ATTR_E5 = 12;
    public static final int ATTR_E6 = 47;
    public static final int ATTR_F = 2;
    public static final int ATTR_F0 = 28;
    public static final int ATTR_F2 = 6;
    /**
     * Same value as ATTR_F2. Two names with one value cannot both label cases in a single switch,
     * because Java rejects duplicate case labels.
     */
    public static final int ATTR_F3 = 6;
    public static final int ATTR_F4 = 7;
    public static final int ATTR_F5 = 14;
    public static final int ATTR_F6 = 48;
    public static final int ATTR_G = 3;
    public static final int ATTR_G0 = 29;
    public static final int ATTR_G2 = 7;
    public static final int ATTR_G3 = 7;
    public static final int ATTR_G6 = 49;
    public static final int ATTR_H = 4;
    public static final int ATTR_H0 = 30;
    public static final int ATTR_H1 = 0;
    public static final int ATTR_H2 = 8;
    public static final int ATTR_H3 = 8;
    public static final int ATTR_H5 = 0;
    public static final int ATTR_H6 = 50;
    public static final int ATTR_I = 5;
    public static final int ATTR_I0 = 31;
    public static final int ATTR_I1 = 1;
    public static final int ATTR_I2 = 9;
    public static final int ATTR_I3 = 9;
    public static final int ATTR_I6 = 51;
    public static final int ATTR_J = 6;
    public static final int ATTR_J0 = 32;
    public static final int ATTR_J1 = 2;
    public static final int ATTR_J3 = 10;
    public static final int ATTR_J5 = 0;
    public static final int ATTR_J6 = 52;
    public static final int ATTR_K0 = 33;
    public static final int ATTR_K2 = 0;
    public static final int ATTR_K3 = 11;
    public static final int ATTR_K5 = 1;
    /**
     * The value 55 is valid as a position only in arrays of at least 56 elements, such as
     * STYLEABLE_B; in STYLEABLE_c0, with 42 elements, it would throw.
     */
    public static final int ATTR_K6 = 55;
    public static final int ATTR_L0 = 34;
    public static final int ATTR_L2 = 1;
    public static final int ATTR_L3 = 12;
    public static final int ATTR_L5 = 2;
    public static final int ATTR_L6 = 56;
    public static final int ATTR_M0 = 35;
    public static final int ATTR_M2 = 2;
    public static final int ATTR_M3 = 13;
    public static final int ATTR_M5 = 3;
    public static final int ATTR_M6 = 57;
    public static final int ATTR_N0 = 36;
    public static final int ATTR_N2 = 3;
    public static final int ATTR_N3 = 14;
    public static final int ATTR_N5 = 4;
    public static final int ATTR_N6 = 58;
    public static final int ATTR_O = 0;
    public static final int ATTR_O0 = 37;
    public static final int ATTR_O2 = 4;
    public static final int ATTR_O3 = 15;
    public static final int ATTR_O4 = 0;
    public static final int ATTR_O5 = 5;
    public static final int ATTR_O6 = 59;
    public static final int ATTR_P = 1;
    public static final int ATTR_P0 = 39;
    public static final int ATTR_P2 = 5;
    public static final int ATTR_P3 = 16;
    public static final int ATTR_P4 = 1;
    public static final int ATTR_P5 = 6;
    public static final int ATTR_P6 = 60;
    public static final int ATTR_Q = 2;
    public static final int ATTR_Q0 = 40;
    public static final int ATTR_Q2 = 6;
    public static final int ATTR_Q3 = 17;
    public static final int ATTR_Q4 = 2;
    public static final int ATTR_Q5 = 7;
    public static final int ATTR_Q6 = 61;
    public static final int ATTR_R = 3;
    public static final int ATTR_R0 = 41;
    public static final int ATTR_R2 = 7;
    public static final int ATTR_R3 = 18;
    public static final int ATTR_R5 = 8;
    /**
     * The largest value among these constants, 62. Used as an index, it needs an array of at least
     * 63 elements.
     */
    public static final int ATTR_R6 = 62;
    public static final int ATTR_S = 4;
    public static final int ATTR_S2 = 8;
    public static final int ATTR_S3 = 19;
    public static final int ATTR_S4 = 0;
    public static final int ATTR_S5 = 9;
    public static final int ATTR_T = 5;
    public static final int ATTR_T0 = 0;
    public static final int ATTR_T2 = 9;
    public static final int ATTR_T3 = 20;
    public static final int ATTR_T4 = 1;
    public static final int ATTR_T5 = 10;
    public static final int ATTR_T6 = 0;
    public static final int ATTR_U = 6;
    public static final int ATTR_U0 = 1;
    public static final int ATTR_U4 = 2;
    public static final int ATTR_U5 = 11;
    public static final int ATTR_U6 = 1;
    public static final int ATTR_V = 7;
    public static final int ATTR_V0 = 2;
    public static final int ATTR_V4 = 3;
    public static final int ATTR_V5 = 12;
    public static final int ATTR_V6 = 2;
    public static final int ATTR_W = 8;
    public static final int ATTR_W0 = 3;
    public static final int ATTR_W2 = 0;
    public static final int ATTR_W4 = 4;
    public static final int ATTR_W5 = 13;
    public static final int ATTR_X = 9;
    public static final int ATTR_X0 = 4;
    public static final int ATTR_X2 = 1;
    public static final int ATTR_X4 = 5;
    public static final int ATTR_X5 = 14;
    public static final int ATTR_Y = 10;
    public static final int ATTR_Y0 = 5;
    public static final int ATTR_Y4 = 6;
    public static final int ATTR_Y5 = 15;
    public static final int ATTR_Z = 11;
    public static final int ATTR_Z0 = 6;
    public static final int ATTR_Z2 = 0;
    public static final int ATTR_Z4 = 7;
    public static final int ATTR_Z5 = 16;
    public static final int ATTR_a3 = 1;
    public static final int ATTR_a4 = 0;
    public static final int ATTR_a5 = 8;
    public static final int ATTR_a6 = 17;
    public static final int ATTR_b2 = 0;
    public static final int ATTR_b5 = 9;
    public static final int ATTR_b6 = 18;
    public static final int ATTR_c1 = 0;
    public static final int ATTR_c3 = 0;
    public static final int ATTR_c5 = 10;
    public static final int ATTR_c6 = 19;
    public static final int ATTR_d0 = 0;
    public static final int ATTR_d1 = 1;
    public static final int ATTR_d2 = 0;
    public static final int ATTR_d3 = 1;
    public static final int ATTR_d5 = 11;
    public static final int ATTR_d6 = 20;
    public static final int ATTR_e0 = 1;
    public static final int ATTR_e2 = 1;
    public static final int ATTR_e5 = 12;
    public static final int ATTR_e6 = 21;
    public static final int ATTR_f0 = 2;
    public static final int ATTR_f1 = 0;
    public static final int ATTR_f2 = 2;
    public static final int ATTR_f3 = 0;
    public static final int ATTR_f4 = 0;
    public static final int ATTR_f5 = 13;
    public static final int ATTR_f6 = 22;
    public static final int ATTR_g0 = 3;
    public static final int ATTR_g1 = 1;
    public static final int ATTR_g2 = 3;
    public static final int ATTR_g3 = 1;
    public static final int ATTR_g5 = 14;
    public static final int ATTR_g6 = 23;
    public static final int ATTR_h0 = 4;
    public static final int ATTR_h1 = 2;
    public static final int ATTR_h2 = 4;
    public static final int ATTR_h3 = 2;
    public static final int ATTR_h4 = 0;
    public static final int ATTR_h5 = 15;
    public static final int ATTR_h6 = 24;
    public static final int ATTR_i0 = 5;
    public static final int ATTR_i2 = 5;
    public static final int ATTR_i5 = 16;
    public static final int ATTR_i6 = 25;
    public static final int ATTR_j0 = 6;
    public static final int ATTR_j2 = 6;
    public static final int ATTR_j3 = 0;
    public static final int ATTR_j5 = 17;
    public static final int ATTR_j6 = 26;
    public static final int ATTR_k0 = 7;
    public static final int ATTR_k2 = 7;
    public static final int ATTR_k3 = 1;
    public static final int ATTR_k4 = 0;
    public static final int ATTR_k5 = 18;
    public static final int ATTR_k6 = 27;
    public static final int ATTR_l = 0;
    public static final int ATTR_l0 = 8;
    public static final int ATTR_l2 = 8;
    public static final int ATTR_l3 = 2;
    public static final int ATTR_l4 = 1;
    public static final int ATTR_l5 = 19;
    public static final int ATTR_l6 = 28;
    public static final int ATTR_m = 1;
    public static final int ATTR_m0 = 9;
    public static final int ATTR_m2 = 9;
    public static final int ATTR_m4 = 2;
    public static final int ATTR_m5 = 20;
    public static final int ATTR_m6 = 29;
    public static final int ATTR_n = 2;
    public static final int ATTR_n0 = 10;
    public static final int ATTR_n2 = 10;
    public static final int ATTR_n4 = 3;
    public static final int ATTR_n5 = 21;
    public static final int ATTR_n6 = 30;
    public static final int ATTR_o = 3;
    public static final int ATTR_o0 = 11;
    public static final int ATTR_o2 = 11;
    public static final int ATTR_o3 = 0;
    public static final int ATTR_o4 = 4;
    public static final int ATTR_o5 = 22;
    public static final int ATTR_o6 = 31;
    public static final int ATTR_p = 4;
    public static final int ATTR_p0 = 12;
    public static final int ATTR_p2 = 12;
    public static final int ATTR_p4 = 5;
    public static final int ATTR_p5 = 23;
    public static final int ATTR_p6 = 32;
    public static final int ATTR_q = 5;
    public static final int ATTR_q0 = 13;
    public static final int ATTR_q2 = 13;
    public static final int ATTR_q4 = 6;
    public static final int ATTR_q5 = 24;
    public static final int ATTR_q6 = 33;
    public static final int ATTR_r = 6;
    public static final int ATTR_r0 = 14;
    public static final int ATTR_r2 = 14;
    public static final int ATTR_r4 = 7;
    public static final int ATTR_r5 = 25;
    public static final int ATTR_r6 = 34;
    public static final int ATTR_s = 7;
    public static final int ATTR_s0 = 15;
    public static final int ATTR_s2 = 15;
    public static final int ATTR_s4 = 8;
    public static final int ATTR_s6 = 35;
    public static final int ATTR_t0 = 16;
    public static final int ATTR_t2 = 16;
    public static final int ATTR_t4 = 9;
    public static final int ATTR_t5 = 0;
    public static final int ATTR_t6 = 36;
    public static final int ATTR_u0 = 17;
    public static final int ATTR_u2 = 19;
    public static final int ATTR_u5 = 1;
    public static final int ATTR_u6 = 37;
    public static final int ATTR_v = 0;
    public static final int ATTR_v0 = 18;
    public static final int ATTR_v2 = 20;
    public static final int ATTR_v5 = 2;
    public static final int ATTR_v6 = 38;
    public static final int ATTR_w = 1;
    public static final int ATTR_w0 = 19;
    public static final int ATTR_w1 = 0;
    public static final int ATTR_w5 = 3;
    public static final int ATTR_w6 = 39;
    public static final int ATTR_x0 = 20;
    public static final int ATTR_x1 = 1;
    public static final int ATTR_x2 = 0;
    public static final int ATTR_x5 = 4;
    public static final int ATTR_x6 = 40;
    public static final int ATTR_y0 = 21;
    public static final int ATTR_y2 = 1;
    public static final int ATTR_y4 = 0;
    public static final int ATTR_y5 = 5;
    public static final int ATTR_y6 = 41;
    public static final int ATTR_z0 = 22;
    public static final int ATTR_z2 = 2;
    public static final int ATTR_z3 = 0;
    public static final int ATTR_z4 = 1;
    public static final int ATTR_z5 = 6;
    /**
     * Value 42, exactly the length of STYLEABLE_c0, so it is one past that array's last valid
     * index of 41, yet well inside STYLEABLE_B.
     */
    public static final int ATTR_z6 = 42;
}
