package lorraLor;

import com.saicoop.modelo.webservice.SAICoop;
import com.saicoop.modelo.webservice.TablasDTO;

import java.awt.HeadlessException;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

public abstract class BloqueoDTiempo {

    private volatile boolean actividadKey = false;
    public volatile boolean bloqueado = false;

    public BloqueoDTiempo(SAICoop SAICoopPuerto, JFrame principal) {
        //capturar eventos de teclado
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher((KeyEvent e) -> {
            //si hay movimiento de teclado
            actividadKey = true;
            return false;
        });

        TablasDTO bloqueo = SAICoopPuerto.buscarTabla("param", "configuracion_bloqueo_saicoop");
        //minutos para bloquear sesion
        float tbloqueo = Float.parseFloat(bloqueo.getDato1());
        float miliBloqueo = tbloqueo * 60000; //convertir minutos a milisegundos
        //intervalos de revision(en milisegundos)
        float treviso = Float.parseFloat(bloqueo.getDato2());
        long miliReviso = (long) (treviso * 60000); //convertir minutos a milisegundos

        //reaizar una revision cada cierto tiempo, y ver si hubo inactivad total
        Thread activ = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int x = MouseInfo.getPointerInfo().getLocation().x;
                    int y = MouseInfo.getPointerInfo().getLocation().y;
                    int c = 0;
                    while (true) {
                        //cada vuelta, me aseguro que no hubo actividad de teclado
                        actividadKey = false;
                        Thread.sleep(miliReviso);
                        int x2 = MouseInfo.getPointerInfo().getLocation().x;
                        int y2 = MouseInfo.getPointerInfo().getLocation().y;
                        if (x == x2 && y == y2 && !actividadKey) {
                            c++;
                            //si ya pasaron X minutos(o milisegundos) bloquear la aplicacion
                            if ((c * miliReviso) >= miliBloqueo) {
                                bloqueado = true;
                                c = 0;
                                //al bloquear realizar accion via metodo abstracts
                                alBloquear();
                            }
                        } else {
                            bloqueado = false;
                            c = 0;
                            x = x2;
                            y = y2;
                        }
                    }
                } catch (InterruptedException | HeadlessException e) {
                    System.out.println(e.getMessage());
                }
            }
        });
        activ.start();
    }

    public abstract void alBloquear();
}
