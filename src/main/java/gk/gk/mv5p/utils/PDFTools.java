/*
 * Builds the program's printable PDF documents and saves each one under a timestamped name in the
 * directory from MV5p.getMv5Dir(). The documents are birthday letters and lists, meeting
 * attendance lists, address labels, a member list and filled-in templates. Every public method
 * follows the same order: look up members through Abfrage, create an anonymous KPDF subclass whose
 * kopfZeile and fussZeile overrides decide what is repeated on each page, then either set metadata
 * and open pages or load a template PDF. It then draws at fixed positions, calls speichern and
 * returns the file name. The private helpers draw the letterhead and the birthday-list heading and
 * footer for the two birthday methods. An IOException is logged and turns the result into an empty
 * string.
 */
package gk.gk.mv5p.utils;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.dialog.DokumenteDialog;
import gk.gk.mv5p.item.EintragItem;

import java.awt.Color;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fertige verschiedene Dokumente als PDF an
 */
public class PDFTools {

	/**
	 * Erzeuge die Kopfzeile mit den Absenderdaten des OG-Vorsitzenden
	 */
	private static void kopfzeileOgv(KPDF kpdf, EintragItem ogv) {
		// Draws the letterhead for the given chair person: the logo across the top, a right-hand
		// sender block, a symbol column with phone and e-mail beside it, a small one-line return
		// address over a grey rule, and three short marks at the left edge. Every position is
		// absolute, so the method can be called on any page after neueSeite. It leaves the left
		// margin at 20, the right margin at 10, the line colour grey and the font at 8 pt, so
		// callers set their own values afterwards.
		String funktion;
		// Only "m" selects the masculine title; any other value gives the feminine one.
		if (ogv.geschlecht.equals("m")) {
			funktion = "Vorsitzender";
		} else {
			funktion = "Vorsitzende";
		}
		try {
			kpdf.bild(PDFTools.class.getResourceAsStream("/logo_brief.png"), "logo_brief.png", 15.8f, 15.0f, 184.2f,
					24.0f);
			// The left margin is moved together with the cursor x, here and again at 140 and 20
			// below, so the multi-line text written next is laid out from that column.
			kpdf.setAbstandLinks(135.0f);
			kpdf.setXY(135.0f, 55.0f);
			kpdf.setFont(KPDF.SANS, "", 9.0f);
			kpdf.schreibe(ogv.vorname + " " + ogv.name + "\n" + funktion + " der OG " + MV5p.getOgOrt() + "\n"
					+ ogv.strasse + "\n" + ogv.plz + " " + ogv.ort);
			// Handysymbol
			kpdf.setXY(135.0f, 78.0f);
			// The symbol font is used only for the two symbol lines. They start at y 78, like the
			// phone and e-mail text written at x 140, so each symbol stands on the same line as
			// its value.
			kpdf.setFont(KPDF.SYMBOL, "b", 9.0f);
			kpdf.schreibe("\u260E\n\uE019");
			kpdf.setAbstandLinks(140.0f);
			kpdf.setAbstandRechts(10.0f);
			kpdf.setXY(140.0f, 78.0f);
			// Reset Font
			kpdf.setFont(KPDF.SANS, "", 9.0f);
			// makeTelefonNummer formats the stored mobile number; this line and the e-mail line
			// pair with the two symbol lines drawn at x 135.
			kpdf.schreibe(TextTools.makeTelefonNummer(ogv.handy) + "\n" + ogv.email);
			// Absender-Zeile
			kpdf.setAbstandLinks(20.0f);
			kpdf.setXY(20.0f, 47.0f);
			kpdf.setFont("", 8.0f);
			// Return address in 8 pt with its fields separated by " * ". It sits above the grey
			// rule drawn at y 51.
			kpdf.schreibe(ogv.vorname + " " + ogv.name + " * " + ogv.strasse + " * " + ogv.plz + " " + ogv.ort);
			kpdf.setLinienFarbe(new Color(192, 192, 192));
			kpdf.hLinie(20.0f, 51.0f, 90.0f);
			// Falzmarken
			kpdf.hLinie(4.5f, 100.0f, 4.0f);
			kpdf.hLinie(4.5f, 148.5f, 4.0f);
			kpdf.hLinie(4.5f, 200.0f, 4.0f);
		} catch (IOException ex) {
			// A failure is only logged. The page keeps whatever was drawn before the exception,
			// and the calling method goes on with its own drawing.
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
	}

	/**
	 * Erzeuge die Fußzeile für KPDF
	 */
	private static void fusszeileGeburtstagsListe(KPDF kpdf, String text) {
		// Footer shared by both birthday documents, called from their fussZeile overrides: the
		// given text centred in a cell with a top border ("t") in light grey.
		kpdf.setX(10.0f);
		kpdf.setY(-15.0f);
		kpdf.setLinienFarbe(new Color(192, 192, 192));
		kpdf.setFont("", 12.0f);
		try {
			kpdf.zelle(0.0f, 10.0f, text, "t", false, "c", false);
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
	}

	/**
	 * Erzeuge die Kopfzeile der Geburtstagsliste
	 */
	private static void kopfzeileGeburtstagsListe(KPDF kpdf, int monat, int jahr, String datum) {
		// Heading of every birthday-list page: a title with month and year, the creation time, and
		// a bold column header row. The six widths 8, 37, 48, 54, 17 and 8 must stay equal to
		// those of the data rows in makeGeburtstagsListe and makeGeburtstagsBriefe, or the columns
		// drift apart. The last cell passes true and ends the row, so the first data row starts
		// below it.
		kpdf.setAbstandLinks(20.0f);
		kpdf.setAbstandRechts(20.0f);
		kpdf.setX(20.0f);
		kpdf.setY(20.0f);
		try {
			kpdf.setFuellFarbe(new Color(205, 205, 205));
			kpdf.setFont("", 14.0f);
			// monat and jahr are written without padding, so September shows as 9 followed by a
			// dash and the year.
			kpdf.text(20.0f, 20.0f, "Nachweis Geburtstagsbriefe für " + monat + "-" + jahr);
			kpdf.setFont("", 10.0f);
			kpdf.text(20.0f, 28.0f, "Erstellt am: " + datum);
			kpdf.setXY(20.0f, 40.0f);
			kpdf.setFont("b", 10.0f);
			kpdf.zelle(8f, 6f, "Nr.", "a", false, "l", false);
			kpdf.zelle(37f, 6f, "Name", "a", false, "l", false);
			kpdf.zelle(48f, 6f, "Strasse", "a", false, "l", false);
			kpdf.zelle(54f, 6f, "ort", "a", false, "l", false);
			kpdf.zelle(17f, 6f, "G-Datum", "a", false, "l", false);
			kpdf.zelle(8f, 6f, "Al.", "a", false, "l", true);
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
	}

	/**
	 * Erzeuge die Liste mit den Mitgliedern, die einen Geburtstag im kommenden
	 * Monat haben
	 * 
	 * @param monat     der Monat (z.B. 9)
	 * @param geburtstagsliste Liste mit Mitgliedern mit Geburtstag im Monat z.B.
	 *                         September
	 * @return der dateiname der Geburtsliste
	 */
	public static String makeGeburtstagsListe(int monat, List<EintragItem> geburtstagsliste) {

		// Builds a stand-alone birthday-list PDF. It has one numbered row per member in list
		// order, ages from 50 at round and half-round values highlighted, and the heading repeated
		// after each page break. self supplies only the author metadata.
		EintragItem self = Abfrage.getMitgliederID(MV5p.getSelfID());
		Calendar calendar = Calendar.getInstance();
		// Calendar Monate von 0 bis 11
		int jahr = calendar.get(Calendar.YEAR);
		// The +1 brings the month into the 1 to 12 range of monat. A requested month earlier than
		// the current one is taken as next year: run in month 11 with monat 1, jahr is raised by
		// one. A month equal to or after the current one keeps the current year.
		int monatCalendar = calendar.get(Calendar.MONTH) + 1;
		if (monat < monatCalendar)
			jahr += 1;
		// The creation time is formatted once, so every repeated heading shows the same value.
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
		String datum = formatter.format(new Date());

		// The header is left empty; this document draws its own heading on each page. The footer
		// draws the page numbers that speichern fills in.
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
				fusszeileGeburtstagsListe(this, mitte);
			}
		};

		try {
			// Metadata setters run after neuesDokument and before the first neueSeite; every
			// method here that builds a new document keeps this order.
			kpdf.neuesDokument();
			kpdf.setProgramm("Mitgliederverwaltung Version 5 PC");
			kpdf.setErsteller("© %d by Hans Muster");
			kpdf.setAuthor(self.vorname + " " + self.name);
			kpdf.setTitel("Etiketten");
			kpdf.setBemerkung("Etiketten");
			kpdf.setDatum();
			kpdf.setFussZeilenTextMitte("Seite: PAGENO von PAGEGESAMT");
			kpdf.neueSeite();
			// The heading is drawn on the first page before the rows and again after each page break.
			kopfzeileGeburtstagsListe(kpdf, monat, jahr, datum);
			// Each row sets its own bold 8 pt font and fill colour before drawing, because the
			// heading drawn after a page break switches to 10 pt and a grey fill.
			for (int i = 0; i < geburtstagsliste.size(); i++) {
				kpdf.setFont("b", 8.0f);
				// The age comes back as text. If it is not numeric, Integer.parseInt throws
				// NumberFormatException, which is not caught here and leaves the method.
				String alter = TextTools.calcJahreAlter(geburtstagsliste.get(i).geburtsdatum);
				// Runde und halbrunde Jahre (50, 55, 60 ...) gelb markieren
				if (Integer.parseInt(alter) > 49 && (alter.contains("0") || (alter.lastIndexOf("5")) == 1)) {
					kpdf.setFuellFarbe(kpdf.gelb);
				} else {
					kpdf.setFuellFarbe(new Color(255, 255, 255));
				}
				// Every data cell passes fill true, so the chosen colour covers the whole row. The
				// centred number comes first, and the age cell ends the row.
				kpdf.zelle(8f, 6f, String.valueOf(i + 1), "a", true, "c", false);
				kpdf.zelle(37f, 6f, geburtstagsliste.get(i).vorname + " " + geburtstagsliste.get(i).name, "a", true, "l",
						false);
				kpdf.zelle(48f, 6f, geburtstagsliste.get(i).strasse, "a", true, "l", false);
				kpdf.zelle(54f, 6f, geburtstagsliste.get(i).plz + " " + geburtstagsliste.get(i).ort, "a", true, "l",
						false);
				kpdf.zelle(17f, 6f, geburtstagsliste.get(i).geburtsdatum, "a", true, "l", false);
				kpdf.zelle(8f, 6f, alter, "a", true, "l", true);
				// When getSeitenUmbruch reports a break, a new page with the heading follows. The
				// i < size - 1 test skips this after the last row, so no page holding only a
				// heading is added.
				if (kpdf.getSeitenUmbruch() && i < geburtstagsliste.size() - 1) {
					kpdf.neueSeite();
					kopfzeileGeburtstagsListe(kpdf, monat, jahr, datum);
				}
			}
			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			// The directory string is joined directly to the timestamp, so it must end with a path
			// separator. The second-resolution timestamp makes the names sort by creation time.
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_Geburtstagsliste.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
		// Reached only after an IOException; callers must treat an empty string as failure.
		return "";
	}

	/**
	 * Erzeuge die Geburtstagsbriefe und die Liste der Mitglieder, die einen
	 * Geburtstag im kommenden Monat haben
	 * 
	 * @param monat     der Monat (z.B. 9)
	 * @param geburtstagsliste Liste mit Mitgliedern mit Geburtstag im Monat (z.B.
	 *                         September)
	 * @return der Dateiname der Geburtstagsbriefe
	 */
	public static String makeGeburtstagsBriefe(int monat, List<EintragItem> geburtstagsliste) {

		// Builds one letter page per member, followed by the same birthday list as
		// makeGeburtstagsListe, all in one PDF. ogv supplies the letterhead, the place name and
		// the signature name; self supplies only the author.
		EintragItem self = Abfrage.getMitgliederID(MV5p.getSelfID());
		EintragItem ogv = Abfrage.getMitgliederID(MV5p.getOGVID());

		Calendar calendar = Calendar.getInstance();
		// Calendar Monate von 0 bis 11
		int jahr = calendar.get(Calendar.YEAR);
		int monatCalendar = calendar.get(Calendar.MONTH) + 1;
		if (monat < monatCalendar)
			jahr += 1;
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
		String datum = formatter.format(new Date());

		// Same header and footer overrides as in makeGeburtstagsListe. Unlike there, no middle
		// footer text is set before the pages are created.
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
				fusszeileGeburtstagsListe(this, mitte);
			}
		};

		try {
			kpdf.neuesDokument();
			kpdf.setProgramm("Mitgliederverwaltung Version 5 PC");
			kpdf.setErsteller("© %d by Hans Muster");
			kpdf.setAuthor(self.vorname + " " + self.name);
			kpdf.setTitel("Etiketten");
			kpdf.setBemerkung("Etiketten");
			kpdf.setDatum();
			for (int i = 0; i < geburtstagsliste.size(); i++) {
				// Every letter starts on a new page. The picture is drawn first, and the
				// letterhead, address and text are drawn after it on the same page.
				kpdf.neueSeite();
				kpdf.bild(PDFTools.class.getResourceAsStream("/geburtstag-bild-2024.png"), "geburtstag-bild-2024.png",
						10.0f, 86.0f, 105.0f, 190.0f);
				kopfzeileOgv(kpdf, ogv);
				EintragItem item = geburtstagsliste.get(i);
				String anredeText;
				String gruss;
				// Only "m" gives "Herrn" and "Lieber"; every other value gives the feminine forms.
				if (item.geschlecht.equals("m")) {
					anredeText = "Herrn\n";
					gruss = "Lieber";
				} else {
					anredeText = "Frau\n";
					gruss = "Liebe ";
				}
				// Address block: the salutation line, the name, the street, one empty line, then
				// the postal code and town.
				String anrede = anredeText + item.vorname + " " + item.name + "\n" + item.strasse + "\n\n" + item.plz
						+ " " + item.ort;
				kpdf.setFont(KPDF.SERIF, "", 13.0f);
				kpdf.setXY(20.0f, 55.0f);
				kpdf.setAbstandLinks(20.0f);
				kpdf.schreibe(anrede);
				kpdf.setFont("", 12.0f);
				kpdf.setAbstandLinks(18.0f);
				kpdf.setAbstandRechts(18.0f);
				kpdf.setXY(18.0f, 110.0f);
				// Right-aligned place and date line: the chair's town, then the first six
				// characters of the stored birth date, followed directly by jahr. geburtsdatum
				// must have at least six characters, or substring throws
				// StringIndexOutOfBoundsException.
				kpdf.zelle(0.0f, 8.0f, ogv.ort + ", den " + item.geburtsdatum.substring(0, 6) + jahr, "", false, "r",
						false);
				kpdf.setFont("i", 16.0f);
				kpdf.setXY(18.0f, 130.0f);
				// Congratulation text in italic 16 pt; the closing line ends with the name from
				// MV5p.getOgName().
				kpdf.schreibe(gruss + " " + item.vorname + ",\n" + "\n"
						+ "zu Deinem Geburtstag gratulieren wir Dir ganz herzlich!\n"
						+ "Wir wünschen Dir den Mut, neue Dinge anzupacken, Glück und\n"
						+ "gutes Gelingen für all Deine Vorhaben.\n"
						+ "Für das neue Lebensjahr alles Gute, Gesundheit und viel Freude.\n"
						+ "\nGanz herzliche Grüße von Deiner\n" + "GDL Ortsgruppe " +
						MV5p.getOgName());
				kpdf.setFont("i", 14.0f);
				kpdf.setXY(18.0f, 210.0f);
				kpdf.schreibe(ogv.vorname + " " + ogv.name + "\n" + "Ortsgruppen Vorsitzender");
				kpdf.setXY(18.0f, 225.0f);
				// Orange
				kpdf.setTextFarbe(new Color(237, 125, 49));
				kpdf.setFont("ib", 14.0f);
				kpdf.zelle(170f, 7f, MV5p.getOgUrl(), "", false, "c", false);
				// The text colour is reset after the link line, so the next letter page and the
				// appended list are not printed in orange.
				kpdf.setTextFarbe(Color.BLACK);
			}
			// After the last letter, the list starts on its own page. Its loop matches
			// makeGeburtstagsListe, except that it also sets the SANS family, because the letter
			// text switched to SERIF.
			kpdf.neueSeite();
			kopfzeileGeburtstagsListe(kpdf, monat, jahr, datum);
			for (int i = 0; i < geburtstagsliste.size(); i++) {
				kpdf.setFont(KPDF.SANS, "b", 8.0f);
				String alter = TextTools.calcJahreAlter(geburtstagsliste.get(i).geburtsdatum);
				// Runde und halbrunde Jahre (50, 55, 60 ...) gelb markieren
				if (Integer.parseInt(alter) > 49 && (alter.contains("0") || (alter.lastIndexOf("5")) == 1)) {
					kpdf.setFuellFarbe(kpdf.gelb);
				} else
					kpdf.setFuellFarbe(new Color(255, 255, 255));
				kpdf.zelle(8f, 6f, String.valueOf(i + 1), "a", true, "c", false);
				kpdf.zelle(37f, 6f, geburtstagsliste.get(i).vorname + " " + geburtstagsliste.get(i).name, "a", true, "l",
						false);
				kpdf.zelle(48f, 6f, geburtstagsliste.get(i).strasse, "a", true, "l", false);
				kpdf.zelle(54f, 6f, geburtstagsliste.get(i).plz + " " + geburtstagsliste.get(i).ort, "a", true, "l",
						false);
				kpdf.zelle(17f, 6f, geburtstagsliste.get(i).geburtsdatum, "a", true, "l", false);
				kpdf.zelle(8f, 6f, alter, "a", true, "l", true);
				if (kpdf.getSeitenUmbruch() && i < geburtstagsliste.size() - 1) {
					kpdf.neueSeite();
					kopfzeileGeburtstagsListe(kpdf, monat, jahr, datum);
				}
			}
			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			// Same naming scheme as the stand-alone list; only the suffix differs.
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_Geburtstagsbriefe.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
		return "";
	}

	/**
	 * Erzeuge die Vorstandsliste
	 * 
	 * @param datum Datum der Sitzung
	 * @return der Dateiname der Vorstandsliste
	 */
	public static String makeVorstandsListenListe(String datum, String gremium, String sitzungsgeld, String verteiler) {

		// Builds a one-page attendance sheet for a meeting of the body named by gremium. It has
		// the logo, a title, a header row, one row per member of the distribution list named by
		// verteiler, and blank numbered rows up to 20. The overrides draw no header or footer.
		EintragItem self = Abfrage.getMitgliederID(MV5p.getSelfID());
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
			}
		};
		try {
			kpdf.neuesDokument();
			kpdf.setProgramm("Mitgliederverwaltung Version 5 PC");
			kpdf.setErsteller("© %d by Hans Muster");
			kpdf.setAuthor(self.vorname + " " + self.name);
			kpdf.setTitel("Vorstandsliste");
			kpdf.setBemerkung("Für die Sitzung am " + datum);
			kpdf.setDatum();
			kpdf.neueSeite();
			kpdf.bild(PDFTools.class.getResourceAsStream("/logo_brief.png"), "logo_brief.png", 15.8f, 15.0f, 184.2f,
					24.0f);
			kpdf.setAbstandLinks(20.0f);
			kpdf.setFont("b", 14.0f);
			kpdf.text(20.0F, 50.0f, "Teilnehmerliste für die " + gremium + " am " + datum);
			kpdf.setFuellFarbe(new Color(205, 205, 205));
			kpdf.setFont("", 10.0f);
			kpdf.setXY(20.0f, 65.0f);
			kpdf.zelle(10f, 6f, "Nr. ", "a", true, "c", false);
			kpdf.zelle(45f, 6f, "Name", "a", true, "c", false);
			kpdf.zelle(55f, 6f, "Amt", "a", true, "c", false);
			// With an empty sitzungsgeld, the fourth header cell is filled but left blank;
			// otherwise it holds the receipt text with the amount and is not filled.
			if (sitzungsgeld.isEmpty()) {
				kpdf.zelle(65f, 6f, "", "a", true, "c", true);
			} else {
				kpdf.zelle(65f, 6f, "Sitzungsgeld von " + sitzungsgeld + " € erhalten", "a", false, "c", true);
			}
			int i = 1;
			// Members are listed in the order Abfrage returns them; i numbers them from 1 and
			// carries on into the blank rows.
			List<EintragItem> mitgliederliste = Abfrage.getMitgliederVerteiler(verteiler);
			for (int j = 0; j < mitgliederliste.size(); j++) {
				// Fill colour by bezahlt: 0 white, 1 light yellow, 2 orange, any other value light
				// red. Only the name cell passes fill true, so only that cell shows the colour.
				switch (mitgliederliste.get(j).bezahlt) {
				case 0 -> kpdf.setFuellFarbe(new Color(255, 255, 255));
				case 1 -> kpdf.setFuellFarbe(new Color(255, 255, 128));
				case 2 -> kpdf.setFuellFarbe(new Color(255, 128, 0));
				default -> kpdf.setFuellFarbe(new Color(255, 102, 102));
				}
				kpdf.zelle(10f, 10f, String.valueOf(i), "a", false, "l", false);
				kpdf.zelle(45f, 10f, mitgliederliste.get(j).name + " " + mitgliederliste.get(j).vorname, "a", true, "l",
						false);
				kpdf.zelle(55f, 10f, mitgliederliste.get(j).amt, "a", false, "l", false);
				kpdf.zelle(65f, 10f, "", "a", false, "l", true);
				i++;
			}
			// Blank rows continue the numbering up to 20. With 5 members, i is 6 after the loop,
			// so rows 6 to 20 are added. With 20 or more members, none are added.
			for (int rest = i; rest < 21; rest++) {
				kpdf.zelle(10f, 10f, String.valueOf(rest), "a", false, "l", false);
				kpdf.zelle(45f, 10f, "", "a", false, "l", false);
				kpdf.zelle(55f, 10f, "", "a", false, "l", false);
				kpdf.zelle(65f, 10f, "", "a", false, "l", true);
			}
			SimpleDateFormat dir1 = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			// gremium goes into the file name as given.
			String dateiname = MV5p.getMv5Dir() + dir1.format(new Date()) + "_" + gremium + ".pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Vorstandsliste", ex);
		}
		return "";
	}

	/**
	 * Erzeuge die Teilnehmerliste
	 * 
	 * @param datum Datum der Sitzung
	 * @return der Dateiname der Teilnehmerliste
	 */
	public static String makeTeilnehmerListen(String datum, String gremium, String spalte, boolean gaeste, boolean mitglieder, int blanko) {

		// Builds an attendance list of one or more pages. The first page has the logo and 20 rows;
		// each further page repeats the title and header and has 23 rows. With mitglieder set,
		// rows are filled with all members in order. gaeste splits the last column into a guests
		// column and the column titled spalte. On the further pages every cell passes fill false.
		EintragItem self = Abfrage.getMitgliederID(MV5p.getSelfID());
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
				// Footer override: red, centred middle text under a light grey top rule.
				setX(20.0f);
				setY(-15.0f);
				setLinienFarbe(new Color(192, 192, 192));
				setTextFarbe(new Color(255, 0, 0));
				setFont("", 12.0f);
				try {
					zelle(0.0f, 10.0f, mitte, "t", false, "c", false);
				} catch (IOException ex) {
					Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
				}
			}
		};
		try {
			kpdf.neuesDokument();
			kpdf.setProgramm("Mitgliederverwaltung Version 5 PC");
			kpdf.setErsteller("© %d by Hans Muster");
			kpdf.setAuthor(self.vorname + " " + self.name);
			kpdf.setTitel("Vorstandsliste");
			kpdf.setBemerkung("Für die Sitzung am " + datum);
			kpdf.setDatum();
			kpdf.setFussZeilenTextMitte("Seite: PAGENO von PAGEGESAMT");
			kpdf.neueSeite();
			kpdf.bild(PDFTools.class.getResourceAsStream("/logo_brief.png"), "logo_brief.png", 15.8f, 15.0f, 184.2f,
					24.0f);
			int i = 1;
			int start = 0;
			List<EintragItem> mitgliederListe = new ArrayList<>();
			// -1 means no further member pages are needed. It stays -1 when mitglieder is false or
			// there are at most 20 members.
			int maxseiten = -1;
			if (mitglieder) {
				mitgliederListe = Abfrage.getListeMitgliederAuswahl("");
				// erste Seite 20 Zeilen, jede weitere 23 Zeilen
				if (mitgliederListe.size() > 20) {
					// Traced: 50 members give (50 - 20) / 23 + 1 = 2 further pages, and 20 + 2 ×
					// 23 = 66 rows hold them. 21 members give 0 + 1 = 1.
					maxseiten = (mitgliederListe.size() - 20) / 23 + 1;
				}
			}
			// The requested number of pages counts the first page too; it is raised to the first
			// page plus the further member pages so every member fits, but it is never lowered
			// below the caller's value.
			if (maxseiten + 1 > blanko) {
				blanko = maxseiten + 1;
			}
			// From here, blanko counts the pages still to add after the first. With 50 members and
			// blanko 1, it becomes 3 and then 2. Without member pages it keeps the caller's value,
			// and a blanko of 0 or 1 adds no further page.
			blanko--;
			kpdf.setXY(20.0f, 50.0f);
			kpdf.setAbstandLinks(20.0f);
			kpdf.setFont("b", 14.0f);
			kpdf.text(20.0F, 50.0f, "Teilnehmerliste für " + gremium + " am " + datum);
			kpdf.setFont("", 10.0f);
			kpdf.setXY(20.0f, 65.0f);
			kpdf.setFuellFarbe(new Color(205, 205, 205));
			kpdf.setFont("", 10.0f);
			kpdf.setXY(20.0f, 65.0f);
			kpdf.zelle(10f, 6f, "Nr. ", "a", true, "c", false);
			kpdf.zelle(80f, 6f, "Name", "a", true, "c", false);
			// Both layouts give the same total width, 10 + 80 + 15 + 65 and 10 + 80 + 85 = 175,
			// and the data rows below use the same widths.
			if (gaeste) {
				kpdf.zelle(15f, 6f, "Gäste", "a", true, "c", false);
				kpdf.zelle(65f, 6f, spalte, "a", true, "c", true);
			} else {
				kpdf.zelle(85f, 6f, spalte, "a", true, "c", true);
			}
			// start indexes mitgliederListe and i is the printed row number. Both advance on every
			// row, blank ones included, so the next page continues where this one stopped. The
			// fill colour changes only while members remain, so later rows keep the last colour
			// set.
			for (int k = 0; k < 20; k++) {
				if (start < mitgliederListe.size()) {
					switch (mitgliederListe.get(start).bezahlt) {
					case 0 -> kpdf.setFuellFarbe(new Color(255, 255, 255));
					case 1 -> kpdf.setFuellFarbe(new Color(255, 255, 128));
					case 2 -> kpdf.setFuellFarbe(new Color(255, 128, 0));
					default -> kpdf.setFuellFarbe(new Color(255, 102, 102));
					}
				}
				kpdf.zelle(10f, 10f, String.valueOf(i), "a", true, "r", false);
				if (mitglieder && start < mitgliederListe.size()) {
					kpdf.zelle(80f, 10f,
							mitgliederListe.get(start).name + " " + mitgliederListe.get(start).vorname, "a", true, "r",
							false);
				} else {
					// Fake
					kpdf.zelle(80f, 10f, "", "a", false, "r", false);
				}
				if (gaeste) {
					kpdf.zelle(15f, 10f, "", "a", false, "r", false);
					kpdf.zelle(65f, 10f, "", "a", false, "r", true);
				} else {
					kpdf.zelle(85f, 10f, "", "a", false, "r", true);
				}
				i++;
				start++;
			}
			// Each further page repeats the title at y 20 and the header at y 35, without the
			// logo; ln() then adds one more line feed before the 23 rows.
			while (blanko > 0) {
				kpdf.neueSeite();
				kpdf.setFont("b", 14.0f);
				kpdf.setAbstandLinks(20.0f);
				kpdf.text(20.0F, 20.0f, "Teilnehmerliste für " + gremium + " am " + datum);
				kpdf.setFont("", 10.0f);
				kpdf.setXY(20.0f, 35.0f);
				kpdf.zelle(10f, 6f, "Nr.", "a", false, "r", false);
				kpdf.zelle(80f, 6f, "Name", "a", false, "r", false);
				if (gaeste) {
					kpdf.zelle(15f, 6f, "Gäste", "a", false, "r", false);
					kpdf.zelle(65f, 6f, spalte, "a", false, "r", true);
				} else {
					kpdf.zelle(85f, 6f, spalte, "a", false, "r", true);
				}
				kpdf.ln();
				for (int k = 0; k < 23; k++) {
					if (start < mitgliederListe.size()) {
						switch (mitgliederListe.get(start).bezahlt) {
						case 0 -> kpdf.setFuellFarbe(new Color(255, 255, 255));
						case 1 -> kpdf.setFuellFarbe(new Color(255, 255, 128));
						case 2 -> kpdf.setFuellFarbe(new Color(255, 128, 0));
						default -> kpdf.setFuellFarbe(new Color(255, 102, 102));
						}
					}
					kpdf.zelle(10f, 10f, String.valueOf(i), "a", false, "r", false);
					if (mitglieder && start < mitgliederListe.size()) {
						kpdf.zelle(80f, 10f, mitgliederListe.get(start).name + " " + mitgliederListe.get(start).vorname,
								"a", false, "r", false);
					} else {
						// Fake
						kpdf.zelle(80f, 10f, "", "a", false, "r", false);
					}
					if (gaeste) {
						kpdf.zelle(15f, 10f, "", "a", false, "r", false);
						kpdf.zelle(65f, 10f, "", "a", false, "r", true);
					} else {
						kpdf.zelle(85f, 10f, "", "a", false, "r", true);
					}
					i++;
					start++;
				}
				blanko--;
			}
			SimpleDateFormat dir1 = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			String dateiname = MV5p.getMv5Dir() + dir1.format(new Date()) + "_Teilnehmerliste.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
		return "";
	}

	/**
	 * Erzeuge die Etiketten-Liste
	 * 
	 * @param type      Art der Auswahl
	 * @param artikel   Vorlage für die Etiketten
	 * @param col_width Breite eines Etiketts
	 * @return der Etikettendateiname
	 */
	public static String makeEtikettenListe(String type, String artikel, float col_width, float row_height, float border, float border_top, float from_left, float from_top, float font_height, int anzahl_zeilen, int anzahl_spalten, int start_zeile, int start_spalte, boolean rahmen) {

		// Personsondaten des OG Vorsitzenden holen
		EintragItem item_ogv = Abfrage.getMitgliederID(MV5p.getOGVID());
		// Personsondaten des Sekretärs holen
		EintragItem item_self = Abfrage.getMitgliederID(MV5p.getSelfID());
		// Personalisierte Liste für den Druck erstellen
		List<EintragItem> items = Abfrage.getListeMitgliederAuswahl(type);

		// Prints one label per member returned for type. The labels sit on a grid of anzahl_zeilen
		// × anzahl_spalten cells of size col_width × row_height, whose top-left corner is at
		// from_left, from_top. Each label text is built from the template artikel by
		// TextTools.varibaleToText, together with the sender, the chair, the member and the values
		// from MV5p.
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
			}
		};
		try {
			kpdf.neuesDokument();
			kpdf.setProgramm("Mitgliederverwaltung Version 5 PC");
			kpdf.setErsteller("© %d by Hans Muster");
			kpdf.setAuthor(item_self.vorname + " " + item_self.name);
			kpdf.setTitel("Etiketten");
			kpdf.setBemerkung("Etiketten");
			kpdf.setDatum();
			kpdf.neueSeite();
			kpdf.setAbstandUnten(0f);
			// start_zeile and start_spalte count from 1, so the first label can be placed on a
			// partly used sheet; here they become zero-based grid indexes. Only the first page
			// starts at that cell; every later page starts at row 0, column 0.
			int reihe = start_zeile - 1;
			int spalte = start_spalte - 1;
			kpdf.setFont("", font_height);

			for (int i = 0; i < items.size(); i++) {
				// Rahmen zeichnen
				if (rahmen) {
					// The optional frame covers the whole cell and is drawn before the text.
					kpdf.rechteck(from_left + (col_width * spalte), from_top + (row_height * reihe), col_width,
							row_height);
				}
				// Etiketten-Text zusammenbauen
				String prn_txt = TextTools.varibaleToText(artikel, item_self, item_ogv, items.get(i), MV5p.getOgName(),
						MV5p.getOgUrl());
				// Etiketten-Text ausdrucken
				kpdf.setXY((from_left + (col_width * spalte) + border), (from_top + (row_height * reihe) + border_top));
				// The text is inset by border from the cell's left edge and by border_top from its
				// top. For example, from_left 10, col_width 70, spalte 2 and border 3 give x = 10
				// + 140 + 3 = 153. The left margin is set to the same x.
				kpdf.setAbstandLinks(from_left + (col_width * spalte) + border);
				kpdf.schreibe(prn_txt);
				spalte++;

				// Labels are placed row by row. With 3 columns and 8 rows, starting at row 2,
				// column 3, the first label lands at zero-based (1, 2); spalte then reaches 3 and
				// resets, so the second label lands at (2, 0).
				if (spalte == anzahl_spalten) {
					spalte = 0;
					reihe++;
				}
				// This test runs after every label, so a new page is started as soon as the last
				// cell of a page has been used.
				if (reihe == anzahl_zeilen) {
					reihe = 0;
					kpdf.neueSeite();
				}
			}
			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_Etiketten.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
		return "";
	}

	/**
	 * Erzeuge Etiketten für die übergebene Anzahl auf Grundlage der gegebenen
	 * Verteilung auf der Seite
	 * 
	 * @param anzahl  Anzahl der Etiketten
	 * @param artikel Vorlage für die Etiketten
	 * @return der Etikettendateiname
	 */
	public static String makeEtikettenAnzahl(int anzahl, String artikel, float col_width, float row_height, float border,
			float border_top, float from_left, float from_top, float font_height, int anzahl_zeilen, int anzahl_spalten,
			int start_zeile, int start_spalte, boolean rahmen) {

		// Personsondaten des OG Vorsitzenden holen
		EintragItem item_ogv = Abfrage.getMitgliederID(MV5p.getOGVID());
		// Personsondaten des Sekretärs holen
		EintragItem item_self = Abfrage.getMitgliederID(MV5p.getSelfID());

		// Same grid layout and stepping as makeEtikettenListe, but prints anzahl copies of a
		// single text. That text is built once, passing null for the member.
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
			}
		};
		try {
			kpdf.neuesDokument();
			kpdf.setProgramm("Mitgliederverwaltung Version 5 PC");
			kpdf.setErsteller("© %d by Hans Muster");
			kpdf.setAuthor(item_self.vorname + " " + item_self.name);
			kpdf.setTitel("Etiketten");
			kpdf.setBemerkung("Etiketten");
			kpdf.setDatum();
			kpdf.neueSeite();
			kpdf.setAbstandUnten(0f);
			int reihe = start_zeile - 1;
			int spalte = start_spalte - 1;
			kpdf.setFont("", font_height);
			// Etiketten-Text zusammenbauen
			String prn_txt = TextTools.varibaleToText(artikel, item_self, item_ogv, null, MV5p.getOgName(),
					MV5p.getOgUrl());

			// With anzahl 0 or less, the loop does not run and the page created above stays empty.
			for (int i = 0; i < anzahl; i++) {
				// Rahmen zeichnen
				if (rahmen) {
					kpdf.rechteck(from_left + (col_width * spalte), from_top + (row_height * reihe), col_width,
							row_height);
				}
				// Etiketten-Text ausdrucken
				kpdf.setXY(
						from_left + (col_width * spalte) + border,
						from_top + (row_height * reihe) + border_top
				);
				kpdf.setAbstandLinks(from_left + (col_width * spalte) + border);
				kpdf.schreibe(prn_txt);
				spalte++;

				if (spalte == anzahl_spalten) {
					spalte = 0;
					reihe++;
				}
				if (reihe == anzahl_zeilen) {
					reihe = 0;
					kpdf.neueSeite();
				}
			}
			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_Etiketten.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
		return "";
	}

	/**
	 * Erzeuge die Mitgliederliste als PDF Datei
	 * 
	 * @param type  Spaltenaufteilung der Tabelle ("0" bis "3")
	 * @param titel Titel über der Tabelle
	 * @return Dateiname der Mitgliederliste
	 */
	public static String makeMitgliederListe(String type, String titel) {

		EintragItem self = Abfrage.getMitgliederID(MV5p.getSelfID());

		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
				// The header override draws the optional title and the column header row whenever
				// KPDF calls kopfZeile. It uses the method parameters titel and type directly.
				setAbstandLinks(10.0f);
				setAbstandRechts(10.0f);
				setX(10.0f);
				setY(15.0f);
				try {
					// An empty titel leaves out the title row, so the column header starts at y
					// 15.
					if (!titel.isEmpty()) {
						setFont("b", 16.0f);
						zelle(190f, 9f, titel, "", false, "c", true);
					}
					setLinienFarbe(Color.BLACK);
					setFont("b", 12.0f);
					zelle(55f, 7f, "Name, Vorname", "a", true, "l", false);
					// Column layouts by type, each adding up to 190 with the name column: "0" 55 +
					// 135, "1" 55 + 115 + 20, "2" 55 + 75 + 20 + 40, "3" 55 + 40 + 50 + 20 + 25.
					// The row loop below must use the same widths. Any other type draws only the
					// name column.
					switch (type) {
					case "0" -> {
						zelle(135f, 7f, "Fach/Bemerkung", "a", true, "l", true);
					}
					case "1" -> {
						zelle(115f, 7f, "Fach/Bemerkung", "a", true, "l", false);
						zelle(20f, 7f, "Status", "a", true, "l", true);
					}
					case "2" -> {
						zelle(75f, 7f, "Fach/Bemerkung", "a", true, "l", false);
						zelle(20f, 7f, "Status", "a", true, "l", false);
						zelle(40f, 7f, "Dienstort", "a", true, "l", true);
					}
					case "3" -> {
						zelle(40f, 7f, "Fach/Bemerkung", "a", true, "l", false);
						zelle(50f, 7f, "Firma", "a", true, "l", false);
						zelle(20f, 7f, "Status", "a", true, "l", false);
						zelle(25f, 7f, "Dienstort", "a", true, "l", true);
					}
					default -> {
					}
					}
				} catch (IOException ex) {
					Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
				}
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
				// Footer override: red, centred middle text under a light grey top rule, as in
				// makeTeilnehmerListen.
				setX(10f);
				setY(-15f);
				setLinienFarbe(new Color(192, 192, 192));
				setTextFarbe(new Color(255, 0, 0));
				setFont("", 12.0f);
				try {
					zelle(0.0f, 10.0f, mitte, "t", false, "c", false);
				} catch (IOException ex) {
					Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
				}
			}
		};

		try {
			kpdf.neuesDokument();
			kpdf.setProgramm("Mitgliederverwaltung Version 5 PC");
			kpdf.setErsteller("© %d by Hans Muster");
			kpdf.setAuthor(self.vorname + " " + self.name);
			kpdf.setTitel("Etiketten");
			kpdf.setBemerkung("Etiketten");
			kpdf.setDatum();
			kpdf.setFussZeilenTextMitte("Seite: PAGENO von PAGEGESAMT");
			kpdf.neueSeite();
			// All members are listed, selected with an empty filter string. Each row gets its fill
			// colour from bezahlt, as in the other lists.
			List<EintragItem> mitgliederliste = Abfrage.getListeMitgliederAuswahl("");
			for (int i = 0; i < mitgliederliste.size(); i++) {
				switch (mitgliederliste.get(i).bezahlt) {
				case 0 -> kpdf.setFuellFarbe(new Color(255, 255, 255));
				case 1 -> kpdf.setFuellFarbe(new Color(255, 255, 128));
				case 2 -> kpdf.setFuellFarbe(new Color(255, 128, 0));
				default -> kpdf.setFuellFarbe(new Color(255, 102, 102));
				}
				kpdf.setFont("", 10.0f);
				// The name cell is filled so the payment colour shows. With type "0" the remark
				// cell is not filled; in the other layouts every cell is.
				kpdf.zelle(55f, 6f, mitgliederliste.get(i).name + " " + mitgliederliste.get(i).vorname, "a", true, "l",
						false);
				switch (type) {
				case "0" -> kpdf.zelle(135f, 6f, mitgliederliste.get(i).fach, "a", false, "l", true);
				case "1" -> {
					kpdf.zelle(115f, 6f, mitgliederliste.get(i).fach, "a", true, "l", false);
					kpdf.zelle(20f, 6f, mitgliederliste.get(i).status, "a", true, "l", true);
				}
				case "2" -> {
					kpdf.zelle(75f, 6f, mitgliederliste.get(i).fach, "a", true, "l", false);
					kpdf.zelle(20f, 6f, mitgliederliste.get(i).status, "a", true, "l", false);
					kpdf.zelle(40f, 6f, mitgliederliste.get(i).dienstort, "a", true, "l", true);
				}
				case "3" -> {
					kpdf.zelle(40f, 6f, mitgliederliste.get(i).fach, "a", true, "l", false);
					kpdf.zelle(50f, 6f, mitgliederliste.get(i).firma, "a", true, "l", false);
					kpdf.zelle(20f, 6f, mitgliederliste.get(i).status, "a", true, "l", false);
					kpdf.zelle(25f, 6f, mitgliederliste.get(i).dienstort, "a", true, "l", true);
				}
				default -> {
				}
				}
				// After every row, including the last, a new page starts when getSeitenUmbruch
				// reports a break.
				if (kpdf.getSeitenUmbruch()) {
					kpdf.neueSeite();
				}
			}
			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_Mitgliederliste.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger("KPDF").log(Level.SEVERE, "Fehler beim Erstellen der Fußzeile", ex);
		}
		return "";
	}

	/**
	 * Erzeuge die Erklärung zur Wahlordnung als PDF Datei
	 * 
	 * @param item Eintrag des Mitglieds
	 * @return der Dateiname der Erklärung
	 */
	public static String makeWahlordnung(EintragItem item, String zeile1, String zeile2, String zeile3) {
		// Fills a declaration template. It loads /Wahlordnung.pdf with laden, then writes the
		// member's name and the three caller lines at fixed positions, all bold except zeile2,
		// followed by a signature rule and its caption. No metadata is set, and the overrides draw
		// nothing.
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
			}
		};
		try {
			kpdf.laden("/Wahlordnung.pdf");
			kpdf.setFontSize(14.0f);
			kpdf.text(10.0f, 84.0f, item.vorname + " " + item.name, "b");
			kpdf.text(10.0f, 99.4f, zeile1, "b");
			kpdf.text(10.0f, 106.5f, zeile2);
			kpdf.text(10.0f, 113.0f, zeile3, "b");

			kpdf.setFontSize(12.0f);
			kpdf.text(10.0f, 147.0f, "Ort, Datum, Unterschrift");
			// The rule at y 143 lies just above the caption written at y 147.
			kpdf.hLinie(10.0f, 143.0f, 190.0f);
			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			// The member's first and last name go into the file name as stored.
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_" + item.vorname + "_" + item.name
					+ "_Erklärung_Wahlordnung.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger(DokumenteDialog.class.getName()).log(Level.SEVERE, null, ex);
		}
		return "";
	}

	/**
	 * Erzeuge die Datenschutzvereinbarung als PDF Datei
	 * 
	 * @param item   Eintrag des Mitglieds
	 * @param zeilen Text für die erste Seite
	 * @return der Dateiname der Datenschutzvereinbarung
	 */
	public static String makeDatenschutzvereinbarung(EintragItem item, String zeilen) {
		// Fills three pages of a template. The chair's gender picks the chair's title, and the
		// member's gender picks Frau or Herr and Sie or Er; only "m" selects the masculine forms.
		EintragItem ogv = Abfrage.getMitgliederID(MV5p.getOGVID());
		String vorsitzende = "Vorsitzende";
		if (ogv.geschlecht.equals("m")) {
			vorsitzende = "Vorsitzender";
		}
		String geschlecht1 = "Frau";
		String geschlecht2 = "Sie";
		if (item.geschlecht.equals("m")) {
			geschlecht1 = "Herr";
			geschlecht2 = "Er";
		}
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
			}
		};
		try {
			kpdf.laden("/Datenschutzerklärung.pdf");
			kpdf.setFontSize(14.0f);
			// Seite 1
			kpdf.text(20.0f, 74.0f, geschlecht1 + " " + item.vorname + " " + item.name, "b");
			kpdf.text(20.0f, 88.0f, zeilen, "b");
			kpdf.hLinie(20.0f, 175.0f, 190.0f);
			kpdf.setFontSize(12.0f);
			kpdf.text(20.0f, 178.0f, "Ort, Datum, Unterschrift");
			// Each page's drawing is closed with close() before setSeite selects the next page.
			// setSeite(1) and setSeite(2) address the pages after the one drawn first.
			kpdf.close();
			// Seite 2
			kpdf.setSeite(1);
			kpdf.setFontSize(14.0f);
			kpdf.text(20.0f, 79.0f, geschlecht1 + " " + item.vorname + " " + item.name, "b");
			// Only the pronoun from geschlecht2 is written at this position on the second page.
			kpdf.text(20.0f, 103.0f, geschlecht2, "b");
			kpdf.hLinie(20.0f, 163.1f, 190.0f);
			kpdf.setFontSize(12.0f);
			// Signature rule and caption for the chair, followed by the same for the member.
			kpdf.text(20.0f, 168.1f, "Ort, Datum, Unterschrift " + vorsitzende + " " + ogv.vorname + " " + ogv.name);
			kpdf.hLinie(20.0f, 219.0f, 190.0f);
			kpdf.text(20.0f, 222.0f, "Ort, Datum, Unterschrift  " + item.vorname + " " + item.name);
			kpdf.close();
			// Seite 3
			kpdf.setSeite(2);
			kpdf.setFontSize(14.0f);
			kpdf.text(31.8f, 106.3f, geschlecht1 + " " + item.vorname + " " + item.name, "b");
			kpdf.text(20.0f, 178.4f, geschlecht1 + " " + item.vorname + " " + item.name, "b");
			kpdf.hLinie(20.0f, 226.9f, 190.0f);
			kpdf.setFontSize(12.0f);
			kpdf.text(20.0f, 231.9f, "Ort, Datum, Unterschrift " + vorsitzende + " " + ogv.vorname + " " + ogv.name);
			kpdf.hLinie(20.0f, 253.0f, 190.0f);
			kpdf.text(20.0f, 256.0f, "Ort, Datum, Unterschrift  " + item.vorname + " " + item.name);
			kpdf.close();

			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_" + item.vorname + "_" + item.name
					+ "_Datenschutzerklärung.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger(DokumenteDialog.class.getName()).log(Level.SEVERE, null, ex);
		}
		return "";
	}

	/**
	 * Erzeuge den DEVK-Rechtsschutz Antrag
	 * @return der Dateiname des Antrags
	 */
	public static String makeDEVKRechtsschutzAntrag(EintragItem item) {

		// Fills form fields of a template PDF by field name. Each name passed to setFeld must
		// match a field in the template. The place and date field combines the chair's town with
		// today's date, formatted without a time.
		EintragItem ogv = Abfrage.getMitgliederID(MV5p.getOGVID());
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
		String datum = formatter.format(new Date());
		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
			}
		};
		try {
			kpdf.laden("/DEVK_Rechtsschutz.pdf");
			kpdf.setFeld("name", item.vorname + " " + item.name);
			kpdf.setFeld("plz", item.plz + " " + item.ort);
			kpdf.setFeld("tel_privat", item.handy);
			kpdf.setFeld("dat.1", item.eintrittsdatum);
			kpdf.setFeld("straße", item.strasse);
			kpdf.setFeld("Ort_Dat.1", ogv.ort + " " + datum);
			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_" + item.vorname + "_" + item.name
					+ "_DEVK_Rechtsschutz.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			Logger.getLogger(DokumenteDialog.class.getName()).log(Level.SEVERE, null, ex);
		}
		return "";
	}

	/**
	 * Erzeuge den GdL-Rechtsschutz Antrag
	 * @return der Dateiname des Antrags
	 */
	public static String makeGDLRechtsschutzAntrag(EintragItem item) {

		// Hausnummer vom Straßennamen trennen
		String[] strasseArry = item.strasse.split(" ");
		String hausnummer = "";
		// The last word counts as the house number if it is digits with at most one letter, e.g.
		// "Hauptstraße 12" gives "12" and "Hauptstraße 12a" gives "12a". Otherwise the last two words
		// are taken, e.g. "Am Weg 12 a" gives "12 a". A single-word or empty street keeps no house
		// number.
		if (strasseArry[strasseArry.length - 1].matches("-?\\d+[a-zA-Z]?")) {
			hausnummer = strasseArry[strasseArry.length - 1];
			strasseArry[strasseArry.length - 1] = "";
		} else if (strasseArry.length > 1) {
			hausnummer = strasseArry[strasseArry.length - 2] + " " + strasseArry[strasseArry.length - 1];
			strasseArry[strasseArry.length - 1] = "";
			strasseArry[strasseArry.length - 2] = "";
		}
		// String.join keeps the emptied slots, so the remaining street name ends in one space per
		// removed word. "Hauptstraße 12" gives "Hauptstraße " and "Am Weg 12 a" gives "Am Weg  "
		// with two trailing spaces.
		String strasse_ohne_nr = String.join(" ", strasseArry);

		KPDF kpdf = new KPDF() {

			@Override
			public void kopfZeile() {
			}

			@Override
			public void fussZeile(String links, String mitte, String rechts) {
			}
		};
		try {
			// Fills the form template by field name, with the street and house number split into
			// separate fields and the group and district texts taken from MV5p.
			kpdf.laden("/Arbeitsrechtsschutz.pdf");
			kpdf.setFeld("Name", item.name);
			kpdf.setFeld("Vorname", item.vorname);
			kpdf.setFeld("Straße", strasse_ohne_nr);
			kpdf.setFeld("HausNr", hausnummer);
			kpdf.setFeld("PLZ", item.plz);
			kpdf.setFeld("Ort", item.ort);
			kpdf.setFeld("EMail privat", item.email);
			kpdf.setFeld("Telefon", item.telefon);
			kpdf.setFeld("Mobil", item.handy);
			kpdf.setFeld("Ortsgruppe", MV5p.getOgName());
			kpdf.setFeld("Bezirk", MV5p.getBezirkText());
			kpdf.setFeld("GDLMitglied seit", item.eintrittsdatum);
			SimpleDateFormat dir = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY);
			String dateiname = MV5p.getMv5Dir() + dir.format(new Date()) + "_" + item.vorname + "_" + item.name
					+ "_Arbeitsrechtsschutz.pdf";
			kpdf.speichern(dateiname);
			return dateiname;
		} catch (IOException ex) {
			// The logger is named after DokumenteDialog, as in the other template methods.
			Logger.getLogger(DokumenteDialog.class.getName()).log(Level.SEVERE, null, ex);
		}
		return "";
	}
}
