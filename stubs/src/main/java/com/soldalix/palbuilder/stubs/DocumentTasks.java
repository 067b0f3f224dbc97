package com.soldalix.palbuilder.stubs;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Image;
import com.veldalor.pal.PalFile;
import au.com.bytecode.opencsv.CSVReader;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Part of the replacement of the platform server, which can't be had: the tasks on a document sent
 * by the builder: PDF pages to PNG (pdfbox), tidying an XML/XHTML document, and reading a CSV file
 * (opencsv) or a workbook (poi) into datalists.
 */
public class DocumentTasks {
  /** Width of the page thumbnails of the PDF editor. */
  static final int THUMBNAIL_WIDTH = 122;

  /**
   * Runs a task of this part; null when the task isn't one of them.
   */
  ComposerResult run(TaskExchange exchange) throws IOException {
    switch (exchange.task) {
      case "PdfToPngPalBuilder":
        return pdfToPng(exchange);
      case "TidyDocument":
        return tidy(exchange);
      case "ImportDataList":
        return importDataList(exchange);
      default:
        return null;
    }
  }

  /**
   * Pages at 100 dpi. With thumbnail "true": page 1 and the thumbnails of all pages, stacked in
   * one PNG "sprite", with "sprite" text lines "page:x1,y1,x2,y2"; else only page pageNumber + 1.
   */
  private ComposerResult pdfToPng(TaskExchange exchange) throws IOException {
    PalFile document = exchange.object();
    List<PalFile> files = new ArrayList<>();
    try (PDDocument pdf = Loader.loadPDF(document.getContent())) {
      PDFRenderer renderer = new PDFRenderer(pdf);
      int count = pdf.getNumberOfPages();
      if (!"true".equals(exchange.header("thumbnail"))) {
        int page = Integer.parseInt(exchange.header("pageNumber"));
        if (page < 0 || page >= count) {
          return TaskExchange.failure("The document has no page " + (page + 1));
        }
        files.add(png(Integer.toString(page + 1), render(renderer, pdf, page, -1)));
      } else {
        files.add(png("1", render(renderer, pdf, 0, -1)));
        List<BufferedImage> thumbnails = new ArrayList<>();
        int height = 0;
        for (int i = 0; i < count; i++) {
          thumbnails.add(render(renderer, pdf, i, THUMBNAIL_WIDTH));
          height += thumbnails.get(i).getHeight();
        }
        BufferedImage sprite = new BufferedImage(THUMBNAIL_WIDTH, Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sprite.createGraphics();
        StringBuilder index = new StringBuilder();
        int y = 0;
        for (int i = 0; i < count; i++) {
          BufferedImage thumbnail = thumbnails.get(i);
          g.drawImage(thumbnail, 0, y, null);
          index.append(i + 1).append(':').append(0).append(',').append(y).append(',').append(thumbnail.getWidth()).append(',')
               .append(y + thumbnail.getHeight()).append('\n');
          y += thumbnail.getHeight();
        }
        g.dispose();
        files.add(png("sprite", sprite));
        PalFile text = new PalFile();
        text.setFilename("sprite");
        text.setContentType("text/plain");
        text.setContent(index.toString().getBytes(StandardCharsets.UTF_8));
        files.add(text);
      }
    }
    ComposerResult result = TaskExchange.success();
    result.setFiles(files);
    return result;
  }

  /**
   * A page at 100 dpi (a point is 1/72 inch), or scaled to the given width; the half pixel keeps
   * the renderer's rounding down from losing one.
   */
  private static BufferedImage render(PDFRenderer renderer, PDDocument pdf, int page, int width) throws IOException {
    PDRectangle box = pdf.getPage(page).getMediaBox();
    int pixels = width > 0 ? width : (int) (box.getWidth() / 0.72);
    return renderer.renderImage(page, (pixels + 0.5f) / box.getWidth());
  }

  private static PalFile png(String name, BufferedImage image) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageIO.write(image, "png", bytes);
    Image file = new Image();
    file.setFilename(name);
    file.setContentType("image/png");
    file.setContent(bytes.toByteArray());
    return file;
  }

  /**
   * The document re-indented; a document that isn't well-formed XML is refused with the parser's
   * message.
   */
  private ComposerResult tidy(TaskExchange exchange) {
    PalFile file = exchange.object();
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(file.getContent()));
      strip(document);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, new String(file.getContent(), StandardCharsets.UTF_8).trim().startsWith("<?xml") ? "no" : "yes");
      StringWriter out = new StringWriter();
      transformer.transform(new DOMSource(document), new StreamResult(out));
      file.setContent(out.toString().getBytes(StandardCharsets.UTF_8));
    } catch (Exception ex) {
      return TaskExchange.failure("The document can't be formatted: " + ex.getMessage());
    }
    ComposerResult result = TaskExchange.success();
    result.setPalFile(file);
    return result;
  }

  /**
   * Drops the whitespace between elements, which the new indentation replaces.
   */
  private static void strip(Node node) {
    for (Node child = node.getFirstChild(); null != child; ) {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty()) {
        node.removeChild(child);
      } else {
        strip(child);
      }
      child = next;
    }
  }

  /**
   * A CSV file becomes one datalist named after the file, a workbook one per sheet named after the
   * sheet: the first row its columns, the others its records.
   */
  private ComposerResult importDataList(TaskExchange exchange) throws IOException {
    PalFile file = exchange.object();
    String filename = file.getFilename();
    if (!filename.toLowerCase().endsWith(".csv")) {
      return importWorkbook(file, "true".equals(exchange.header("formulas")));
    }
    List<String[]> rows;
    try (CSVReader reader = new CSVReader(new InputStreamReader(new ByteArrayInputStream(file.getContent()), StandardCharsets.UTF_8))) {
      rows = reader.readAll();
    }
    if (rows.isEmpty()) {
      return TaskExchange.failure(filename + " is empty");
    }
    DataList list = new DataList();
    list.setName(file.getName());
    list.setColumns(rows.get(0));
    list.setRecords(rows.subList(1, rows.size()).toArray(new String[0][]));
    return BuilderTasks.custom(new ArrayList<>(Arrays.asList(list)));
  }

  /**
   * The sheets of an .xlsx or .xls workbook (poi); cells as shown, formulas' values when formulas
   * is set, else the formulas. Every row has the first row's width. The workbook class goes by the
   * extension, as poi's WorkbookFactory finds only one of its two providers in the runnable jar.
   */
  private static ComposerResult importWorkbook(PalFile file, boolean formulas) {
    List<DataList> lists = new ArrayList<>();
    DataFormatter formatter = new DataFormatter();
    ByteArrayInputStream bytes = new ByteArrayInputStream(file.getContent());
    try (Workbook workbook = file.getFilename().toLowerCase().endsWith(".xls") ? new HSSFWorkbook(bytes) : new XSSFWorkbook(bytes)) {
      FormulaEvaluator evaluator = formulas ? workbook.getCreationHelper().createFormulaEvaluator() : null;
      for (Sheet sheet : workbook) {
        List<String[]> rows = new ArrayList<>();
        for (Row row : sheet) {
          String[] cells = new String[rows.isEmpty() ? Math.max(0, row.getLastCellNum()) : rows.get(0).length];
          for (int i = 0; i < cells.length; i++) {
            cells[i] = formatter.formatCellValue(row.getCell(i), evaluator);
          }
          rows.add(cells);
        }
        DataList list = new DataList();
        list.setName(sheet.getSheetName());
        list.setColumns(rows.isEmpty() ? new String[0] : rows.get(0));
        list.setRecords(rows.subList(Math.min(1, rows.size()), rows.size()).toArray(new String[0][]));
        lists.add(list);
      }
    } catch (Exception ex) {
      return TaskExchange.failure(file.getFilename() + " can't be read: " + ex.getMessage());
    }
    return BuilderTasks.custom(lists);
  }
}
