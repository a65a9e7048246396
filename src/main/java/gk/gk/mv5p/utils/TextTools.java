package gk.gk.mv5p.utils;

import gk.gk.mv5p.item.EintragItem;

import java.util.Calendar;

/**
 * Hilfsfunktionen für Texte
 */
public class TextTools {

	/**
	 * Bereite eine Telefonnummer für den Druck auf: nur Ziffern und ein
	 * führendes +; nach der Vorwahl "0xxx" folgt ein Leerzeichen.
	 * 
	 * @param nummer die Nummer, z.B. "0170/123-4567"
	 * @return die Nummer für den Druck, z.B. "0170 1234567"
	 */
	public static String makeTelefonNummer(String nummer) {
		// Example: "0170/123-4567" gives "01701234567", then "0170 1234567". The area code is
		// always taken as four digits: "0211 5566" stays "0211 5566".
		String ziffern = nummer.replaceAll("\\D", "");
		// The "+" is put back only when it leads. "+49 170 123" gives "+49170123", with no space,
		// since it does not start with "0".
		if (nummer.strip().startsWith("+")) {
			ziffern = "+" + ziffern;
		}
		if (ziffern.startsWith("0") && ziffern.length() > 4) {
			ziffern = ziffern.substring(0, 4) + " " + ziffern.substring(4);
		}
		return ziffern;
	}

	/**
	 * Das Alter, das ein Mitglied im Jahr seines nächsten Geburtstagsmonats
	 * erreicht: in diesem Jahr, wenn der Monat noch kommt oder läuft, sonst im
	 * nächsten Jahr (wie in den Geburtstagslisten von PDFTools).
	 * 
	 * @param geburtsdatum im Format "dd.MM.yyyy"
	 * @return das Alter als Text
	 */
	public static String calcJahreAlter(String geburtsdatum) {
		Calendar calendar = Calendar.getInstance();
		int jahr = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the + 1. Example: in May, March of 1950 gives next
		// year minus 1950, and May gives this year minus 1950.
		if (Integer.parseInt(geburtsdatum.substring(3, 5)) < calendar.get(Calendar.MONTH) + 1) {
			jahr += 1;
		}
		return String.valueOf(jahr - Integer.parseInt(geburtsdatum.substring(6, 10)));
	}

	/**
	 * Fülle die Platzhalter einer Etiketten-Vorlage: %vorname% %name% %strasse%
	 * %plz% %ort% für das Mitglied, dieselben mit ogv_ und self_ für den
	 * OG-Vorsitzenden und den Sekretär, dazu %og_name% und %og_url%.
	 * 
	 * @param item das Mitglied oder null für leere Felder
	 */
	public static String varibaleToText(String artikel, EintragItem self, EintragItem ogv, EintragItem item,
			String ogName, String ogUrl) {
		// ogName, ogUrl and the fields of every non-null item must not be null, or replace throws
		// NullPointerException.
		String text = artikel.replace("%og_name%", ogName).replace("%og_url%", ogUrl);
		text = adresse(text, "%ogv_", ogv);
		text = adresse(text, "%self_", self);
		return adresse(text, "%", item);
	}

	private static String adresse(String text, String praefix, EintragItem item) {
		return text.replace(praefix + "vorname%", item == null ? "" : item.vorname)
				.replace(praefix + "name%", item == null ? "" : item.name)
				.replace(praefix + "strasse%", item == null ? "" : item.strasse)
				.replace(praefix + "plz%", item == null ? "" : item.plz)
				.replace(praefix + "ort%", item == null ? "" : item.ort);
	}
}
