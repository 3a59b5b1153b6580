/*
 * Entry point that refreshes the application file and then launches it. On Windows and on non-Unix
 * systems the file is opened directly. On Unix-like systems it runs as a separate java process
 * with JavaFX modules.
 */
import com.belmenix.cmw.util.DetectorOS;

public class Main {
    private static final String MODULE_PATH = System.getProperty("cmw.javafx", "/home/usuario/IdeaProjects/cmw/lib/javafx-sdk-13.0.1/lib");
    private static final String ADD_MODULES = "--add-modules=javafx.controls,javafx.fxml";

    public static void main(String[] args) {
        try {
            Actualizacion.actualizarEjecutable();
            if (DetectorOS.esWindows()) {
                Actualizacion.ejecutarArchivo("Correo Uruguayo Firma Digital.exe");
            } else {
                if (!esUnix()) {
                    Actualizacion.ejecutarArchivo("cmw.jar");
                } else {
                    // The jar runs from the working directory, using the JavaFX module path from
                    // the cmw.javafx property; main does not wait for this process.
                    String[] comando = {"java", "--module-path", MODULE_PATH, ADD_MODULES, "-jar", "./cmw.jar"};
                    Runtime.getRuntime().exec(comando);
                }
            }
        } catch (Exception e) {
            // If the download throws, control jumps here and no launch is attempted.
            e.printStackTrace();
        }
    }

    public static boolean esUnix() {
        String os = System.getProperty("os.name").toLowerCase();
        // This matches substrings of os.name; for example, "linux" contains "nux". "mac os x"
        // matches none of them, so it takes the open-file branch.
        return (os.contains("nix") || os.contains("nux") || os.contains("aix"));
    }
}
