package utilPrincipal;

/* Iconos de la aplicacion, con la ruta de su imagen en el classpath */
public enum EnumIcono {

    CANCELA_MINI("/imagenes/cancela_mini.png");

    private final String icon;

    EnumIcono(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
