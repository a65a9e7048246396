/*
 * Prepares the shared test environment and helpers for all test classes. It creates the MV5p
 * folder, writes mv5p.properties, and rebuilds mv5p.db from the mv5p.sql resource. It then inserts
 * 25 members and a "vorstand" distribution list. Birth dates are placed relative to the current
 * month. starte runs MV5p.main with System.out captured, and laden and text open the resulting
 * PDFs.
 */
package gk.gk.mv5p;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Calendar;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Legt den Ordner MV5p unter target/home mit Einstellungen und einer Datenbank
 * aus mv5p.sql an und startet die Befehle wie die Kommandozeile.
 */
public class Testdaten {

	/**
	 * Calendar months start at 0, so MONAT runs from 1 to 12.
	 */
	public static final int MONAT = Calendar.getInstance().get(Calendar.MONTH) + 1;
	public static final int JAHR = Calendar.getInstance().get(Calendar.YEAR);
	// Geburtstag im laufenden Monat, also in diesem Jahr
	public static final String GEBURTSDATUM_ERIKA = String.format("14.%02d.1970", MONAT);
	// Geburtstag im nächsten Monat (im Dezember: Januar des nächsten Jahres)
	public static final int MONAT_JOERG = MONAT % 12 + 1;

	/**
	 * Together with synchronized, this flag lets every test class call anlegen while setup runs
	 * only once per JVM.
	 */
	private static boolean angelegt;

	public static synchronized void anlegen() throws Exception {
		if (angelegt) {
			return;
		}
		File ordner = new File(MV5p.getMv5Dir());
		ordner.mkdirs();
		// Removing the old database lets mv5p.sql create the tables afresh, so reruns do not
		// collide with existing IDs.
		new File(ordner, "mv5p.db").delete();
		// This must be written before MV5p reads any setting, because MV5p caches the file's
		// contents on first access. self_id 1 and ogv_id 2 point to the first two members inserted
		// below.
		Files.writeString(Path.of(MV5p.getMv5Dir() + "mv5p.properties"), "og_name=Musterstadt Süd\nog_ort=Musterstadt\n"
				+ "og_url=www.og-musterstadt.example\nbezirk=Bezirk Süd\nself_id=1\nogv_id=2\n");
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + MV5p.getMv5Dir() + "mv5p.db");
				Statement st = con.createStatement();
				InputStream sql = Testdaten.class.getResourceAsStream("/mv5p.sql")) {
			st.executeUpdate(new String(sql.readAllBytes(), StandardCharsets.UTF_8));
			// Columns left out of this insert, such as fach, dienstort and firma, are not set
			// here.
			String insert = "INSERT INTO mitglieder (id, vorname, name, geschlecht, strasse, plz, ort, telefon, handy,"
					+ " email, geburtsdatum, eintrittsdatum, amt, status, bezahlt) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			try (PreparedStatement ps = con.prepareStatement(insert)) {
				mitglied(ps, 1, "Erika", "Muster", "w", "Am Weg 12 a", "12345", "Musterstadt", "0211 5566", "0170/123-4567",
						"erika@example.org", GEBURTSDATUM_ERIKA, "01.04.1995", "Schriftführerin", "aktiv", 0);
				mitglied(ps, 2, "Hans", "Beispiel", "m", "Hauptstraße 12", "12345", "Musterhausen", "", "0171 9876543",
						"hans@example.org", String.format("05.%02d.1976", MONAT_JOERG % 12 + 1), "01.01.2000", "Vorsitzender", "aktiv", 1);
				mitglied(ps, 3, "Jörg", "Zweig", "m", "Lindenallee 3", "54321", "Nebenort", "", "", "",
						String.format("20.%02d.1950", MONAT_JOERG), "15.06.1980", "", "rentner", 3);
				// 22 weitere Mitglieder "Zeile A" bis "Zeile V" für Listen über mehrere Seiten
				for (int i = 0; i < 22; i++) {
					// IDs 4 to 25 with first names "A" to "V". Their empty birth dates fail the
					// length check in getGeburtstage.
					mitglied(ps, 4 + i, String.valueOf((char) ('A' + i)), "Zeile", "w", "", "", "", "", "", "", "", "",
							"", "passiv", 0);
				}
			}
			// The positional VALUES depend on the verteiler columns in mv5p.sql being name first,
			// then member ID.
			st.executeUpdate("INSERT INTO verteiler VALUES ('vorstand', 1), ('vorstand', 2)");
		}
		angelegt = true;
	}

	/**
	 * JDBC parameters are 1-based, so werte[0] binds to the first placeholder.
	 */
	private static void mitglied(PreparedStatement ps, Object... werte) throws Exception {
		for (int i = 0; i < werte.length; i++) {
			ps.setObject(i + 1, werte[i]);
		}
		ps.executeUpdate();
	}

	/**
	 * Startet MV5p.main und gibt die letzte ausgegebene Zeile zurück
	 */
	public static String starte(String... args) {
		PrintStream alt = System.out;
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		// UTF-8 with autoflush keeps umlauts intact and all output in the buffer before it is
		// read.
		System.setOut(new PrintStream(ausgabe, true, StandardCharsets.UTF_8));
		try {
			MV5p.main(args);
		} finally {
			// Restored in finally, so an exception from main does not leave System.out redirected
			// for later tests.
			System.setOut(alt);
		}
		// split drops trailing empty strings, so after the final newline the last element is the
		// last printed line. If nothing was printed, the result is "".
		String[] zeilen = ausgabe.toString(StandardCharsets.UTF_8).split("\n");
		return zeilen[zeilen.length - 1];
	}

	public static PDDocument laden(String datei) throws Exception {
		return Loader.loadPDF(new File(datei));
	}

	public static String text(String datei) throws Exception {
		try (PDDocument dokument = laden(datei)) {
			return new PDFTextStripper().getText(dokument);
		}
	}
}
