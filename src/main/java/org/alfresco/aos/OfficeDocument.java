/*
 * Wraps an Apache POI workbook or Word document so that the AOS client can treat its content as
 * one string: read it, replace it, add a page break and write it back as bytes. open picks the
 * subclass by FileType and parses the bytes, with an empty array giving a new document. AOSWrapper
 * reads a file over GET into one of these, changes it, and PUTs bytes() back. Each subclass keeps
 * its POI object as its only state, so every change lives in memory until bytes() serializes it.
 */
package org.alfresco.aos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.stream.Collectors;

import org.alfresco.utility.model.FileType;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

/**
 * An Office document in the format of its FileType, with its content as text: an Excel 2003
 * workbook keeps it in cell A1 of its first sheet, a Word 2007 document in its paragraphs.
 */
abstract class OfficeDocument
{
    /** Reads a document; no bytes give a new, empty one. */
    static OfficeDocument open(FileType fileType, byte[] bytes)
    {
        try
        {
            // Every FileType other than MSEXCEL, MSWORD2007 included, is parsed as a Word 2007
            // document.
            return fileType == FileType.MSEXCEL ? new Excel2003(bytes) : new Word2007(bytes);
        }
        catch (IOException e)
        {
            // POI's parse failure is rethrown unchecked so the fluent chains need no throws
            // clauses; the message names the expected type.
            throw new UncheckedIOException("not a readable " + fileType + " document", e);
        }
    }

    abstract String text();

    abstract void setText(String text);

    abstract void addPage();

    abstract boolean hasNewPage();

    abstract void write(OutputStream out) throws IOException;

    byte[] bytes()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            write(out);
        }
        catch (IOException e)
        {
            // Writing to a ByteArrayOutputStream does no real I/O, so an exception here can only
            // come from POI's own serializing.
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static final class Excel2003 extends OfficeDocument
    {
        private final HSSFWorkbook workbook;
        private final HSSFSheet sheet;

        Excel2003(byte[] bytes) throws IOException
        {
            // createFile passes an empty array, which gives a blank workbook; a null array would
            // throw NullPointerException on length.
            workbook = bytes.length == 0 ? new HSSFWorkbook() : new HSSFWorkbook(new ByteArrayInputStream(bytes));
            // A blank workbook has no sheets, so one is made; in a parsed workbook only the first
            // sheet is read and written.
            sheet = workbook.getNumberOfSheets() == 0 ? workbook.createSheet() : workbook.getSheetAt(0);
        }

        private Cell a1()
        {
            // CellUtil returns the existing row and cell or creates them, so A1 exists for both
            // reading and writing, even in a blank sheet.
            return CellUtil.getCell(CellUtil.getRow(0, sheet), 0);
        }

        @Override
        String text()
        {
            // A new blank A1 reads as an empty string; if A1 holds a number, POI throws instead of
            // converting it.
            return a1().getStringCellValue();
        }

        @Override
        void setText(String text)
        {
            a1().setCellValue(text);
        }

        /** A row break below the content's row. */
        @Override
        void addPage()
        {
            sheet.setRowBreak(0);
        }

        @Override
        boolean hasNewPage()
        {
            // Any row break counts, not only the one after row 0 that addPage sets.
            return sheet.getRowBreaks().length > 0;
        }

        @Override
        void write(OutputStream out) throws IOException
        {
            workbook.write(out);
        }
    }

    private static final class Word2007 extends OfficeDocument
    {
        private final XWPFDocument document;

        Word2007(byte[] bytes) throws IOException
        {
            document = bytes.length == 0 ? new XWPFDocument() : new XWPFDocument(new ByteArrayInputStream(bytes));
        }

        @Override
        String text()
        {
            // Paragraphs are joined with no separator, so "ab" and "c" read as "abc". The empty
            // paragraph that addPage adds leaves the text unchanged, which lets
            // newPageExistsAndContentIsValid compare against the model's content.
            return document.getParagraphs().stream().map(XWPFParagraph::getText).collect(Collectors.joining());
        }

        /** The text goes in the first paragraph, which this class writes before any page break. */
        @Override
        void setText(String text)
        {
            // A new document has no paragraphs yet, so the first one is created here.
            XWPFParagraph first = document.getParagraphs().isEmpty() ? document.createParagraph() : document.getParagraphArray(0);
            // Runs are removed from index 0 until none is left, clearing only the first paragraph;
            // later paragraphs stay, so paragraphs "old" and "tail" read "newtail" after
            // setText("new").
            while (!first.getRuns().isEmpty())
            {
                first.removeRun(0);
            }
            first.createRun().setText(text);
        }

        /** A new paragraph that starts on a new page. */
        @Override
        void addPage()
        {
            // The paragraph is appended after all existing ones, so it follows the text paragraph.
            document.createParagraph().setPageBreak(true);
        }

        @Override
        boolean hasNewPage()
        {
            return document.getParagraphs().stream().anyMatch(XWPFParagraph::isPageBreak);
        }

        @Override
        void write(OutputStream out) throws IOException
        {
            document.write(out);
        }
    }
}
