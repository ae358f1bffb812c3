/*
 * A progress dialog with a bar from 0 to 100 that paints its percentage, a waiting message above
 * it and a close button on the right. The dialog is 360 by 90 and centred on the screen. Its
 * fields are public so callers can set the value, the text and the action.
 */
package utilidad.dialogo;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/* Dialogo de progreso: barra de 0 a 100, un mensaje y un boton para cerrar */
public class JpBar extends JDialog {

    public JProgressBar jProgressBar1 = new JProgressBar(0, 100);
    public JButton jBcerrar = new JButton();
    public JLabel jLabel1 = new JLabel("procesando, espere ...");

    public JpBar(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Progreso");
        jProgressBar1.setStringPainted(true);
        add(jLabel1, BorderLayout.NORTH);
        add(jProgressBar1, BorderLayout.CENTER);
        add(jBcerrar, BorderLayout.EAST);
        setSize(360, 90);
        setLocationRelativeTo(null);
    }
}
