/*
 * Holds 156 int constants and no methods, in six groups of 26: one name per letter A to Z and
 * LowerA to LowerZ, each also with a 0 and a 1 variant. Each is a compile-time constant, so javac
 * copies its value into every class that references it, and a changed value takes effect there
 * only after those classes are recompiled. All 156 values differ, so any of them can share one
 * switch without duplicate case labels. Sorted by value, the groups run lower plain, upper plain,
 * lower 0, upper 0, lower 1, upper 1, and no group's range overlaps another's.
 */
package app.ids;

/**
 * Marked final so it cannot be subclassed; its fields are static, so reading them needs no
 * instance.
 */
public final class ViewIds {
	/**
	 * In the plain upper-case group, values rise with each letter, from 2131361942 here to
	 * 2131362014 at viewIdZ. They do not rise by a fixed step, so one id cannot be computed from
	 * another by adding a letter offset.
	 */
	public final static int viewIdA = /* viewIdA */ 2131361942;
	/**
	 * The upper-case 0 variants start here at 2131362175, one above viewIdLowerZ0, and climb to
	 * 2131362314 at viewIdZ0.
	 */
	public final static int viewIdA0 = /* viewIdA0 */ 2131362175;
	/**
	 * The upper-case 1 variants start here at 2131362395, one above viewIdLowerZ1, and climb to
	 * 2131362528 at viewIdZ1, the largest value in the class.
	 */
	public final static int viewIdA1 = /* viewIdA1 */ 2131362395;
	public final static int viewIdB = /* viewIdB */ 2131361943;
	public final static int viewIdB0 = /* viewIdB0 */ 2131362176;
	public final static int viewIdB1 = /* viewIdB1 */ 2131362396;
	public final static int viewIdC = /* viewIdC */ 2131361944;
	/**
	 * viewIdC0 is viewIdB0 + 2, while viewIdC and viewIdC1 are each one above their B
	 * counterparts, so the three names for a letter do not keep fixed distances from one another.
	 */
	public final static int viewIdC0 = /* viewIdC0 */ 2131362178;
	public final static int viewIdC1 = /* viewIdC1 */ 2131362397;
	public final static int viewIdD = /* viewIdD */ 2131361945;
	public final static int viewIdD0 = /* viewIdD0 */ 2131362182;
	public final static int viewIdD1 = /* viewIdD1 */ 2131362400;
	public final static int viewIdE = /* viewIdE */ 2131361946;
	/**
	 * viewIdE0 is viewIdD0 + 32 (2131362182 to 2131362214), while viewIdE is still viewIdD + 1.
	 */
	public final static int viewIdE0 = /* viewIdE0 */ 2131362214;
	public final static int viewIdE1 = /* viewIdE1 */ 2131362401;
	public final static int viewIdF = /* viewIdF */ 2131361947;
	public final static int viewIdF0 = /* viewIdF0 */ 2131362215;
	public final static int viewIdF1 = /* viewIdF1 */ 2131362417;
	public final static int viewIdG = /* viewIdG */ 2131361948;
	public final static int viewIdG0 = /* viewIdG0 */ 2131362248;
	public final static int viewIdG1 = /* viewIdG1 */ 2131362432;
	public final static int viewIdH = /* viewIdH */ 2131361949;
	public final static int viewIdH0 = /* viewIdH0 */ 2131362267;
	public final static int viewIdH1 = /* viewIdH1 */ 2131362433;
	public final static int viewIdI = /* viewIdI */ 2131361950;
	public final static int viewIdI0 = /* viewIdI0 */ 2131362268;
	public final static int viewIdI1 = /* viewIdI1 */ 2131362434;
	public final static int viewIdJ = /* viewIdJ */ 2131361951;
	public final static int viewIdJ0 = /* viewIdJ0 */ 2131362269;
	public final static int viewIdJ1 = /* viewIdJ1 */ 2131362439;
	public final static int viewIdK = /* viewIdK */ 2131361952;
	public final static int viewIdK0 = /* viewIdK0 */ 2131362270;
	public final static int viewIdK1 = /* viewIdK1 */ 2131362440;
	public final static int viewIdL = /* viewIdL */ 2131361953;
	public final static int viewIdL0 = /* viewIdL0 */ 2131362271;
	public final static int viewIdL1 = /* viewIdL1 */ 2131362441;
	public final static int viewIdM = /* viewIdM */ 2131361954;
	public final static int viewIdM0 = /* viewIdM0 */ 2131362272;
	public final static int viewIdM1 = /* viewIdM1 */ 2131362442;
	public final static int viewIdN = /* viewIdN */ 2131361955;
	public final static int viewIdN0 = /* viewIdN0 */ 2131362290;
	public final static int viewIdN1 = /* viewIdN1 */ 2131362443;
	public final static int viewIdO = /* viewIdO */ 2131361956;
	public final static int viewIdO0 = /* viewIdO0 */ 2131362291;
	public final static int viewIdO1 = /* viewIdO1 */ 2131362444;
	/**
	 * viewIdP is viewIdO + 19 (2131361956 to 2131361975), the largest step in the plain upper-case
	 * group; every step from viewIdA through viewIdO is 1.
	 */
	public final static int viewIdP = /* viewIdP */ 2131361975;
	public final static int viewIdP0 = /* viewIdP0 */ 2131362292;
	public final static int viewIdP1 = /* viewIdP1 */ 2131362445;
	public final static int viewIdQ = /* viewIdQ */ 2131361981;
	public final static int viewIdQ0 = /* viewIdQ0 */ 2131362295;
	/**
	 * viewIdQ1 is viewIdP1 + 32 (2131362445 to 2131362477), the largest step among the upper-case
	 * 1 variants.
	 */
	public final static int viewIdQ1 = /* viewIdQ1 */ 2131362477;
	public final static int viewIdR = /* viewIdR */ 2131361991;
	public final static int viewIdR0 = /* viewIdR0 */ 2131362306;
	public final static int viewIdR1 = /* viewIdR1 */ 2131362479;
	public final static int viewIdS = /* viewIdS */ 2131361995;
	public final static int viewIdS0 = /* viewIdS0 */ 2131362307;
	public final static int viewIdS1 = /* viewIdS1 */ 2131362487;
	public final static int viewIdT = /* viewIdT */ 2131362002;
	public final static int viewIdT0 = /* viewIdT0 */ 2131362308;
	public final static int viewIdT1 = /* viewIdT1 */ 2131362496;
	public final static int viewIdU = /* viewIdU */ 2131362003;
	public final static int viewIdU0 = /* viewIdU0 */ 2131362309;
	public final static int viewIdU1 = /* viewIdU1 */ 2131362497;
	public final static int viewIdV = /* viewIdV */ 2131362004;
	public final static int viewIdV0 = /* viewIdV0 */ 2131362310;
	public final static int viewIdV1 = /* viewIdV1 */ 2131362499;
	public final static int viewIdW = /* viewIdW */ 2131362005;
	public final static int viewIdW0 = /* viewIdW0 */ 2131362311;
	public final static int viewIdW1 = /* viewIdW1 */ 2131362500;
	public final static int viewIdX = /* viewIdX */ 2131362006;
	public final static int viewIdX0 = /* viewIdX0 */ 2131362312;
	public final static int viewIdX1 = /* viewIdX1 */ 2131362511;
	public final static int viewIdY = /* viewIdY */ 2131362012;
	public final static int viewIdY0 = /* viewIdY0 */ 2131362313;
	public final static int viewIdY1 = /* viewIdY1 */ 2131362517;
	/**
	 * viewIdZ, at 2131362014, ends the plain upper-case group; the next value in the class,
	 * 2131362053 at viewIdLowerA0, leaves a gap of 39.
	 */
	public final static int viewIdZ = /* viewIdZ */ 2131362014;
	public final static int viewIdZ0 = /* viewIdZ0 */ 2131362314;
	public final static int viewIdZ1 = /* viewIdZ1 */ 2131362528;
	/**
	 * The plain lower-case group lies wholly below the upper-case one. It runs from 2131361840
	 * here, the smallest value in the class, to 2131361941 at viewIdLowerZ.
	 */
	public final static int viewIdLowerA = /* viewIdLowerA */ 2131361840;
	/**
	 * The lower-case 0 variants run from 2131362053 here to 2131362174 at viewIdLowerZ0, between
	 * the plain upper-case group and the upper-case 0 group.
	 */
	public final static int viewIdLowerA0 = /* viewIdLowerA0 */ 2131362053;
	/**
	 * viewIdLowerA1 is viewIdZ0 + 1, so the lower-case 1 group, ending at 2131362394, directly
	 * follows the upper-case 0 group and comes before the upper-case 1 group.
	 */
	public final static int viewIdLowerA1 = /* viewIdLowerA1 */ 2131362315;
	public final static int viewIdLowerB = /* viewIdLowerB */ 2131361841;
	public final static int viewIdLowerB0 = /* viewIdLowerB0 */ 2131362058;
	public final static int viewIdLowerB1 = /* viewIdLowerB1 */ 2131362317;
	public final static int viewIdLowerC = /* viewIdLowerC */ 2131361842;
	public final static int viewIdLowerC0 = /* viewIdLowerC0 */ 2131362064;
	public final static int viewIdLowerC1 = /* viewIdLowerC1 */ 2131362318;
	public final static int viewIdLowerD = /* viewIdLowerD */ 2131361843;
	public final static int viewIdLowerD0 = /* viewIdLowerD0 */ 2131362067;
	public final static int viewIdLowerD1 = /* viewIdLowerD1 */ 2131362319;
	/**
	 * viewIdLowerE is viewIdLowerD + 28 (2131361843 to 2131361871), the largest step in the plain
	 * lower-case group, while their 0 variants differ by only 4.
	 */
	public final static int viewIdLowerE = /* viewIdLowerE */ 2131361871;
	public final static int viewIdLowerE0 = /* viewIdLowerE0 */ 2131362071;
	public final static int viewIdLowerE1 = /* viewIdLowerE1 */ 2131362320;
	public final static int viewIdLowerF = /* viewIdLowerF */ 2131361872;
	public final static int viewIdLowerF0 = /* viewIdLowerF0 */ 2131362073;
	public final static int viewIdLowerF1 = /* viewIdLowerF1 */ 2131362321;
	public final static int viewIdLowerG = /* viewIdLowerG */ 2131361873;
	public final static int viewIdLowerG0 = /* viewIdLowerG0 */ 2131362079;
	public final static int viewIdLowerG1 = /* viewIdLowerG1 */ 2131362322;
	public final static int viewIdLowerH = /* viewIdLowerH */ 2131361874;
	public final static int viewIdLowerH0 = /* viewIdLowerH0 */ 2131362080;
	public final static int viewIdLowerH1 = /* viewIdLowerH1 */ 2131362323;
	public final static int viewIdLowerI = /* viewIdLowerI */ 2131361897;
	public final static int viewIdLowerI0 = /* viewIdLowerI0 */ 2131362091;
	public final static int viewIdLowerI1 = /* viewIdLowerI1 */ 2131362324;
	public final static int viewIdLowerJ = /* viewIdLowerJ */ 2131361903;
	public final static int viewIdLowerJ0 = /* viewIdLowerJ0 */ 2131362092;
	public final static int viewIdLowerJ1 = /* viewIdLowerJ1 */ 2131362327;
	public final static int viewIdLowerK = /* viewIdLowerK */ 2131361904;
	/**
	 * viewIdLowerK0 is viewIdLowerJ0 + 16 (2131362092 to 2131362108), while viewIdLowerK is
	 * viewIdLowerJ + 1.
	 */
	public final static int viewIdLowerK0 = /* viewIdLowerK0 */ 2131362108;
	public final static int viewIdLowerK1 = /* viewIdLowerK1 */ 2131362328;
	public final static int viewIdLowerL = /* viewIdLowerL */ 2131361906;
	public final static int viewIdLowerL0 = /* viewIdLowerL0 */ 2131362111;
	public final static int viewIdLowerL1 = /* viewIdLowerL1 */ 2131362329;
	public final static int viewIdLowerM = /* viewIdLowerM */ 2131361907;
	public final static int viewIdLowerM0 = /* viewIdLowerM0 */ 2131362114;
	public final static int viewIdLowerM1 = /* viewIdLowerM1 */ 2131362330;
	public final static int viewIdLowerN = /* viewIdLowerN */ 2131361908;
	public final static int viewIdLowerN0 = /* viewIdLowerN0 */ 2131362115;
	public final static int viewIdLowerN1 = /* viewIdLowerN1 */ 2131362331;
	public final static int viewIdLowerO = /* viewIdLowerO */ 2131361909;
	public final static int viewIdLowerO0 = /* viewIdLowerO0 */ 2131362118;
	public final static int viewIdLowerO1 = /* viewIdLowerO1 */ 2131362336;
	public final static int viewIdLowerP = /* viewIdLowerP */ 2131361910;
	public final static int viewIdLowerP0 = /* viewIdLowerP0 */ 2131362119;
	public final static int viewIdLowerP1 = /* viewIdLowerP1 */ 2131362338;
	public final static int viewIdLowerQ = /* viewIdLowerQ */ 2131361911;
	public final static int viewIdLowerQ0 = /* viewIdLowerQ0 */ 2131362120;
	public final static int viewIdLowerQ1 = /* viewIdLowerQ1 */ 2131362340;
	public final static int viewIdLowerR = /* viewIdLowerR */ 2131361912;
	public final static int viewIdLowerR0 = /* viewIdLowerR0 */ 2131362129;
	public final static int viewIdLowerR1 = /* viewIdLowerR1 */ 2131362342;
	public final static int viewIdLowerS = /* viewIdLowerS */ 2131361916;
	public final static int viewIdLowerS0 = /* viewIdLowerS0 */ 2131362130;
	public final static int viewIdLowerS1 = /* viewIdLowerS1 */ 2131362345;
	public final static int viewIdLowerT = /* viewIdLowerT */ 2131361921;
	public final static int viewIdLowerT0 = /* viewIdLowerT0 */ 2131362131;
	public final static int viewIdLowerT1 = /* viewIdLowerT1 */ 2131362346;
	public final static int viewIdLowerU = /* viewIdLowerU */ 2131361922;
	/**
	 * viewIdLowerU0 is viewIdLowerT0 + 18 (2131362131 to 2131362149), the largest step among the
	 * lower-case 0 variants.
	 */
	public final static int viewIdLowerU0 = /* viewIdLowerU0 */ 2131362149;
	public final static int viewIdLowerU1 = /* viewIdLowerU1 */ 2131362347;
	public final static int viewIdLowerV = /* viewIdLowerV */ 2131361937;
	public final static int viewIdLowerV0 = /* viewIdLowerV0 */ 2131362150;
	public final static int viewIdLowerV1 = /* viewIdLowerV1 */ 2131362349;
	public final static int viewIdLowerW = /* viewIdLowerW */ 2131361938;
	public final static int viewIdLowerW0 = /* viewIdLowerW0 */ 2131362159;
	public final static int viewIdLowerW1 = /* viewIdLowerW1 */ 2131362356;
	public final static int viewIdLowerX = /* viewIdLowerX */ 2131361939;
	public final static int viewIdLowerX0 = /* viewIdLowerX0 */ 2131362171;
	public final static int viewIdLowerX1 = /* viewIdLowerX1 */ 2131362363;
	public final static int viewIdLowerY = /* viewIdLowerY */ 2131361940;
	public final static int viewIdLowerY0 = /* viewIdLowerY0 */ 2131362173;
	public final static int viewIdLowerY1 = /* viewIdLowerY1 */ 2131362364;
	/**
	 * viewIdLowerZ is viewIdA - 1, so the two plain groups meet with no gap.
	 */
	public final static int viewIdLowerZ = /* viewIdLowerZ */ 2131361941;
	/**
	 * viewIdLowerZ0 is viewIdA0 - 1, so the lower-case and upper-case 0 groups meet with no gap.
	 */
	public final static int viewIdLowerZ0 = /* viewIdLowerZ0 */ 2131362174;
	/**
	 * viewIdLowerZ1 is viewIdLowerY1 + 30 (2131362364 to 2131362394), the largest lower-case 1
	 * step, and is also viewIdA1 - 1.
	 */
	public final static int viewIdLowerZ1 = /* viewIdLowerZ1 */ 2131362394;
}
