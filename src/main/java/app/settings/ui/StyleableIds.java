/*
 * Holds thirteen public int arrays of fixed constant values. Within each array the values are in
 * ascending order. Several arrays share entries: attrSetF is attrSetE without its last value, and
 * that last value is the single entry of attrSetD.
 */
package app.settings.ui;

public final class StyleableIds {
	public static final int[] attrSetA = {
			16843534,
			2130969135
	};
	public static final int[] attrSetB = {
			16843247,
			16843248,
			16843249,
			2130968812,
			2130969187,
			2130969188
	};
	public static final int[] attrSetC = {
			16843250,
			16843251,
			16843252,
			16843253,
			16843254,
			16843255,
			2130968805,
			2130968806,
			2130968807,
			2130968811,
			2130969078,
			2130969101
	};
	public static final int[] attrSetD = {
			2130969287
	};
	public static final int[] attrSetE = {
			16842930,
			16843256,
			2130968850,
			2130968851,
			2130969287
	};
	public static final int[] attrSetF = {
			16842930,
			16843256,
			2130968850,
			2130968851
	};
	/**
	 * The largest set, with 36 values.
	 */
	public static final int[] attrSetG = {
			16842754,
			16842765,
			16842766,
			16842994,
			16843233,
			16843238,
			16843240,
			16843241,
			16843242,
			16843243,
			16843244,
			16843245,
			16843246,
			16843491,
			16844124,
			16844129,
			2130968616,
			2130968618,
			2130968802,
			2130968803,
			2130968839,
			2130968840,
			2130968895,
			2130968914,
			2130968919,
			2130968931,
			2130968956,
			2130968960,
			2130969081,
			2130969096,
			2130969134,
			2130969142,
			2130969152,
			2130969186,
			2130969263,
			2130969290
	};
	public static final int[] attrSetH = {
			16842994,
			16843049,
			16843050,
			2130968617
	};
	public static final int[] attrSetI = {
			16843239,
			2130968927,
			2130969082
	};
	public static final int[] attrSetJ = {
			16843039,
			16843040,
			2130969066,
			2130969068
	};
	public static final int[] attrSetK = {
			16842994,
			16843062,
			2130968611,
			2130969071,
			2130969131,
			2130969146,
			2130969284
	};
	/**
	 * Contains every value of attrSetB in the same relative order, plus four more.
	 */
	public static final int[] attrSetL = {
			16843247,
			16843248,
			16843249,
			16843627,
			16843628,
			2130968812,
			2130969187,
			2130969188,
			2130969195,
			2130969196
	};
	/**
	 * Holds the same ten values in the same order as attrSetL, as a separate array object.
	 */
	public static final int[] attrSetM = {
			16843247,
			16843248,
			16843249,
			16843627,
			16843628,
			2130968812,
			2130969187,
			2130969188,
			2130969195,
			2130969196
	};
}
