package gk.gk.mv5p.dialog;

/**
 * Dialog für die Dokumente eines Mitglieds; PDFTools benennt mit dieser Klasse
 * seinen Logger.
 */
public class DokumenteDialog {
}
