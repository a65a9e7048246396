package gk.gk.mv5p.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;

public class KPDFTest {

	@Test
	void monoFettSchreibtInLiberationMonoBold() throws Exception {
		KPDF kpdf = new KPDF() {
			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String s1, String s2, String s3) {
			}
		};
		kpdf.neuesDokument();
		kpdf.neueSeite();
		kpdf.setFont(KPDF.MONO, "b", 10.0f);
		kpdf.text(20.0f, 20.0f, "Festbreite");
		File datei = new File("target/mono.pdf");
		kpdf.speichern(datei.getPath());
		List<String> fonts = new ArrayList<>();
		try (PDDocument dokument = Loader.loadPDF(datei)) {
			new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> p) {
					p.forEach(t -> fonts.add(t.getFont().getName()));
				}
			}.getText(dokument);
		}
		assertEquals(10, fonts.size());
		assertTrue(fonts.stream().allMatch(name -> name.endsWith("+LiberationMono-Bold")), fonts.toString());
	}
}
