/*
 * Pins the naming, darkness and hex rules of NameColor and AMColorUtils with fixed inputs at the
 * edges of each rule.
 */
package com.norraren.nye.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norraren.nye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorRulesTest {

	@Test
	public void nameColorAnswersTheNearestEntry() {
		assertEquals("Dodger blue", NameColor.getColorNameFromColor(0xFF1E90FF));
		// Distance 14 from Dodger blue.
		assertEquals("Dodger blue", NameColor.getColorNameFromColor(0xFF2091FC));
		// Alpha 0 is still named; 0x818080 is at distance 1 from Gray.
		assertEquals("Gray", NameColor.getColorNameFromColor(0x00818080));
		assertEquals("Black", NameColor.getColorNameFromColor(0xFF050505));
	}

	@Test
	public void simpleNameDecidesBlackWhiteAndGrayBeforeHue() {
		// HSV arrays are hue, saturation, value. Value 0.1 gives black even at full saturation. At
		// hue 200, saturation 0.13 gives gray while 0.15 gives blue, and value 0.9 with saturation
		// 0.15 gives white.
		assertEquals(R.string.black, AMColorUtils.getSimpleColorName(new float[] { 0, 1f, 0.1f }));
		assertEquals(R.string.white, AMColorUtils.getSimpleColorName(new float[] { 200, 0.15f, 0.9f }));
		assertEquals(R.string.gray, AMColorUtils.getSimpleColorName(new float[] { 200, 0.13f, 0.5f }));
		assertEquals(R.string.blue, AMColorUtils.getSimpleColorName(new float[] { 200, 0.15f, 0.5f }));
	}

	@Test
	public void simpleNameSplitsOrangeFromBrownAndWrapsRed() {
		assertEquals(R.string.orange, AMColorUtils.getSimpleColorName(0xFFFFA500));
		assertEquals(R.string.brown, AMColorUtils.getSimpleColorName(0xFF5C4033));
		assertEquals(R.string.brown, AMColorUtils.getSimpleColorName(0xFFD2B48C));
		// 0xFF0010 has hue about 356 and wraps round to red, while 0xFF0060, at about 337, is
		// magenta.
		assertEquals(R.string.red, AMColorUtils.getSimpleColorName(0xFFFF0010));
		assertEquals(R.string.magenta, AMColorUtils.getSimpleColorName(0xFFFF0060));
	}

	@Test
	public void darkAndHexRules() {
		assertTrue(AMColorUtils.isDark(0xFFC89664));
		assertFalse(AMColorUtils.isDark(0xFFAAAAAA));
		// Alpha is dropped and the digits are uppercase after a leading #.
		assertEquals("#00FF80", AMColorUtils.colorToHex(0x8000FF80));
	}
}
