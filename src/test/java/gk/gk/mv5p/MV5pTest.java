/*
 * Runs each command end to end through Testdaten.starte, reopens the PDF it wrote with PDFBox, and
 * checks its text, page count or form field values. All tests share the database and settings that
 * Testdaten.anlegen writes once. Expected birthdays, ages and letter dates are derived from the
 * current month and year, so the assertions hold whichever month the tests run in.
 */
package gk.gk.mv5p;

import static gk.gk.mv5p.Testdaten.*;
import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.utils.Abfrage;
import gk.gk.mv5p.utils.PDFTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jeder Befehl der Kommandozeile erzeugt sein PDF im Ordner MV5p
 */
public class MV5pTest {

	/**
	 * anlegen returns at once if another test class has already prepared the data.
	 */
	@BeforeAll
	static void vorbereiten() throws Exception {
		anlegen();
	}

	private static String pdf(String... args) {
		String datei = starte(args);
		// The printed path must lie in the MV5p folder and be an existing file. It doubles as the
		// failure message, so a usage text shows up when a command was rejected.
		assertTrue(datei.startsWith(MV5p.getMv5Dir()) && new File(datei).isFile(), datei);
		return datei;
	}

	private static int seiten(String datei) throws Exception {
		try (PDDocument dokument = laden(datei)) {
			return dokument.getNumberOfPages();
		}
	}

	@Test
	void ohneOderMitZuWenigParameternKommtDerAufruf() {
		// Usage ends with the gdl entry because it is last in BEFEHLE. vorstandsliste needs four
		// parameters, so three are too few.
		assertEquals("  gdl ID", starte());
		assertEquals("  gdl ID", starte("unbekannt", "1"));
		assertEquals("  gdl ID", starte("vorstandsliste", "01.12.2026", "Vorstand", "20"));
	}

	@Test
	void mitgliederliste() throws Exception {
		String text = text(pdf("mitgliederliste", "3", "Mitglieder der OG"));
		assertTrue(text.contains("Mitglieder der OG"));
		// The list is sorted by last name, so "Beispiel" comes before "Muster".
		assertTrue(text.indexOf("Beispiel Hans") < text.indexOf("Muster Erika"));
		// TYP "3" must include member 3, whose status is "rentner".
		assertTrue(text.contains("Zweig Jörg") && text.contains("rentner"));
		assertTrue(text.contains("Seite: 1 von 1"));
	}

	@Test
	void geburtstagsliste() throws Exception {
		String text = text(pdf("geburtstagsliste", String.valueOf(MONAT)));
		assertTrue(text.contains("für " + MONAT + "-" + JAHR));
		// Member 1 was born in the current month of 1970, and calcJahreAlter counts a month that
		// is still running as this year. The age printed is therefore JAHR - 1970.
		assertTrue(text.contains("Erika Muster") && text.contains(GEBURTSDATUM_ERIKA + " " + (JAHR - 1970)));
		assertFalse(text.contains("Zweig"));
	}

	@Test
	void geburtstagsbriefe() throws Exception {
		String datei = pdf("geburtstagsbriefe", String.valueOf(MONAT_JOERG));
		// Matches calcJahreAlter: only in December is MONAT_JOERG (January) smaller than MONAT,
		// and then the birthday falls in the next year.
		int jahr = MONAT_JOERG < MONAT ? JAHR + 1 : JAHR;
		String text = text(datei);
		// ein Brief und die Liste
		assertEquals(2, seiten(datei));
		assertTrue(text.contains("Herrn\nJörg Zweig") && text.contains("Lieber Jörg,"));
		// The letter date uses day 20, the day of member 3's birthday, in the birthday month and
		// the computed year.
		assertTrue(text.contains(String.format("Musterhausen, den 20.%02d.%d", MONAT_JOERG, jahr)));
		assertTrue(text.contains("Vorsitzender der OG Musterstadt") && text.contains("0171 9876543"));
		assertTrue(text.contains("GDL Ortsgruppe Musterstadt Süd"));
		// The age member 3 reaches, born 1950.
		assertTrue(text.contains(String.valueOf(jahr - 1950)));
		assertFalse(text.contains("Erika"));
	}

	@Test
	void vorstandsliste() throws Exception {
		String datei = pdf("vorstandsliste", "01.12.2026", "Vorstandssitzung", "20", "vorstand");
		assertTrue(datei.endsWith("_Vorstandssitzung.pdf"));
		String text = text(datei);
		assertTrue(text.contains("Teilnehmerliste für die Vorstandssitzung am 01.12.2026"));
		assertTrue(text.contains("Sitzungsgeld von 20 € erhalten"));
		assertTrue(text.contains("Beispiel Hans Vorsitzender") && text.contains("Muster Erika Schriftführerin"));
		assertFalse(text.contains("Zweig"));
		assertTrue(text.contains("\n20\n"));
	}

	@Test
	void teilnehmerliste() throws Exception {
		// Arguments in BEFEHLE order are guests false, members true and blanko 2.
		String datei = pdf("teilnehmerliste", "01.12.2026", "Versammlung", "Unterschrift", "false", "true", "2");
		String text = text(datei);
		assertEquals(2, seiten(datei));
		assertTrue(text.contains("Teilnehmerliste für Versammlung am 01.12.2026") && text.contains("Unterschrift"));
		assertTrue(text.contains("Beispiel Hans") && text.contains("Zweig Jörg"));
		assertTrue(text.contains("43"));
		// Seitenzahl 1: eine zweite Seite kommt trotzdem, damit alle 25 Mitglieder auf der Liste stehen
		datei = pdf("teilnehmerliste", "01.12.2026", "Versammlung", "Unterschrift", "false", "true", "1");
		assertEquals(2, seiten(datei));
		assertTrue(text(datei).contains("Zweig Jörg"));
	}

	@Test
	void etiketten() throws Exception {
		// The parameters are selection "aktiv", the template, seven measures 70 37 5 5 0 0 10,
		// then 8 rows, 3 columns, start row 1, start column 1 and frame true. Only members 1 and 2
		// have status "aktiv".
		String text = text(pdf("etiketten", "aktiv", "%vorname% %name%\n%strasse%\n%plz% %ort%", "70", "37", "5", "5",
				"0", "0", "10", "8", "3", "1", "1", "true"));
		assertTrue(text.contains("Hans Beispiel\nHauptstraße 12\n12345 Musterhausen"));
		assertTrue(text.contains("Erika Muster\nAm Weg 12 a\n12345 Musterstadt"));
		assertFalse(text.contains("Zweig"));
	}

	@Test
	void etikettenanzahl() throws Exception {
		// Five labels with the chairman and group name placeholders. The grid is 2 rows by 2
		// columns, starting at row 1, column 2, with no frame.
		String datei = pdf("etikettenanzahl", "5", "%ogv_vorname% %ogv_name%, %og_name%", "70", "37", "5", "5", "0", "0",
				"10", "2", "2", "1", "2", "false");
		// ab der zweiten Spalte: 3 Etiketten auf Seite 1, 2 auf Seite 2
		assertEquals(2, seiten(datei));
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one equals
		// the number of occurrences: 5 labels give 6 pieces.
		assertEquals(5, text(datei).split("Hans Beispiel, Musterstadt Süd", -1).length - 1);
	}

	@Test
	void wahlordnung() throws Exception {
		String datei = pdf("wahlordnung", "1", "Wahlbezirk Süd", "Ortsgruppe Musterstadt", "Kandidatur Vorstand");
		// The file name carries member 1's first and last name.
		assertTrue(datei.endsWith("_Erika_Muster_Erklärung_Wahlordnung.pdf"));
		String text = text(datei);
		assertEquals(1, seiten(datei));
		assertTrue(text.contains("Erklärung zur Wahlordnung") && text.contains("Erika Muster"));
		assertTrue(text.contains("Wahlbezirk Süd\nOrtsgruppe Musterstadt\nKandidatur Vorstand"));
	}

	@Test
	void datenschutz() throws Exception {
		try (PDDocument dokument = laden(pdf("datenschutz", "1", "Schriftführerin der OG"))) {
			assertEquals(3, dokument.getNumberOfPages());
			PDFTextStripper stripper = new PDFTextStripper();
			// Limiting the stripper to one page at a time checks that each of the 3 pages carries
			// its own page header and the member's name.
			for (int seite = 1; seite <= 3; seite++) {
				stripper.setStartPage(seite);
				stripper.setEndPage(seite);
				String text = stripper.getText(dokument);
				assertTrue(text.contains("Datenschutzerklärung (Seite " + seite + ")"), text);
				assertTrue(text.contains("Frau Erika Muster"), text);
			}
			stripper.setStartPage(2);
			stripper.setEndPage(3);
			assertTrue(stripper.getText(dokument).contains("Unterschrift Vorsitzender Hans Beispiel"));
		}
	}

	/**
	 * Reads each expected AcroForm field by name and compares its value as a string.
	 */
	private static void felder(String datei, Map<String, String> erwartet) throws Exception {
		try (PDDocument dokument = laden(datei)) {
			PDAcroForm form = dokument.getDocumentCatalog().getAcroForm();
			erwartet.forEach((name, wert) -> assertEquals(wert, form.getField(name).getValueAsString(), name));
		}
	}

	@Test
	void devk() throws Exception {
		// Today's date in the same "dd.MM.yyyy" form as the place-and-date field.
		String heute = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		felder(pdf("devk", "1"), Map.of("name", "Erika Muster", "plz", "12345 Musterstadt", "tel_privat",
				"0170/123-4567", "dat.1", "01.04.1995", "straße", "Am Weg 12 a", "Ort_Dat.1", "Musterhausen " + heute));
	}

	@Test
	void gdlTrenntDieHausnummer() throws Exception {
		// The street field keeps the text before the house number, including a trailing space, and
		// HausNr gets the rest: "Hauptstraße 12" becomes "Hauptstraße " and "12".
		felder(pdf("gdl", "2"), Map.of("Straße", "Hauptstraße ", "HausNr", "12", "Name", "Beispiel", "Vorname",
				"Hans", "Ortsgruppe", "Musterstadt Süd", "Bezirk", "Bezirk Süd", "GDLMitglied seit", "01.01.2000"));
		// "Am Weg 12 a" becomes "Am Weg  " and "12 a". The mobile number is passed on unformatted.
		felder(pdf("gdl", "1"), Map.of("Straße", "Am Weg  ", "HausNr", "12 a", "PLZ", "12345", "Ort", "Musterstadt",
				"EMail privat", "erika@example.org", "Telefon", "0211 5566", "Mobil", "0170/123-4567"));
		// Only the loaded object is changed, not the database, and PDFTools is called directly so
		// the other tests still see "Hauptstraße 12".
		EintragItem hans = Abfrage.getMitgliederID(2);
		hans.strasse = "Hauptstraße 12a";
		felder(PDFTools.makeGDLRechtsschutzAntrag(hans), Map.of("Straße", "Hauptstraße ", "HausNr", "12a"));
		// ohne Straße (A Zeile): keine Hausnummer
		felder(pdf("gdl", "4"), Map.of("Straße", "", "HausNr", "", "Vorname", "A"));
	}
}
