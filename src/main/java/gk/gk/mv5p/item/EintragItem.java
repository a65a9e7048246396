package gk.gk.mv5p.item;

/**
 * Ein Eintrag der Mitgliederliste
 */
public class EintragItem {
	/**
	 * Every field is filled from the column of the same name in Abfrage.eintrag.
	 */
	public String vorname, name;
	// "m" männlich, alles andere weiblich
	public String geschlecht;
	public String strasse, plz, ort;
	public String telefon, handy, email;
	// Datumsangaben im Format "dd.MM.yyyy"
	public String geburtsdatum, eintrittsdatum;
	public String amt, fach, status, dienstort, firma;
	// Beitragsstand: 0, 1, 2 oder ein anderer Wert
	public int bezahlt;
}
