/*
 * Checks that DetectorOS recognises the host as Windows, Mac or Linux, failing only when all three
 * queries return false.
 */
package com.belmenix.cmw.util.tests;

import com.belmenix.cmw.util.DetectorOS;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class DetectorOSTest {

	@Test
	void testSO() {
		boolean esw = false;
		boolean esm = false;
		boolean esl = false;
		esw = DetectorOS.esWindows();
		esm = DetectorOS.esMac();
		esl = DetectorOS.esLinux();

		if(! esw && ! esm && ! esl)
			Assertions.fail("No se pudo determinar el sistema operativo");

	}
	
}
