/*
 * Wraps PDFBox and ImageIO for the stub server. It counts pages and renders one page as a 96 dpi
 * PNG. It merges uploaded PDFs and images into one PDF, scaling each image to A4 width. It writes
 * title-and-lines text PDFs, starting a new A4 page when the cursor drops below 60 points. It
 * draws an avatar coloured from a seed's hash. pageCount and combine turn unreadable input into a
 * 400 error, and the other methods rethrow I/O failures unchecked.
 */
package com.torvenor.stub;

import static com.torvenor.stub.StubServer.error;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import javax.imageio.ImageIO;

/** PDF and image work: page counts, page previews, joining uploads, text PDFs, the profile picture. */
final class Pdf {

    private Pdf() {
    }

    static boolean isPdf(byte[] data) {
        return data.length > 4 && data[0] == '%' && data[1] == 'P' && data[2] == 'D' && data[3] == 'F';
    }

    static int pageCount(byte[] pdf) {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return doc.getNumberOfPages();
        } catch (IOException e) {
            throw error(400, "INVALID_FILE", "Not a readable PDF: " + e.getMessage());
        }
    }

    /** Page index (0-based) as a PNG at 96 dpi. */
    static byte[] renderPage(byte[] pdf, int index) {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return png(new PDFRenderer(doc).renderImageWithDPI(index, 96, ImageType.RGB));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One PDF from PDF parts and image parts (an image becomes an A4-wide page), in order. */
    static byte[] combine(List<StubServer.Part> parts) {
        try (PDDocument out = new PDDocument()) {
            PDFMergerUtility merger = new PDFMergerUtility();
            for (StubServer.Part p : parts) {
                if (isPdf(p.data())) {
                    try (PDDocument src = Loader.loadPDF(p.data())) {
                        merger.appendDocument(out, src);
                    }
                    continue;
                }
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.data()));
                if (img == null) {
                    throw error(400, "UNSUPPORTED_FILE", "Not a PDF or an image: " + p.filename());
                }
                float scale = PDRectangle.A4.getWidth() / img.getWidth();
                PDPage page = new PDPage(new PDRectangle(PDRectangle.A4.getWidth(), img.getHeight() * scale));
                out.addPage(page);
                PDImageXObject x = LosslessFactory.createFromImage(out, img);
                try (PDPageContentStream cs = new PDPageContentStream(out, page)) {
                    cs.drawImage(x, 0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                }
            }
            return save(out);
        } catch (IOException e) {
            throw error(400, "INVALID_FILE", "Could not read the upload: " + e.getMessage());
        }
    }

    /** A simple A4 PDF with a title and lines of text (mandate forms). */
    static byte[] textPdf(String title, List<String> lines) {
        try (PDDocument doc = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPage page = null;
            PDPageContentStream cs = null;
            float y = 0;
            for (int i = -1; i < lines.size(); i++) {
                if (cs == null || y < 60) {
                    if (cs != null) cs.close();
                    page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    cs = new PDPageContentStream(doc, page);
                    y = page.getMediaBox().getHeight() - 60;
                }
                String text = (i < 0 ? title : lines.get(i)).replaceAll("[^\\x20-\\x7e]", "?");
                cs.beginText();
                cs.setFont(font, i < 0 ? 16 : 11);
                cs.newLineAtOffset(50, y);
                cs.showText(text.length() > 90 ? text.substring(0, 90) + "..." : text);
                cs.endText();
                y -= i < 0 ? 30 : 16;
            }
            cs.close();
            return save(doc);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A 96 px round head-and-shoulders picture in a colour taken from the seed. */
    static byte[] avatar(String seed) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((seed.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 60);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] save(PDDocument doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }
}
