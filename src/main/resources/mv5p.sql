-- Schema der Datenbank mv5p.db im Ordner MV5p
CREATE TABLE mitglieder (
	id INTEGER PRIMARY KEY,
	vorname TEXT NOT NULL DEFAULT '',
	name TEXT NOT NULL DEFAULT '',
	geschlecht TEXT NOT NULL DEFAULT '',
	strasse TEXT NOT NULL DEFAULT '',
	plz TEXT NOT NULL DEFAULT '',
	ort TEXT NOT NULL DEFAULT '',
	telefon TEXT NOT NULL DEFAULT '',
	handy TEXT NOT NULL DEFAULT '',
	email TEXT NOT NULL DEFAULT '',
	geburtsdatum TEXT NOT NULL DEFAULT '',
	eintrittsdatum TEXT NOT NULL DEFAULT '',
	amt TEXT NOT NULL DEFAULT '',
	fach TEXT NOT NULL DEFAULT '',
	status TEXT NOT NULL DEFAULT '',
	dienstort TEXT NOT NULL DEFAULT '',
	firma TEXT NOT NULL DEFAULT '',
	bezahlt INTEGER NOT NULL DEFAULT 0
);

-- Verteiler: Name der Liste und die Mitglieder darauf
CREATE TABLE verteiler (
	name TEXT NOT NULL,
	mitglied_id INTEGER NOT NULL REFERENCES mitglieder(id)
);
