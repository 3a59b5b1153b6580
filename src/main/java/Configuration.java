/**
 * Holds the download base URL, which the cmw.descargas property can override; it needs a trailing
 * slash because file names are appended directly.
 */
public class Configuration {
    /*****************************************************************
     *            CONFIGURACIONES PARA Actualizacion.java            *
     *****************************************************************/
    public final static String COD_PAGE_DESCARGA = System.getProperty("cmw.descargas", "https://descargas.example/cert/descargas/cmw/");
}
