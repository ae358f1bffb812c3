/*
 * Loads a compiled JasperReports file, fills it with a parameter map and data source, then shows
 * the result in a viewer window or prints it. creaReporteJasper must run first: it sets
 * process-wide report properties (a "mono" font and its size) and fills either directly or through
 * a swap-file virtualizer. The result goes into the shared jasperPrint field, which muestraJasper
 * and imprimeJasper read. Errors reach the subclass through exception, and alCerrar runs when the
 * viewer closes.
 */
package lorraLor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Map;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.fill.JRVirtualizationContext;
import net.sf.jasperreports.engine.util.JRConcurrentSwapFile;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

/***
 * Clase para generar, mostrar e imprimir reportes usando JasperReports a
 * partir de archivos .jasper compilados
 ***/

public abstract class UtilFormatos {
	/*****
	 * UTILITARIOS PARA LA CONSTRUCCION DE REPORTES DE FORMA VIRTUALIZADA
	 */

	private String getFuenteMono() {
		// Takes the first installed font whose name contains "mono", so the choice follows the
		// environment's font order.
		GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Font[] fonts = e.getAllFonts(); // Get the fonts
		for (int i = 0; i < fonts.length; i++) {
			if (fonts[i].getName().toLowerCase().contains("mono")) {
				return fonts[i].getFontName();
			}
		}

		// With no match this null goes straight into the default font property set by
		// creaReporteJasper.
		return null;

	}

	/**
	 * A failed fill leaves this unchanged, so it may still hold an earlier report or null.
	 */
	JasperPrint jasperPrint = null;

	private void creaReporteNormal(final File file, final Map datos, JRDataSource jrds) {
		try {
			final JasperReport reporte = (JasperReport) JRLoader.loadObject(file);
			this.jasperPrint = JasperFillManager.fillReport(reporte, datos, jrds);

		} catch (Exception mex) {
			this.exception(mex.getMessage());
		}
	}

	public abstract void exception(String mensaje);

	private void creaReporteVirtualizado(final File file, final Map datos, JRDataSource jrds, final int n) {

		JRSwapFileVirtualizer virtualizer = null;

		try {
			final JasperReport reporte = (JasperReport) JRLoader.loadObject(file);

			/*** Crea el virtualizador *****/
			final JRConcurrentSwapFile jrSwapFile = new JRConcurrentSwapFile(file.getParent(), n * 2, n);
			// With n = 50 up to 100 pages stay in memory before spilling to a swap file in the
			// report's folder; true lets the virtualizer own that file.
			virtualizer = new JRSwapFileVirtualizer(n * 2, jrSwapFile, true);
			// These are JasperReports' built-in parameter names; the caller's map is modified and
			// keeps these entries after the call.
			datos.put("REPORT_VIRTUALIZER", virtualizer);
			datos.put("IS_IGNORE_PAGINATION", false);
			this.jasperPrint = JasperFillManager.fillReport(reporte, datos, jrds);
			// Marca el virtualizador como sólo lectura.
			JRVirtualizationContext.getRegistered(this.jasperPrint).setReadOnly(true);

		} catch (Exception mex) {
			// Null when loading failed before the virtualizer was built, so there is nothing to
			// clean up.
			if (virtualizer != null) {
				virtualizer.cleanup();
			}
			this.exception(mex.getMessage());
		}
	}

	/***
	 * Carga segun la entrada el metodo que se va a ejecutar Se debe enviar los
	 * mapas de datos y el datasource a usar
	 ***/
	public void creaReporteJasper(final File file, final Map datos, JRDataSource jrds, final int n, double size) {

		// Context properties are global, so they also affect any later report in the process.
		final JasperReportsContext jasperReportsContext = DefaultJasperReportsContext.getInstance();
		jasperReportsContext.setProperty("net.sf.jasperreports.awt.ignore.missing.font", "true");
		jasperReportsContext.setProperty("net.sf.jasperreports.default.font.name", this.getFuenteMono());
		jasperReportsContext.setProperty("net.sf.jasperreports.default.font.size", String.valueOf(size));

		// Only zero takes the plain fill; any other n, negative included, is used as the
		// virtualizer size.
		if (n == 0) {
			this.creaReporteNormal(file, datos, jrds);
		} else {
			this.creaReporteVirtualizado(file, datos, jrds, n);
		}
	}

	/**
	 * Muestra el reporte en el JasperViewer
	 **/

	public void muestraJasper() {

		if (this.jasperPrint != null) {

			// False keeps the application running when the viewer window is closed.
			final JasperViewer visor = new JasperViewer(this.jasperPrint, false);

			visor.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(final WindowEvent e) {
					UtilFormatos.this.alCerrar();
				}
			});
			visor.setTitle("REPORTE SAICOOP");
			visor.setPreferredSize(new Dimension(900, 900));
			visor.pack();
			visor.setLocationRelativeTo(null);
			visor.setVisible(true);

		} else {
			this.exception("El reporte es null.");
		}
	}

	public abstract void alCerrar();

	/**
	 * Envia a imprimir el reporte directamente
	 **/
	public void imprimeJasper() {
		try {
			if (this.jasperPrint != null) {

				// True shows the print dialog before printing.
				JasperPrintManager.printReport(this.jasperPrint, true);
			} else {
				this.exception("El reporte es null.");
			}
		} catch (Exception e) {
			this.exception(e.getMessage());
		}
	}

	private void crearPdfconHTML(String html, String path) {}

}
