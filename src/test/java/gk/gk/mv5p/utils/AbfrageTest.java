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
		assertEquals(List.of("Beispiel", "Muster", "Zweig"), namen(Abfrage.getListeMitgliederAuswahl("")));
		assertEquals(List.of("Beispiel", "Muster"), namen(Abfrage.getListeMitgliederAuswahl("aktiv")));
		assertEquals(List.of(), namen(Abfrage.getListeMitgliederAuswahl("' OR '1'='1")));
	}

	@Test
	void verteilerUndID() {
		assertEquals(List.of("Beispiel", "Muster"), namen(Abfrage.getMitgliederVerteiler("vorstand")));
		assertEquals(List.of(), namen(Abfrage.getMitgliederVerteiler("unbekannt")));
		EintragItem item = Abfrage.getMitgliederID(3);
		assertEquals("Jörg", item.vorname);
		assertEquals(3, item.bezahlt);
		assertNull(Abfrage.getMitgliederID(99));
	}
}
