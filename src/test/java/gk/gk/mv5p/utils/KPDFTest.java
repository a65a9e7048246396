/*
 * Tests KPDF directly through an anonymous subclass. Each test draws into a new document, saves it
 * under target, and reloads it with PDFBox. The checks cover the embedded font of bold monospace
 * text, the default 12 pt size after each neuesDokument, the error for a missing file, and the
 * colour at the centre of a filled rectangle.
 */
package gk.gk.mv5p.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;

public class KPDFTest {

	private static KPDF neu() {
		// Empty kopfZeile and fussZeile keep the header and footer off the page, so only the
		// test's own drawing appears.
		return new KPDF() {
			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
			}
		};
	}

	/**
	 * Speichert das Dokument und gibt die Zeichen seines Textes zurück
	 */
	private static List<TextPosition> zeichen(KPDF kpdf, String name) throws Exception {
		File datei = new File("target/" + name);
		kpdf.speichern(datei.getPath());
		List<TextPosition> zeichen = new ArrayList<>();
		try (PDDocument dokument = Loader.loadPDF(datei)) {
			// writeString receives the glyphs of each text run, so collecting them yields one
			// TextPosition per character.
			new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> p) {
					zeichen.addAll(p);
				}
			}.getText(dokument);
		}
		return zeichen;
	}

	@Test
	void monoFettSchreibtInLiberationMonoBold() throws Exception {
		KPDF kpdf = neu();
		kpdf.neuesDokument();
		kpdf.neueSeite();
		kpdf.setFont(KPDF.MONO, "b", 10.0f);
		kpdf.text(20.0f, 20.0f, "Festbreite");
		List<String> fonts = zeichen(kpdf, "mono.pdf").stream().map(t -> t.getFont().getName()).toList();
		// "Festbreite" has 10 characters. An embedded font subset has a name with a "+" prefix, so
		// only the end is compared.
		assertEquals(10, fonts.size());
		assertTrue(fonts.stream().allMatch(name -> name.endsWith("+LiberationMono-Bold")), fonts.toString());
	}

	@Test
	void ohneSetFontSchreibtJedesNeueDokumentIn12pt() throws Exception {
		KPDF kpdf = neu();
		kpdf.neuesDokument();
		// Two documents in a row check that the default size applies to each new document, not
		// just the first. "Zwölf" gives 5 glyphs.
		kpdf.neuesDokument();
		kpdf.neueSeite();
		kpdf.text(20.0f, 20.0f, "Zwölf");
		List<Float> groessen = zeichen(kpdf, "zwoelf.pdf").stream().map(TextPosition::getFontSizeInPt).toList();
		assertEquals(List.of(12f, 12f, 12f, 12f, 12f), groessen);
	}

	@Test
	void ladenEinerFehlendenDateiMeldetDenFehler() {
		assertThrows(IOException.class, () -> neu().laden(new File("target/fehlt.pdf")));
	}

	@Test
	void gefuelltesRechteckFuelltDenRahmenAnDerselbenStelle() throws Exception {
		KPDF kpdf = neu();
		kpdf.neuesDokument();
		kpdf.neueSeite();
		kpdf.setFuellFarbe(Color.RED);
		kpdf.gefuelltesRechteck(50f, 50f, 40f, 20f);
		kpdf.rechteck(50f, 50f, 40f, 20f);
		File datei = new File("target/rechteck.pdf");
		kpdf.speichern(datei.getPath());
		try (PDDocument dokument = Loader.loadPDF(datei)) {
			// 72 dpi, ein Pixel je pt: die Mitte des Rahmens liegt bei 70 mm von links, 60 mm von oben
			BufferedImage bild = new PDFRenderer(dokument).renderImage(0);
			// The rectangle spans 50 to 90 mm across and 50 to 70 mm down. Its centre at 70 mm and
			// 60 mm maps to pixel 198 and 170, since 70 × 72 / 25.4 ≈ 198.4 and 60 × 72 / 25.4 ≈
			// 170.1. Drawing the frame afterwards must leave that pixel red.
			assertEquals(Color.RED.getRGB(), bild.getRGB(Math.round(70 * 72 / 25.4f), Math.round(60 * 72 / 25.4f)));
		}
	}
}
