/*
 * Reads a command name and its arguments from the command line, builds one PDF through PDFTools
 * and prints the path it returns. The argument count is checked first against the parameter words
 * in BEFEHLE, and a usage list is printed instead if it does not match. Settings come from
 * mv5p.properties in the MV5p folder under the user's home directory. They are loaded once into a
 * static Properties object that all the getters share. Member data comes from Abfrage, and the
 * birthday and label commands prepare their arguments here before calling PDFTools.
 */
package gk.gk.mv5p;

import gk.gk.mv5p.item.EintragItem;
import gk.gk.mv5p.utils.Abfrage;
import gk.gk.mv5p.utils.PDFTools;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mitgliederverwaltung Version 5 PC: erzeugt die Dokumente der Ortsgruppe
 */
public class MV5p {

	// Befehle mit ihren Parametern; die Anzahl der Wörter ist die Anzahl der Parameter
	private static final String ETIKETT = " SPALTENBREITE ZEILENHOEHE RAND RAND_OBEN VON_LINKS VON_OBEN SCHRIFTHOEHE"
			+ " ANZAHL_ZEILEN ANZAHL_SPALTEN START_ZEILE START_SPALTE RAHMEN";
	/**
	 * The second string of each entry is split on spaces, and its word count is the number of
	 * required arguments after the command. For example, "etiketten" has 2 words plus the 12 in
	 * ETIKETT, so args must hold 15 items, a[0] to a[14]. ETIKETT starts with a space so the two
	 * strings join as separate words.
	 */
	private static final String[][] BEFEHLE = { { "mitgliederliste", "TYP TITEL" },
			{ "geburtstagsliste", "MONAT" }, { "geburtstagsbriefe", "MONAT" },
			{ "vorstandsliste", "DATUM GREMIUM SITZUNGSGELD VERTEILER" },
			{ "teilnehmerliste", "DATUM GREMIUM SPALTE GAESTE MITGLIEDER BLANKO" },
			{ "etiketten", "AUSWAHL VORLAGE" + ETIKETT }, { "etikettenanzahl", "ANZAHL VORLAGE" + ETIKETT },
			{ "wahlordnung", "ID ZEILE1 ZEILE2 ZEILE3" }, { "datenschutz", "ID ZEILEN" }, { "devk", "ID" },
			{ "gdl", "ID" } };

	/**
	 * @return der Ordner des Programms, MV5p im Benutzerordner, mit Trennzeichen am Ende
	 */
	public static String getMv5Dir() {
		// The trailing separator lets callers append a file name directly, as getEinstellung and
		// Abfrage do.
		return System.getProperty("user.home") + File.separator + "MV5p" + File.separator;
	}

	// Einstellungen aus mv5p.properties, beim ersten Zugriff gelesen
	private static Properties einstellungen;

	/**
	 * Lies einen Wert aus der Einstellungsdatei mv5p.properties
	 */
	private static synchronized String getEinstellung(String schluessel) {
		// Loads only on the first call, and synchronized keeps two threads from loading twice. If
		// reading fails, the empty Properties object stays, so the file is never read again and
		// every key returns "".
		if (einstellungen == null) {
			einstellungen = new Properties();
			try (Reader reader = Files.newBufferedReader(Path.of(getMv5Dir() + "mv5p.properties"))) {
				einstellungen.load(reader);
			} catch (IOException ex) {
				Logger.getLogger(MV5p.class.getName()).log(Level.SEVERE, "Fehler beim Lesen der Einstellungen", ex);
			}
		}
		// A missing key gives "", and then getSelfID and getOGVID throw NumberFormatException from
		// parseInt.
		return einstellungen.getProperty(schluessel, "");
	}

	public static String getOgName() {
		return getEinstellung("og_name");
	}

	public static String getOgOrt() {
		return getEinstellung("og_ort");
	}

	public static String getOgUrl() {
		return getEinstellung("og_url");
	}

	public static String getBezirkText() {
		return getEinstellung("bezirk");
	}

	/**
	 * @return die ID des Sekretärs, der die Dokumente erstellt
	 */
	public static int getSelfID() {
		return Integer.parseInt(getEinstellung("self_id"));
	}

	/**
	 * @return die ID des OG-Vorsitzenden
	 */
	public static int getOGVID() {
		return Integer.parseInt(getEinstellung("ogv_id"));
	}

	/**
	 * Die Mitglieder mit Geburtstag im Monat
	 */
	private static List<EintragItem> getGeburtstage(String monat) {
		// monat must be numeric, otherwise parseInt throws before any query runs. Dates are
		// "dd.MM.yyyy", so substring(3, 5) is the month: "14.03.1970" gives 3, which matches monat
		// "3" or "03". Dates shorter than 5 characters, such as "", are skipped instead of failing
		// in substring.
		int m = Integer.parseInt(monat);
		return Abfrage.getListeMitgliederAuswahl("").stream()
				.filter(item -> item.geburtsdatum.length() >= 5 && Integer.parseInt(item.geburtsdatum.substring(3, 5)) == m)
				.toList();
	}

	/**
	 * Erzeuge Etiketten; a[3] bis a[14] sind die Maße und die Aufteilung
	 */
	private static String makeEtiketten(String[] a, boolean anzahl) {
		// mass[0] to mass[6] come from a[3] to a[9], the seven float measures in ETIKETT order.
		// a[10] to a[13] are the grid counts and start cell, and a[14] is the frame flag.
		// parseBoolean gives false for any text other than "true" in any letter case.
		float[] mass = new float[7];
		for (int i = 0; i < mass.length; i++) {
			mass[i] = Float.parseFloat(a[3 + i]);
		}
		int zeilen = Integer.parseInt(a[10]), spalten = Integer.parseInt(a[11]);
		int startZeile = Integer.parseInt(a[12]), startSpalte = Integer.parseInt(a[13]);
		boolean rahmen = Boolean.parseBoolean(a[14]);
		// With anzahl set, a[1] is parsed as a number of labels. Otherwise a[1] is passed on as
		// the selection text.
		if (anzahl) {
			return PDFTools.makeEtikettenAnzahl(Integer.parseInt(a[1]), a[2], mass[0], mass[1], mass[2], mass[3],
					mass[4], mass[5], mass[6], zeilen, spalten, startZeile, startSpalte, rahmen);
		}
		return PDFTools.makeEtikettenListe(a[1], a[2], mass[0], mass[1], mass[2], mass[3], mass[4], mass[5], mass[6],
				zeilen, spalten, startZeile, startSpalte, rahmen);
	}

	public static void main(String[] args) {
		int parameter = -1;
		// The loop does not break, but the command names are distinct, so at most one entry sets
		// parameter.
		for (String[] befehl : BEFEHLE) {
			if (args.length > 0 && befehl[0].equals(args[0])) {
				parameter = befehl[1].split(" ").length;
			}
		}
		// parameter stays -1 for an unknown or missing command. args.length <= parameter means too
		// few arguments, because the command itself takes one slot. Extra arguments are ignored.
		// The usage list ends with the last BEFEHLE entry, and the tests read that last line.
		if (parameter < 0 || args.length <= parameter) {
			System.out.println("Aufruf: java -jar mv5p.jar BEFEHL PARAMETER ...");
			for (String[] befehl : BEFEHLE) {
				System.out.println("  " + befehl[0] + " " + befehl[1]);
			}
			return;
		}
		// The default branch is reached only for "gdl", since every other name either matches a
		// case or has already returned above.
		String datei = switch (args[0]) {
		case "mitgliederliste" -> PDFTools.makeMitgliederListe(args[1], args[2]);
		case "geburtstagsliste" -> PDFTools.makeGeburtstagsListe(Integer.parseInt(args[1]), getGeburtstage(args[1]));
		case "geburtstagsbriefe" -> PDFTools.makeGeburtstagsBriefe(Integer.parseInt(args[1]), getGeburtstage(args[1]));
		case "vorstandsliste" -> PDFTools.makeVorstandsListenListe(args[1], args[2], args[3], args[4]);
		case "teilnehmerliste" -> PDFTools.makeTeilnehmerListen(args[1], args[2], args[3],
				Boolean.parseBoolean(args[4]), Boolean.parseBoolean(args[5]), Integer.parseInt(args[6]));
		case "etiketten" -> makeEtiketten(args, false);
		case "etikettenanzahl" -> makeEtiketten(args, true);
		// getMitgliederID returns null for an unknown ID, and that null is passed to PDFTools as
		// it is.
		case "wahlordnung" -> PDFTools.makeWahlordnung(Abfrage.getMitgliederID(Integer.parseInt(args[1])), args[2],
				args[3], args[4]);
		case "datenschutz" -> PDFTools.makeDatenschutzvereinbarung(Abfrage.getMitgliederID(Integer.parseInt(args[1])),
				args[2]);
		case "devk" -> PDFTools.makeDEVKRechtsschutzAntrag(Abfrage.getMitgliederID(Integer.parseInt(args[1])));
		default -> PDFTools.makeGDLRechtsschutzAntrag(Abfrage.getMitgliederID(Integer.parseInt(args[1])));
		};
		// The path is the last line printed, which Testdaten.starte reads back.
		System.out.println(datei);
	}
}
