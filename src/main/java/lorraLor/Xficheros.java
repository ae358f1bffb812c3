/*
 * Moves tabular data between Swing tables, string lists and files: it reads one xlsx sheet into
 * rows of strings, exports a JTable or a list to CSV or xlsx, writes text files, renders XHTML to
 * PDF, and encrypts or decrypts files either in-process or through the openssl command. Most of
 * the work happens inside the constructors, which report problems through the abstract alerta and
 * signal the end through finalizo, both supplied by a subclass. The two list exports return at
 * once: they store lista, uri and separador in fields, open a TProgreso bar and start threadcsv or
 * threadGeneraXlsx, which read those fields when they run. In those lists, element 0 of each array
 * is a row whose cells are joined by "<=>", and element 1 must equal "si" for the row to be
 * written. When the desktop is supported, exports open the resulting file through muestra.
 */
package lorraLor;

import cargarImagen.CargarImagen;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.ssl.OpenSSL;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import utilPrincipal.EnumIcono;

import utilidad.dialogo.JpBar;

public abstract class Xficheros {

    /**
     * Column and data models of the exported JTable, set by the table constructors; the casts
     * there assume the table uses the default model classes.
     */
    DefaultTableColumnModel dtcm = null;
    DefaultTableModel model = null;
    CargarImagen cargarimagen = new CargarImagen();
    /**
     * Row count read by the list-export threads; it starts at 1 and is replaced with the list size
     * before any loop uses it.
     */
    int rows = 1;
    /**
     * Rows read from a sheet, or rows handed to a list export; muestra sets it to null, so after
     * an export has opened its file getLista returns null.
     */
    List<String[]> lista = null;

    public Xficheros() {
    }

    public List<String[]> getLista() {
        return lista;
    }

    /**
     * Reads sheet number hoja (counted from 0) into lista, one String array per row; after an
     * IOException is reported through alerta, finalizo still runs.
     */
    public Xficheros(File file, int hoja) {
        XSSFSheet sheet;
        Row row;
        Cell cell;
        FileInputStream fis;
        XSSFWorkbook wb;

        try {
            fis = new FileInputStream(file);
            wb = new XSSFWorkbook(fis);

            lista = new ArrayList<String[]>();

            // hoja indicada por el indice "hoja"
            sheet = wb.getSheetAt(hoja);
            // Iterate through each rows one by one 
            Iterator<Row> rowIterator = sheet.iterator();
            while (rowIterator.hasNext()) {
                row = rowIterator.next();
                // getLastCellNum is one past the last cell index and -1 for a row with no cells,
                // so such rows are skipped and the array fits every index; a row with cells only
                // in columns 0 and 3 gives an array of length 4 with null at 1 and 2.
                if (row.getLastCellNum() >= 0) {
                    String[] ob = new String[row.getLastCellNum()];
                    Iterator<Cell> cellIterator = row.cellIterator();
                    while (cellIterator.hasNext()) {
                        cell = cellIterator.next();
                        switch (cell.getCellType()) {
                            case Cell.CELL_TYPE_BOOLEAN:
                                ob[cell.getColumnIndex()] = String.valueOf(cell.getBooleanCellValue());
                                break;
                            // Numbers come out as double text, so 3 becomes "3.0".
                            case Cell.CELL_TYPE_NUMERIC:
                                ob[cell.getColumnIndex()] = String.valueOf(cell.getNumericCellValue());
                                break;
                            case Cell.CELL_TYPE_STRING:
                                ob[cell.getColumnIndex()] = cell.getStringCellValue();
                                break;
                            // Formula cells keep the formula text, not the computed result.
                            case Cell.CELL_TYPE_FORMULA:
                                ob[cell.getColumnIndex()] = cell.getCellFormula();
                                break;
                            // Blank, error and any other cell types all become empty strings.
                            case Cell.CELL_TYPE_BLANK:
                                ob[cell.getColumnIndex()] = new String();
                                break;
                            case Cell.CELL_TYPE_ERROR:
                                ob[cell.getColumnIndex()] = new String();
                                break;
                            default:
                                ob[cell.getColumnIndex()] = new String();
                                break;
                        }
                    }
                    lista.add(ob);

                }
            }
            wb.close();
            fis.close();

        } catch (IOException e) {
            alerta("error al generar hoja de calculo xlsx " + e);
        }
        finalizo();

    }

    /**
     * Default separator for the list CSV export; the list constructor overwrites it, while the
     * JTable CSV constructor uses its own parameter of the same name.
     */
    String separador = ",";

    /**
     * Writes the table as CSV to uri before returning: a header line, then one line per model row.
     * Every header and every cell except the last cell of the last row is followed by the
     * separator, so with "," and two columns a line reads "a,b," and the final line "c,d".
     */
    public Xficheros(JTable table, URI uri, String separador) {
        model = (DefaultTableModel) table.getModel();
        dtcm = (DefaultTableColumnModel) table.getTableHeader().getColumnModel();
        try (FileWriter out = new FileWriter(new File(uri))) {
            // generate header
            for (int i = 0; i < model.getColumnCount(); i++) {
                out.write(dtcm.getColumn(i).getHeaderValue().toString() + separador);
            }
            out.write("\n");

            // add data
            for (int i = 0; i < model.getRowCount(); i++) {
                for (int j = 0; j < model.getColumnCount(); j++) {
                    // This changes only the parameter, not the field, and only for the final
                    // write.
                    if (i == model.getRowCount() - 1 && j == model.getColumnCount() - 1) {
                        separador = "";
                    }

                    out.write(model.getValueAt(i, j).toString() + separador);
                }
                out.write("\n");
            }
        } catch (IOException e) {
            alerta("error al transformar a csv en xficheros tabla, " + e.getMessage());
        }
        // Opening is tried even when writing failed; errors there go to alerta before finalizo.
        try {
            
            if (Desktop.isDesktopSupported()) {
                muestra(uri);
            }
            
        } catch (Exception ex) {
            alerta(ex.getMessage());
        }
        finalizo();

    }

    /**
     * Target file for the background exports, read by threadcsv, threadGeneraXlsx and muestra.
     */
    URI uri;

    /**
     * The fields are set before threadcsv starts because the thread reads lista, rows, uri,
     * separador and tp when it runs; the constructor returns before the file exists, and finalizo
     * is called later from that thread.
     */
    public Xficheros(List<String[]> lista, URI uri, String separador) {
        this.lista = lista;
        rows = this.lista.size();
        this.uri = uri;
        this.separador = separador;
        tp = new TProgreso();
        threadcsv.start();

    }

    /**
     * Progress dialog for the list exports. Its field initializer creates tprogreso before the
     * constructor body starts it; that thread prepares the close button and asks the event thread
     * to show the bar.
     */
    class TProgreso {

        JpBar jpbar = new JpBar(null, true);
        // la barra se muestra y se cierra en el hilo de eventos; cerrada ya no se muestra
        volatile boolean cerrada = false;

        public TProgreso() {
            tprogreso.start();
        }

        /**
         * cerrada is set before dispose is queued: a show request not yet run then finds it true
         * and does nothing, and one queued earlier runs before this dispose since the event queue
         * keeps order. The export threads call this twice on most paths.
         */
        public void cierraBarraP() {
            cerrada = true;
            EventQueue.invokeLater(jpbar::dispose);
        }

        public JpBar getBarra() {
            return jpbar;
        }

        /**
         * Called from the export threads, not the event thread, with whatever percentage the
         * caller computed.
         */
        public void setValor(int v) {
            jpbar.jProgressBar1.setValue(v);
        }
        Thread tprogreso = new Thread(new Runnable() {
            @Override
            protected void finalize() throws Throwable {
                try {
                    jpbar.dispose();
                } finally {
                    super.finalize();
                }
            }

            @Override
            public void run() {

                // The close button only disposes the bar; the export thread keeps running.
                jpbar.jBcerrar.setIcon(cargarimagen.cargaImagenBoton(cargarimagen.replaceSeparador(EnumIcono.CANCELA_MINI.getIcon()), jpbar.jBcerrar));
                jpbar.jBcerrar.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        jpbar.dispose();
                    }
                });
                // Showing is handed to the event thread and skipped when cierraBarraP already ran,
                // so a fast export does not leave a bar open.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (!cerrada) {
                            jpbar.setVisible(true);
                        }
                    }
                });

            }
        });
    }
    TProgreso tp;

    /**
     * Writes the list CSV export. Every instance creates this thread, but only the
     * list-and-separator constructor starts it.
     */
    Thread threadcsv = new Thread(new Runnable() {

        @Override
        public void run() {
            try (FileWriter out = new FileWriter(new File(uri))) {
                for (int i = 0; i < rows; i++) {
                    // With rows = 5 the values are 25, 50, 75, 100, 125; Math.max keeps the
                    // divisor at 1 when there is a single row.
                    tp.setValor((100 * (i + 1) / Math.max(rows - 1, 1)));

                    // Only rows flagged "si" are written. Tabs and newlines become spaces so each
                    // row stays on one line, and "<=>" becomes the chosen separator: with ";" the
                    // text "a<=>b" is written as "a;b".
                    if (lista.get(i)[1].equals("si")) {
                        if (separador.equals("<=>")) {
                            out.write(lista.get(i)[0].replace("\t", " ").replace("\n", " ") + "\n");
                        } else {
                            out.write(lista.get(i)[0].replace("\t", " ").replace("\n", " ").replace("<=>", separador) + "\n");
                        }

                    }

                }
                out.close();

                tp.cierraBarraP();

                
                if (Desktop.isDesktopSupported()) {
                    muestra(uri);
                }
                finalizo();
                tp.cierraBarraP();

            } catch (IOException e) {

                // On a write failure the bar is closed and finalizo still runs.
                tp.cierraBarraP();
                alerta("error al crear el archivo csv");
                finalizo();

            }
        }
    });

    /**
     * Letter page size, ready to pass as tamaño to crearPdfconHTML.
     */
    public final  Rectangle tamañoCarta = PageSize.LETTER; 
    
   /**
    * The html must be well-formed XHTML for XMLWorker. The page takes the size tamaño. Errors go
    * to alerta, and the file is closed even when parsing fails.
    */
   public void crearPdfconHTML(String html, String titulo, String idusuario, String pathPDF, Rectangle tamaño) {
        Document document = new Document(tamaño);

        File file = new File(pathPDF);
        try (FileOutputStream salida = new FileOutputStream(file)) {
            // The writer must be attached to the document before open so that everything added
            // later goes to salida.
            PdfWriter writer = PdfWriter.getInstance(document, salida);
            document.open();
            document.addAuthor("Java SistemaDemo");
            document.addCreator("SistemaDemo usuario:" + idusuario);
            document.addCreationDate();
            document.addTitle(titulo);
            // The parser reads bytes, so the HTML is encoded as UTF-8 first.
            InputStream stream = new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8.name()));
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, stream);
            document.close();

        } catch (DocumentException | IOException e) {
            alerta("crearPdfconHTML " + e.getMessage());
        }
    }

    /**
     * Exports the table as xlsx before returning: row 0 holds the header values, model row i goes
     * to sheet row i + 1, and each cell is stored as the text of its value. Any exception,
     * including a null cell value, is reported through alerta; the file is then still offered to
     * muestra and finalizo runs.
     */
    public Xficheros(JTable tabla, URI uri) {

        SXSSFWorkbook libro;
        try {
            dtcm = (DefaultTableColumnModel) tabla.getTableHeader().getColumnModel();
            model = (DefaultTableModel) tabla.getModel();
            int rows = model.getRowCount();

            // The streaming workbook keeps only part of the rows in memory and writes the rest to
            // temporary files, which guarda removes.
            libro = new SXSSFWorkbook();

            Sheet hoja = libro.createSheet();
            Row row;
            // nombres de columnas
            row = hoja.createRow(0);
            for (int i = 0; i < dtcm.getColumnCount(); i++) {
                row.createCell(i).setCellValue(dtcm.getColumn(i).getHeaderValue().toString());
            }
            // datos
            for (int i = 0; i < rows; i++) {

                row = hoja.createRow(i + 1);

                for (int j = 0; j < model.getColumnCount(); j++) {
                    row.createCell(j).setCellValue(model.getValueAt(i, j).toString());
                }

            }

            guarda(libro, uri);

        } catch (Exception e) {
            alerta("error al generar hoja de calculo xlsx " + e);
        }

        try {
            
            if (Desktop.isDesktopSupported()) {
                muestra(uri);
            }
            
        } catch (Exception e) {
            alerta(e.getMessage());
        }
        finalizo();

    }

    /**
     * Writes each string of the parameter lista, not the field, on its own line to path, replacing
     * the file; finalizo runs from the finally block even after an error.
     */
    public Xficheros(String path, List<String> lista) {
        FileWriter fichero = null;
        PrintWriter pw = null;
        try {
            fichero = new FileWriter(path);
            pw = new PrintWriter(fichero);

            for (int i = 0; i < lista.size(); i++) {
                pw.println(lista.get(i));

            }

        } catch (IOException e) {
            alerta(e.getMessage());
        } finally {
            try {
                // Nuevamente aprovechamos el finally para 
                // asegurarnos que se cierra el fichero.
                if (null != fichero) {
                    fichero.close();
                }
            } catch (IOException e2) {
                alerta(e2.getMessage());
            }
            finalizo();
        }

    }

    /**
     * Overwrites path with the given bytes. Returns false when it could not be written.
     */
    public boolean creaArchivo(String path, byte[] datosEnc) {
        // The stream is closed after the write and again in finally; closing an already closed
        // FileOutputStream does nothing more. true is returned only after both write and close
        // succeeded.
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(path);
            fos.write(datosEnc);
            fos.close();
            return true;

        } catch (FileNotFoundException ex) {

            alerta("creaArchivo " + ex.getMessage());
        } catch (IOException ex) {
            alerta("creaArchivo " + ex.getMessage());
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException ex) {
                alerta("creaArchivo " + ex.getMessage());

            }

        }
        return false;

    }

    /**
     * Writes datos plus a line separator to path, replacing the file. Unlike the byte version it
     * prints errors to standard output instead of calling alerta, and it returns nothing.
     */
    public void creaArchivo(String path, String datos) {
        FileWriter fichero = null;
        PrintWriter pw = null;

        try {
            fichero = new FileWriter(path);
            pw = new PrintWriter(fichero);

            pw.println(datos);

        } catch (IOException e) {
            System.out.println(e.getMessage());
        } finally {
            try {

                if (null != fichero) {
                    fichero.close();
                }
            } catch (IOException e2) {
                System.out.println(e2.getMessage());
            }
        }
    }

    /**
     * Reads the whole file into memory, encrypts it with AES-128-CBC using the OpenSSL-compatible
     * routine of org.apache.commons.ssl and the password, and writes path + ".enc", leaving the
     * original in place. The result is that of creaArchivo, or false when reading or encrypting
     * fails.
     */
    public boolean directoEncripta(String path, String pass) {
        try {

            File archivo = new File(path);
            byte[] datos = Files.readAllBytes(archivo.toPath());

            byte[] datosEnc = OpenSSL.encrypt("aes-128-cbc", pass.toCharArray(), datos);

            return creaArchivo(path+".enc", datosEnc);
        } catch (IOException|GeneralSecurityException e) {
            alerta("directoEncripta " + e.getMessage());

        } 
        return false;

    }

    public boolean directoDesEncripta(String path, String pass) {
        // sin la terminacion .enc el descifrado sobrescribiria el archivo cifrado
        if (!path.endsWith(".enc")) {
            alerta("directoDesEncripta " + path + " no termina en .enc");
            return false;
        }
        try {
            File archivo = new File(path);
            byte[] datos = Files.readAllBytes(archivo.toPath());

            byte[] datosEnc = OpenSSL.decrypt("aes-128-cbc", pass.toCharArray(), datos);
            
            // replace removes every ".enc" in the path, not just the ending: "datos.enc" becomes
            // "datos", but "a.enc.b.enc" becomes "a.b".
            return creaArchivo(path.replace(".enc", ""), datosEnc);
        } catch (IOException | GeneralSecurityException e) {
            alerta("directoDesEncripta " + e.getMessage());

        } 
        return false;

    }

    /**
     * Needs an openssl executable on the PATH. The password goes to openssl on its standard input,
     * not in its arguments.
     */
    public boolean terminalEncripta(String path, String pass) {
        // This pair uses AES-256-CBC while directoEncripta uses AES-128-CBC, so a file made by one
        // pair cannot be decrypted by the other.
        String[] cmd = new String[]{"openssl", "aes-256-cbc", "-in", path, "-pass", "stdin", "-out", path + ".enc"};
        return procesa(cmd, pass);
    }

    public boolean terminalDesencripta(String path, String pass) {
        // sin la terminacion .enc openssl vaciaria el archivo cifrado al abrir la salida
        if (!path.endsWith(".enc")) {
            alerta("terminalDesencripta " + path + " no termina en .enc");
            return false;
        }
        // -d makes openssl decrypt; the output name drops every ".enc" from the path, as in
        // directoDesEncripta.
        String[] cmd = new String[]{"openssl", "aes-256-cbc", "-d", "-in", path, "-pass", "stdin", "-out", path.replace(".enc", "")};
        return procesa(cmd, pass);
    }

    /**
     * Child output and errors go to this process's console. Returns true only when the process
     * ends with exit code 0; false when it fails, could not start or the wait was interrupted.
     */
    private boolean procesa(String[] cmd, String pass) {
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);

            pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            pb.redirectError(ProcessBuilder.Redirect.INHERIT);

            Process process = pb.start();
            // Closing the writer flushes the password line and closes the child's standard input,
            // so openssl has the password and the end of input before waitFor blocks.
            try (PrintWriter entrada = new PrintWriter(process.getOutputStream())) {
                entrada.println(pass);
            }
            return process.waitFor() == 0;

        } catch (IOException | InterruptedException ex) {
            alerta(ex.getMessage());
            return false;

        }

    }

    /**
     * Called from constructors and from the export threads, so an implementation may run on a
     * background thread, or, in the constructors that finish before returning, before the
     * subclass's own fields are initialized.
     */
    public abstract void alerta(String mensaje);

    /**
     * The constructors that finish before returning call it before they return; the list exports
     * call it from their thread once the file is written or the failure is reported.
     */
    public abstract void finalizo();

    /**
     * Starts the progress bar and returns at once. threadGeneraXlsx builds the xlsx.
     */
    public Xficheros(List<String[]> lista, URI uri) {

        // rows is not set here; threadGeneraXlsx takes it from the list when it starts.
        this.lista = lista;
        this.uri = uri;
        tp = new TProgreso();

        threadGeneraXlsx.start();

    }

    /**
     * Builds the list xlsx export. The first array is always split on "<=>" into the header row,
     * whatever its flag; later arrays flagged "si" are split the same way and placed on
     * consecutive rows counted by con, so skipped rows leave no gaps.
     */
    Thread threadGeneraXlsx = new Thread(new Runnable() {

        @Override
        public void run() {
            try {
                rows = lista.size();
                SXSSFWorkbook libro = new SXSSFWorkbook();

                Sheet hoja = libro.createSheet();
                // An empty list fails here and ends in the catch, which reports it through alerta.
                String[] arr = lista.get(0)[0].split("<=>");
                Row row = hoja.createRow(0);
                for (int i = 0; i < arr.length; i++) {
                    row.createCell(i).setCellValue(arr[i]);
                }
                int con = 0;
                for (int i = 1; i < rows; i++) {
                    // The loop starts at 1, so rows - 1 is at least 1 whenever it runs; with rows
                    // = 5 the values are 50, 75, 100, 125.
                    tp.setValor((100 * (i + 1) / (rows - 1)));
                    if (lista.get(i)[1].equals("si")) {
                        con++;
                        row = hoja.createRow(con);
                        String[] fila = lista.get(i)[0].split("<=>");
                        for (int j = 0; j < fila.length; j++) {

                            row.createCell(j).setCellValue(fila[j]);
                        }
                    }

                }

                guarda(libro, uri);
                tp.getBarra().jLabel1.setText("finalizo, espere ...");
                tp.cierraBarraP();
            } catch (Exception e) {
                alerta("error al generar hoja de calculo xlsx lista" + e);

                tp.cierraBarraP();
            }

            // Opening and finalizo happen even when building the workbook failed.
            try {
                if (Desktop.isDesktopSupported()) {
                    muestra(uri);
                }
                
            } catch (Exception e) {
                alerta(e.getMessage());
            }

            finalizo();

            tp.cierraBarraP();
        }

       

    });

    /**
     * Write failures go to alerta; dispose sits outside the try, so it runs after a failed write
     * as well.
     */
    private void guarda(SXSSFWorkbook libro, URI uri) {
        try (FileOutputStream fileOut = new FileOutputStream(new File(uri))) {

            libro.write(fileOut);

        } catch (IOException e) {
            alerta("error al generar el archivo, " + e.getMessage());
        }
        // borra los archivos temporales del libro
        libro.dispose();
        System.gc();
    }

    /**
     * Clears lista first, so getLista returns null afterwards, then opens the file with the
     * application the desktop associates with it; an IOException from opening goes to alerta.
     */
    private void muestra(URI uri) {
        lista = null;
        System.gc();
        try {

            File of = new File(uri);
            Desktop.getDesktop().open(of);
        } catch (IOException ex) {
            alerta(ex.getMessage());
        }
    }
}
