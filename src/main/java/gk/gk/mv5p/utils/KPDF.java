/*
 * Abstract base for drawing PDF pages with PDFBox: callers work in millimetres measured from the
 * top-left, while PDFBox works in points measured from the bottom-left, so nearly every method
 * converts between the two. A document is created with neuesDokument or loaded with laden. Both
 * call initDokument to embed the font families and reset colours and metrics. setSeite or
 * neueSeite then opens an appending content stream for one page, and every drawing method writes
 * to that stream. The cursor x,y is kept in points and moved by ln, zelle and schreibe; schreibe
 * wraps words at the right margin and starts a new page below the bottom margin. speichern closes
 * the stream, revisits every page to draw footers through fussZeile, saves the file and closes the
 * document.
 */
package gk.gk.mv5p.utils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

/**
 * Subclasses supply kopfZeile, which runs once on each page that neueSeite creates, and fussZeile,
 * which runs on every page during speichern while that page's stream is open.
 */
public abstract class KPDF {
    /**
     * Font family codes for setFont; a value outside 0..3 is replaced by SANS, and SYMBOL selects
     * fontSymbol whatever the style letters say.
     */
    public static final int SANS = 0;
    public static final int SERIF = 1;
    public static final int MONO = 2;
    public static final int SYMBOL = 3;

    // Basisgerätschaften
    protected PDDocument dokument;
    /**
     * Stream of the page last chosen by setSeite; it is null before the first page and after
     * close(), so setSeite or neueSeite must run before any drawing call.
     */
    protected PDPageContentStream contentStream;

    // Fonts
    protected PDType0Font font;
    /**
     * Loaded by initDokument into the current document, so they belong to that document and are
     * loaded again whenever neuesDokument or laden replaces it.
     */
    protected PDType0Font fontSansNormal, fontSansFett, fontSansKursiv, fontSansFettKursiv,
            fontSerifNormal, fontSerifFett, fontSerifKursiv, fontSerifFettKursiv,
            fontMonoNormal, fontMonoFett, fontMonoKursiv, fontMonoFettKursiv,
            fontSymbol;
    /**
     * fontName holds one of the family codes, and fontStyle holds lowercase letters where "b"
     * means bold, "i" italic and "u" underline.
     */
    protected int fontName = SANS;
    protected float fontSize = 12;
    protected String fontStyle = "";
    /**
     * Cap height in points: capHeight / 1000 × fontSize, so a cap height of 700 units at 12 pt
     * gives 8.4 pt; it is subtracted from y so that y marks the top of capital letters.
     */
    protected float zeichenHoch;

    // Farben
    protected Color textFarbe, linienFarbe, fuellFarbe;

    // Zeilenabstand-Wert für die Schreibfunktion
    protected float zeilenAbstand;
    // Dicke der Linien
    protected float linienBreite = 1f;

    // Seitenränder
    protected float abstandLinks = 56.7f;
    /**
     * 56.7 pt is 20 mm (20 × 2.8346457 ≈ 56.69); all margins are stored in points even though
     * their setters take millimetres.
     */
    protected float abstandRechts = 56.7f;
    protected float abstandOben = 56.7f;
    protected float abstandUnten = 56.7f;

    // Dimensionen einer Seite
    protected float seiteHoch, seiteBreit;

    // Seitenumbruch erlaubt
    protected boolean seitenUmbruch = true;
    // Bestimmt wie geschrieben wird
    protected boolean unterstrichen = false, markieren = false;

    // aktuelle Position zum schreiben
    protected float x, y;

    // Fußzeilentexte
    protected String fussZeilenTextLinks = "", fussZeilenTextMitte = "", fussZeilenTextRechts = "";

    /**
     * With this factor 210 mm, the A4 width, becomes about 595.3 pt, and 297 mm becomes about
     * 841.9 pt.
     */
    protected static final float MM_TO_PT_FACTOR = 2.8346457f; // 72 / 25.4

    /**
     * Light yellow that initDokument sets as the default fill colour, so markieren highlights and
     * filled cells use it until setFuellFarbe changes it.
     */
    protected Color gelb = new Color(255, 255, 166);

    /**
     * Umrechnung von Millimetern in Punkte
     */
    private float mmToPt(float mm) {
        return mm * MM_TO_PT_FACTOR;
    }

    /**
     * Umrechnung von Punkten in Millimeter
     */
    private float ptToMm(float pt) {
        // Inverse of mmToPt, used by the getters so that positions and heights are returned in
        // millimetres.
        return pt / MM_TO_PT_FACTOR;
    }

    public void setFussZeilenTextLinks(String fussZeilenTextLinks) {
        this.fussZeilenTextLinks = fussZeilenTextLinks;
    }

    public void setFussZeilenTextMitte(String fussZeilenTextMitte) {
        this.fussZeilenTextMitte = fussZeilenTextMitte;
    }

    public void setFussZeilenTextRechts(String fussZeilenTextRechts) {
        this.fussZeilenTextRechts = fussZeilenTextRechts;
    }

    /**
     * Writes the PDF Producer entry; this setter and the metadata setters below need a document
     * from neuesDokument or laden.
     */
    public void setProgramm(String wert) {
        dokument.getDocumentInformation().setProducer(wert);
    }

    public void setErsteller(String wert) {
        dokument.getDocumentInformation().setCreator(wert);
    }

    public void setAuthor(String wert) {
        dokument.getDocumentInformation().setAuthor(wert);
    }

    public void setTitel(String wert) {
        dokument.getDocumentInformation().setTitle(wert);
    }

    /**
     * The remark text is stored as the PDF Subject entry.
     */
    public void setBemerkung(String wert) {
        dokument.getDocumentInformation().setSubject(wert);
    }

    /**
     * Stamps creation and modification with the current time.
     */
    public void setDatum() {
        Calendar cal = Calendar.getInstance();
        setDatum(cal);
    }

    public void setDatum(Calendar cal) {
        PDDocumentInformation info = dokument.getDocumentInformation();
        // Both dates receive the same Calendar, so they always match.
        info.setCreationDate(cal);
        info.setModificationDate(cal);
    }

    /**
     * Called by speichern once per page, after setSeite, with PAGENO and PAGEGESAMT already
     * replaced; that page's stream is closed right after the call.
     */
    public abstract void fussZeile(String links, String mitte, String rechts);

    /**
     * Called by neueSeite after the new page's stream is open, so a header is drawn before any
     * other content on that page.
     */
    public abstract void kopfZeile();

    /**
     * Starts an A4 page after the last one; it does not move x or y, so schreibe sets y to the top
     * margin itself after calling this method.
     */
    public void neueSeite() {
        try {
            if (contentStream != null) {
                // The old stream is closed first because setSeite replaces contentStream without
                // closing it, and the old page's content has to be finished before that happens.
                contentStream.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, null, ex);
        }
        PDPage page = new PDPage(PDRectangle.A4);
        dokument.addPage(page);
        // The new page is the last one, so its index is the count minus one.
        setSeite(getAnzahlSeiten() - 1);
        kopfZeile();
    }

    public int getAnzahlSeiten() {
        return dokument.getNumberOfPages();
    }

    /**
     * An index outside 0..count-1 is silently ignored, and the previous stream and page size then
     * stay in effect.
     */
    public void setSeite(int seite) {
        if ((seite >= 0) && (seite < getAnzahlSeiten())) {
            PDPage page = dokument.getPage(seite);
            seiteHoch = page.getMediaBox().getHeight();
            seiteBreit = page.getMediaBox().getWidth();
            try {
                // APPEND keeps any content already on the page, such as a loaded form; the last
                // true resets the graphics context so earlier page state cannot affect new
                // drawing, and the other true compresses the stream.
                contentStream = new PDPageContentStream(dokument, page, PDPageContentStream.AppendMode.APPEND, true, true);
            } catch (IOException ex) {
                Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Only creates an empty document with fonts loaded; neueSeite has to run before anything can
     * be drawn.
     */
    public void neuesDokument() {
        if (dokument != null) {
            try {
                dokument.close();
            } catch (IOException e) {
                Logger.getLogger(KPDF.class.getName()).log(Level.WARNING, "Fehler beim Schließen des alten Dokuments", e);
            }
            dokument = null;
        }
        dokument = new PDDocument();
        initDokument();
    }

    public boolean getSeitenUmbruch() {
        // True once the cursor has passed below the bottom margin, which is the same test schreibe
        // uses before calling neueSeite.
        return (y < abstandUnten);
    }

    /**
     * A failure to load the file is logged and rethrown, while a failure to remove encryption is
     * only logged, and loading goes on.
     */
    public void laden(File file) throws IOException {
        try {
            if (dokument != null) {
                try {
                    dokument.close();
                } catch (IOException e) {
                    Logger.getLogger(KPDF.class.getName()).log(Level.WARNING, "Fehler beim Schließen des alten Dokuments", e);
                }
                dokument = null;
            }
            dokument = Loader.loadPDF(file);
            try {
                if (dokument.isEncrypted()) {
                    // This makes save write the document without its encryption.
                    dokument.setAllSecurityToBeRemoved(true);
                }
            } catch (Exception ex) {
                Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, "Fehler beim Entschlüsseln des Dokuments", ex);
            }
            initDokument();
            // Opens the first page for drawing; a file with no pages leaves contentStream unset.
            setSeite(0);
        } catch (IOException ex) {
            Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, "Fehler beim Laden der PDF-Datei", ex);
            throw ex;
        }
    }

    /**
     * Loads a classpath resource, looked up relative to KPDF's package unless the path starts with
     * "/".
     */
    public void laden(String pfad) throws IOException {
        if (dokument != null) {
            try {
                dokument.close();
            } catch (IOException e) {
                Logger.getLogger(KPDF.class.getName()).log(Level.WARNING, "Fehler beim Schließen des alten Dokuments", e);
            }
            dokument = null;
        }
        // A missing resource gives a null stream; the resulting exception is logged and passed on
        // to the caller as an IOException, so initDokument never runs with dokument null.
        try (InputStream is = KPDF.class.getResourceAsStream(pfad)) {
            // The stream is copied into a buffer, so the try block may close it right after
            // loading.
            dokument = Loader.loadPDF(new RandomAccessReadBuffer(is));
            if (dokument.isEncrypted()) {
                dokument.setAllSecurityToBeRemoved(true);
            }
        } catch (Exception ex) {
            Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, "Fehler beim Entschlüsseln des Dokuments", ex);
            throw new IOException(ex);
        }
        initDokument();
        setSeite(0);
    }

    /**
     * Closes only the page stream, not the document; the field is set to null, so a second call
     * does nothing.
     */
    public void close() throws IOException {
        if (contentStream != null) {
            contentStream.close();
            contentStream = null;
        }
    }

    public void speichern(String pfad) throws IOException {
        try {
            // The stream of the current page must be closed before footers are drawn, because
            // setSeite opens a fresh stream per page; close() skips a stream already closed.
            close();
            // Footers are drawn only when at least one of the three texts is non-empty.
            if (!fussZeilenTextLinks.isEmpty() || !fussZeilenTextMitte.isEmpty() || !fussZeilenTextRechts.isEmpty()) {
                // For page 2 of 5, "Seite PAGENO von PAGEGESAMT" becomes "Seite 2 von 5".
                for (int seite = 0; seite < getAnzahlSeiten(); seite++) {
                    // Platzhalter PAGENO und PAGEGESAMT ersetzen
                    String links = fussZeilenTextLinks.replace("PAGENO", String.valueOf(seite + 1))
                            .replace("PAGEGESAMT", String.valueOf(getAnzahlSeiten()));
                    String mitte = fussZeilenTextMitte.replace("PAGENO", String.valueOf(seite + 1))
                            .replace("PAGEGESAMT", String.valueOf(getAnzahlSeiten()));
                    String rechts = fussZeilenTextRechts.replace("PAGENO", String.valueOf(seite + 1))
                            .replace("PAGEGESAMT", String.valueOf(getAnzahlSeiten()));
                    // Each page gets its own stream for its footer, and close() finishes that
                    // stream before the next page is opened.
                    setSeite(seite);
                    fussZeile(links, mitte, rechts);
                    close();
                }
            }
            dokument.save(pfad);
        } catch (IOException ex) {
            Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        } finally {
            // The document is closed after saving, also when saving fails, so it cannot be written
            // to again without neuesDokument or laden.
            dokument.close();
        }
    }

    public void setAbstandLinks(float mm) {
        abstandLinks = mmToPt(mm);
    }

    public void setAbstandRechts(float mm) {
        abstandRechts = mmToPt(mm);
    }

    public void setAbstandOben(float mm) {
        abstandOben = mmToPt(mm);
    }

    public void setAbstandUnten(float mm) {
        abstandUnten = mmToPt(mm);
    }

    /**
     * Stored in points from the left page edge.
     */
    public void setX(float mm) {
        x = mmToPt(mm);
    }

    public float getX() {
        return ptToMm(x);
    }

    /**
     * Setzt die y-Position auf mm Millimeter von oben, abzüglich der Zeichenhöhe.
     *
     * Anmerk. In PDFBox geht y von unten nach oben. Für uns ist es einfacher,
     * wenn wir von oben nach unten gehen.
     */
    public void setYplus(float mm) {
        // On A4 (841.9 pt high), setYplus(20) gives 841.9 − 56.7 = 785.2 pt, and then subtracts
        // the cap height.
        y = seiteHoch - mmToPt(mm);
        y -= zeichenHoch;
    }

    /**
     * A negative argument is measured from the bottom edge instead, so setY(-15) puts y 42.5 pt
     * above the bottom of the page.
     */
    public void setY(float mm) {
        if (mm >= 0) {
            y = seiteHoch - mmToPt(mm);
        } else {
            y = mmToPt(mm * -1);
        }
    }

    public float getY() {
        // Always reports the distance from the top, even when y was set from the bottom.
        return ptToMm(seiteHoch - y);
    }

    // Setzen einer Position X,Y
    public void setXY(float X, float Y) {
        // Y follows setY's rule, so a negative value counts from the bottom.
        setX(X);
        setY(Y);
    }

    public void setMarkieren(boolean markieren) {
        this.markieren = markieren;
    }

    public void setFont(int fontName, String fontStyle, float fontSize) {
        if ((fontName < SANS) || (fontName > SYMBOL)) {
            fontName = SANS;
        }
        this.fontName = fontName;
        // setFontSize computes the metrics with the old font first, and setFontStyle then selects
        // the new font and computes them again, so the final values match the new font.
        setFontSize(fontSize);
        setFontStyle(fontStyle);
    }

    /**
     * Keeps the current font family and changes only size and style.
     */
    public void setFont(String fontStyle, float fontSize) {
        setFontSize(fontSize);
        setFontStyle(fontStyle);
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;

        // This result is overwritten when setFontStyle follows, as it does in setFont.
        this.zeichenHoch = (font.getFontDescriptor().getCapHeight() / 1000f) * fontSize;

        // Bestimmung des Zeilenabstandes
        zeilenAbstand = (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000) * fontSize * 1.2f;
    }

    /**
     * Letters are tested with contains, so their order does not matter: "UBI" is lowered and gives
     * bold italic with underline.
     */
    public void setFontStyle(String fontStyle) {
        fontStyle = fontStyle.toLowerCase();

        if (fontStyle.contains("-")) {
            // A style string containing "-" is stored as empty here, but the assignment below
            // overwrites it with the full lowered string, so the "-" has no lasting effect on
            // fontStyle.
            this.fontStyle = fontStyle.replace(fontStyle, "");
        }

        // Underlining is applied only by _schreibe, that is by schreibe; text and zelle never
        // underline.
        unterstrichen = fontStyle.contains("u");

        this.fontStyle = fontStyle;

        // Automatische Font-Auswahl basierend auf fontName und fontStyle
        if (fontName >= SYMBOL) {
            // For the symbol font the style letters only set unterstrichen; "b" and "i" select
            // nothing.
            font = fontSymbol; // Symbol-Font wird separat behandelt
        } else {
            boolean istFett = fontStyle.contains("b");
            boolean istKursiv = fontStyle.contains("i");

            switch (fontName) {
                case SERIF:
                    if (istFett && istKursiv) {
                        font = fontSerifFettKursiv;
                    } else if (istFett) {
                        font = fontSerifFett;
                    } else if (istKursiv) {
                        font = fontSerifKursiv;
                    } else {
                        font = fontSerifNormal;
                    }
                    break;
                case MONO:
                    if (istFett && istKursiv) {
                        font = fontMonoFettKursiv;
                    } else if (istFett) {
                        font = fontMonoFett;
                    } else if (istKursiv) {
                        font = fontMonoKursiv;
                    } else {
                        font = fontMonoNormal;
                    }
                    break;
                case SANS:
                default:
                    if (istFett && istKursiv) {
                        font = fontSansFettKursiv;
                    } else if (istFett) {
                        font = fontSansFett;
                    } else if (istKursiv) {
                        font = fontSansKursiv;
                    } else {
                        font = fontSansNormal;
                    }
                    break;
            }
        }

        // Neuberechnung der Zeichenhöhe mit dem neuen Font
        this.zeichenHoch = (font.getFontDescriptor().getCapHeight() / 1000f) * fontSize;

        // Neuberechnung des Zeilenabstands
        zeilenAbstand = (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000) * fontSize * 1.2f;
    }

    /**
     * Returns the cap height of the current font in millimetres.
     */
    public float getZeichenHoch() {
        return ptToMm(zeichenHoch);
    }

    public void setTextFarbe(Color farbe) {
        textFarbe = farbe;
    }

    public void setLinienFarbe(Color farbe) {
        linienFarbe = farbe;
    }

    public void setFuellFarbe(Color farbe) {
        fuellFarbe = farbe;
    }

    public void setLinienBreite(float w) {
        linienBreite = w;
    }

    /**
     * Moves to the left margin of the next line with no page-break check, unlike schreibe.
     */
    public void ln() {
        y -= zeilenAbstand;
        x = abstandLinks;
    }

    /**
     * This parameter is in points, not millimetres, and it is used instead of the field of the
     * same name.
     */
    public void ln(float zeilenAbstand) {
        y -= zeilenAbstand;
        x = abstandLinks;
    }

    /**
     * Zeichnet eine Linie von (x, y) um (dx, dy), alle Werte in Millimetern
     */
    public void linie(float x, float y, float dx, float dy) throws IOException {
        // For linie(20, 30, 50, 10) the line runs from (56.7, H − 85.0) to (198.4, H − 113.4),
        // where H is the page height in points.
        float x0 = mmToPt(x);
        // The start point is measured from the top, and a positive dy draws downwards like y.
        float y0 = seiteHoch - mmToPt(y);
        float x1 = mmToPt(dx) + x0;
        float y1 = y0 - mmToPt(dy);
        contentStream.setStrokingColor(linienFarbe);
        contentStream.setLineWidth(linienBreite);
        contentStream.moveTo(x0, y0);
        contentStream.lineTo(x1, y1);
        contentStream.stroke();
    }
    
    /**
     * Private Unterstützungsmethode für direkte Punkt-Koordinaten
     */
    private void liniePt(float x0, float y0, float x1, float y1) throws IOException {
        // Takes points in PDFBox orientation, measured from the bottom; zelle uses it for cell
        // borders.
        contentStream.setStrokingColor(linienFarbe);
        contentStream.setLineWidth(linienBreite);
        contentStream.moveTo(x0, y0);
        contentStream.lineTo(x1, y1);
        contentStream.stroke();
    }

    public void hLinie(float x, float y, float breite) throws IOException {
        // Der y-Wert bleibt konstant, x-Wert wird um Breite verlängert
        linie(x, y, breite, 0);
    }

    /**
     * A positive height draws downwards from y, because linie subtracts dy.
     */
    public void vLinie(float x, float y, float hoehe) throws IOException {
        // Der x-Wert bleibt konstant, y-Wert wird um Höhe verlängert
        linie(x, y, 0, hoehe);
    }

    /**
     * x and y give the top-left corner in millimetres; the rectangle is outlined in linienFarbe
     * and not filled.
     */
    public void rechteck(float x, float y, float breite, float hoehe) throws IOException {
        float x0 = mmToPt(x);
        float y0 = seiteHoch - mmToPt(y);
        float b = mmToPt(breite);
        float h = mmToPt(hoehe);
        contentStream.setStrokingColor(linienFarbe);
        contentStream.setLineWidth(linienBreite);
        // addRect erwartet die linke untere Ecke, daher wird y um die Höhe korrigiert
        contentStream.addRect(x0, y0 - h, b, h);
        contentStream.stroke();
    }

    /**
     * x and y are the lower-left corner in points.
     */
    private void rechteckPt(float x, float y, float breite, float hoehe) throws IOException {
        contentStream.setStrokingColor(linienFarbe);
        contentStream.setLineWidth(linienBreite);
        contentStream.addRect(x, y, breite, hoehe);
        contentStream.stroke();
    }

    /**
     * Zeichnet ein mit "fuellFarbe" eingefärbtes Rechteck auf der Seite.
     *
     * @param x Kartesischer Postitionswert von links
     * @param y Kartesischer Postitionswert von oben
     * @param breite Dimensionswert in dieser Einheit
     * @param hoehe Dimensionswert in dieser Einheit
     * @throws IOException
     */
    public void gefuelltesRechteck(float x, float y, float breite, float hoehe) throws IOException {
        float x0 = mmToPt(x);
        float y0 = seiteHoch - mmToPt(y);
        float b = mmToPt(breite);
        float h = mmToPt(hoehe);

        contentStream.setNonStrokingColor(fuellFarbe);
        // addRect erwartet die linke untere Ecke, daher wird y wie bei rechteck um die Höhe korrigiert
        contentStream.addRect(x0, y0 - h, b, h);
        contentStream.fill();
    }

    /**
     * Points, lower-left corner; zelle uses it for cell backgrounds and _schreibe for highlights.
     */
    public void gefuelltesRechteckPt(float x0, float y0, float b, float h) throws IOException {
        contentStream.setNonStrokingColor(fuellFarbe);
        contentStream.addRect(x0, y0, b, h);
        contentStream.fill();
    }

    /**
     * y is the top edge of the image; a failure is logged and not thrown, so the page then stays
     * without the image.
     */
    public void bild(String pfad, float x, float y, float breite, float hoehe) {
        float x0 = mmToPt(x);
        float y0 = seiteHoch - mmToPt(y);
        float b = mmToPt(breite);
        float h = mmToPt(hoehe);
        try {
            // Erstelle Bild aus Datei
            PDImageXObject bild = PDImageXObject.createFromFile(pfad, dokument);
            // Zeichne Bild
            contentStream.drawImage(bild, x0, y0 - h, b, h);
        } catch (IOException ex) {
            Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, "Fehler beim Laden der PDF-Datei", ex);
        }
    }

    /**
     * The whole stream is read into memory; this method does not close img, so the caller keeps
     * ownership of it.
     */
    public void bild(InputStream img, String typ, float x, float y, float breite, float hoehe) {
        float x0 = mmToPt(x);
        float y0 = seiteHoch - mmToPt(y);
        float b = mmToPt(breite);
        float h = mmToPt(hoehe);
        try {
            // Erstelle Bild aus Datenstrom
            byte[] daten = IOUtils.toByteArray(img);
            PDImageXObject bild = PDImageXObject.createFromByteArray(dokument, daten, typ);
            // Zeichne Bild
            contentStream.drawImage(bild, x0, y0 - h, b, h);
        } catch (IOException ex) {
            Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, "Fehler beim Laden der PDF-Datei", ex);
        }
    }

    /**
     * A missing document, a missing form or an unknown field name produces only a console message,
     * and the caller gets no error.
     */
    protected void setFeld(String name, String wert) {
        if (dokument == null) {
            System.out.println("Fehler: Es ist kein Dokument geladen!");
            return;
        }

        try {
            // 1. Das AcroForm (das gesamte Formular) holen
            PDAcroForm acroForm = dokument.getDocumentCatalog().getAcroForm();
            if (acroForm != null) {

                // 2. Das spezifische Feld über den Namen suchen
                PDField feld = acroForm.getField(name);

                if (feld != null) {
                    // 3. Feld gefunden -> Wert setzen
                    feld.setValue(wert);
                    System.out.println("Feld '" + name + "' erfolgreich gesetzt auf: " + wert);
                } else {
                    System.out.println("Warnung: Das Formularfeld '" + name + "' wurde nicht gefunden.");
                }
            } else {
                System.out.println("Warnung: Das PDF enthält kein Formular (kein AcroForm).");
            }
        } catch (IOException e) {
            System.out.println("Problem beim Schreiben des Feldes: " + name);
            Logger.getLogger(KPDF.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Collects every node of the form's field tree; it returns null when the PDF has no form, so
     * callers must check for null.
     */
    protected List<PDField> getFelder() {
        PDAcroForm acroForm = dokument.getDocumentCatalog().getAcroForm();
        if (acroForm != null) {
            return StreamSupport.stream(acroForm.getFieldTree().spliterator(), false)
                    .collect(Collectors.toList());
        }
        return null;
    }

    public void zelle(float breite, float hoehe, String text, String rahmenTyp, boolean fuellen, String textAusrichtung, boolean naechsteZeile) throws IOException {
        if (breite == 0) {
            // Width 0 means "up to the right margin": at x = 56.7 on A4 that is 595.3 − 56.7 −
            // 56.7 = 481.9 pt.
            breite = seiteBreit - abstandRechts - x;
        } else {
            breite = mmToPt(breite);
        }
        hoehe = mmToPt(hoehe);
        // Cells are clamped here, so a cell that is too wide stops at the right margin and is
        // never wrapped to a new line.
        float xb = seiteBreit - abstandRechts - x; // Berechnung des verbliebenden Platzes bis zum rechten Rand
        if (xb < breite) {
            breite = xb; // Um es zu vermeiden, dass die Zelle über der rechten Seite hinausgeht
        }
        // 1. Hintergrund
        if (fuellen) {
            // The cell's top edge is y and it extends downwards, so its lower-left corner is y −
            // hoehe.
            gefuelltesRechteckPt(x, y - hoehe, breite, hoehe);
        }
        // 2. Rahmen
        rahmenTyp = rahmenTyp.toLowerCase();
        if (rahmenTyp.contains("l")) {
            liniePt(x, y, x, y - hoehe); // Linker Rand
        }
        if (rahmenTyp.contains("r")) {
            liniePt(x + breite, y, x + breite, y - hoehe); // Rechter Rand
        }
        if (rahmenTyp.contains("t")) {
            liniePt(x, y, x + breite, y); // Oberer Rand
        }
        if (rahmenTyp.contains("b")) {
            liniePt(x, y - hoehe, x + breite, y - hoehe); // Unterer Rand
        }
        if (rahmenTyp.contains("a")) {
            rechteckPt(x, y - hoehe, breite, hoehe);
        }
        // 3. Text-Daten
        float xt = 0;
        textAusrichtung = textAusrichtung.toLowerCase();
        if (textAusrichtung.equals("l")) {
            xt = x + 5; // linksbündig
        }
        if (textAusrichtung.equals("c")) {
            // zentriert
            float xl = (breite - (font.getStringWidth(text) / 1000 * fontSize)) / 2;
            xt = x + xl;
        }
        if (textAusrichtung.equals("r")) {
            // rechtsbündig
            float wrt = font.getStringWidth(text) / 1000 * fontSize;
            // Right-aligned text ends 5 pt before the cell's right edge, matching the 5 pt inset
            // used for left alignment.
            xt = x + breite - 5 - wrt;
        }
        // Y-Position: Text vertikal in der Zelle zentrieren
        float textY = (hoehe - zeichenHoch) / 2;
        textPt(xt, y + textY - hoehe, text);
        // Ausrichtung von x und y 
        if (naechsteZeile) {
            x = abstandLinks;
            y -= hoehe;
        } else {
            x += breite;
        }
    }

    /**
     * Switches the style only for this one call; restoring the old style runs setFontStyle again
     * and so recomputes the metrics.
     */
    public void text(float x, float y, String text, String stil) throws IOException {
        String fontStyleTmp = fontStyle;
        setFontStyle(stil);
        text(x, y, text);
        setFontStyle(fontStyleTmp);
    }

    /**
     * Private Unterstützungsmethode für direkte Punkt-Koordinaten
     */
    private void textPt(float x, float y, String text) throws IOException {
        contentStream.beginText();
        contentStream.setFont(font, fontSize);
        contentStream.setNonStrokingColor(textFarbe);
        contentStream.newLineAtOffset(x, y);
        contentStream.showText(text);
        contentStream.endText();
    }

    public void text(float x, float y, String text) throws IOException {
        contentStream.beginText();
        contentStream.setFont(font, fontSize);
        contentStream.setNonStrokingColor(textFarbe);
        // y wird von oben gemessen und in PDFBox-Koordinaten (von unten) umgerechnet
        contentStream.newLineAtOffset(mmToPt(x), seiteHoch - mmToPt(y) - zeichenHoch);
        contentStream.showText(text);
        contentStream.endText();
    }

    public void schreibe(String text) throws IOException {
        schreibe(text, false);
    }

    /**
     * Each "\n" part is laid out word by word from the current cursor. When a space is reached,
     * the text collected so far plus the pending word is measured; if it would pass the right
     * margin, the collected text is flushed as one line and the word starts the next one. The
     * cursor is left after the last word, so the next call continues on the same line.
     */
    public void schreibe(String text, boolean absatz) throws IOException {

        if ((text == null) || text.isEmpty()) {
            return;
        }

        // split drops trailing empty strings, so a text ending in "\n" produces no extra line
        // break.
        String[] linien = text.split("\n");

        for (int li = 0; li < linien.length; li++) {
            String trow = linien[li];
            StringBuilder sbr = new StringBuilder();
            StringBuilder swd = new StringBuilder();

            for (int i = 0; i < trow.length(); i++) {
                char c = trow.charAt(i);

                if (c == ' ') {
                    // tmp excludes the space just reached, so the width test ignores the word's
                    // trailing space.
                    String tmp = swd.toString();
                    swd.append(c);
                    String tmptrow = sbr.toString() + tmp;
                    float w = (font.getStringWidth(tmptrow) / 1000) * fontSize;

                    if ((x + w) > (seiteBreit - abstandRechts)) {
                        _schreibe(sbr.toString());
                        x = abstandLinks;
                        y -= zeilenAbstand;

                        if (y < abstandUnten) {
                            neueSeite();
                            // The stream now belongs to the new page; y is set to the top margin
                            // after kopfZeile, and x was already reset.
                            y = seiteHoch - abstandOben;
                        }

                        // The wrapped line starts with the word that did not fit, including its
                        // trailing space.
                        sbr = new StringBuilder(swd);
                        swd.setLength(0);
                    } else {
                        sbr.append(swd);
                        swd.setLength(0);
                    }
                } else {
                    swd.append(c);
                }
            }

            // The last word of a line has no following space, so it is tested here separately.
            if (swd.length() > 0) {
                String tmp = sbr.toString() + swd.toString();
                float w = (font.getStringWidth(tmp) / 1000) * fontSize;

                if ((x + w) > (seiteBreit - abstandRechts)) {
                    _schreibe(sbr.toString());
                    x = abstandLinks;
                    y -= zeilenAbstand;

                    if (y < abstandUnten) {
                        neueSeite();
                        y = seiteHoch - abstandOben;
                    }

                    sbr = new StringBuilder(swd);
                } else {
                    sbr.append(swd);
                }
            }

            if (sbr.length() > 0) {
                _schreibe(sbr.toString());
                // x advances by the drawn width so that a later call continues right after this
                // text.
                x += (font.getStringWidth(sbr.toString()) / 1000) * fontSize;
            }

            // Only breaks between "\n" parts; after the last part the cursor stays on the current
            // line.
            if (li < (linien.length - 1)) {
                x = abstandLinks;
                y -= zeilenAbstand;

                if (y < abstandUnten) {
                    neueSeite();
                    y = seiteHoch - abstandOben;
                }
            }
        }
    }

    /**
     * Draws at the cursor with y as the top of capital letters, and does not move x; schreibe does
     * that.
     */
    private void _schreibe(String text) throws IOException {

        float breite = this.font.getStringWidth(text) * fontSize / 1000f;

        if (markieren) {
            // Despite its name this is the rectangle's lower edge: at 12 pt it lies 2.4 pt below
            // the baseline, and the box is 14.4 pt high.
            float yOben = y - (fontSize * 0.2f) - zeichenHoch;
            float h = fontSize * 1.2f; 

            // The highlight is filled before the text, so the text is drawn on top of it.
            gefuelltesRechteckPt(x, yOben, breite, h);
        }

        contentStream.beginText();
        contentStream.setFont(this.font, this.fontSize);
        contentStream.setNonStrokingColor(this.textFarbe);
        contentStream.newLineAtOffset(x, y - zeichenHoch);
        contentStream.showText(text);
        contentStream.endText();

        if (unterstrichen) {
            // At 12 pt the underline lies 1.8 pt below the baseline and is 0.6 pt thick; the
            // thickness never goes below 0.5 pt.
            float yUnten = y - (fontSize * 0.15f) - zeichenHoch;

            contentStream.setStrokingColor(this.textFarbe);
            contentStream.setLineWidth(Math.max(0.5f, fontSize * 0.05f));
            contentStream.moveTo(x, yUnten);
            contentStream.lineTo(x + breite, yUnten);
            contentStream.stroke();
        }
    }

    /**
     * Embeds thirteen TrueType fonts from the classpath root as subsets in the current document;
     * an IOException from any load skips the loads that follow it.
     */
    protected void initDokument() {
        try {
            InputStream is = KPDF.class.getResourceAsStream("/LiberationSans-Regular.ttf");
            fontSansNormal = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationSans-Bold.ttf");
            fontSansFett = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationSans-Italic.ttf");
            fontSansKursiv = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationSans-BoldItalic.ttf");
            fontSansFettKursiv = PDType0Font.load(dokument, is);

            is = KPDF.class.getResourceAsStream("/LiberationSerif-Regular.ttf");
            fontSerifNormal = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationSerif-Bold.ttf");
            fontSerifFett = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationSerif-Italic.ttf");
            fontSerifKursiv = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationSerif-BoldItalic.ttf");
            fontSerifFettKursiv = PDType0Font.load(dokument, is);

            is = KPDF.class.getResourceAsStream("/LiberationMono-Regular.ttf");
            fontMonoNormal = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationMono-Bold.ttf");
            fontMonoFett = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationMono-Italic.ttf");
            fontMonoKursiv = PDType0Font.load(dokument, is);
            is = KPDF.class.getResourceAsStream("/LiberationMono-BoldItalic.ttf");
            fontMonoFettKursiv = PDType0Font.load(dokument, is);

            is = KPDF.class.getResourceAsStream("/opensymbol.ttf");
            fontSymbol = PDType0Font.load(dokument, is);

        } catch (IOException ex) {
            Logger.getLogger(KPDF.class.getName()).log(Level.WARNING, "Fehler beim Laden des Zeichensatzes", ex);
        }

        // If any font load above failed, fontSansNormal may be null and the metric lines below
        // throw; the IOException is only logged.
        font = fontSansNormal;
        // Each initDokument call resets the size to the default of 12 pt.
        fontSize = 12;
        zeichenHoch = (font.getFontDescriptor().getCapHeight() / 1000f) * fontSize; // Berechnung der Zeichenhöhe
        // This 1.3 × size rule gives 15.6 pt at 12 pt, and it applies until setFontSize or
        // setFontStyle recomputes the spacing from the font's bounding box.
        zeilenAbstand = fontSize * 1.3f;  // Bestimmung des Zeilenabstandes
        textFarbe = Color.BLACK;
        linienFarbe = Color.BLACK;
        // Lines and text start in black, and fills start in the light yellow.
        fuellFarbe = gelb;
        linienBreite = 1f;
    }
} // Ende von KPDF
