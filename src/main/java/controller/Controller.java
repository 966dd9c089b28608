/*
 * Checks the URL and folder typed in the window, turns them into a list of titles by running
 * yt-dlp, then runs yt-dlp again on a background thread to download audio or video and shows its
 * progress in two window labels. Control starts in modifyBoxPercent. It stores both inputs in the
 * model and calls anadirEnlaces on the calling thread to fill the title list, and only then starts
 * the download thread. Every progress message uses the title list's size as its total, so the list
 * must be filled before the thread starts. A semaphore held by the model gains one permit for each
 * start and loses one when the thread ends.
 */
package controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Model;

import view.PrincipalView;

public class Controller {
    private Model model;
    private PrincipalView principalView;
    public Controller(Model model, PrincipalView principalView) {
        this.principalView = principalView;
        this.model = model;
    }

    /**
     * Reads both text fields and starts a download only when neither is empty; otherwise it just
     * puts a prompt on the first label and stores nothing. Both tests use the non-short-circuit &,
     * which on these plain boolean reads gives the same result as &&. The calling thread waits
     * while yt-dlp lists the titles, and only the download itself runs on another thread.
     */
    public void modifyBoxPercent() throws IOException {
        String textURLAux = principalView.getTextURL();
        String textDirectoryDownload = principalView.getTextDirectoryDownload();
        if(textURLAux.isEmpty() & textDirectoryDownload.isEmpty()){

            principalView.setLabelPercentDownloaded("Por favor, escriba o pegue la URL del vídeo/playlist y la ruta de descarga");

        }else if(textURLAux.isEmpty() & !textDirectoryDownload.isEmpty()){

            principalView.setLabelPercentDownloaded("Por favor, escriba o pegue la URL del vídeo/playlist");

        }else if(!textURLAux.isEmpty() & textDirectoryDownload.isEmpty()){

            principalView.setLabelPercentDownloaded("Por favor, escriba o pegue la ruta de descarga");

        }else{
            // Both values go into the model first because anadirEnlaces and the download methods
            // read the URL and folder from there, not from the window.
            model.setStringURL(textURLAux);
            model.setStringDirectoryDownload(textDirectoryDownload);
            principalView.setLabelPercentDownloaded("Comienza la descarga...");
            anadirEnlaces();
            // The model starts with zero permits, so this makes one available and the acquire in
            // the thread's finally block returns without waiting. The count is back to zero when
            // the thread ends, and overlapping starts each add one and take one.
            Model.semaforoDescarga.release(); // liberar el semáforo; el hilo de descarga lo vuelve a tomar al terminar
            crearHilosParaDescarga();

        }

    }

    /**
     * Starts one thread that runs iniciarDescarga and, however that ends, clears the second label
     * and takes back the permit released in modifyBoxPercent. An IOException is rethrown unchecked
     * after the finally block runs, so it ends the thread and never reaches modifyBoxPercent,
     * which has already returned.
     */
    public void crearHilosParaDescarga(){
        //local variable defined in an enclosing scope must be final or effectively final para enviar
        // principalView a los hilos
        final PrincipalView principalView = this.principalView;

        //Creación del hilo que controla la descarga
        Thread hilo1 = new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("Iniciando hiloControlarDescarga...");
                try {
                    System.out.println("Hilo 1 con semaforo concedido, comienza la descarga...");
                    iniciarDescarga();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } finally {
                    try {
                        principalView.setLabelPercentDownloaded2("");
                        Model.semaforoDescarga.acquire();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        //Empezar los hilos
        hilo1.start();
    }

    /**
     * Share of the whole that one title stands for, based on the current title count: 4 titles
     * give 100f/4 = 25.0. Float division by zero does not throw, so an empty list gives Infinity.
     */
    public Float porcentajePorVideo(){
        int videosAux =  model.getListNameFiles().size();
        float porcentajeVideo = 100f/videosAux;
        return porcentajeVideo;
    }

    /**
     * @apiNote Function that obtains (text) the name of all files to download
     * @param videoURLAux the url of the playlist
     */
    public void getPlaylistNameElements(String videoURLAux){
        // Both lists are emptied first so titles from an earlier URL never mix with this
        // playlist's titles.
        model.clearListNameFiles();
        model.clearListNameFilesDownloaded();
        int position = 0;

        // --flat-playlist together with -j makes yt-dlp print one JSON object per entry without
        // downloading, so each line read below describes one title.
        String[] command = {
                "yt-dlp",//Specifies the executable
                "--flat-playlist", //Only obtain links
                "-j", //Print the information of each entry in JSON
                videoURLAux //The url of the playlist
        };

        // El método readLine() lee una línea del flujo de salida estándar del proceso. Devuelve null si se alcanza el final del flujo
        try {
            // Standard error is passed through to this program's own, so only standard output has
            // to be read here.
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // The JSON line is split on double quotes rather than parsed: a line holding
                // "title": "Song" splits into title, then ": ", then Song, which is why the value
                // sits two parts after the key.
                List<String> arraylistNames = new ArrayList<>(Arrays.stream(line.split("\"")).toList());

                for(position = 0; position < arraylistNames.size(); position++){
                    // Only the key "title" matches, so playlist_title and values holding the word
                    // are skipped; its value sits two parts later.
                    if(arraylistNames.get(position).equals("title")){
                        model.addListNameFiles(replaceSpecialCharactersString(arraylistNames.get(position + 2)));
                    }
                }

            }
            reader.close();
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            // Failures are only printed, so the list keeps any titles added before the error and
            // modifyBoxPercent still goes on to start the download.
            e.printStackTrace();
        }
    }

    public void setExtension(String extensionAux){
        model.setExtension(extensionAux);
    }

    public String getExtension(){return model.getExtension();}

    /**
     * Gets the single video's title with yt-dlp --get-title on the model's URL and stores it as
     * the only entry in the title list. The lists are cleared after the title is read, so a
     * missing title leaves the list empty and the progress messages show a total of 0. An
     * IOException from starting the process propagates through anadirEnlaces and modifyBoxPercent
     * to their caller.
     */
    public void getNameElementURL(String videoURLAux) throws IOException {

        String url = model.getStringURL();
        String[] command = {"yt-dlp.exe", "--get-title", url};

        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // readLine returns null if yt-dlp prints nothing (bad URL, no network).
        String title = reader.readLine();
        reader.close();
        model.clearListNameFiles();
        model.clearListNameFilesDownloaded();
        if (title == null) {
            principalView.setLabelPercentDownloaded("No se pudo obtener el título del vídeo");
        } else {
            model.addListNameFiles(replaceSpecialCharactersString(title));
        }

    }

    public String replaceSpecialCharactersString(String stringAux){
        String newStringAux = stringAux;
        // Each key is the literal six-character escape text, a backslash, u and four hex digits,
        // as it appears in yt-dlp's JSON output, not the character itself; escapes missing from
        // the map are left unchanged.
        Map<String, Character> specialChars = new HashMap<>();
        specialChars.put("\\u00f1", 'ñ');
        specialChars.put("\\u00e1", 'á');
        specialChars.put("\\u00e9", 'é');
        specialChars.put("\\u00ed", 'í');
        specialChars.put("\\u00f3", 'ó');
        specialChars.put("\\u00fa", 'ú');
        specialChars.put("\\u00c1", 'Á');
        specialChars.put("\\u00c9", 'É');
        specialChars.put("\\u00cd", 'Í');
        specialChars.put("\\u00d3", 'Ó');
        specialChars.put("\\u00da", 'Ú');
        specialChars.put("\\u00d1", 'Ñ');
        specialChars.put("\\u00bf", '¿');
        specialChars.put("\\u00a1", '¡');
        specialChars.put("\\u00b4", '\''); // el acento agudo se cambia por el apóstrofo normal

        // No key is contained in another, so the result is the same whatever order the HashMap
        // yields its entries in.
        for (Map.Entry<String, Character> entry : specialChars.entrySet()) {
            String key = entry.getKey();
            Character value = entry.getValue();

            newStringAux = newStringAux.replace(key, value.toString());
        }

        // reemplazar caracteres por problemas para crear los archivos con el título de videos
        char[] chars = newStringAux.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if(c == '/'){
                chars[i] = '⧸';
            }
        }
        newStringAux = new String(chars);

        System.out.println("\nACTUALIZADO: " + newStringAux);
        return newStringAux;
    }

    /**
     * Chooses between playlist and single video and fills the title list to match. The model's URL
     * may be rewritten here, and the rewritten URL is the one later passed to yt-dlp for the
     * download.
     */
    public void anadirEnlaces() throws IOException {
        // Any URL containing "list=" counts as a playlist; the id is the text after it, so
        // "watch?v=x&list=PL1" gives "PL1".
        if(model.getStringURL().contains("list=")){ // Comprobar si se está descargando una Playlist o el vídeo de una URL

            model.setIsPlaylist(true);
            // The +5 skips the five characters of list=, and everything up to the end of the URL
            // is kept, so watch?v=x&list=PL1&index=2 yields PL1&index=2.
            String playlistId = model.getStringURL().substring(model.getStringURL().indexOf("list=")+5);
            model.setStringURL( "https://www.youtube.com/playlist?list=" + playlistId);
            getPlaylistNameElements(model.getStringURL());

        }else{
            model.setIsPlaylist(false);
            getNameElementURL(model.getStringURL());
        }
    }

    public void iniciarDescarga() throws IOException {
        String extensionAux = model.getExtension();

        // Matching is by substring, so any extension text containing mp3 means audio, and it is
        // checked before mp4.
        if(extensionAux.contains("mp3")){
            iniciarDescargaAudioYTDLP();
        }else if(extensionAux.contains("mp4")){
            iniciarDescargaVideoYTDLP();
        }else{
            // With neither match only an error line is printed, and the thread's finally block
            // still clears the label and takes back the permit.
            System.err.println("Extension no contiene mp3 ni mp4");
        }
    }


    /**
     * Runs lib/yt-dlp.exe, a relative path, to fetch audio and convert it to mp3, with each file
     * named after its title inside the chosen folder. Progress is read from standard output and
     * written to the two labels until yt-dlp closes its output.
     */
    public void iniciarDescargaAudioYTDLP() throws IOException {
        String exePath = "lib/yt-dlp.exe";
        // %(title)s and %(ext)s are yt-dlp placeholders filled for each entry, so a playlist gives
        // one file per title in the folder.
        String outputTemplate = model.getStringDirectoryDownload() + File.separator + "%(title)s.%(ext)s";
        String audioFormat = "mp3";
        String videoUrl = model.getStringURL();

        String[] command = {
                exePath,
                "-o",
                outputTemplate,
                "--extract-audio",
                "--audio-format",
                audioFormat,
                videoUrl
        };

        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        int videoCount = 0;
        String line;

        // Only stdout is read here; stderr goes to the program's own, and the loop ends when the
        // process closes its output.
        while ((line = reader.readLine()) != null) {
            // A progress line such as [download]  45.3% of 10.00MiB ETA 00:05 is split on single
            // spaces. Runs of spaces leave empty parts that hold no % and are passed over, so
            // percent becomes 45.3 and eta becomes 00:05. A [download] line with no % or ETA
            // leaves the labels as they are.
            if (line.contains("[download]")) {
                String[] parts = line.split(" ");
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].contains("%")) {
                        String percent = parts[i].replace("%", "");
                        principalView.setLabelPercentDownloaded("Porcentaje descargado del video " + (videoCount + 1) + " de " + model.getListNameFiles().size()  +":   " + percent + "%");
                        break;
                    }
                }
                // Buscar el tiempo restante (ETA)
                for (int i = 0; i < parts.length; i++) {
                    // The bounds check covers a line that ends with the word ETA, which has no
                    // value after it.
                    if (parts[i].equals("ETA") && i + 1 < parts.length) {
                        String eta = parts[i+1];
                        principalView.setLabelPercentDownloaded2("Tiempo restante para completar la descarga del video " + (videoCount + 1) + " de " + model.getListNameFiles().size()  +":   " + eta + " minutos");
                        break;
                    }
                }
            } else if (line.contains("[ffmpeg]")) {
                // The index shown is this count plus one, and the total is the title list's size.
                // The count rises on each [ffmpeg] line, so the first item shows as 1 of N.
                videoCount++;
                System.out.println("Descargando video número: " + videoCount);
            }
        }
        reader.close();
    }

    /**
     * Same flow as the audio method, but --merge-output-format mp4 asks yt-dlp to put separately
     * fetched streams into an mp4 container. The progress parsing and [ffmpeg] counting match the
     * audio loop, so the same worked example applies here.
     */
    public void iniciarDescargaVideoYTDLP() throws IOException {
        String exePath = "lib/yt-dlp.exe";
        String outputTemplate = model.getStringDirectoryDownload() + File.separator + "%(title)s.%(ext)s";
        String videoUrl = model.getStringURL();

        String[] command = {
                exePath,
                "-o",
                outputTemplate,
                "--merge-output-format",
                "mp4",
                videoUrl
        };

        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        int videoCount = 0;
        String line;

        while ((line = reader.readLine()) != null) {
            if (line.contains("[download]")) {
                String[] parts = line.split(" ");
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].contains("%")) {
                        String percent = parts[i].replace("%", "");
                        principalView.setLabelPercentDownloaded("Porcentaje descargado del video " + (videoCount + 1) + " de " + model.getListNameFiles().size()  +":   " + percent + "%");
                        break;
                    }
                }
                // Buscar el tiempo restante (ETA)
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].equals("ETA") && i + 1 < parts.length) {
                        String eta = parts[i+1];
                        principalView.setLabelPercentDownloaded2("Tiempo restante para completar la descarga del video " + (videoCount + 1) + " de " + model.getListNameFiles().size() + ":   " + eta + " minutos");
                        break;
                    }
                }
            } else if (line.contains("[ffmpeg]")) {
                videoCount++;
                System.out.println("Descargando video número: " + videoCount);
            }
        }
        reader.close();

        // The dash is written once the output ends; the thread's finally block then sets this
        // label to empty.
        principalView.setLabelPercentDownloaded2("-");
    }
}
