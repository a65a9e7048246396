package gk.gk.mv5p.utils;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.EintragItem;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abfragen auf der Datenbank mv5p.db im Ordner des Programms
 */
public class Abfrage {

	/**
	 * Each query opens its own connection, and liste closes it again.
	 */
	private static Connection verbinden() throws SQLException {
		return DriverManager.getConnection("jdbc:sqlite:" + MV5p.getMv5Dir() + "mv5p.db");
	}

	/**
	 * Führe eine Abfrage mit ihren Parametern aus
	 */
	private static List<EintragItem> liste(String sql, Object... werte) {
		// On SQLException the error is only logged. The rows read so far, or an empty list, are
		// returned, so callers see a failure as fewer or no members.
		List<EintragItem> liste = new ArrayList<>();
		try (Connection con = verbinden(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < werte.length; i++) {
				// JDBC parameters start at 1. Values are bound, not spliced into the SQL, so a
				// status like "' OR '1'='1" is matched as plain text.
				ps.setObject(i + 1, werte[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					liste.add(eintrag(rs));
				}
			}
		} catch (SQLException ex) {
			Logger.getLogger(Abfrage.class.getName()).log(Level.SEVERE, "Fehler bei der Abfrage der Mitglieder", ex);
		}
		return liste;
	}

	private static EintragItem eintrag(ResultSet rs) throws SQLException {
		EintragItem item = new EintragItem();
		item.vorname = rs.getString("vorname");
		item.name = rs.getString("name");
		item.geschlecht = rs.getString("geschlecht");
		item.strasse = rs.getString("strasse");
		item.plz = rs.getString("plz");
		item.ort = rs.getString("ort");
		item.telefon = rs.getString("telefon");
		item.handy = rs.getString("handy");
		item.email = rs.getString("email");
		item.geburtsdatum = rs.getString("geburtsdatum");
		item.eintrittsdatum = rs.getString("eintrittsdatum");
		item.amt = rs.getString("amt");
		item.fach = rs.getString("fach");
		item.status = rs.getString("status");
		item.dienstort = rs.getString("dienstort");
		item.firma = rs.getString("firma");
		// By JDBC, getInt gives 0 for SQL NULL, so a missing bezahlt reads as 0.
		item.bezahlt = rs.getInt("bezahlt");
		return item;
	}

	/**
	 * @param id die ID des Mitglieds
	 * @return das Mitglied oder null, wenn es die ID nicht gibt
	 */
	public static EintragItem getMitgliederID(int id) {
		List<EintragItem> liste = liste("SELECT * FROM mitglieder WHERE id = ?", id);
		// Only the first matching row is used.
		return liste.isEmpty() ? null : liste.get(0);
	}

	/**
	 * @param auswahl "" für alle Mitglieder, sonst der Status der Mitglieder
	 * @return die Mitglieder sortiert nach Name und Vorname
	 */
	public static List<EintragItem> getListeMitgliederAuswahl(String auswahl) {
		// A null auswahl throws NullPointerException here. Only "" selects all members.
		if (auswahl.isEmpty()) {
			return liste("SELECT * FROM mitglieder ORDER BY name, vorname");
		}
		return liste("SELECT * FROM mitglieder WHERE status = ? ORDER BY name, vorname", auswahl);
	}

	/**
	 * @param verteiler der Name des Verteilers
	 * @return die Mitglieder auf dem Verteiler sortiert nach Name und Vorname
	 */
	public static List<EintragItem> getMitgliederVerteiler(String verteiler) {
		// The join drops members who are not on the list. A member with two rows for the same list
		// appears twice.
		return liste("SELECT m.* FROM mitglieder m JOIN verteiler v ON v.mitglied_id = m.id WHERE v.name = ?"
				+ " ORDER BY m.name, m.vorname", verteiler);
	}
}
