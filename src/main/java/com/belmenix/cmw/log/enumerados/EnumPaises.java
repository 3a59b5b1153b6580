/*
 * Countries by two-letter code; toString gives the name shown on screen, looked up in Spanish in
 * the JDK's locale data.
 */
package com.belmenix.cmw.log.enumerados;

import java.util.Locale;

/**
 * Países, por su código ISO 3166 de dos letras, ordenados por su nombre en español.
 */
public enum EnumPaises {
	/**
	 * Declaration order is what values() returns and what ordinal() numbers, so a new code goes
	 * where it should appear in lists, and inserting one shifts the ordinals of every constant
	 * after it.
	 */
	AF, AL, DE, AD, AO, AI, AQ, AG, SA, DZ, AR, AM, AW, AU, AT, AZ, BS, BD, BB, BH,
	BE, BZ, BJ, BM, BY, BO, BA, BW, BR, BN, BG, BF, BI, BT, CV, KH, CM, CA, BQ, QA,
	TD, CZ, CL, CN, CY, VA, CO, KM, CG, KP, KR, CR, CI, HR, CU, CW, DK, DM, EC, EG,
	SV, AE, ER, SK, SI, ES, US, EE, SZ, ET, PH, FI, FJ, FR, GA, GM, GE, GH, GI, GD,
	GR, GL, GP, GU, GT, GF, GG, GN, GW, GQ, GY, HT, HN, HU, IN, ID, IQ, IR, IE, BV,
	IM, CX, IS, NF, AX, KY, CC, CK, FO, GS, HM, FK, MP, MH, UM, PN, SB, TC, VG, VI,
	IL, IT, JM, JP, JE, JO, KZ, KE, KG, KI, KW, LA, LS, LV, LB, LR, LY, LI, LT, LU,
	MK, MG, MY, MW, MV, ML, MT, MA, MQ, MU, MR, YT, MX, FM, MD, MC, MN, ME, MS, MZ,
	MM, NA, NR, NP, NI, NE, NG, NU, NO, NC, NZ, OM, NL, PK, PW, PA, PG, PY, PE, PF,
	PL, PT, PR, HK, MO, GB, CF, CD, DO, RE, RW, RO, RU, EH, WS, AS, BL, KN, SM, MF,
	PM, SH, LC, ST, VC, SN, RS, SC, SL, SG, SX, SY, SO, LK, ZA, SD, SS, SE, CH, SR,
	SJ, TH, TW, TZ, TJ, IO, TF, PS, TL, TG, TK, TO, TT, TN, TM, TR, TV, UA, UG, UY,
	UZ, VU, VE, VN, WF, YE, DJ, ZM, ZW;

	private static final Locale ESPANOL = new Locale("es");

	/**
	 * Nombre del país en español, el que se muestra en pantalla.
	 */
	@Override
	public String toString() {
		// An empty language with the constant's name as the country makes getDisplayCountry return
		// that country's Spanish name, e.g. UY gives Uruguay; for a code the JDK has no name for,
		// the code itself comes back.
		return new Locale("", name()).getDisplayCountry(ESPANOL);
	}
}
