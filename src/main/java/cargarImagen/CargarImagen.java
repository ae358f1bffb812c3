package cargarImagen;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/* Carga imagenes del classpath para los botones */
public class CargarImagen {

    /* las rutas del classpath siempre se separan con / */
    public String replaceSeparador(String ruta) {
        return ruta.replace('\\', '/');
    }

    /* imagen ajustada al tamaño del boton, o a su tamaño propio si el boton aun no tiene */
    public ImageIcon cargaImagenBoton(String ruta, JButton boton) {
        ImageIcon icono = new ImageIcon(getClass().getResource(ruta));
        int ancho = boton.getWidth() > 0 ? boton.getWidth() : icono.getIconWidth();
        int alto = boton.getHeight() > 0 ? boton.getHeight() : icono.getIconHeight();
        return new ImageIcon(icono.getImage().getScaledInstance(ancho, alto, Image.SCALE_SMOOTH));
    }
}
