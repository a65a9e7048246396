/*
 * Checks Abfrage's three queries against the data from Testdaten: all members sorted by last then
 * first name, the status filter, the distribution list join, and lookup by ID, including an
 * unknown ID.
 */
package gk.gk.mv5p.utils;

import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.Testdaten;
import gk.gk.mv5p.item.EintragItem;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AbfrageTest {

	@BeforeAll
	static void vorbereiten() throws Exception {
		Testdaten.anlegen();
	}

	private static List<String> namen(List<EintragItem> liste) {
		return liste.stream().map(item -> item.name).toList();
	}

	@Test
	void auswahlAlleOderNachStatusSortiertNachName() {
		List<EintragItem> alle = Abfrage.getListeMitgliederAuswahl("");
		// 3 named members plus 22 "Zeile" rows.
		assertEquals(25, alle.size());
		assertEquals(List.of("Beispiel", "Muster", "Zeile"), namen(alle.subList(0, 3)));
		// The 22 "Zeile" rows are ordered by first name, so indexes 2 to 23 hold "A" to "V" and
		// member 3 ("Zweig") comes last at index 24.
		assertEquals(List.of("A", "B", "V"), List.of(alle.get(2).vorname, alle.get(3).vorname, alle.get(23).vorname));
		assertEquals("Zweig", alle.get(24).name);
		assertEquals(List.of("Beispiel", "Muster"), namen(Abfrage.getListeMitgliederAuswahl("aktiv")));
		// The status is bound as a parameter, so this quoted text is compared as a literal status
		// and matches no row.
		assertEquals(List.of(), namen(Abfrage.getListeMitgliederAuswahl("' OR '1'='1")));
	}

	@Test
	void verteilerUndID() {
		assertEquals(List.of("Beispiel", "Muster"), namen(Abfrage.getMitgliederVerteiler("vorstand")));
		assertEquals(List.of(), namen(Abfrage.getMitgliederVerteiler("unbekannt")));
		EintragItem item = Abfrage.getMitgliederID(3);
		assertEquals("Jörg", item.vorname);
		assertEquals(3, item.bezahlt);
		// ID 99 does not exist, so getMitgliederID returns null rather than throwing.
		assertNull(Abfrage.getMitgliederID(99));
	}
}
