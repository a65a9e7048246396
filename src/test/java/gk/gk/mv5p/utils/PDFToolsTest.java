package gk.gk.mv5p.utils;

import static org.junit.jupiter.api.Assertions.*;

import gk.gk.mv5p.Testdaten;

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

	record Wort(int seite, String text, float x, float y, float rechts) {
	}

	@Test
	void teilnehmerlisteMitGaestenBleibtInDenSeiten() throws Exception {
		List<Wort> woerter = new ArrayList<>();
		String datei = Testdaten.starte("teilnehmerliste", "01.12.2026", "Versammlung", "Unterschrift", "true", "true",
				"2");
		try (PDDocument dokument = Testdaten.laden(datei)) {
			assertEquals(2, dokument.getNumberOfPages());
			new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> p) {
					TextPosition letztes = p.get(p.size() - 1);
					woerter.add(new Wort(getCurrentPageNo(), text, p.get(0).getXDirAdj(), p.get(0).getYDirAdj(),
							letztes.getXDirAdj() + letztes.getWidthDirAdj()));
				}
			}.getText(dokument);
		}
		for (int seite = 1; seite <= 2; seite++) {
			int s = seite;
			List<Wort> aufSeite = woerter.stream().filter(w -> w.seite() == s).toList();
			float kopf = aufSeite.stream().filter(w -> w.text().equals("Gäste")).findFirst().orElseThrow().y();
			List<Wort> zeilen = aufSeite.stream().filter(w -> w.text().matches("\\d+")).toList();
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
}
