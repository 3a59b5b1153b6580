public class Configuration {
    /*****************************************************************
     *            CONFIGURACIONES PARA Actualizacion.java            *
     *****************************************************************/
    public final static String COD_PAGE_DESCARGA = "https://descargas.example/cert/descargas/cmw/";
}
