/*
 * Downloads an application file from a configured base URL into the process working directory, and
 * opens files from that directory with the desktop's default handler. The platform check picks a
 * Windows executable or a jar. Both steps use the same relative name, so a download must finish
 * before that file is opened.
 */
import com.belmenix.cmw.util.DetectorOS;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Paths;

public class Actualizacion {
    /********************************************************************
     *                      Private methods                             *
     ********************************************************************/
    private static void descargarArchivo(String nombreArchivo) throws Exception {
        // Any failure, including a malformed URL or a network error, is rethrown as a plain
        // Exception that carries the file name and the original message; the cause object itself
        // is not attached.
        try{
            //Download file
            URL url = new URL(Configuration.COD_PAGE_DESCARGA+nombreArchivo);
            ReadableByteChannel rbc = Channels.newChannel(url.openStream());
            // Try-with-resources closes both the URL stream and the output file even when the
            // transfer fails; an existing file with the same name is overwritten.
            try (rbc; FileOutputStream fos = new FileOutputStream(nombreArchivo)) {
                // Passing Long.MAX_VALUE as the count keeps copying from the stream into the file,
                // starting at offset 0.
                fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
            }
        }catch (Exception e){
            throw new Exception("Al descargar el archivo "+nombreArchivo+": "+e.getMessage());
        }
    }

    /********************************************************************
     *                       Public methods                             *
     ********************************************************************/
    public static void ejecutarArchivo(String nombreArchivo) throws Exception{
        // The path is resolved against the working directory, which is where descargarArchivo
        // writes.
        File path = new File(Paths.get(".")
                .toAbsolutePath()
                .normalize()
                .toString()+File.separator+nombreArchivo);
        Desktop.getDesktop().open(path);
    }

    public static void actualizarEjecutable() throws Exception{
        if(DetectorOS.esWindows()){
            descargarArchivo("Correo Uruguayo Firma Digital.exe");
        } else {
            descargarArchivo("cmw.jar");
        }
    }
}
