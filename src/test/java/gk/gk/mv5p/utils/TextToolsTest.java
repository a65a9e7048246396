/*
 * Unit tests for TextTools covering age calculation against the current month, phone-number
 * normalising, and filling a label template. The age test reads the system date, so its expected
 * values change with the day it runs.
 */
package gk.gk.mv5p.utils;

import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.item.EintragItem;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

public class TextToolsTest {

	@Test
	void alterImJahrDesNaechstenGeburtstagsmonats() {
		Calendar heute = Calendar.getInstance();
		int monat = heute.get(Calendar.MONTH) + 1;
		int jahr = heute.get(Calendar.YEAR);
		// The age is the one reached at the next birthday-month: in May 2024, 14.05.1970 and
		// 14.06.1970 give 54, but 14.04.1970 gives 55.
		assertEquals(String.valueOf(jahr - 1970), TextTools.calcJahreAlter(String.format("14.%02d.1970", monat)));
		// January has no earlier month and December no later one, so each check is guarded.
		if (monat > 1) {
			// ein früherer Monat liegt im nächsten Jahr
			assertEquals(String.valueOf(jahr + 1 - 1970),
					TextTools.calcJahreAlter(String.format("14.%02d.1970", monat - 1)));
		}
		if (monat < 12) {
			assertEquals(String.valueOf(jahr - 1970), TextTools.calcJahreAlter(String.format("14.%02d.1970", monat + 1)));
		}
	}

	@Test
	void telefonNummer() {
		// The slash becomes a space and the hyphen is dropped; with a leading plus, spaces and
		// parentheses vanish entirely.
		assertEquals("0170 1234567", TextTools.makeTelefonNummer("0170/123-4567"));
		assertEquals("+491701234567", TextTools.makeTelefonNummer("+49 (170) 123 4567"));
		assertEquals("0211", TextTools.makeTelefonNummer("0211"));
		assertEquals("", TextTools.makeTelefonNummer(""));
	}

	@Test
	void etikettOhneMitglied() {
		EintragItem ogv = person("Hans", "Beispiel", "Musterhausen");
		EintragItem self = person("Erika", "Muster", "Musterstadt");
		String vorlage = "%vorname%|%name%|%ort%|%ogv_vorname% %ogv_name%|%ogv_ort%|%self_name%|%og_name%|%og_url%";
		// With no member passed, its placeholders become empty while the ogv and self fields and
		// both passed strings still fill in.
		assertEquals("|||Hans Beispiel|Musterhausen|Muster|OG Süd|www.example.org",
				TextTools.varibaleToText(vorlage, self, ogv, null, "OG Süd", "www.example.org"));
	}

	private static EintragItem person(String vorname, String name, String ort) {
		EintragItem item = new EintragItem();
		item.vorname = vorname;
		item.name = name;
		item.strasse = "";
		item.plz = "";
		item.ort = ort;
		return item;
	}
}
