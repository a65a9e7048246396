/*
 * Checks PDFTools layouts by the positions of extracted text. woerter collects each text run with
 * its page, top-left corner and right edge in pt. The tests then check that participant and
 * birthday list rows stay below their header and inside the 595 × 842 pt A4 page across two pages.
 * They also check that a save that cannot be written returns an empty file name.
 */
package gk.gk.mv5p.utils;

import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.Testdaten;
import gk.gk.mv5p.item.EintragItem;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class PDFToolsTest {

	@BeforeAll
	static void vorbereiten() throws Exception {
		Testdaten.anlegen();
	}

	/**
	 * x and y are the first glyph's position from the top left, and rechts is the right edge of
	 * the last glyph.
	 */
	record Wort(int seite, String text, float x, float y, float rechts) {
	}

	/**
	 * Die Textstücke aller Seiten mit ihrer Lage in pt, von oben links gemessen;
	 * das Dokument hat die erwartete Anzahl Seiten
	 */
	private static List<Wort> woerter(String datei, int seiten) throws Exception {
		List<Wort> woerter = new ArrayList<>();
		try (PDDocument dokument = Testdaten.laden(datei)) {
			assertEquals(seiten, dokument.getNumberOfPages());
			new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> p) {
					// The right edge is the last glyph's x plus its width, for comparison with the
					// page width of 595 pt.
					TextPosition letztes = p.get(p.size() - 1);
					woerter.add(new Wort(getCurrentPageNo(), text, p.get(0).getXDirAdj(), p.get(0).getYDirAdj(),
							letztes.getXDirAdj() + letztes.getWidthDirAdj()));
				}
			}.getText(dokument);
		}
		return woerter;
	}

	@Test
	void teilnehmerlisteMitGaestenBleibtInDenSeiten() throws Exception {
		// This time guests are enabled, with members included and 2 blanko pages.
		List<Wort> woerter = woerter(Testdaten.starte("teilnehmerliste", "01.12.2026", "Versammlung", "Unterschrift",
				"true", "true", "2"), 2);
		for (int seite = 1; seite <= 2; seite++) {
			int s = seite;
			List<Wort> aufSeite = woerter.stream().filter(w -> w.seite() == s).toList();
			float kopf = aufSeite.stream().filter(w -> w.text().equals("Gäste")).findFirst().orElseThrow().y();
			List<Wort> zeilen = aufSeite.stream().filter(w -> w.text().matches("\\d+")).toList();
			// Row numbers run 1 to 20 on page 1 and 21 to 43 on page 2, in order and with none
			// missing.
			List<String> erwartet = IntStream.rangeClosed(seite == 1 ? 1 : 21, seite == 1 ? 20 : 43)
					.mapToObj(String::valueOf).toList();
			assertEquals(erwartet, zeilen.stream().map(Wort::text).toList());
			for (Wort w : zeilen) {
				// unter dem Kopf, innerhalb der A4-Seite
				assertTrue(w.y() > kopf + 10 && w.y() < 842 && w.x() >= 0 && w.rechts() <= 595, w.toString());
			}
		}
		assertTrue(woerter.stream().anyMatch(w -> w.seite() == 2 && w.text().equals("Zweig Jörg")));
	}

	@Test
	void nichtGespeichertGibtKeinenDateinamen() {
		// einen Ordner "Vorstand" gibt es unter MV5p nicht, das PDF kann nicht geschrieben werden
		assertEquals("", PDFTools.makeVorstandsListenListe("01.12.2026", "Vorstand/Kasse", "20", "vorstand"));
	}

	@Test
	void geburtstagslistenGehenUeberZweiSeiten() throws Exception {
		List<EintragItem> liste = new ArrayList<>();
		// 58 entries need two list pages. The day i % 28 + 1 cycles through 1 to 28 (i = 28 gives
		// day 1), and all birthdays fall in the current month.
		for (int i = 1; i <= 58; i++) {
			EintragItem item = new EintragItem();
			item.vorname = "Mitglied";
			item.name = String.format("%02d", i);
			item.geschlecht = "w";
			item.strasse = "Am Weg " + i;
			item.plz = "12345";
			item.ort = "Musterstadt";
			item.geburtsdatum = String.format("%02d.%02d.1960", i % 28 + 1, Testdaten.MONAT);
			liste.add(item);
		}
		List<String> alle = liste.stream().map(e -> e.vorname + " " + e.name).toList();

		List<Wort> woerter = woerter(PDFTools.makeGeburtstagsListe(Testdaten.MONAT, liste), 2);
		// No text containing "PAGENO" may appear. Each page must instead show "Seite: n von 2".
		assertTrue(woerter.stream().noneMatch(w -> w.text().contains("PAGENO")));
		for (int seite = 1; seite <= 2; seite++) {
			String fuss = "Seite: " + seite + " von 2";
			assertTrue(woerter.stream().anyMatch(w -> w.text().equals(fuss)), fuss);
		}
		assertEquals(alle, zeilenUnterDerKopfzeile(woerter, 2));

		// die Liste nach den 58 Briefen
		woerter = woerter(PDFTools.makeGeburtstagsBriefe(Testdaten.MONAT, liste), 60);
		assertEquals(alle, zeilenUnterDerKopfzeile(woerter, 2));
	}

	/**
	 * Die Zeilen "Mitglied NN" der Seiten mit der Kopfzeile der Geburtstagsliste;
	 * jede liegt unter der Kopfzeile und über dem Seitenende
	 */
	private static List<String> zeilenUnterDerKopfzeile(List<Wort> woerter, int seitenMitKopf) {
		// Pages are identified by the list's heading text. Exactly seitenMitKopf of them must
		// exist.
		List<Integer> seiten = woerter.stream().filter(w -> w.text().startsWith("Nachweis Geburtstagsbriefe für"))
				.map(Wort::seite).toList();
		assertEquals(seitenMitKopf, seiten.size());
		List<String> zeilen = new ArrayList<>();
		for (int seite : seiten) {
			List<Wort> aufSeite = woerter.stream().filter(w -> w.seite() == seite).toList();
			float kopf = aufSeite.stream().filter(w -> w.text().equals("Nr.")).findFirst().orElseThrow().y();
			// The footer's y bounds the rows. Without a footer, the page height of 842 pt is used.
			float ende = aufSeite.stream().filter(w -> w.text().startsWith("Seite:")).map(Wort::y).findFirst()
					.orElse(842f);
			for (Wort w : aufSeite) {
				if (w.text().matches("Mitglied \\d+")) {
					assertTrue(w.y() > kopf && w.y() < ende && w.x() >= 0 && w.rechts() <= 595, w.toString());
					zeilen.add(w.text());
				}
			}
		}
		return zeilen;
	}
}
